/*
 * Hosts a picture-and-text forum detail fragment inside a React Native screen. setParameters
 * parses the JSON sent from JS, builds a MediaPicContentDetailFragment with those values as
 * arguments, wires its OnRnEvenListener callbacks to the event methods here, and shows it as the
 * one page of a ViewPager2 with swiping off. Each event method sends a direct event to JS from
 * this view's React tag: toShowLogin, toBack, or toNextActivity with a pageName that tells JS
 * which screen to open. setOnPause and setFinish act only after setParameters has created the
 * fragment.
 */
package com.telvimex.module.rn_fragment.home.view;

import android.app.Activity;
import android.os.Bundle;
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
import com.telvimex.module.media.ui.fragment.MediaPicContentDetailFragment;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.garrano.lib.base.http.GsonUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经验贴图文详情页
 */
public class RCTForumPicDetailView extends ConstraintLayout {

    /**
     * Current activity at construction time; used for inflation and, cast to FragmentActivity, as
     * the pager adapter's host.
     */
    Activity mActivity;
    ReactContext mReactContext;
    View mRootView;
    MediaHomeVpAdapter mVpAdapter;
    ViewPager2 viewPager;
    /**
     * List handed to the adapter; setParameters clears it and adds one fragment.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Null until setParameters and again after setFinish; setOnPause and setFinish skip their work
     * while it is null.
     */
    MediaPicContentDetailFragment picContentDetailFragment;

    public RCTForumPicDetailView(@NonNull ReactContext context) {
        super(context);
        init(context);
    }

    public RCTForumPicDetailView(@NonNull ReactContext context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RCTForumPicDetailView(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; each takes a ReactContext so the activity and the JS
     * modules are reachable.
     */
    private void init(ReactContext context) {
        mReactContext = context;
        mActivity = mReactContext.getCurrentActivity();
        // Passing this as the root attaches the inflated layout as children of this view.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.media_rn_view_parent, this);
        viewPager = mRootView.findViewById(R.id.vp2_rn_parent);
        // Disables user swipes; the list given to the adapter holds a single fragment.
        viewPager.setUserInputEnabled(false);
    }

    public void onShowLogin() {
        WritableMap event = Arguments.createMap();

        // getId returns the React tag, which addresses the event to this component; the event
        // carries no data.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toShowLogin",
                event);
    }

    public void toBack() {
        WritableMap event = Arguments.createMap();

        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toBack",
                event);
    }

    /**
     * Detaches the adapter from the pager so the fragment manager tears the fragment down. The
     * fragment stays in fragmentList.
     */
    public void setFinish() {
        if (picContentDetailFragment != null) {
            viewPager.setAdapter(null);
            picContentDetailFragment = null;
        }
    }

    public void setOnPause() {
        if (picContentDetailFragment != null) {
            // Forwards a pause from JS directly to the fragment's onPause.
            picContentDetailFragment.onPause();
        }
    }

    /**
     * 设置开始加载
     */
    public void setParameters(String parameters) {
        // Any failure, from parsing or otherwise, is printed and swallowed; because setAdapter is
        // the last step, the pager then keeps its previous adapter.
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            String shareForumId = MyJSONObjectUtil.getString("shareForumId", jsonObject);
            String mediaHomeBeanJson = MyJSONObjectUtil.getString("mediaHomeBeanJson", jsonObject);
            String upPageName = MyJSONObjectUtil.getString("upPageName", jsonObject);
            String upPageMemberNo = MyJSONObjectUtil.getString("upPageMemberNo", jsonObject);
            String upPageTopicId = MyJSONObjectUtil.getString("upPageTopicId", jsonObject);
            // Cleared first so a repeated call leaves only the newest fragment in the list.
            fragmentList.clear();
            picContentDetailFragment = new MediaPicContentDetailFragment();
            // Turns the fragment's callbacks into the JS events sent by the methods below.
            picContentDetailFragment.setOnRnEvenListener(new OnRnEvenListener() {
                @Override
                public void onBack() {
                    toBack();
                }

                @Override
                public void onLogin() {
                    onShowLogin();
                }

                @Override
                public void onComplaint(String forumId, int type) {
                    toComplaint(forumId, type);
                }

                @Override
                public void onGoodsDetail(String serialNumber, String shopsId) {
                    toGoodsDetail(serialNumber, shopsId);
                }

                @Override
                public void onToTopic(MediaHomeBean mediaHomeBean) {
                    // The whole bean becomes the topic page's parameters JSON.
                    Gson gson = new Gson();
                    String json = gson.toJson(mediaHomeBean);
                    toTopicDetail(json);
                }

                @Override
                public void onToTopicById(String topicId, String topicTitle, String topicContent) {
                    JSONObject jsonObject = null;
                    try {
                        // Builds the topic parameters with the keys topicId, topicTitle and
                        // topicContent.
                        jsonObject = new JSONObject();
                        jsonObject.put("topicId", topicId);
                        jsonObject.put("topicTitle", topicTitle);
                        jsonObject.put("topicContent", topicContent);
                        toTopicDetail(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onToPersonalMoment(String memberNo) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("memberNo", memberNo);
                        toPersonalMoment(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            Bundle bundle = new Bundle();
            // shareForumId is put only when present and non-empty.
            if (!TextUtils.isEmpty(shareForumId)) {
                bundle.putString("shareForumId", shareForumId);
            }
            // An explicit mediaHomeBeanJson field wins; otherwise the whole parameters string is
            // read as the bean, so JS may send the bean's own fields at the top level.
            if (!TextUtils.isEmpty(mediaHomeBeanJson)) {
                MediaHomeBean mediaHomeBean = (MediaHomeBean) GsonUtil.jsonToBean(mediaHomeBeanJson, MediaHomeBean.class);
                bundle.putSerializable("mediaHomeBean", mediaHomeBean);
            } else {
                MediaHomeBean mediaHomeBean = (MediaHomeBean) GsonUtil.jsonToBean(parameters, MediaHomeBean.class);
                bundle.putSerializable("mediaHomeBean", mediaHomeBean);
            }
            // These three values are put on every call, even when empty.
            bundle.putSerializable("upPageName", upPageName);
            bundle.putSerializable("upPageMemberNo", upPageMemberNo);
            bundle.putString("upPageTopicId", upPageTopicId);
            picContentDetailFragment.setArguments(bundle);
            fragmentList.add(picContentDetailFragment);

            // The activity must be a FragmentActivity for this cast; the page appears once the
            // adapter is set on the pager.
            mVpAdapter = new MediaHomeVpAdapter((FragmentActivity) mActivity, fragmentList);
            viewPager.setAdapter(mVpAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 至个人动态页面
     *
     * @param parameters
     */
    public void toPersonalMoment(String parameters) {
        // Uses the key parameters, as toTopicDetail does, while toComplaint and toGoodsDetail use
        // rnParameters; JS must read the matching key for each pageName.
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RTCPersonalMomentView");

        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

    /**
     * 至举报页面
     *
     * @param id
     * @param type
     */
    public void toComplaint(String id, int type) {
        // Packs id and type into JSON with type as a number: id 15 and type 2 give
        // {"id":"15","type":2}.
        WritableMap event = Arguments.createMap();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.putString("rnParameters", jsonObject.toString());
        event.putString("pageName", "Complaint");

        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

    /**
     * 至商品详情
     *
     * @param serialNumber
     * @param shopsId
     */
    public void toGoodsDetail(String serialNumber, String shopsId) {
        // Sent with pageName Goods and serialNumber and shopsId in the rnParameters JSON.
        WritableMap event = Arguments.createMap();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("serialNumber", serialNumber);
            jsonObject.put("shopsId", shopsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        event.putString("rnParameters", jsonObject.toString());
        event.putString("pageName", "Goods");

        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

    /**
     * 至话题详情页
     *
     * @param parameters
     */
    public void toTopicDetail(String parameters) {
        // Called from both onToTopic and onToTopicById, so the JSON is either a full serialized
        // bean or just the three topic fields.
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RCTTopicView");

        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

}
