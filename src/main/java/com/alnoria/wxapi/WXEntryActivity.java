package com.alnoria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.theweflex.react.WeChatModule;
import com.garrano.lib.base.utils.LogUtil;
import com.alnoria.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Cleared only by the message branch, which starts MainActivity and finishes by itself;
     * otherwise registerWxIntent finishes the activity after handleIntent.
     */
    boolean isNeedFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		WeChatModule.handleIntent(getIntent());
		registerWxIntent();
    }

	@Override
	public void onReq(com.tencent.mm.sdk.modelbase.BaseReq baseReq) {

	}

    @Override
    public void onResp(BaseResp resp) {

		// Only responses of type 19, marked in the code as the mini program case, close the
		// activity here; other response types leave it open.
		if(resp.getType() == 19){//微信小程序
			finish();
		}

    }
	private void registerWxIntent() {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
		isNeedFinish = true;
		wxapi.handleIntent(getIntent(), new com.tencent.mm.opensdk.openapi.IWXAPIEventHandler() {
			@Override
			public void onReq(BaseReq baseReq) {

				// 4: 从微信打开应用并携带消息
				if (baseReq.getType() == 4 && baseReq instanceof ShowMessageFromWX.Req) {
					isNeedFinish = false;
					String extInfo = ((ShowMessageFromWX.Req)baseReq).message.messageExt;
					LogUtil.d("registerWxIntent extInfo = "+extInfo) ;
					Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
					try {
						// Null ext info is parsed as an empty object, which matches neither
						// branch, so MainActivity starts without a w_scheme extra.
						JSONObject extInfoJson = new JSONObject(extInfo != null ? extInfo : "{}");
						if (extInfoJson.has("stackInitialName")) {
							StringBuffer uriInfo = new StringBuffer();
							String stackInitialName = extInfoJson.getString("stackInitialName");
							uriInfo.append("txcb://").append(stackInitialName).append("?");
							Iterator<String> keys = extInfoJson.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								if ("stackInitialName".equals(key)||TextUtils.isEmpty(key)) {
									continue;
								}
								Object value = extInfoJson.get(key);
								uriInfo.append(key).append("=").append(value).append("&");
							}
							// Removes only a trailing '&'; with no other keys the link keeps its
							// trailing '?'.
							if(uriInfo.toString().contains("&")){
								int size = uriInfo.length()-1;
								int pos = uriInfo.toString().lastIndexOf("&");
								if(size==pos){
									uriInfo.deleteCharAt(pos);
								}
							}
							intent.putExtra("w_scheme", uriInfo.toString());
						}else if(extInfoJson.has("shopsId")){
							//微信小程序进商品详情页
							StringBuffer uriInfo = new StringBuffer();
							String shopsId = extInfoJson.getString("shopsId");
							// getString throws if serialNumber is missing; the catch below then
							// lets MainActivity start without the extra.
							String serialNumber = extInfoJson.getString("serialNumber");
							uriInfo.append("txcb://").append("goodsDetail").append("?");
							uriInfo.append("serialNumber").append("=").append(serialNumber).append("&");
							uriInfo.append("shopsId").append("=").append(shopsId);
							intent.putExtra("w_scheme", uriInfo.toString());
						}
					} catch (JSONException e) {
						// Parse errors are only printed; the activity is still started and this
						// one finished.
						e.printStackTrace();
					}
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {

			}
		});
		if(isNeedFinish) {
			finish();
		}

	}
}
