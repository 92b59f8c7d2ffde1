/*
 * Singleton that loads the ads for the memory-clean result screen and later places them in a
 * caller's container. loadRectangleAd creates the result view and starts a medium rectangle ad
 * load. loadBannerAd starts a separate banner load. showRectangleAd passes both ad views and a
 * list of recommend items into the result view and adds that view to the parent. showRectangleAd
 * does nothing until loadRectangleAd has run, because only that method creates the result view;
 * destroyAds releases both ad views and drops the result view.
 */
package com.nordelor.clean.function.memoryclean;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.ad.model.RecommendItem;
import com.nordelor.clean.function.ad.view.CleanResultAdView;
import com.nordelor.clean.function.derivative.DerivativeManager;
import com.nordelor.clean.utils.LogUtils;
import com.obridor.ads.AdListener;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理器
 */
public class MemoryCleanAdManager {


    /**
     * Created lazily on the first getInstance call; this class never resets it.
     */
    private static MemoryCleanAdManager sInstance;

    private AdView rectangleAd;

    private boolean adReady;

    private boolean rectangleAdLoaded;

    private AdView bannerAd;

    /**
     * Result view the ads are handed to. It is built with the caller's context on each
     * loadRectangleAd call, while both ad views are built with the application context.
     */
    private CleanResultAdView adLoader;


    private MemoryCleanAdManager() {
    }

    public static MemoryCleanAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new MemoryCleanAdManager();
        }
        return sInstance;
    }

    /**
     * Each call replaces the result view and the rectangle ad view and clears both flags before
     * the new request starts.
     */
    public void loadRectangleAd(Context context) {
        adLoader = new CleanResultAdView(context);
        rectangleAdLoaded = false;
        adReady = false;
        Log.e("TAG", "memory:loadRectangleAd");
        rectangleAd = new AdView(AppHolder.getContext());
        AdLoader2.getInstance().loadBanner(rectangleAd, "YOUR_MEMORY_RECTANGLE_AD_ID", AdSize.MEDIUM, new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                rectangleAdLoaded = false;
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                // True only after this callback. A failed load, destroyAds or a new
                // loadRectangleAd sets it back to false.
                rectangleAdLoaded = true;
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }
        });
    }

    /**
     * Independent of loadRectangleAd. If it never runs, or runs before destroyAds, bannerAd is
     * null and showRectangleAd passes null to the result view.
     */
    public void loadBannerAd() {
        bannerAd = new AdView(AppHolder.getContext());
        AdLoader2.getInstance().loadBanner(bannerAd, "YOUR_MEMORY_BANNER_AD_ID", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtils.log("MemoryCleanManager", "onAdFailedToLoad = " + i);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                LogUtils.log("MemoryCleanManager", "onAdLoaded!");
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }
        });
    }


    /**
     * 判断广告是否已经准备好可以播放，当前始终返回 true
     */
    public boolean isReady() {
        return true;
    }

    /**
     * 显示广告
     *
     * @param activity 广告显示所在的activity
     * @param parent   广告显示所在的父组件
     */
    public void showRectangleAd(Context activity, ViewGroup parent) {
        // Any exception from building the items or attaching the view is printed and swallowed, so
        // the caller never sees an error.
        try {
            if (adLoader != null) {
                // Fills the parent on both axes.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                adLoader.setData(rectangleAd, null, "YOUR_MEMORY_RESULT_AD_ID", buildAdItems(), bannerAd);
                // Android's addView throws IllegalStateException for a view that already has a
                // parent, and the catch below swallows it. A second show after one load therefore
                // leaves the view where it was first added.
                parent.addView(adLoader, params);
                adLoader.playEntranceAnimation();
                if (rectangleAd != null) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The referrer item comes first when DerivativeManager returns one. A fixed item whose
     * component opens FileManagerActivity in this app's package always follows, so with no
     * referrer the list holds only that item.
     */
    private List<RecommendItem> buildAdItems() {
        final List<RecommendItem> adItems = new ArrayList<>();

        final RecommendItem referrerAdItem = DerivativeManager.getInstance().getReferrerAdItem(AppHolder.getContext());
        if (null != referrerAdItem) {
            adItems.add(referrerAdItem);
        }

        RecommendItem fileManager = new RecommendItem();
        fileManager.setDescription(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_advance_file_title));
        fileManager.setIconUrl(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_advance_file_desc));
        fileManager.setPosition(R.drawable.ad_native_clean_result_clean);
        fileManager.setComponent(new ComponentName(AppHolder.getContext().getPackageName(), "com.nordelor.clean.function.filemanager.FileManagerActivity"));
        fileManager.setVisible(false);
        fileManager.setPackageName(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_card_file_clean_btn));
        adItems.add(fileManager);

        return adItems;
    }

    /**
     * The result view reference is dropped without detaching it from the parent it was added to.
     */
    public void destroyAds() {
        rectangleAdLoaded = false;
        if (rectangleAd != null) {
            rectangleAd.destroy();
            rectangleAd = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (adLoader != null) {
            adLoader = null;
        }
    }

}
