/*
 * Lets a React Native screen show one member's moments natively: a single PersonalMomentFragment
 * is hosted in a ViewPager2, and the fragment's navigation requests go back to JavaScript as
 * events. Construction inflates the pager layout through init. setParameters must follow: it reads
 * a member number into the fragment arguments, wires two listener objects and installs a new
 * adapter. Every outgoing event is emitted through the ReactContext's RCTEventEmitter with this
 * view's id. All but the login and back events use the name "toNextActivity", with a pageName such
 * as "RCTTopicView" or "Complaint" telling JS which view to open.
 */
package com.telvimex.module.rn_fragment.home.view;

import android.app.Activity;
import android.os.Bundle;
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
import com.telvimex.module.media.ui.fragment.PersonalMomentFragment;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.garrano.lib.base.utils.MyJSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RTCPersonalMomentView  extends ConstraintLayout {
    ViewPager2 viewPager;
    ReactContext mReactContext;
    View mRootView;
    Activity mActivity;
    /**
     * Cleared and refilled on each setParameters call, so it holds one fragment after any
     * successful call.
     */
    List<Fragment> fragmentList=new ArrayList<>();
    MediaHomeVpAdapter mVpAdapter;
    PersonalMomentFragment personalMomentFragment;
    /**
     * All three constructors need a ReactContext and finish in init.
     */
    public RTCPersonalMomentView(@NonNull ReactContext context) {
        super(context);
        init(context);
    }

    public RTCPersonalMomentView(@NonNull ReactContext context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RTCPersonalMomentView(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Requires a current activity: the inflater is built from it, and setParameters later casts it
     * to FragmentActivity.
     */
    private void init(ReactContext mReactContext) {

        this.mReactContext=mReactContext;
        mActivity=mReactContext.getCurrentActivity();
        mRootView= LayoutInflater.from(mActivity).inflate(R.layout.media_rn_view_parent,this);
        viewPager = (ViewPager2) mRootView.findViewById(R.id.vp2_rn_parent);
        // Dragging is off because the pager holds a single page.
        viewPager.setUserInputEnabled(false);
    }

    public void setParameters(String parameters){
        try {
            // Expects {"memberNo": memberNo}
            Bundle bundle=new Bundle();
            JSONObject jsonObject=new JSONObject(parameters);
            // memberNo is the only value read; the fragment receives it under the same key.
            String memberNo = MyJSONObjectUtil.getString("memberNo", jsonObject);
            bundle.putString("memberNo",memberNo);
            // Each call replaces the fragment and adapter instead of adding a page.
            fragmentList.clear();
            personalMomentFragment=new PersonalMomentFragment();
            // Payloads here carry upPageName "PersonalMoment", and upPageMemberNo comes from the
            // clicked bean. For a bean whose memberNo is "42", the picture payload is
            // {"mediaHomeBeanJson":"<bean
            // json>","upPageName":"PersonalMoment","upPageMemberNo":"42"}.
            personalMomentFragment.setOnTopicAreaListener(new PersonalMomentFragment.OnMyTopicAreaListener() {
                @Override
                public void onToPicContent(MediaHomeBean mediaHomeBean) {
                    try {
                        String mediaHomeBeanJson = new Gson().toJson(mediaHomeBean);
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("mediaHomeBeanJson", mediaHomeBeanJson);
                        jsonObject.put("upPageName", "PersonalMoment");
                        jsonObject.put("upPageMemberNo",mediaHomeBean.memberNo);
                        toPicDetail(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } }
                @Override
                public void onToVideoDetail(MediaHomeBean mediaHomeBean, String category, String checkMemberNo, String personalForumId) {
                    try {
                        String mediaHomeBeanJson = new Gson().toJson(mediaHomeBean);
                        JSONObject jsonObject=new JSONObject();
                        // As in the picture path, the bean is nested as a Gson-produced string.
                        // checkMemberNo and personalForumId are passed through unchanged, while
                        // upPageMemberNo still comes from the bean rather than from checkMemberNo.
                        jsonObject.put("mediaHomeBean", mediaHomeBeanJson);
                        jsonObject.put("category", category);
                        jsonObject.put("checkMemberNo", checkMemberNo);
                        jsonObject.put("personalForumId", personalForumId);
                        jsonObject.put("upPageName", "PersonalMoment");
                        jsonObject.put("upPageMemberNo",mediaHomeBean.memberNo);
                        toVideoDetail(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } } });
            // This view forwards more callbacks than the topic view: topic-by-id and complaint are
            // handled here too. Only the topic and goods callbacks are ignored.
            personalMomentFragment.setOnRnEvenListener(new OnRnEvenListener() {
                @Override
                public void onLogin() {
                    onShowLogin();
                }
                @Override
                public void onToTopic(MediaHomeBean topic) {
                }
                @Override
                public void onToTopicById(String topicId, String topicTitle, String topicContent) {
                    try {
                        JSONObject jsonObject=new JSONObject();
                        // These three keys match the string form that RCTTopicView.setParameters
                        // reads when no "mediaHomeBean" is given.
                        jsonObject.put("topicId", topicId);
                        jsonObject.put("topicTitle", topicTitle);
                        jsonObject.put("topicContent", topicContent);
                        toTopicDetail(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } }
                @Override
                public void onToPersonalMoment(String memberNo) {
                    try {
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("memberNo",memberNo);
                        // Opens another view of this same type for the given member.
                        toPersonalMoment(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } }
                @Override
                public void onComplaint(String id, int type) {
                    toComplaint(id,type);
                }
                @Override
                public void onGoodsDetail(String goodsId, String goodsName) {
                }
                @Override
                public void onBack() {
                    toBack();
                } });
            personalMomentFragment.setArguments(bundle);
            fragmentList.add(personalMomentFragment);
            // The cast throws unless the current activity is a FragmentActivity. That exception,
            // like malformed JSON, is caught below and only printed.
            mVpAdapter=new MediaHomeVpAdapter((FragmentActivity) mActivity,fragmentList);
            viewPager.setAdapter(mVpAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks JS to show login; the "message" field is a fixed string.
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
     * Builds its own JSON from id and type; for example, id "9" with type 2 gives
     * {"id":"9","type":2}. Unlike the other navigation senders, the string goes under
     * "rnParameters" rather than "parameters".
     */
    public void toComplaint(String id,int type){
        WritableMap event = Arguments.createMap();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id",id);
            jsonObject.put("type",type);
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
     * Opens the topic view, passing the topic id, title and content as one JSON string.
     */
    public void toTopicDetail(String parameters){
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RCTTopicView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "toNextActivity",
                event);
    }

    /**
     * The remaining senders share one shape: the JSON string goes under "parameters" and pageName
     * names the view to open.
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
     * Carries category, checkMemberNo and personalForumId along with the serialized bean.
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
     * Does nothing here, so the adapter stays attached when the screen finishes, unlike in
     * RCTTopicView.
     */
    public void onFinish(){

    }

    /**
     * Empty hooks: nothing is passed on to the fragment on resume or pause.
     */
    public void setOnResume(){

    }
    public void setOnPause(){

    }
}
