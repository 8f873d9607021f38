/*
 * Hosts one forum-search fragment in a React Native native view and turns the fragment's
 * navigation requests into JavaScript events. The constructors inflate a layout holding a
 * ViewPager2 with swiping turned off. setParameters then builds the fragment, attaches two
 * listeners and installs a fresh adapter around a one-item fragment list. Each listener callback
 * packs its data into a JSON string and calls a helper that emits "toNextActivity", "toBack" or
 * "toShowLogin" through RCTEventEmitter under this view's id. setParameters must run before
 * onFinish, which uses the fragment it stores.
 */
package com.telvimex.module.rn_fragment.home.view;

import android.app.Activity;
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
import com.telvimex.module.media.ui.fragment.MediaForumSearchFragment;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RCTForumSearchView extends ConstraintLayout {

    ReactContext mReactContext;

    /**
     * Taken once in init from the ReactContext; it is the inflater context and, cast to
     * FragmentActivity, the host of the pager adapter.
     */
    Activity mActivity;

    View mRootView;

    ViewPager2 viewPager;

    MediaHomeVpAdapter mVpAdapter;

    /**
     * Handed to the adapter; setParameters clears it first, so after each call it holds just the
     * one search fragment.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Assigned only in setParameters and dereferenced without a check in onFinish.
     */
    MediaForumSearchFragment forumSearchFragment;

    public RCTForumSearchView(@NonNull ReactContext context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors; inflating with this view as root attaches the layout
     * directly to it, so the pager is looked up inside this view.
     */
    private void init(ReactContext mReactContext){
        this.mReactContext = mReactContext;
        mActivity = mReactContext.getCurrentActivity();
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.media_rn_view_parent,this);
        viewPager = mRootView.findViewById(R.id.vp2_rn_parent);
        // With user input off, the one-page pager cannot be paged by touch.
        viewPager.setUserInputEnabled(false);
    }

    public RCTForumSearchView(@NonNull ReactContext context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RCTForumSearchView(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置传递进来数据
     */
    public void setParameters(String parameters){
        // A new fragment and a new adapter are built on every call; clearing keeps a fragment from
        // an earlier call out of the new adapter.
        fragmentList.clear();
        //----搜索页面
        forumSearchFragment = new MediaForumSearchFragment();
        forumSearchFragment.setOnTopicAreaListener(new MediaForumSearchFragment.OnTopicAreaListener() {
            @Override
            public void onToPicContent(MediaHomeBean bean) {
                // The whole bean is serialized with Gson and sent as the "parameters" string of
                // the picture detail page.
                String param = new Gson().toJson(bean);
                toPicDetail(param);
            }

            @Override
            public void onToVideoDetail(MediaHomeBean bean, String shareForumId, String shareForumDuration) {
                try {
                    String param = new Gson().toJson(bean);
                    // Builds the payload that RCTForumVideoDetailView.setParameters reads: the
                    // bean as a nested JSON string under "mediaHomeBean" and isSearchResult set to
                    // true, with no shareForumId key; the share arguments of this callback are not
                    // put into it.
                    JSONObject object = new JSONObject();
                    object.put("mediaHomeBean",param);
                    object.put("isSearchResult",true);
                    toVideoDetail(object.toString());
                } catch (JSONException e) {
                    // On a JSONException the stack trace is printed and no event is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onToLogin() {
                onShowLogin();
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
            public void onToTopicDetail(String topicId, String topicTitle, String topicContent) {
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
        });
        // Of this listener only back, login and personal-moment requests reach JavaScript; its
        // other callbacks do nothing here.
        forumSearchFragment.setOnRnEvenListener(new OnRnEvenListener() {
            @Override
            public void onToTopicById(String topicId, String topicTitle, String topicContent) {

            }

            @Override
            public void onGoodsDetail(String serialNumber, String shopsId) {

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

            }

            @Override
            public void onComplaint(String uniqueId, int queryType) {

            }
        });
        fragmentList.add(forumSearchFragment);

        //设置适配器
        mVpAdapter = new MediaHomeVpAdapter((FragmentActivity) mActivity,  fragmentList);
        viewPager.setAdapter(mVpAdapter);
    }

    /**
     * 显示登录
     */
    public void onShowLogin() {
        WritableMap map = Arguments.createMap();
        map.putString("message", "MyMessage");
        // getId() is this view's React tag, so the event reaches the JavaScript component that
        // rendered it; the payload carries only a fixed message string.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toShowLogin", map);
    }

    /**
     * 转到话题详细页面
     */
    public void toTopicDetail(String parameters) {
        WritableMap map = Arguments.createMap();
        map.putString("parameters", parameters);
        map.putString("pageName", "RCTTopicView");
        // Every navigation helper emits the same "toNextActivity" event; the JavaScript side picks
        // the target by pageName and receives the caller's JSON as "parameters".
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }

    /**
     * 页面返回
     */
    public void toBack() {
        WritableMap map = Arguments.createMap();
        // The back event carries an empty map.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toBack", map);
    }

    /**
     * 转到个人动态详细页面
     */
    public void toPersonalMoment(String parameters) {
        WritableMap map = Arguments.createMap();
        map.putString("parameters", parameters);
        map.putString("pageName", "RTCPersonalMomentView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }

    /**
     * 转到内容图片详细页面
     */
    public void toPicDetail(String parameters) {
        WritableMap map = Arguments.createMap();
        map.putString("parameters", parameters);
        map.putString("pageName", "RCTForumPicDetailView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }

    /**
     * 转到内容视频详细页面
     */
    public void toVideoDetail(String parameters) {
        WritableMap map = Arguments.createMap();
        map.putString("parameters", parameters);
        map.putString("pageName", "RCTForumVideoDetailView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", map);
    }

    /**
     * 页面销毁
     */
    public void onFinish(){
        // Calls the fragment's lifecycle methods directly, so setParameters must already have
        // created the fragment.
        forumSearchFragment.onDestroyView();
        forumSearchFragment.onDestroy();
    }

    public void setOnPause() {

    }

    public void setOnResume() {
    }
}
