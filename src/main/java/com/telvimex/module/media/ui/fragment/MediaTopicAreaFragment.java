/*
 * Shows one topic's page: a header with title, description, cover image, counts, follow button,
 * reward and publish entries, above a two-tab ViewPager2 of MediaTopicAreaListFragment lists. The
 * MediaTopicAreaFragmentVm presenter is initialised from the fragment arguments, then loads the
 * detail; its LiveData results are observed here and redraw the header. Scrolling the collapsing
 * AppBarLayout drives a pinned copy of the tabs, the title bar's background alpha, the back icon,
 * a compact top title and the header image's position. Navigation goes out through two host-set
 * listener fields, and the presenter's isNotToNext flag blocks navigation from the child lists.
 */
package com.telvimex.module.media.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.TopicRewardData;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.ui.activity.MyImageGridActivity;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.media.vm.MediaTopicAreaFragmentVm;
import com.telvimex.module.media.widget.dialog.TopicRewardDialog;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.telvimex.module.util.ForumCountUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The presenter type is supplied by getPresenterClazz and reached everywhere as mPresenter.
 */
public class MediaTopicAreaFragment extends BaseMvpFragment<MediaTopicAreaFragmentVm> {

    ImageView ivBg;
    ImageView ivToPublish;

    /**
     * 话题悬赏
     */
    ImageView topicRewardIn;
    ImageView ivBack;
    ViewPager2 viewPager2;
    List<Fragment> fragmentList;
    /**
     * Both list pages get the same onTopicAreaListener, so their item clicks pass through the
     * isNotToNext checks below.
     */
    MediaTopicAreaListFragment topicAreaListAllFragment;
    MediaTopicAreaListFragment topicAreaListNewFragment;
    /**
     * Layout heights in pixels, measured lazily inside the app bar offset listener; zero means not
     * measured yet.
     */
    int title2Height = 0;
    int imageHeight = 0;
    int imageHeight2 = 0;
    float contentTitleHeight = 0;
    /**
     * Two sets of tabs, nav1 in the header and nav2 in the pinned bar shown when collapsed;
     * setPage styles both so they always match.
     */
    TextView mTvNav1All, mTvNav1Hot, mTvNav2All, mTvNav2Hot;
    View mLineNav1All, mLineNav1Hot, mLineNav2All, mLineNav2Hot;

    ConstraintLayout clTitle;
    LinearLayout clTopTitle;
    TextView mTvTopTitle;


    TextView mTvTitle;
    TextView mTvContent;
    TextView mTvArticleCount;
    TextView mTvFollow;
    TextView mTvFollowTrue;

    @Override
    protected @NotNull
    Object setLayout() {
        return R.layout.media_fragment_topic_area;
    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Reset so the offset listener measures the title height again for this view.
        contentTitleHeight = 0;

        // Must run first: the child bundles, setTopTitle and the detail request all read topicId
        // and the other fields it fills from the arguments.
        mPresenter.init(getArguments());
        // Tab views must be found before setPage(0) below styles them.
        initNavView(view);
        // Observers use this fragment as lifecycle owner, so results are delivered only while it
        // is active.
        onDataResult();

        fragmentList = new ArrayList<>();

        topicAreaListAllFragment = new MediaTopicAreaListFragment();
        topicAreaListAllFragment.setOnTopicAreaListener(onTopicAreaListener);
        Bundle bundle1 = new Bundle();
        // The first page gets category "3" and the second "4"; both get the topic id as parentId.
        bundle1.putString("category", "3");
        bundle1.putString("parentId", mPresenter.topicId);
        topicAreaListAllFragment.setArguments(bundle1);

        topicAreaListNewFragment = new MediaTopicAreaListFragment();
        topicAreaListNewFragment.setOnTopicAreaListener(onTopicAreaListener);
        Bundle bundle2 = new Bundle();
        bundle2.putString("category", "4");
        bundle2.putString("parentId", mPresenter.topicId);
        topicAreaListNewFragment.setArguments(bundle2);

        fragmentList.add(topicAreaListAllFragment);
        fragmentList.add(topicAreaListNewFragment);

        ivBg = view.findViewById(R.id.iv_topic_bg);
        ivBack = view.findViewById(R.id.iv_back);
        topicRewardIn = view.findViewById(R.id.iv_topic_reward_in);
        // Hidden until setTopicTopData shows or hides it from isHideTopicReward.
        topicRewardIn.setVisibility(View.INVISIBLE);
        ivToPublish = view.findViewById(R.id.iv_to_publish_topic);

        viewPager2 = view.findViewById(R.id.vp2_topic);
        clTitle = view.findViewById(R.id.cl_title);
        mTvTopTitle = view.findViewById(R.id.tv_top_title);

        mTvTitle = view.findViewById(R.id.tv_title2);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvArticleCount = view.findViewById(R.id.tv_article_count);
        mTvFollow = view.findViewById(R.id.tv_topic_follow);
        mTvFollowTrue = view.findViewById(R.id.tv_topic_follow_true);
        clTopTitle = view.findViewById(R.id.cl_top_title);




        // Both stay hidden until setTopicTopData sees a loaded detail bean with status "0" and
        // isNotToNext false.
        ivToPublish.setVisibility(View.INVISIBLE);
        mTvFollow.setVisibility(View.INVISIBLE);

        MediaHomeVpAdapter adapter = new MediaHomeVpAdapter(getLifecycleActivity(), fragmentList);
        viewPager2.setAdapter(adapter);
        // A limit of 2 keeps both pages alive; with swiping disabled, the page changes only
        // through the tab clicks.
        viewPager2.setOffscreenPageLimit(2);
        viewPager2.setUserInputEnabled(false);

        // The pager is already on item 0, so only the tab styling needs setting here.
        setPage(0);
        // Still 0 at this point, because title2Height is measured only on the first offset
        // callback.
        Log.d("verticalOffset", "title2Height:" + title2Height);
        clTopTitle.setVisibility(View.INVISIBLE);



        initAppBarLayout(view);

        // The loaded detail comes back through getDataResult, whose observer calls setTopicTopData
        // again.
        mPresenter.getDetail();

        setTopTitle();

        // Run now so the reward and publish visibility flags from the arguments apply before any
        // detail arrives.
        setTopicTopData();


        addClickListener(ivToPublish);
        addClickListener(ivBack);
        addClickListener(topicRewardIn);

        // Both follow views toggle through the same onFollowData; the result returns via
        // followResult and setFollow. Logged-out users are sent to login.
        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyBaseUserInfo.isLogin()) {
                    mPresenter.onFollowData();
                } else {
                    onRnEvenListener.onLogin();
                }
            }
        });
        mTvFollowTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyBaseUserInfo.isLogin()) {
                    mPresenter.onFollowData();
                } else {
                    onRnEvenListener.onLogin();
                }
            }
        });

    }

    /**
     * EventBus delivers this on the main thread; the event is only forwarded to the presenter.
     * Registration is tied to initView and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        if (event == null)
            return;
        mPresenter.setForumLikeCollectEvent(event);
    }

    @Override
    public @NotNull
    Class<MediaTopicAreaFragmentVm> getPresenterClazz() {
        return MediaTopicAreaFragmentVm.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached reward data with the view; unregistering pairs with the register call in
        // initView.
        mPresenter.topicRewardData = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each "All" tab selects page 0 and each "Hot" tab page 1; setPage restyles both tab rows
     * before the pager moves.
     */
    private void initNavView(View view) {
        mTvNav1All = view.findViewById(R.id.tv_nav1_all);
        mLineNav1All = view.findViewById(R.id.line_nav1_all);
        mTvNav1Hot = view.findViewById(R.id.tv_nav1_hot);
        mLineNav1Hot = view.findViewById(R.id.line_nav1_hot);
        mTvNav2All = view.findViewById(R.id.tv_nav2_all);
        mLineNav2All = view.findViewById(R.id.line_nav2_all);
        mTvNav2Hot = view.findViewById(R.id.tv_nav2_hot);
        mLineNav2Hot = view.findViewById(R.id.line_nav2_hot);
        mTvNav1All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(0);
                viewPager2.setCurrentItem(0);
            }
        });

        mTvNav2All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(0);
                viewPager2.setCurrentItem(0);
            }
        });


        mTvNav1Hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(1);
                viewPager2.setCurrentItem(1);
            }
        });

        mTvNav2Hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(1);
                viewPager2.setCurrentItem(1);
            }
        });

    }

    /**
     * Resets all four labels to grey, normal weight, underline hidden, then marks the pair for
     * position in black bold with underlines; any other position leaves both pairs unselected.
     */
    private void setPage(int position) {
        mTvNav1All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));
        mTvNav2All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));
        mTvNav1Hot.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));
        mTvNav2Hot.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_999));

        mTvNav1All.getPaint().setFakeBoldText(false);
        mTvNav2All.getPaint().setFakeBoldText(false);
        mTvNav1Hot.getPaint().setFakeBoldText(false);
        mTvNav2Hot.getPaint().setFakeBoldText(false);

        mTvNav1All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvNav2All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvNav1Hot.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvNav2Hot.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mLineNav1All.setVisibility(View.INVISIBLE);
        mLineNav2All.setVisibility(View.INVISIBLE);
        mLineNav1Hot.setVisibility(View.INVISIBLE);
        mLineNav2Hot.setVisibility(View.INVISIBLE);
        if(position==0){
            mLineNav1All.setVisibility(View.VISIBLE);
            mLineNav2All.setVisibility(View.VISIBLE);

            mTvNav1All.getPaint().setFakeBoldText(true);
            mTvNav1All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav1All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));

            mTvNav2All.getPaint().setFakeBoldText(true);
            mTvNav2All.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav2All.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));
        }else if(position==1){
            mLineNav1Hot.setVisibility(View.VISIBLE);
            mLineNav2Hot.setVisibility(View.VISIBLE);

            mTvNav1Hot.getPaint().setFakeBoldText(true);
            mTvNav1Hot.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav1Hot.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));
            mTvNav2Hot.getPaint().setFakeBoldText(true);
            mTvNav2Hot.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvNav2Hot.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_000));
        }
    }

    /**
     * Handles views registered through addClickListener; the reward and publish entries require
     * login first.
     */
    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.iv_back) {
            onRnEvenListener.onBack();
        } else if (v.getId() == R.id.iv_topic_reward_in) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            // The result comes back through getTopicRewardResult, which shows the dialog or a
            // failure toast.
            mPresenter.getTopicReward();

        } else if (v.getId() == R.id.iv_to_publish_topic) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            // The answer arrives via checkIsCanPublishResult, which either shows the refusal
            // message or opens the picker.
            mPresenter.checkIsCanPublish();
        }
    }

    /**
     * A new dialog is built for every successful reward fetch.
     */
    private void showTopicRewardDialog(TopicRewardData.TopicRewardDetailData topicRewardDetailData) {
        TopicRewardDialog topicRewardDialog = new TopicRewardDialog(getLifecycleActivity());
        topicRewardDialog.setData(topicRewardDetailData);
        topicRewardDialog.show();
    }


    private void initAppBarLayout(View view) {
        // An 80dp threshold: the title bar starts fading in only after the bar has scrolled this
        // far.
        int dipToPx = UIUtil.dipToPx(80);
        AppBarLayout appBarLayout = view.findViewById(R.id.cl);
        View cl_navigation2 = view.findViewById(R.id.cl_navigation2);
        View v_line_cl_navigation2 = view.findViewById(R.id.v_line_cl_navigation2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removing the outline provider drops the app bar's elevation shadow on API 21 and
            // above.
            appBarLayout.setOutlineProvider(null);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("verticalOffset", "verticalOffset:" + verticalOffset);

                // verticalOffset is 0 when fully expanded and falls to minus this range when fully
                // collapsed, so their sum is the scroll distance still remaining.
                float totalScroll = appBarLayout.getTotalScrollRange();
                Log.d("verticalOffset", "totalScroll :" + totalScroll);

                // Measured here rather than in initView because the views have real sizes only
                // once laid out; adds 15dp below the title.
                if (contentTitleHeight <= 0) {
                    contentTitleHeight = mTvTitle.getMeasuredHeight() + UIUtil.dipToPx(15);
                }
                if (title2Height <= 0) {
                    title2Height = clTitle.getMeasuredHeight();
                    // imageHeight is the 250dp header image minus the title bar; imageHeight2 is
                    // the full 250dp.
                    imageHeight = UIUtil.dipToPx(250) - title2Height;
                    imageHeight2 = UIUtil.dipToPx(250);
                }

                float currentScroll = totalScroll + verticalOffset;
                Log.d("verticalOffset", "(totalScroll + verticalOffset) :" + currentScroll);

                Log.d("verticalOffset", "title2Height:" + title2Height);
                // The pinned tabs appear once the remaining scroll is no more than the title bar
                // height; e.g. range 600, offset -450 leaves 150, shown when the bar is 150px or
                // taller.
                if ((currentScroll) <= (title2Height)) {
                    Log.d("verticalOffset", "显示:");
                    cl_navigation2.setVisibility(View.VISIBLE);
                    v_line_cl_navigation2.setVisibility(View.VISIBLE);
                } else {
                    Log.d("verticalOffset", "隐藏:");
                    cl_navigation2.setVisibility(View.INVISIBLE);
                    v_line_cl_navigation2.setVisibility(View.INVISIBLE);
                }



                // Pixels scrolled past the 80dp threshold; alpha rises linearly over the rest of
                // imageHeight and is capped at 1. At density 1 with a 56px bar, imageHeight is
                // 194, so a scroll of 150 gives 70/114 ≈ 0.61.
                float offset = -verticalOffset - dipToPx;
                var alpha = 0f;
                if (offset>0) {
                    // The dark back icon is used once the bar begins to fill; the white one is
                    // used while it is still transparent.
                    ivBack.setImageResource(R.drawable.media_ic_topic_back_000);
                    alpha = offset / (imageHeight -dipToPx);

                    if (alpha > 1f) {
                        alpha = 1f;
                    }
                    Log.d("verticalOffset", "alpha:" + alpha);
                } else {
                    alpha = 0f;
                    ivBack.setImageResource(R.drawable.media_ic_topic_back_fff);
                }

                setTitleBg(alpha);


                // The compact title appears only after scrolling past the image area plus the
                // measured header title; e.g. 194 + (30 + 15) means beyond 239px.
                var s = (-verticalOffset - (imageHeight + contentTitleHeight));
                if (s > 0) {
                    clTopTitle.setVisibility(View.VISIBLE);
                } else {
                    clTopTitle.setVisibility(View.INVISIBLE);
                }

                // move the header image along with the collapsing bar
                if (verticalOffset <= 0 && verticalOffset >= -imageHeight2) {
                    Log.d("verticalOffset", "处理头部图片:" + verticalOffset);
                    ivBg.setTranslationY(verticalOffset);
                }
            }
        });
    }


    private void onDataResult() {
        // Status 422 with code 425 shows the server message in a dialog whose buttons both just
        // dismiss it; status 200 opens the picker after 50ms on the current looper; other results
        // do nothing.
        mPresenter.checkIsCanPublishResult.observe(this, new Observer<HttpBaseBean>() {
            @Override
            public void onChanged(HttpBaseBean httpBaseBean) {
                if (httpBaseBean.status == 422 && httpBaseBean.code == 425) {
                    CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
                    commentConfirmDialog.setContent("\n" + httpBaseBean.msg + "\n");
                    commentConfirmDialog.setAgree("我知道了");
                    commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                        @Override
                        public void onCancel() {
                            commentConfirmDialog.dismiss();
                        }

                        @Override
                        public void onAgree() {
                            commentConfirmDialog.dismiss();
                        }
                    });
                    commentConfirmDialog.show();
                } else if (httpBaseBean.status == 200) {
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A single-selection picker over all media types, with no camera or
                            // crop; the topic id and title go along so the next screen knows the
                            // topic.
                            ImagePickerOption imagePickerOption = new ImagePickerOption().setShowCamera(false)
                                    .setCrop(false).setMixMode(true).setPickType(ImagePickerOption.PickType.All)
                                    .setMultiMode(false).setSelectMax(9);
                            Intent intent = new Intent(getLifecycleActivity(), MyImageGridActivity.class);
                            intent.putExtra("option", imagePickerOption);
                            intent.putExtra("selectType", 0);
                            intent.putExtra("isFirst", true);
                            intent.putExtra("topicId", mPresenter.topicId);
                            intent.putExtra("topicTitle", mPresenter.topicTitle);
                            getLifecycleActivity().startActivity(intent);
                        }
                    }, 50);


                }
            }
        });

        // The Boolean value is ignored; any change redraws the whole header.
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setTopicTopData();
            }
        });
        mPresenter.followResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setFollow();
            }
        });
        // A null reward detail shows a failure toast instead of the dialog.
        mPresenter.getTopicRewardResult.observe(this, new Observer<TopicRewardData.TopicRewardDetailData>() {
            @Override
            public void onChanged(TopicRewardData.TopicRewardDetailData topicRewardDetailData) {
                if (topicRewardDetailData != null) {

                    showTopicRewardDialog(topicRewardDetailData);
                } else {
                    ToastUtil.showToast("获取失败");
                }

            }
        });
        // Only the counts line is redrawn, for example after a forwarded like or collect event.
        mPresenter.topicWorkNumChange.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setWorkNum();
            }
        });
    }


    /**
     * Titles longer than 10 characters are cut to 10 plus "…" for the compact top bar; the header
     * still shows the full title wrapped in "#". An empty title leaves both views unchanged.
     */
    private void setTopTitle() {

        var str = mPresenter.topicTitle;
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 10) {
                str = str.substring(0, 10) + "…";
            }
        }


        if (!TextUtils.isEmpty(str)) {
            mTvTitle.setText("#" + mPresenter.topicTitle + "#");
            mTvTopTitle.setText(str);
        }
        if (!TextUtils.isEmpty(mPresenter.topicContent)) {
            mTvContent.setText(mPresenter.topicContent);
        }
    }


    /**
     * The reward and publish flags are applied before the null check, so they work even before the
     * detail has loaded.
     */
    private void setTopicTopData() {

        if(mPresenter.isNotToNext){
            ivToPublish.setVisibility(View.INVISIBLE);
        }
        if (mPresenter.isHideTopicReward) {
            topicRewardIn.setVisibility(View.INVISIBLE);
        }else{
            topicRewardIn.setVisibility(View.VISIBLE);
            Glide.with(getLifecycleActivity()).asGif().load("file:///android_asset/media_topic_reward_in.gif").into(topicRewardIn);
        }


        if (mPresenter.mMediaHomeBean == null) {
            return;
        }
        // Publish and follow are shown only for status "0" when navigation is allowed.
        if (!mPresenter.isNotToNext && "0".equals(mPresenter.status)) {
            ivToPublish.setVisibility(View.VISIBLE);
            mTvFollow.setVisibility(View.VISIBLE);
        }

        // The follow button is hidden when the logged-in account equals the topic's memberNo.
        if (MyBaseUserInfo.getAccount() != null && MyBaseUserInfo.getAccount().equals(mPresenter.mMediaHomeBean.memberNo)) {
            mTvFollow.setVisibility(View.INVISIBLE);
        }

        // The cover image is preferred; otherwise the URL is imgUrl and image joined.
        String url = "";
        if (!TextUtils.isEmpty(mPresenter.mMediaHomeBean.coverImage)) {
            url = mPresenter.mMediaHomeBean.getCoverImage();
        } else {
            url = mPresenter.mMediaHomeBean.imgUrl + mPresenter.mMediaHomeBean.image;
        }
        GlideUtil.loadImage(getLifecycleActivity(), ivBg, url);

        setWorkNum();
        setFollow();
    }

    /**
     * Requires mMediaHomeBean to be non-null; here it is reached after setTopicTopData's null
     * return and from the topicWorkNumChange observer.
     */
    private void setWorkNum() {
        var readNum = ForumCountUtil.getCountShowStr(mPresenter.mMediaHomeBean.readNum, "1");
        var worksNum = ForumCountUtil.getCountShowStr(mPresenter.mMediaHomeBean.worksNum, "0");
        // The resource string takes the works count first, then the read count, each trimmed of
        // surrounding spaces.
        var s = String.format(getResources().getString(R.string.media_str_topic_count, worksNum.trim(), readNum.trim()));
        mTvArticleCount.setText(s);
    }

    /**
     * An empty or null followId means not followed, shown as a filled button; otherwise the
     * followed style with a bordered background. Also requires a loaded mMediaHomeBean, and only
     * mTvFollow is restyled.
     */
    private void setFollow() {
        if (TextUtils.isEmpty(mPresenter.mMediaHomeBean.followId)) {
            mTvFollow.setText("关注");
            mTvFollow.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_fff));
            mTvFollow.setBackground(getLifecycleActivity().getResources().getDrawable(R.drawable.media_shape_r30_bg_d8a872));
        } else {
            mTvFollow.setText("已关注");
            mTvFollow.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c_d8a872));
            mTvFollow.setBackground(getLifecycleActivity().getResources().getDrawable(R.drawable.media_shape_r30_bg_fff_boder_d8a872));
        }
    }


    /**
     * Every callback returns early while isNotToNext is set; otherwise content and video go to
     * onMyTopicAreaListener, and login and profile go to onRnEvenListener.
     */
    MediaTopicAreaListFragment.OnTopicAreaListener onTopicAreaListener = new MediaTopicAreaListFragment.OnTopicAreaListener() {
        @Override
        public void onToPicContent(MediaHomeBean mediaHomeBean) {
            if (mPresenter.isNotToNext) {
                return;
            }
            onMyTopicAreaListener.onToPicContent(mediaHomeBean);

        }

        @Override
        public void onToVideoDetail(MediaHomeBean mediaHomeBean, String topicId, String topicTitle) {
            if (mPresenter.isNotToNext) {
                return;
            } onMyTopicAreaListener.onToVideoDetail(mediaHomeBean, topicId, topicTitle);

        }

        @Override
        public void onToLogin() {
            if (mPresenter.isNotToNext) {
                return;
            }onRnEvenListener.onLogin();

        }

        @Override
        public void onToPersonalMoment(String accountNo) {
            if (mPresenter.isNotToNext) {
                return;
            }onRnEvenListener.onToPersonalMoment(accountNo);
        }


    };

    /**
     * Set by the host through setOnTopicAreaListener; it is called without a null check.
     */
    OnMyTopicAreaListener onMyTopicAreaListener;

    public interface OnMyTopicAreaListener {
        void onToPicContent(MediaHomeBean mediaHomeBean);

        void onToVideoDetail(MediaHomeBean mediaHomeBean, String from, String topicId);
    }

    public void setOnTopicAreaListener(OnMyTopicAreaListener onMyTopicAreaListener) {
        this.onMyTopicAreaListener = onMyTopicAreaListener;
    }


    /**
     * scale is the 0..1 alpha from the offset listener, applied to the base title bar color.
     */
    private void setTitleBg(float scale) {
        int color = getColorWithAlpha(scale, getResources().getColor(R.color.c_f5f5f5));
        clTitle.setBackgroundColor(color);
    }

    /**
     * Scales alpha to 0..255, clamps it, shifts it into the top byte and adds the base RGB; the
     * bits don't overlap, so adding acts as OR. E.g. 0.5 gives 127, i.e. 0x7F000000 plus the RGB.
     */
    public int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Set by the host; used for back, login and personal moment navigation without a null check.
     */
    OnRnEvenListener onRnEvenListener;

    public void setOnRnEvenListener(OnRnEvenListener onRnEvenListener) {
        this.onRnEvenListener = onRnEvenListener;
    }

}
