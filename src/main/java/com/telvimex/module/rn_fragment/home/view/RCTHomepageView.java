/*
 * Hosts a three-tab media feed (follow, recommend, newest) as a native view embedded in React
 * Native, backed by fragments in a ViewPager2. init inflates the layout, builds the fragments,
 * opens on tab 2 and wires tab clicks and swipes to setPage, which restyles the tabs and pauses,
 * resumes or loads the matching fragment. Navigation requests from the fragments come back through
 * two listener objects, are turned into JSON strings, and go to JavaScript as "toNextActivity" or
 * "toShowLogin" events keyed by this view's id. The host calls the public lifecycle methods
 * (setOnPause, setOnResume, setOnFinish, logOutEvent) to pass pause, resume and logout on to the
 * fragments.
 */
package com.telvimex.module.rn_fragment.home.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.fragment.MediaHomeFollowFragment;
import com.telvimex.module.media.ui.fragment.MediaHomeVideoListFragment;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.netease.nim.uikit.my.bean.MyNimUserInfo;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RCTHomepageView extends ConstraintLayout {
    Activity mActivity;
    View mRootView;
    ViewPager2 viewPager;
    /**
     * Tab labels and their underline views, indexed by pager position: follow is 0, recommend is
     * 1, newest is 2.
     */
    TextView tvFollow, tvRecommend, tvNewest;
    View tvFollowLine, tvRecommendLine, tvNewestLine;
    ReactContext mReactContext;
    MediaHomeFollowFragment guanzhuFragment, tuijianFragment;
    MediaHomeVideoListFragment videoListFragment;
    /**
     * Order of this list defines the pager index of each fragment, so every position check in this
     * class depends on it.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    MediaHomeVpAdapter mVpAdapter;
    /**
     * Index of the tab last styled by setPage; starts at 0, so the first setPage(0) returns early
     * without restyling anything.
     */
    private int mCurrentItem;
    /**
     * Gates the page-state callback, which does nothing until this is set at the end of init.
     */
    boolean isLoadTuijian;
    /**
     * Shared by the search and avatar click handlers, so a tap on either within 500 ms of the last
     * accepted tap on either is ignored.
     */
    long clickTime;
    ImageView ivSearch;
    View clPersonal;
    ImageView mIvPersonalAvatar;

    public RCTHomepageView(@NonNull ReactContext context) {
        super(context);
        init(context);
    }

    public RCTHomepageView(@NonNull ReactContext context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RCTHomepageView(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor; if React has no current activity it returns before inflating,
     * leaving every view and fragment field null.
     */
    private void init(ReactContext context) {
        mReactContext = context;
        mActivity = mReactContext.getCurrentActivity();
        if (null == mActivity) {
            ToastUtil.showToast("报空了啊");
            return;
        }
        // Inflates into this view itself, so the returned root is this ConstraintLayout and the
        // lookups below search its children.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.media_fragment_home, this);
        fragmentList.clear();
        viewPager = mRootView.findViewById(R.id.vp2_media_home);
        tvFollow = mRootView.findViewById(R.id.tv_guanzhu);
        tvFollowLine = mRootView.findViewById(R.id.line_guanzhu);
        tvRecommend = mRootView.findViewById(R.id.tv_tuijian);
        tvRecommendLine = mRootView.findViewById(R.id.line_tuijian);
        tvNewest = mRootView.findViewById(R.id.tv_zuixin);
        tvNewestLine = mRootView.findViewById(R.id.line_zuixin);
        ivSearch = mRootView.findViewById(R.id.iv_home_search);
        clPersonal = mRootView.findViewById(R.id.cl_personal);
        mIvPersonalAvatar = mRootView.findViewById(R.id.iv_personal_avatar);
        checkIsShowAvatar();
        Bundle bundle1;
        //关注
        guanzhuFragment = new MediaHomeFollowFragment();
        bundle1 = new Bundle();
        // Follow and recommend use the same fragment class and differ only in these argument
        // values; the newest tab gets an empty bundle.
        bundle1.putString("category", "1");
        bundle1.putString("categoryType", "1,2,6");
        guanzhuFragment.setArguments(bundle1);
        guanzhuFragment.setOmHomeActionListener(omHomeActionListener);
        //推荐
        tuijianFragment = new MediaHomeFollowFragment();
        bundle1 = new Bundle();
        bundle1.putString("category", "2");
        bundle1.putString("categoryType", "1,6");
        tuijianFragment.setArguments(bundle1);
        tuijianFragment.setOmHomeActionListener(omHomeActionListener);
        //最新
        videoListFragment = new MediaHomeVideoListFragment();
        bundle1 = new Bundle();
        videoListFragment.setArguments(bundle1);
        videoListFragment.setOnRnEvenListener(onRnEvenListener);
        fragmentList.add(guanzhuFragment);
        fragmentList.add(tuijianFragment);
        fragmentList.add(videoListFragment);

        // The cast requires the current activity to be a FragmentActivity, otherwise this throws
        // ClassCastException.
        mVpAdapter = new MediaHomeVpAdapter((FragmentActivity) mActivity, fragmentList);
        viewPager.setAdapter(mVpAdapter);
        //保留屏幕外的页面
        viewPager.setOffscreenPageLimit(3);
        // Because mCurrentItem is still 0, setPage(2) passes its guard: it resumes the video list
        // and highlights the newest tab before the pager moves there without animation.
        setPage(2);
        viewPager.setCurrentItem(2);
        // Schedules a single loadData on the newest list 1.5 s later, posted to the looper of the
        // thread running init.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                videoListFragment.loadData();
            }
        }, 1500);

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow tab needs a login: without one it asks JavaScript to show the login
                // screen and leaves the pager where it is.
                if (!MyBaseUserInfo.isLogin()) {
                    onShowLogin();
                    return;
                }
                setPage(0);
                viewPager.setCurrentItem(0, true);
            }
        });
        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(1);
                viewPager.setCurrentItem(1, true);
            }
        });
        tvNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(2);
                viewPager.setCurrentItem(2, true);
            }
        });
        // Swipes reach setPage only here; clicks call setPage directly, and its same-position
        // guard stops the second call from reloading.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(
                    int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                LogUtil.d("onPageScrolled position: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogUtil.d("onPageSelected position: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // State 0 is ViewPager2's idle state, so this acts once a swipe or animated move
                // has settled.
                if (state == 0 && isLoadTuijian) {
                    LogUtil.d("onPageScrollStateChanged state: " + state);
                    // A swipe that settles on the follow tab without a login triggers the login
                    // event and snaps back to recommend without animation; the next idle event
                    // then styles tab 1.
                    if (viewPager.getCurrentItem() == 0 && !MyBaseUserInfo.isLogin()) {
                        onShowLogin();
                        viewPager.setCurrentItem(1);
                        return;
                    }
                    setPage(viewPager.getCurrentItem());
                }
            }
        });
        isLoadTuijian = true;
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - clickTime < 500) {
                    return;
                }
                clickTime = System.currentTimeMillis();
                toForumSearchView();
            }
        });
    }

    /**
     * Runs 10 ms after the call: pauses the follow fragment if it is showing, moves to the newest
     * tab and makes all three fragments scroll to the top and fetch again.
     */
    public void logOutEvent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentItem == 0 && guanzhuFragment != null) {
                    guanzhuFragment.onPause();
                }
                setPage(2);
                viewPager.setCurrentItem(2, true);
                reLoadDatas();
            }
        }, 10);
    }

    /**
     * Scrolls each fragment to the top before refetching, in follow, recommend, newest order; it
     * needs init to have built all three fragments.
     */
    public void reLoadDatas() {
        guanzhuFragment.toTopPosition();
        guanzhuFragment.reGetData();
        tuijianFragment.toTopPosition();
        tuijianFragment.reGetData();
        videoListFragment.toTopPosition();
        videoListFragment.reGetData();
    }

    /**
     * Shows the avatar button only when logged in; INVISIBLE rather than GONE keeps its space in
     * the layout.
     */
    public void checkIsShowAvatar() {
        LogUtil.d("checkIsShowAvatar MyBaseUserInfo.isLogin():" + MyBaseUserInfo.isLogin());
        if (MyBaseUserInfo.isLogin()) {
            clPersonal.setVisibility(VISIBLE);
            // Takes the avatar from the locally cached session user info; if none is cached or its
            // URL is empty, the URL stays "" and a fetch from the user service follows.
            MyNimUserInfo info = SessionUtil.getMyNimUserInfo(MyBaseUserInfo.getAccount());
            String mAvatar = "";
            if (info != null) {
                mAvatar = info.avatar;
            }
            LogUtil.d("checkIsShowAvatar MyBaseUserInfo.mAvatar():checkIsShowAvatar: ==  " + mAvatar);
            // The empty string is passed to the loader before the fetch, and loadFetchUserInfo
            // replaces the image only if the fetch returns a user.
            GlideUtil.loadAvatar2(mReactContext, mIvPersonalAvatar, mAvatar);
            if (TextUtils.isEmpty(mAvatar)) {
                loadFetchUserInfo();
            }
            // A new listener is set on each call, replacing the old one, so calling this again
            // after login or logout does not stack handlers.
            clPersonal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyBaseUserInfo.isLogin()) {
                        return;
                    }
                    if (System.currentTimeMillis() - clickTime < 500) {
                        return;
                    }
                    clickTime = System.currentTimeMillis();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Sends the logged-in account as memberNo, e.g. {"memberNo":"<account>"},
                        // opening the user's own moments page.
                        jsonObject.put("memberNo",MyBaseUserInfo.getAccount());
                        toPersonalMoment(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            clPersonal.setVisibility(INVISIBLE);
        }
    }

    /**
     * Asks the IM user service for the current account's info and loads the first returned avatar;
     * failures and exceptions are ignored, so the earlier image stays.
     */
    private void loadFetchUserInfo() {
        List<String> list = new ArrayList<>();
        list.add(MyBaseUserInfo.getAccount());
        NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                if (nimUserInfos != null && nimUserInfos.size() > 0) {
                    GlideUtil.loadAvatar2(mReactContext, mIvPersonalAvatar, nimUserInfos.get(0).getAvatar());
                }
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }


    /**
     * Restyles the tabs like setPage(int), and for position 0 also calls the follow fragment's
     * loadData before the pager animates there.
     */
    public void setPage(int position, boolean isGuanzhu) {
        setPage(position);
        if (position == 0) {
            if (guanzhuFragment != null) {
                guanzhuFragment.loadData();
            }
        }
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Only tabs 0 and 1 are paged this way; the newest list is driven by onMyResume and the
     * delayed loadData in init.
     */
    private void loadFragmentData(int position) {
        if (position == 0) {
            if (null != guanzhuFragment) {
                guanzhuFragment.loadDataByPage();
            }
        } else if (position == 1) {
            if (null != tuijianFragment) {
                tuijianFragment.loadDataByPage();
            }
        }
    }

    /**
     * Returns at once when the tab is already current, so repeated calls for one position do not
     * refetch or restyle.
     */
    public void setPage(int position) {
        if (mCurrentItem == position)
            return;
        // Example, moving from tab 2 to tab 0: the follow fragment loads by page, the video list
        // is paused, mCurrentItem becomes 0, and only the follow label turns bold and black with
        // its underline shown.
        loadFragmentData(position);
        if (position == 2)
            videoListFragment.onMyResume();
        else {
            videoListFragment.onPause();
        }
        mCurrentItem = position;
        // All three tabs are reset to grey, normal weight and hidden underline before the chosen
        // one is highlighted, so exactly one tab ends up styled when position is 0 to 2.
        tvFollow.setTextColor(getResources().getColor(R.color.c_999));
        tvRecommend.setTextColor(getResources().getColor(R.color.c_999));
        tvNewest.setTextColor(getResources().getColor(R.color.c_999));
        // Fake bold and the bold typeface are both set and cleared together, so the two stay in
        // step.
        tvFollow.getPaint().setFakeBoldText(false);
        tvRecommend.getPaint().setFakeBoldText(false);
        tvNewest.getPaint().setFakeBoldText(false);

        tvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvNewest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        tvFollowLine.setVisibility(INVISIBLE);
        tvRecommendLine.setVisibility(INVISIBLE);
        tvNewestLine.setVisibility(INVISIBLE);

        if (position == 0) {
            tvFollowLine.setVisibility(VISIBLE);
            tvFollow.getPaint().setFakeBoldText(true);
            tvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvFollow.setTextColor(getResources().getColor(R.color.c_000));
        } else if (position == 1) {
            tvRecommendLine.setVisibility(VISIBLE);
            tvRecommend.getPaint().setFakeBoldText(true);
            tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvRecommend.setTextColor(getResources().getColor(R.color.c_000));
        } else if (position == 2) {
            tvNewestLine.setVisibility(VISIBLE);
            tvNewest.getPaint().setFakeBoldText(true);
            tvNewest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvNewest.setTextColor(getResources().getColor(R.color.c_000));
        }
    }

    /**
     * The payload is a fixed placeholder; JavaScript reacts to the "toShowLogin" event name sent
     * for this view's id.
     */
    public void onShowLogin() {
        WritableMap event = Arguments.createMap();
        event.putString("message", "MyMessage");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toShowLogin", event);
    }

    /**
     * The navigation methods below all send "toNextActivity" with a pageName naming the target
     * screen and a parameters string that is passed through unchanged.
     */
    public void toPicDetail(String parameters) {
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RCTForumPicDetailView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", event);
    }

    /**
     * Search opens with an empty JSON object as its parameters.
     */
    public void toForumSearchView() {
        WritableMap event = Arguments.createMap();
        event.putString("parameters", "{}");
        event.putString("pageName", "RCTForumSearchView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", event);
    }

    public void toVideoDetail(String parameters) {
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RCTForumVideoDetailView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", event);
    }

    public void toTopicDetail(String parameters) {
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RCTTopicView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", event);
    }

    /**
     * Unlike the other navigation methods, this one puts its JSON under the key "rnParameters",
     * e.g. {"serialNumber":"A1","shopsId":"7"}.
     */
    public void toGoodsDetail(String serialNumber, String shopsId) {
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
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", event);
    }

    public void toPersonalMoment(String parameters) {
        WritableMap event = Arguments.createMap();
        event.putString("parameters", parameters);
        event.putString("pageName", "RTCPersonalMomentView");
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "toNextActivity", event);
    }

    /**
     * Receives taps from the follow and recommend fragments and turns each into a navigation or
     * login event.
     */
    MediaHomeFollowFragment.OmHomeActionListener omHomeActionListener = new MediaHomeFollowFragment.OmHomeActionListener() {
        @Override
        public void onPicDetail(MediaHomeBean bean) {
            Gson gson = new Gson();
            // Gson serializes the whole bean, so the picture screen gets the bean's fields as the
            // top-level JSON.
            String parameters = gson.toJson(bean);
            toPicDetail(parameters);
        }

        @Override
        public void onVideoDetail(MediaHomeBean bean, String tagId) {
            try {
                Gson gson = new Gson();
                String mediaHomeBeanData = gson.toJson(bean);
                JSONObject json = new JSONObject();
                // The bean JSON is stored as a string value, so the payload holds escaped JSON:
                // {"mediaHomeBean":"{...}","category":"<tagId>"}.
                json.put("mediaHomeBean", mediaHomeBeanData);
                json.put("category", tagId);
                toVideoDetail(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTopicDetail(MediaHomeBean bean) {
            try {
                Gson gson = new Gson();
                String mediaHomeBeanData = gson.toJson(bean);
                JSONObject json = new JSONObject();
                json.put("mediaHomeBean", mediaHomeBeanData);
                toTopicDetail(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTopicDetailByParentId(String topicParentId, String topicLabel, String label) {
            try {
                JSONObject json = new JSONObject();
                json.put("topicId", topicParentId);
                json.put("topicTitle", topicLabel);
                json.put("topicContent", label);
                toTopicDetail(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLogin() {
            onShowLogin();
        }

        @Override
        public void onToPersonalMoment(String memberNo) {
            try {
                JSONObject json = new JSONObject();
                json.put("memberNo", memberNo);
                toPersonalMoment(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives events from the newest-list fragment; only login, goods, topic-by-id and
     * personal-moment events lead to a JavaScript event.
     */
    OnRnEvenListener onRnEvenListener = new OnRnEvenListener() {
        @Override
        public void onComplaint(String memberNo, int type) {

        }

        @Override
        public void onBack() { }

        @Override
        public void onLogin() {
            onShowLogin();
        }

        @Override
        public void onToTopic(MediaHomeBean data) {

        }

        @Override
        public void onGoodsDetail(String serialNumber, String shopsId) {
            toGoodsDetail(serialNumber, shopsId);
        }

        @Override
        public void onToTopicById(String topicId, String topicTitle, String topicContent) {
            try {
                JSONObject json = new JSONObject();
                json.put("topicId", topicId);
                json.put("topicTitle", topicTitle);
                json.put("topicContent", topicContent);
                toTopicDetail(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onToPersonalMoment(String memberNo) {
            try {
                JSONObject json = new JSONObject();
                json.put("memberNo", memberNo);
                toPersonalMoment(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike setPage(0, true) it skips no steps but does not check login, so a caller must check
     * it beforehand if the follow tab needs it.
     */
    public void setToGuanZhu() {
        setPage(0);
        viewPager.setCurrentItem(0, true);
        guanzhuFragment.loadData();
    }

    /**
     * Pauses all three fragments at once; the null check on the follow fragment stands for init
     * having built them all.
     */
    public void setOnPause() {
        LogUtil.d("Home : setOnPause");
        try {
            if (null != guanzhuFragment) {
                guanzhuFragment.onPause();
                tuijianFragment.onPause();
                videoListFragment.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnResume() {
        LogUtil.d("Home : setOnResume");
        // Runs after 1 ms and resumes only the fragment of the current tab; the newest list uses
        // onMyResume instead of onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != guanzhuFragment) {
                    if (mCurrentItem == 0) {
                        guanzhuFragment.onResume();
                    } else if (mCurrentItem == 1) {
                        tuijianFragment.onResume();
                    } else if (mCurrentItem == 2) {
                        videoListFragment.onMyResume();
                    }
                }
            }
        }, 1L);
    }

    /**
     * Scrolls only the visible tab's list to the top; an mCurrentItem outside 0 to 2 does nothing.
     */
    public void onToPagerTop() {
        if (mCurrentItem == 0) {
            guanzhuFragment.toTopPosition();
        } else if (mCurrentItem == 1) {
            tuijianFragment.toTopPosition();
        } else if (mCurrentItem == 2) {
            videoListFragment.toTopPosition();
        }
    }

    /**
     * Pauses the fragments in newest, recommend, follow order 1 ms later; the catch covers only
     * posting the task, not exceptions thrown inside run.
     */
    public void setOnFinish() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == guanzhuFragment) {
                        return;
                    }
                    videoListFragment.onPause();
                    tuijianFragment.onPause();
                    guanzhuFragment.onPause();
                }
            }, 1L);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }
}
