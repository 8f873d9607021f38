/*
 * Shows a single video-list fragment in a React Native native view and relays the fragment's
 * navigation requests to JavaScript as events. setParameters parses a JSON string into a fragment
 * argument Bundle in one of two shapes, chosen by whether shareForumId is empty. It then creates
 * the fragment, wires its listener and installs a fresh adapter on a ViewPager2 with swiping
 * turned off. setOnResume, setOnPause and setFinish pass the JavaScript host's lifecycle on to the
 * fragment, the last two after a short delay through a Handler. Events go out through
 * RCTEventEmitter under this view's id, most as "toNextActivity" with a pageName.
 */
package com.telvimex.module.rn_fragment.home.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.fragment.MediaVideoListFragment;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.garrano.lib.base.http.GsonUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RCTForumVideoDetailView extends ConstraintLayout {

    /**
     * Holds at most the one fragment made by setParameters; setFinish empties it.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    ReactContext mReactContext;

    Activity mActivity;

    View mRootView;

    ViewPager2 viewPager;

    MediaHomeVpAdapter mVpAdapter;

    /**
     * Null until setParameters gets past parsing, which is why resume and pause check it first.
     */
    MediaVideoListFragment mediaVideoListFragment;

    public RCTForumVideoDetailView(@NonNull ReactContext context) {
        super(context);
        init(context);
    }

    /**
     * Called by every constructor; inflates the shared pager layout straight into this view and
     * turns off touch paging, as the search view does.
     */
    private void init(ReactContext mReactContext){
        this.mReactContext = mReactContext;
        mActivity = mReactContext.getCurrentActivity();
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.media_rn_view_parent,this);

        viewPager = mRootView.findViewById(R.id.vp2_rn_parent);
        viewPager.setUserInputEnabled(false);
    }
    public RCTForumVideoDetailView(@NonNull ReactContext context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RCTForumVideoDetailView(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 显示登录
     */
    public void onShowLogin() {
        WritableMap map = Arguments.createMap();
        // Unlike the search view's login event, this one carries an empty map.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toShowLogin", map);
    }

    /**
     * 页面返回
     */
    public void toBack() {
        WritableMap map = Arguments.createMap();
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toBack", map);
    }
    public void setOnResume(){
        // Before setParameters has created the fragment, resume does nothing.
        if (mediaVideoListFragment != null){
            mediaVideoListFragment.onMyResume();
        }
    }

    public void setOnPause(){
        if (mediaVideoListFragment != null){
            LogUtil.d("执行 setOnPause 1");
            // new Handler() binds to the calling thread's Looper, and the pause runs one
            // millisecond later in a posted Runnable rather than inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaVideoListFragment.onPause();
                }
            },1);
        }
    }

    public void setFinish(){
        try {
            LogUtil.d("onUnmount2");
            // The teardown is posted to run ten milliseconds later, so the surrounding try covers
            // only the scheduling; an exception thrown inside run is not caught here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaVideoListFragment != null){
                        mediaVideoListFragment.onDestroyClearData();
                    }
                    // The pager drops its adapter before the list that adapter was built on is
                    // emptied; the old adapter is then told its data changed.
                    viewPager.setAdapter(null);
                    fragmentList.clear();
                    if (mVpAdapter != null){
                        mVpAdapter.notifyDataSetChanged();
                    }
                }
            },10);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.d("onUnmount2 :"+e);
        }
    }

    /**
     * 设置传递进来数据
     */
    public void setParameters(String parameters){
        try {
            // parameters must be a JSON object string; if parsing or bundle building throws,
            // control reaches the catch before fragmentList is touched, so any earlier fragment
            // stays.
            JSONObject obj = new JSONObject(parameters);
            String shareForumId = MyJSONObjectUtil.getString("shareForumId",obj);//分享页面
            Bundle bundle = new Bundle();
            // Share mode: for {"shareForumId":"42","shareForumDuration":30} the bundle holds only
            // shareForumId "42" and shareForumDuration 30, and every other input key is ignored.
            if (!TextUtils.isEmpty(shareForumId)){
                int shareForumDuration = MyJSONObjectUtil.getInt("shareForumDuration",obj);
                bundle.putString("shareForumId",shareForumId);
                bundle.putInt("shareForumDuration",shareForumDuration);
            }else{
                // Detail mode, used when shareForumId is null or empty: each key is copied into
                // the bundle under the same name, and the bean arrives as a nested JSON string
                // like the one RCTForumSearchView builds.
                String mediaHomeBeanParam = MyJSONObjectUtil.getString("mediaHomeBean",obj);
                String category = MyJSONObjectUtil.getString("category",obj);
                String parentId = MyJSONObjectUtil.getString("parentId",obj);//相关视频的Id
                String personalForumId = MyJSONObjectUtil.getString("personalForumId",obj);//进入去的发帖的会员id
                String checkMemberNo = MyJSONObjectUtil.getString("checkMemberNo",obj);//验证
                boolean isSearchResult = MyJSONObjectUtil.getBoolean("isSearchResult",obj);
                String upPageName = MyJSONObjectUtil.getString("upPageName",obj);//点击视频进入的小视频页面名称
                String upPageMemberNo = MyJSONObjectUtil.getString("upPageMemberNo",obj);//点击视频进入的小视频页面会员number
                String upPageTopicId = MyJSONObjectUtil.getString("upPageTopicId",obj);//点击视频进入的小视频页面topicId
                // GsonUtil turns the nested JSON back into a MediaHomeBean; putSerializable
                // accepts only a Serializable, so the bean type must implement it.
                bundle.putSerializable("mediaHomeBean", (MediaHomeBean) GsonUtil.jsonToBean(mediaHomeBeanParam,MediaHomeBean.class));
                bundle.putString("category",category);
                bundle.putString("parentId",parentId);
                bundle.putString("personalForumId",personalForumId);
                bundle.putString("checkMemberNo",checkMemberNo);
                bundle.putBoolean("isSearchResult",isSearchResult);
                bundle.putString("upPageName",upPageName);
                bundle.putString("upPageMemberNo",upPageMemberNo);
                bundle.putString("upPageTopicId",upPageTopicId);
            }

            // Each call builds a new fragment and adapter; clearing keeps the list at one
            // fragment.
            fragmentList.clear();
            //----视频页面
            mediaVideoListFragment = new MediaVideoListFragment();
            mediaVideoListFragment.setOnRnEvenListener(new OnRnEvenListener() {
                @Override
                public void onGoodsDetail(String serialNumber, String shopsId) {
                    toGoodsDetail(serialNumber,shopsId);
                }

                @Override
                public void onToTopicById(String topicId, String topicTitle, String topicContent) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("topicId",topicId);
                        object.put("topicTitle",topicTitle);
                        object.put("topicContent",topicContent);
                        toTopicDetail(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onToPersonalMoment(String memberNo) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("memberNo",memberNo);
                        toPersonalMoment(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onToTopic(MediaHomeBean bean) {
                    String param = new Gson().toJson(bean);
                    toTopicDetail(param);
                }

                @Override
                public void onBack() {
                    toBack();
                }

                @Override
                public void onLogin() {
                    onShowLogin();
                }

                @Override
                public void onComplaint(String uniqueId, int queryType) {
                    toComplaint(uniqueId,queryType);
                }
            });
            // The bundle is attached before the fragment is added to the list and handed to a new
            // adapter.
            mediaVideoListFragment.setArguments(bundle);
            fragmentList.add(mediaVideoListFragment);

            //设置适配器
            mVpAdapter = new MediaHomeVpAdapter((FragmentActivity) mActivity,  fragmentList);
            viewPager.setAdapter(mVpAdapter);
        }catch (Exception e){
            // Any failure in parsing, bundle building or adapter setup is printed and swallowed,
            // and no event reaches JavaScript.
            e.printStackTrace();
        }
    }

    /**
     * 转到个人动态
     */
    public void toPersonalMoment(String parameters) {
        WritableMap map = Arguments.createMap();
        map.putString("parameters", parameters);
        map.putString("pageName", "RTCPersonalMomentView");
        // Same event shape as the search view's personal-moment request, with the {"memberNo":...}
        // JSON sent as "parameters".
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }


    /**
     * 转去到投诉页面
     */
    public void toComplaint(String id, int type) {
        // Unlike the other helpers, this one puts its JSON under "rnParameters"; for id "abc" and
        // type 2 it sends {"id":"abc","type":2} with pageName "Complaint".
        WritableMap map = Arguments.createMap();
        JSONObject object = null;
        try {
            object=new JSONObject();
            object.put("id",id);
            object.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.putString("rnParameters", object.toString());
        map.putString("pageName", "Complaint");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }

    /**
     * 转去到商品页面
     */
    public void toGoodsDetail(String serialNumber, String shopsId) {
        // Built like toComplaint: for serialNumber "S1" and shopsId "7" the "rnParameters" string
        // is {"serialNumber":"S1","shopsId":"7"}, sent with pageName "Goods".
        WritableMap map = Arguments.createMap();
        JSONObject object = null;
        try {
            object=new JSONObject();
            object.put("serialNumber",serialNumber);
            object.put("shopsId",shopsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.putString("rnParameters", object.toString());
        map.putString("pageName", "Goods");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }

    /**
     * Opens the topic page; its "parameters" string is either the topicId, topicTitle and
     * topicContent JSON or, from onToTopic, a whole serialized MediaHomeBean.
     */
    public void toTopicDetail(String parameters) {
        WritableMap map = Arguments.createMap();
        map.putString("parameters", parameters);
        map.putString("pageName", "RCTTopicView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }
}
