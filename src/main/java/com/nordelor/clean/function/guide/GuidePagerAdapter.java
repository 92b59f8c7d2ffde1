/*
 * ViewPager adapter over a fixed list of already-inflated views, where each page view also serves
 * as its own key.
 */
package com.nordelor.clean.function.guide;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 多个界面的 ViewPager 的适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
    //界面列表
    private List<View> pages;

    public GuidePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == (View) o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    /**
     * Adds the page view at child index 0 and returns the view itself, which isViewFromObject then
     * matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }
}
