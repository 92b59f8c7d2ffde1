/*
 * Supplies a view pager with fragments of one lazy-loading type, kept in the order addPage was
 * called. getItem and getPageTitle both index that same list, and each tab title is the page's own
 * label.
 */
package com.nordelor.clean.function.appmanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nordelor.clean.function.appmanager.fragment.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment分页Adapter，页标题取自各Fragment
 *
 * @param <T> 页面Fragment类型
 */

public class AppPagerAdapter<T extends BaseLazyFragment> extends FragmentPagerAdapter {
    private List<T> pages;

    public AppPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    public T getPage(int index) {
        return pages.get(index);
    }

    @Override
    public int getCount() {
        // The page list is created only by the first addPage, so until then the pager sees zero
        // pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages != null && pages.get(position) != null ? pages.get(position).getLabel() : "";
    }

    public void addPage(T fragment) {
        if (pages == null) {
            pages = new ArrayList<>();
        }

        pages.add(fragment);
    }
}
