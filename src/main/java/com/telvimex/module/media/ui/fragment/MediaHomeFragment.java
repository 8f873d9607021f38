/*
 * Runs a three-page media home screen: three MediaHomeFollowFragment pages, built with category
 * arguments "1", "2" and "3", sit in a ViewPager2 with swiping turned off. Pages therefore change
 * only through the three header TextViews. Each header click restyles the headers through setPage,
 * moves the pager and asks that page to load. The middle page is shown first and gets its first
 * load half a second after initView, through a Handler that onDestroyView clears. Between initView
 * and onDestroyView the fragment listens on the default EventBus for one string message, which
 * restyles the first header and reloads the first page.
 */
package com.telvimex.module.media.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.telvimex.module.media.R;
import com.telvimex.module.media.ui.vp_adapter.MediaHomeVpAdapter;
import com.telvimex.module.media.vm.MediaHomeFragmentVm;
import com.telvimex.module.rn_fragment.FragmentViewManager;
import com.google.android.material.tabs.TabLayout;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.ui.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaHomeFragment extends BaseMvpFragment<MediaHomeFragmentVm> {

    ViewPager2 viewPager;
    TextView tvFollow;
    View tvFollowLine;
    TextView tvRecommend;
    View tvRecommendLine;
    TextView tvNewest;
    View tvNewestLine;
    /**
     * Kept as fields so the click handlers, the delayed load and the event subscriber can call the
     * page at index 0, 1 or 2 of fragmentList directly.
     */
    MediaHomeFollowFragment guanzhuFragment, tuijianFragment, zuixinFragment;
    List<Fragment> fragmentList = new ArrayList<>();
    MediaHomeVpAdapter mVpAdapter;
    private Handler loadHandler;
    View clPersonal;
    ImageView mIvPersonalAvatar;
    RNListener rnListener;

    @NotNull
    @Override
    public Class<MediaHomeFragmentVm> getPresenterClazz() {
        return MediaHomeFragmentVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_home;
    }


    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so bus events only reach this fragment
        // while its view exists.
        EventBus.getDefault().register(this);
        // Cleared so a recreated view does not append a second set of three pages to the list the
        // adapter reads.
        fragmentList.clear();
        viewPager = view.findViewById(R.id.vp2_media_home);
        tvFollow = view.findViewById(R.id.tv_guanzhu);
        tvFollowLine = view.findViewById(R.id.line_guanzhu);
        tvRecommend = view.findViewById(R.id.tv_tuijian);
        tvRecommendLine = view.findViewById(R.id.line_tuijian);
        tvNewest = view.findViewById(R.id.tv_zuixin);
        tvNewestLine = view.findViewById(R.id.line_zuixin);
        clPersonal = view.findViewById(R.id.cl_personal);
        mIvPersonalAvatar = view.findViewById(R.id.iv_personal_avatar);
        // Runs before any adapter is set, while getCurrentItem still returns 0, so the early
        // return in setPage does not fire and the second header is drawn selected.
        setPage(1);

        guanzhuFragment = new MediaHomeFollowFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("category", "1");
        guanzhuFragment.setArguments(bundle1);

        tuijianFragment = new MediaHomeFollowFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("category", "2");
        tuijianFragment.setArguments(bundle2);
        zuixinFragment = new MediaHomeFollowFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("category", "3");
        zuixinFragment.setArguments(bundle3);
        fragmentList.add(guanzhuFragment);
        fragmentList.add(tuijianFragment);
        fragmentList.add(zuixinFragment);

        mVpAdapter = new MediaHomeVpAdapter(getLifecycleActivity(), fragmentList);
        viewPager.setAdapter(mVpAdapter);
        // With swiping off, the header styling from setPage cannot drift away from the visible
        // page through a gesture.
        viewPager.setUserInputEnabled(false);
        // A limit of 3 with three pages means every page is created, not only the visible one and
        // its neighbour.
        viewPager.setOffscreenPageLimit(3);
        // Jumps without animation to index 1, matching the header selected by setPage(1) above.
        viewPager.setCurrentItem(1);

        // Bound to the looper of the thread running initView, so the posted load runs on that same
        // thread.
        loadHandler = new Handler(Looper.myLooper());
        // The first load of the middle page waits 500 ms; onDestroyView removes it if the view is
        // destroyed sooner.
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tuijianFragment.loadData();
            }
        }, 500);
        view.findViewById(R.id.tv_guanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first header requires login; without it the login screen is shown and
                // the headers, pager and data stay unchanged.
                if (!MyBaseUserInfo.isLogin()) {
                    FragmentViewManager.onShowLogin();
                    return;
                }
                // setPage must come before setCurrentItem, because setPage returns early once the
                // pager already shows the requested index.
                setPage(0);
                viewPager.setCurrentItem(0, true);
                guanzhuFragment.loadDataByPage();
            }
        });
        view.findViewById(R.id.tv_tuijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage(1);
                viewPager.setCurrentItem(1, true);
                tuijianFragment.loadDataByPage();
            }
        });
        view.findViewById(R.id.tv_zuixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage(2);
                viewPager.setCurrentItem(2, true);
                zuixinFragment.loadDataByPage();
            }
        });
        addClickListener(clPersonal);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadHandler != null) {
            // A null token removes every pending callback, including the delayed first load, so it
            // cannot run after the view is gone.
            loadHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishForumSuccessEvent(String msg) {
        // Only this exact string acts; any other String posted on the bus is ignored.
        if ("publishForumSuccess".equals(msg)) {
            setPage(0);
            guanzhuFragment.loadData();
        }
    }

    /**
     * Switches the text of a tab's custom view, found by android.R.id.text1, between the bold and
     * normal styles; a tab without a custom view is left as it is.
     */
    public void changeTabTextView(TabLayout.Tab tab, boolean isSelected) {
        if (tab.getCustomView() == null) {
            return;
        }
        TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
        //选中与未选中使用不同的文字样式
        if (isSelected) {
            textView.setTextAppearance(getLifecycleActivity(), R.style.TabLayoutBoldTextSize);
        } else {
            textView.setTextAppearance(getContext(), R.style.TabLayoutNormalTextSize);
        }
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.cl_personal) {
        }
    }

    /**
     * Repaints the three headers for page. All of them are first reset to grey, regular weight and
     * a hidden underline; then index 0, 1 or 2 gets black bold text and a visible underline, and
     * any other index leaves all three reset. For example, with the pager on 1, setPage(1) does
     * nothing, while setPage(2) resets everything and highlights the third header.
     */
    private void setPage(int page) {
        if (viewPager.getCurrentItem() == page) {
            return;
        }
        tvFollow.setTextColor(getResources().getColor(R.color.c_999));
        tvRecommend.setTextColor(getResources().getColor(R.color.c_999));
        tvNewest.setTextColor(getResources().getColor(R.color.c_999));
        tvFollow.getPaint().setFakeBoldText(false);
        tvRecommend.getPaint().setFakeBoldText(false);
        tvNewest.getPaint().setFakeBoldText(false);
        //先把所有标签重置为常规字体，再加粗选中的标签
        tvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvNewest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvFollowLine.setVisibility(View.INVISIBLE);
        tvRecommendLine.setVisibility(View.INVISIBLE);
        tvNewestLine.setVisibility(View.INVISIBLE);
        if (page == 0) {
            tvFollowLine.setVisibility(View.VISIBLE);
            // Bold is set both on the Paint and through the typeface, and the reset above clears
            // both.
            tvFollow.getPaint().setFakeBoldText(true);
            tvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvFollow.setTextColor(getResources().getColor(R.color.c_000));
        } else if (page == 1) {
            tvRecommendLine.setVisibility(View.VISIBLE);
            tvRecommend.getPaint().setFakeBoldText(true);
            tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvRecommend.setTextColor(getResources().getColor(R.color.c_000));
        } else if (page == 2) {
            tvNewestLine.setVisibility(View.VISIBLE);
            tvNewest.getPaint().setFakeBoldText(true);
            tvNewest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvNewest.setTextColor(getResources().getColor(R.color.c_000));
        }
    }

    public void setRnListener(RNListener rnListener) {
        this.rnListener = rnListener;
    }

    public interface RNListener {
        void toLogin();
    }
}
