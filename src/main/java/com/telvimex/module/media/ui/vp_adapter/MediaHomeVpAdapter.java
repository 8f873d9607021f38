package com.telvimex.module.media.ui.vp_adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 的页面适配器：一页一个 Fragment，顺序即列表顺序。
 * The list is held, not copied. Pages are known by their position, so a caller that empties it
 * and calls notifyDataSetChanged removes the pages; one replaced in place keeps its old page.
 */
public class MediaHomeVpAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragmentList;

    public MediaHomeVpAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
        super(fragmentActivity);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
