/*
 * Shows one member's personal moment page: a header with avatar, nickname and counts, two tabbed
 * lists ("作品" with category "5" and "收藏" with category "6") in a ViewPager2, and, on another
 * member's page, a grid of follow, message and add-friend actions. initView first lets the
 * presenter read its arguments, then builds views, attaches LiveData observers, creates the child
 * list fragments and ends with getInfo, whose result fills the header through the observers. A
 * collapsing AppBarLayout drives the title-bar fade, the pinned second tab bar and the header
 * parallax. Navigation goes out through two host-set listeners, and EventBus registration follows
 * the view's lifetime.
 */
package com.telvimex.module.media.ui.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.PersonalMomentBottomMenuItem;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.ui.adapter.PersonalMomentBottomMenuAdapter;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.media.vm.PersonalMomentVm;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.telvimex.module.util.ForumCountUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.ui.activity.ImAddFriendActivity;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PersonalMomentFragment extends BaseMvpFragment<PersonalMomentVm> {
    /**
     * The inner onTopicAreaListener reads this field only when a child list calls it, so it may be
     * set after initView but must be non-null before a picture or video item is opened.
     */
    public void setOnTopicAreaListener(OnMyTopicAreaListener onTopicAreaListener) {
        this.onMyTopicAreaListener = onTopicAreaListener;
    }

    OnMyTopicAreaListener onMyTopicAreaListener;


    /**
     * Used for back, login, complaint, topic and member navigation, and read at click or callback
     * time without a null check.
     */
    public void setOnRnEvenListener(OnRnEvenListener onRnEvenListener) {
        this.onRnEvenListener = onRnEvenListener;
    }

    OnRnEvenListener onRnEvenListener;

    ImageView ivBg;
    ConstraintLayout clTopBgView;//头部背景

    ImageView ivAvatar;//头像

    TextView mTvNick; //昵称

    ImageView ivBack;//返回
    /**
     * Action grid filled from mPresenter.bottomMenuList; it stays hidden when the page belongs to
     * the logged-in account.
     */
    RnRecyclerView mRvBottomMenu;
    ImageView ivReport;//举报

    TextView mTvPraiseNum; //点赞

    TextView mTvFollowNum; //关注数量
    TextView mTvFansNum; //粉丝数量

    /**
     * Shows thumbsupNum, while mTvPraiseNum shows getPraiseNum; setNum formats both.
     */
    TextView mTvLikeNum;


    /**
     * Swiping is disabled, so only the tab labels change the page, which keeps setPage's styling
     * in step with the current item.
     */
    ViewPager2 viewPager2;


    ConstraintLayout clTitle;
    TextView mTvTopTitle;


    //一级头部
    TextView mTvNav1All;

    /**
     * The Nav1 views form the tab bar inside the header and the Nav2 views form the pinned copy
     * shown when the header collapses; setPage and onTotalCount update both so the two bars always
     * match.
     */
    View mLineNav1All;

    TextView mTvNav1Collect;
    View mLineNav1Collect;

    //二级头部

    TextView mTvNav2All;

    View mLineNav2All;

    TextView mTvNav2Collect;
    View mLineNav2Collect;


    /**
     * List order sets the page index: 0 is the works list and 1 is the favorites list, matching
     * the indexes setPage handles.
     */
    List<Fragment> fragmentList;
    MediaPersonalMomentListFragment allForum;
    MediaPersonalMomentListFragment collationForum;


    LinearLayout clTopTitle;

    /**
     * 0 means not yet measured; the offset listener reads clTitle's measured height on its first
     * call, when layout has run.
     */
    int title2Height = 0;//标题2（二级头部）高度
    /**
     * Scroll distance over which the title background fades in: 286dp minus the title bar height.
     */
    int imageHeight = 0;//图片头部高度
    /**
     * Full 286dp header height, the limit of the header background's parallax translation.
     */
    int imageHeight2 = 0;//图片头部高度

    /**
     * Scroll distance past which the top title appears; reset here and lazily set to 170dp on the
     * first offset callback.
     */
    float contentTitleHeight = 0;//内容第一个帖子头部高度


    @NotNull
    @Override
    public Class<PersonalMomentVm> getPresenterClazz() {
        return PersonalMomentVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_personal_moment;
    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // Reset so a recreated view recomputes the threshold on its first scroll.
        contentTitleHeight = 0;

        // Must come first: memberNo, set from the arguments, is used below for the child
        // fragments' arguments and the own-page check.
        mPresenter.init(getArguments());

        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so the calls must stay balanced with the view's lifetime.
        EventBus.getDefault().register(this);

        ivBg = view.findViewById(R.id.iv_top_bg);
        clTopBgView = view.findViewById(R.id.cl_top_bg);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        mTvNick = view.findViewById(R.id.tv_nick);
        ivBack = view.findViewById(R.id.iv_back);
        mRvBottomMenu = view.findViewById(R.id.rv_bottom_menu);
        ivReport = view.findViewById(R.id.iv_report);
        mTvPraiseNum = view.findViewById(R.id.tv_praise_num);
        mTvFollowNum = view.findViewById(R.id.tv_follows_num);
        mTvFansNum = view.findViewById(R.id.tv_fans_num);
        mTvLikeNum = view.findViewById(R.id.tv_like_num);
        GlideUtil.loadImage(getLifecycleActivity(), ivBg, "https://media.example/app/media_ic_personal_moment_bg.png");


        viewPager2 = view.findViewById(R.id.vp2_topic);

        clTitle = view.findViewById(R.id.cl_title);
        mTvTopTitle = view.findViewById(R.id.tv_top_title);

        clTopTitle = view.findViewById(R.id.cl_top_title);

        // initNavView must run before setPage(0), which dereferences every nav view, and the
        // observers are attached before getInfo is requested at the end.
        initNavView(view);
        onDataResult();

        fragmentList = new ArrayList<>();
        // Each child gets its category code and this member; it reports counts back with the same
        // code through onTotalCount to label the tabs.
        allForum = new MediaPersonalMomentListFragment();
        allForum.setOnTopicAreaListener(onTopicAreaListener);
        Bundle argsAll = new Bundle();
        argsAll.putString("category", "5");
        argsAll.putString("checkMemberNo", mPresenter.memberNo);
        allForum.setArguments(argsAll);

        collationForum = new MediaPersonalMomentListFragment();
        collationForum.setOnTopicAreaListener(onTopicAreaListener);
        Bundle argsCollection = new Bundle();
        argsCollection.putString("category", "6");
        argsCollection.putString("checkMemberNo", mPresenter.memberNo);
        collationForum.setArguments(argsCollection);


        fragmentList.add(allForum);
        fragmentList.add(collationForum);

        MediaHomeVpAdapter vpAdapter = new MediaHomeVpAdapter(getLifecycleActivity(), fragmentList);
        viewPager2.setAdapter(vpAdapter);
        // A limit of 2 keeps both pages created, so the favorites list exists before its tab is
        // first chosen.
        viewPager2.setOffscreenPageLimit(2);
        viewPager2.setUserInputEnabled(false);

        setPage(0);

        Log.d("verticalOffset", "title2Height:" + title2Height);
        // The top title stays hidden until the scroll passes contentTitleHeight in the offset
        // listener.
        clTopTitle.setVisibility(View.INVISIBLE);

        initAppBarLayout(view);
        addClickListener(ivBack);
        addClickListener(ivReport);
        // The member's own page gets neither the action grid nor the report button.
        if (mPresenter.memberNo.equals(MyBaseUserInfo.getAccount())) {
            mRvBottomMenu.setVisibility(View.GONE);
            ivReport.setVisibility(View.INVISIBLE);
        } else {
            mRvBottomMenu.setVisibility(View.VISIBLE);
            ivReport.setVisibility(View.VISIBLE);

            // addBottomMenu fills the list before the adapter is built; the span count follows the
            // item count: two items give 2 columns, any other count gives 3.
            mPresenter.addBottomMenu();
            bottomMenuAdapter = new PersonalMomentBottomMenuAdapter(mPresenter.bottomMenuList);
            GridLayoutManager manger;
            if (mPresenter.bottomMenuList.size() == 2) {
                manger = new GridLayoutManager(getLifecycleActivity(), 2);
            } else {
                manger = new GridLayoutManager(getLifecycleActivity(), 3);
            }
            mRvBottomMenu.setLayoutManager(manger);
            mRvBottomMenu.setAdapter(bottomMenuAdapter);
            bottomMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    checkMenuClick(position);
                }
            });
        }

        // The result comes back through getInfoDataResult, which calls setInfoData.
        mPresenter.getInfo();
    }

    PersonalMomentBottomMenuAdapter bottomMenuAdapter;

    /**
     * Taps within 500 ms of the last accepted tap are ignored: one accepted at 1000 ms blocks a
     * tap at 1300 ms but not one at 1600 ms. A logged-out tap still counts and opens login. Type 1
     * follows, 2 opens a private chat, 3 adds a friend; other types do nothing.
     */
    private void checkMenuClick(int position) {
        if (System.currentTimeMillis() - clickTime < 500) return;
        clickTime = System.currentTimeMillis();
        if (!MyBaseUserInfo.isLogin()) {
            onRnEvenListener.onLogin();
            return;
        }

        PersonalMomentBottomMenuItem item = mPresenter.bottomMenuList.get(position);
        if (item.type == 1) {
            //关注
            mPresenter.onFollowData();

        } else if (item.type == 2) {
            //私信
            SharedPreferencesUtils.saveString("IsNotFriendTips", "你们不是好友，请在聊天中保持警惕，注意财产安全，谨防被骗");
            // The not-friend warning text is saved under "IsNotFriendTips" before the P2P session
            // with this member opens.
            NimUIKitImpl.startP2PSession(getLifecycleActivity(), mPresenter.memberNo);
        } else if (item.type == 3) {
            //添加好友
            ImAddFriendActivity.start(getLifecycleActivity(), mPresenter.memberNo);
        }
    }

    /**
     * Time of the last accepted menu tap; it starts at 0, so the first tap always passes.
     */
    long clickTime;

    /**
     * The matching labels in both bars call the same setPage and setCurrentItem pair, so either
     * bar switches the page and restyles both.
     */
    private void initNavView(View rootView) {
        //一级头部

        mTvNav1All = rootView.findViewById(R.id.tv_nav1_all);

        mLineNav1All = rootView.findViewById(R.id.line_nav1_all);

        mTvNav1Collect = rootView.findViewById(R.id.tv_nav1_collection);
        mLineNav1Collect = rootView.findViewById(R.id.line_nav1_collection);

        //二级头部

        mTvNav2All = rootView.findViewById(R.id.tv_nav2_all);

        mLineNav2All = rootView.findViewById(R.id.line_nav2_all);

        mTvNav2Collect = rootView.findViewById(R.id.tv_nav2_collection);
        mLineNav2Collect = rootView.findViewById(R.id.line_nav2_collection);

        mTvNav1All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage(0);
                viewPager2.setCurrentItem(0);
            }
        });

        mTvNav2All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage(0);
                viewPager2.setCurrentItem(0);
            }
        });
        mTvNav1Collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage(1);
                viewPager2.setCurrentItem(1);

            }
        });

        mTvNav2Collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage(1);
                viewPager2.setCurrentItem(1);
            }
        });

    }


    /**
     * Greys out, unbolds and hides the underlines of all four labels, then highlights the pair for
     * the index in black bold with underlines. Both fake bold and a bold typeface are set. An
     * index other than 0 or 1 leaves every tab unselected.
     */
    private void setPage(int index) {
        mTvNav1All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));
        mTvNav2All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));
        mTvNav1Collect.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));
        mTvNav2Collect.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));

        mTvNav1All.getPaint().setFakeBoldText(false);
        mTvNav2All.getPaint().setFakeBoldText(false);
        mTvNav1Collect.getPaint().setFakeBoldText(false);
        mTvNav2Collect.getPaint().setFakeBoldText(false);

        mTvNav1All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvNav2All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvNav1Collect.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvNav2Collect.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mLineNav1All.setVisibility(View.INVISIBLE);
        mLineNav2All.setVisibility(View.INVISIBLE);
        mLineNav1Collect.setVisibility(View.INVISIBLE);
        mLineNav2Collect.setVisibility(View.INVISIBLE);
        if (index == 0) {
            mLineNav1All.setVisibility(View.VISIBLE);
            mLineNav2All.setVisibility(View.VISIBLE);
            mTvNav1All.getPaint().setFakeBoldText(true);
            mTvNav1All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav1All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));

            mTvNav2All.getPaint().setFakeBoldText(true);
            mTvNav2All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav2All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));
        } else if (index == 1) {
            mLineNav1Collect.setVisibility(View.VISIBLE);
            mLineNav2Collect.setVisibility(View.VISIBLE);
            mTvNav1Collect.getPaint().setFakeBoldText(true);
            mTvNav1Collect.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav1Collect.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));

            mTvNav2Collect.getPaint().setFakeBoldText(true);
            mTvNav2Collect.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav2Collect.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));

        }
    }


    /**
     * Back always goes to the host. Report asks for login when logged out; otherwise it files a
     * complaint about this member with type 2.
     */
    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.iv_back) {
            onRnEvenListener.onBack();
        } else if (v.getId() == R.id.iv_report) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
            } else {
                onRnEvenListener.onComplaint(mPresenter.memberNo, 2);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in initView so a destroyed view gets no more like or collect
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * minHeight, 80dp in pixels, is the scroll amount before the title bar starts to fade in.
     */
    private void initAppBarLayout(View view) {
        int minHeight = UIUtil.dipToPx(80);
        AppBarLayout cl = view.findViewById(R.id.cl);
        View cl_navigation2 = view.findViewById(R.id.cl_navigation2);
        View v_line_cl_navigation2 = view.findViewById(R.id.v_line_cl_navigation2);

        if (Build.VERSION.SDK_INT >= 21) {
            // Clearing the outline provider removes the app bar's elevation shadow, an API that
            // exists from Android 5.0 (API 21).
            cl.setOutlineProvider(null);
        }
        cl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("verticalOffset", "verticalOffset:" + verticalOffset);
                //添加头部title移动
                float totalScroll = (float) appBarLayout.getTotalScrollRange();
                Log.d("verticalOffset", "totalScroll :" + totalScroll);

                // Lazy setup, since the first callback is the first point after layout.
                if (contentTitleHeight <= 0) {
                    contentTitleHeight = UIUtil.dipToPx(170);
                }


                // title2Height stays 0 until clTitle has a measured height, so these values are
                // recomputed on each callback until it does.
                if (title2Height <= 0) {
                    title2Height = clTitle.getMeasuredHeight();
                    imageHeight = UIUtil.dipToPx(286) - title2Height;
                    imageHeight2 = UIUtil.dipToPx(286);
                }

                //上面的方法 的offset 为负数
                float totalOffset = totalScroll + verticalOffset;//可以滚动的距离减去当前向下滑动的距离.
                Log.d("verticalOffset", "(totalScroll + verticalOffset) :" + totalOffset);
                Log.d("verticalOffset", "title2Height:" + title2Height);
                // verticalOffset runs from 0 down to -totalScroll, so totalOffset is the collapse
                // distance left: with totalScroll 600 and offset -450 it is 150, and with
                // title2Height 160 the pinned tab bar shows.
                if (totalOffset <= title2Height) {

                    Log.d("verticalOffset", "显示:");
                    cl_navigation2.setVisibility(View.VISIBLE);
                    v_line_cl_navigation2.setVisibility(View.VISIBLE);

                } else {
                    Log.d("verticalOffset", "隐藏:");
                    cl_navigation2.setVisibility(View.INVISIBLE);
                    v_line_cl_navigation2.setVisibility(View.INVISIBLE);

                }
                // 更改返回图标、标题栏背景透明度

                float alpha;
                // At 3x density, minHeight is 240px; with a 150px title, imageHeight is 858 - 150
                // = 708, so imageAllHeight is 468. An offset of -474 gives diff 234 and alpha 0.5
                // with the dark back icon, and alpha is capped at 1. Offsets of -240 or less
                // scrolled give alpha 0 with the white icon.
                float diff = (-verticalOffset - minHeight);
                float imageAllHeight = (imageHeight - minHeight);
                if (diff > 0) {
                    ivBack.setImageResource(R.drawable.media_ic_topic_back_000);
                    alpha = diff / imageAllHeight;
                    if (alpha > 1) alpha = 1;
                    Log.d("verticalOffset", "alpha:" + alpha);
                } else {
                    alpha = 0;
                    ivBack.setImageResource(R.drawable.media_ic_topic_back_fff);
                }

                setTitleBg(alpha);

                Log.d("verticalOffset", "contentTitleHeight: " + contentTitleHeight);
                // The top title appears once the scroll exceeds contentTitleHeight, 170dp.
                if (-verticalOffset - contentTitleHeight > 0) {
                    //顶部标题显示
                    clTopTitle.setVisibility(View.VISIBLE);
                } else {
                    //顶部标题隐藏
                    clTopTitle.setVisibility(View.INVISIBLE);
                }


                // The header background moves up with the scroll only while the offset is within
                // the 286dp header; past that it keeps its last translation.
                if (verticalOffset <= 0 && verticalOffset >= -imageHeight2) {
                    Log.d("verticalOffset", "处理头部图片:" + verticalOffset);
                    clTopBgView.setTranslationY(verticalOffset);
                }


            }
        });
    }


    /**
     * Both observers are tied to this fragment's lifecycle and ignore the Boolean value. A follow
     * result refreshes the action grid and counts, and an info result refreshes the avatar, names,
     * grid and counts.
     */
    private void onDataResult() {
        mPresenter.requestFollowResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (bottomMenuAdapter != null) bottomMenuAdapter.notifyDataSetChanged();
                setNum();
            }
        });

        mPresenter.getInfoDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setInfoData();
                if (bottomMenuAdapter != null) bottomMenuAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Like and collect changes from list items arrive on the main thread and are handed to the
     * presenter; a null event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        if (event == null) {
            return;
        }
        LogUtil.d("PersonalMomentFragment forumMemberNo :" + event.forumMemberNo);
        LogUtil.d("PersonalMomentFragment thumbsUpId :" + event.thumbsUpId);
        mPresenter.setForumLikeCollectEvent(event);
    }

    /**
     * Does nothing until mData is loaded; each count is formatted by ForumCountUtil with "0"
     * passed as the fallback.
     */
    private void setNum() {
        if (mPresenter.mData == null) return;
        String mPraiseNum = ForumCountUtil.getCountShowStr2(mPresenter.mData.getPraiseNum, "0");
        String mFollowNum = ForumCountUtil.getCountShowStr2(mPresenter.mData.followsNum, "0");

        String mFansNum = ForumCountUtil.getCountShowStr2(mPresenter.mData.fansNum, "0");
        String mLikeNum = ForumCountUtil.getCountShowStr2(mPresenter.mData.thumbsupNum, "0");

        mTvPraiseNum.setText(mPraiseNum);
        mTvFollowNum.setText(mFollowNum);
        mTvFansNum.setText(mFansNum);
        mTvLikeNum.setText(mLikeNum);

    }

    /**
     * Fills the avatar, header nickname, collapsed title and counts from mData, skipping
     * everything while it is null.
     */
    private void setInfoData() {
        if (mPresenter.mData == null) return;


        GlideUtil.loadAvatar2(getLifecycleActivity(), ivAvatar, mPresenter.mData.headImg);

        mTvNick.setText(mPresenter.mData.fullName);
        mTvTopTitle.setText(mPresenter.mData.fullName);

        setNum();
    }

    /**
     * Bridges the child lists to the host: picture and video opens go to onMyTopicAreaListener,
     * and topic, login and member navigation go to onRnEvenListener.
     */
    MediaPersonalMomentListFragment.OnTopicAreaListener onTopicAreaListener = new MediaPersonalMomentListFragment.OnTopicAreaListener() {
        @Override
        public void onToPicContent(MediaHomeBean item) {
            onMyTopicAreaListener.onToPicContent(item);
        }

        @Override
        public void onToVideoDetail(MediaHomeBean item, String source, String from, String pageFrom) {
            onMyTopicAreaListener.onToVideoDetail(item, source, from, pageFrom);
        }

        @Override
        public void onToTopicDetail(String topicId, String title, String remarks) {
            //跳转原生话题
            onRnEvenListener.onToTopicById(topicId, title, remarks);
        }

        @Override
        public void onToLogin() {
            onRnEvenListener.onLogin();
        }

        // A count of 12 for code "5" sets both works labels to "作品(12)"; code "6" does the same
        // for the favorites labels, and other codes are ignored.
        @Override
        public void onTotalCount(String activityTypeNo, int count) {
            //更新作品、收藏数量
            if ("5".equals(activityTypeNo)) {
                String name1 = new StringBuffer().append("作品").append("(").append(count).append(")").toString();
                mTvNav1All.setText(name1);
                mTvNav2All.setText(name1);
            } else if ("6".equals(activityTypeNo)) {
                String name2 = new StringBuffer().append("收藏").append("(").append(count).append(")").toString();
                mTvNav1Collect.setText(name2);
                mTvNav2Collect.setText(name2);
            }
        }

        @Override
        public void onToPersonalMoment(String memberNo) {
            //当前主页的用户不再跳转
            if (mPresenter.memberNo.equals(memberNo)) return;
            // The early return above keeps taps on the shown member's own name from opening the
            // same page again.
            onRnEvenListener.onToPersonalMoment(memberNo);
        }


    };


    /**
     * 设置背景透明度
     */
    private void setTitleBg(float alpha) {
        // The title bar uses f5f5f5 with the given opacity: 0 makes it transparent and 1 opaque.
        int bgColor = getColorWithAlpha(alpha, getResources().getColor(R.color.c_f5f5f5));

        clTitle.setBackgroundColor(bgColor);
    }


    /**
     * 根据透明度、颜色获取新的颜色。
     */
    public int getColorWithAlpha(float alpha, int baseColor) {
        // alpha * 255 is clamped to 0..255 and shifted into the top byte, then added to the base
        // color's low 24 bits. Since those bits don't overlap, the addition acts as an OR: alpha
        // 0.5 gives 127 (0x7F), so 0xFFF5F5F5 becomes 0x7FF5F5F5.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Implemented by the host; only picture and video opens come through it, while other
     * navigation uses OnRnEvenListener.
     */
    public interface OnMyTopicAreaListener {

        /**
         * 跳转视频详情
         */
        void onToVideoDetail(MediaHomeBean item, String source, String from, String pageFrom);

        /**
         * 跳转图文内容
         */

        void onToPicContent(MediaHomeBean item);
    }

}
