/*
 * Lets a React Native screen show a topic area natively: a single MediaTopicAreaFragment is hosted
 * in a ViewPager2, and the fragment's navigation requests go back to JavaScript as events.
 * Construction inflates the pager layout through init. setParameters must be called afterwards: it
 * turns a JSON string into fragment arguments, wires the fragment's listeners and installs a new
 * adapter. Every outgoing event is emitted through the ReactContext's RCTEventEmitter with this
 * view's id. Three of the five event senders use the name "toNextActivity", with a pageName
 * telling JS which view to open.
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
import com.telvimex.module.media.ui.fragment.MediaTopicAreaFragment;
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

public class RCTTopicView  extends ConstraintLayout {
    /**
     * Created in init and given its adapter in setParameters, so it holds no page until
     * setParameters succeeds.
     */
    ViewPager2 viewPager;
    ReactContext mReactContext;
    View mRootView;
    Activity mActivity;
    /**
     * Cleared and refilled on each setParameters call, so it holds exactly one fragment after any
     * successful call rather than gaining a page per call.
     */
    List<Fragment> fragmentList=new ArrayList<>();
    MediaHomeVpAdapter mVpAdapter;
    MediaTopicAreaFragment topicAreaFragment;
    /**
     * All three constructors need a ReactContext and finish in init, so layout and pager exist
     * before any setter runs.
     */
    public RCTTopicView(@NonNull ReactContext context) {
        super(context);
        init(context);
    }

    public RCTTopicView(@NonNull ReactContext context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RCTTopicView(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Requires the context to have a current activity: the inflater is built from it, and
     * setParameters later casts the same activity to FragmentActivity. Inflating with this view as
     * root attaches the layout's children directly to this ConstraintLayout.
     */
    private void init(ReactContext mReactContext) {
        this.mReactContext=mReactContext;
        mActivity=mReactContext.getCurrentActivity();
        mRootView= LayoutInflater.from(mActivity).inflate(R.layout.media_rn_view_parent,this);
        viewPager = (ViewPager2) mRootView.findViewById(R.id.vp2_rn_parent);
        // Dragging is turned off because the pager only ever holds one page.
        viewPager.setUserInputEnabled(false);
    }

    public void setParameters(String parameters){
        try {
            // Either "mediaHomeBean" (topic bean json) or "topicId"/"topicTitle"/"topicContent" is passed
            Bundle bundle=new Bundle();
            JSONObject jsonObject=new JSONObject(parameters);
            // The bean form takes precedence whenever "mediaHomeBean" has non-empty text. In that
            // case the fragment receives a deserialized MediaHomeBean under the same key and none
            // of the three topic strings. Otherwise the strings are copied as read. For example,
            // {"topicId":"7"} yields topicId "7" plus whatever the helper returns for the two
            // absent keys.
            if(!TextUtils.isEmpty(MyJSONObjectUtil.getString("mediaHomeBean",jsonObject))){
                bundle.putSerializable("mediaHomeBean",GsonUtil.jsonToBean(jsonObject.getString("mediaHomeBean"),MediaHomeBean.class));
              }else {
                String topicId = MyJSONObjectUtil.getString("topicId", jsonObject);
                String topicTitle = MyJSONObjectUtil.getString("topicTitle", jsonObject);
                String topicContent = MyJSONObjectUtil.getString("topicContent", jsonObject);
                bundle.putString("topicId",topicId);
                bundle.putString("topicTitle",topicTitle);
                bundle.putString("topicContent",topicContent);
            }
            // Each call builds a fresh fragment and adapter.
            fragmentList.clear();
            topicAreaFragment=new MediaTopicAreaFragment();
            // Clicks on topic posts become JSON payloads for detail screens, each tagged with
            // upPageName "TopicDetail" and the topic id under upPageTopicId.
            topicAreaFragment.setOnTopicAreaListener(new MediaTopicAreaFragment.OnMyTopicAreaListener() {
                @Override
                public void onToPicContent(MediaHomeBean mediaHomeBean) {
                    try {
                        String mediaHomeBeanJson = new Gson().toJson(mediaHomeBean);
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("mediaHomeBeanJson", mediaHomeBeanJson);
                        jsonObject.put("upPageName", "TopicDetail");
                        // The picture path takes the topic id from the bean's parentId, while the
                        // video path below uses the parentId argument.
                        jsonObject.put("upPageTopicId",mediaHomeBean.parentId);
                        toPicDetail(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } }
                @Override
                public void onToVideoDetail(MediaHomeBean mediaHomeBean, String category, String parentId) {
                    try {
                        String mediaHomeBeanJson = new Gson().toJson(mediaHomeBean);
                        JSONObject jsonObject=new JSONObject();
                        // The key is "mediaHomeBean" here but "mediaHomeBeanJson" in the picture
                        // path. Both hold the bean serialized by Gson, so it is nested as a JSON
                        // string value rather than as an object.
                        jsonObject.put("mediaHomeBean", mediaHomeBeanJson);
                        jsonObject.put("category", category);
                        jsonObject.put("parentId", parentId);
                        jsonObject.put("upPageName", "TopicDetail");
                        jsonObject.put("upPageTopicId",parentId);
                        toVideoDetail(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } } });
            // Only login, personal-moment and back requests are forwarded. The topic, topic-by-id,
            // complaint and goods callbacks do nothing in this view.
            topicAreaFragment.setOnRnEvenListener(new OnRnEvenListener() {
                @Override
                public void onLogin() {
                    onShowLogin();
                }
                @Override
                public void onToTopic(MediaHomeBean topic) {
                }
                @Override
                public void onToTopicById(String topicId, String topicTitle, String topicContent) {
                }
                @Override
                public void onToPersonalMoment(String memberNo) {
                    try {
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("memberNo",memberNo);
                        toPersonalMoment(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } }

                @Override
                public void onComplaint(String id, int type) {
                }
                @Override
                public void onGoodsDetail(String goodsId, String goodsName) {
                }
                @Override
                public void onBack() {
                    toBack();
                } });
            // The arguments are attached before the fragment reaches the adapter.
            topicAreaFragment.setArguments(bundle);
            fragmentList.add(topicAreaFragment);
            // The cast throws unless the current activity is a FragmentActivity. That exception,
            // like malformed JSON, ends in the catch below, which only prints the stack trace.
            mVpAdapter=new MediaHomeVpAdapter((FragmentActivity) mActivity,fragmentList);
            viewPager.setAdapter(mVpAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Asks JS to show login; the "message" field is a fixed string and carries no data.
     */
    public void onShowLogin(){
        WritableMap event = Arguments.createMap();
        event.putString("message", "MyMessage");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toShowLogin",
                event);
    }

    /**
     * Emitted with an empty map; the event name alone is the signal.
     */
    public void toBack(){
        WritableMap event = Arguments.createMap();
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toBack",
                event);
    }

    /**
     * The three navigation senders share one shape. The JSON string goes under "parameters",
     * pageName names the view JS should open, and the event name is "toNextActivity".
     */
    public void toPersonalMoment(String parameters){
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RTCPersonalMomentView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

    /**
     * Reached from picture posts via onToPicContent.
     */
    public void toPicDetail(String parameters){
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RCTForumPicDetailView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

    /**
     * Reached from video posts; the payload also carries category and parentId.
     */
    public void toVideoDetail(String parameters){
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RCTForumVideoDetailView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

    /**
     * Detaching the adapter lets the pager remove the fragment through its FragmentManager, which
     * runs the fragment's teardown. Safe to call before setParameters.
     */
    public void onFinish(){
        viewPager.setAdapter(null);
    }

    /**
     * Empty hooks: nothing is passed on to the fragment on resume or pause.
     */
    public void setOnResume(){

    }
    public void setOnPause(){

    }
}
