/*
 * Pager adapter that serves fragments from a list it is given and, optionally, page titles from a
 * parallel list. Both constructors use the legacy setUserVisibleHint behaviour, so pages kept by
 * the ViewPager's offscreen limit are resumed, not only the current page.
 */
package com.garrano.lib.base.ui;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * FragmentPagerAdapter通用
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Same values as FragmentPagerAdapter's behaviour flags; the WrongConstant suppression allows
     * passing them as plain ints.
     */
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;
    public static final int BEHAVIOR_SET_USER_VISIBLE_HINT = 0;
    private List<Fragment> mFragmentList;
    private List<String> titles;

    /**
     * ViewPager的OffScreenPageLimit有效
     */
    @SuppressLint("WrongConstant")
    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The caller's list is kept, not copied, so getCount follows later changes to its size.
        this.mFragmentList = list;
    }

    /**
     * 带页面标题
     */
    @SuppressLint("WrongConstant")
    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> list, List<String> titles) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mFragmentList = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList != null ? mFragmentList.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or shorter title list gives null for uncovered positions; for example, with
        // two titles, position 2 returns null.
        return (titles != null && titles.size() > position) ? titles.get(position) : null;
    }
}
