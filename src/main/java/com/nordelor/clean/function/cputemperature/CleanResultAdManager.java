/*
 * Preloads a medium-size ad view and a banner ad view through AdLoader2 into one shared, lazily
 * created instance. Later it attaches a new CleanResultAdView to a caller's container, passing it
 * both ad views and a freshly built list of recommendation cards. Only the medium ad's listener
 * acts: its onAdLoaded sets adLoaded, which loadMediumAd clears and showResultAd reads to decide
 * whether to report a statistics event. The load methods need to run before showResultAd, because
 * until they do both ad view fields are still null when handed to setData.
 */
package com.nordelor.clean.function.cputemperature;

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
import com.nordelor.clean.statistic.StatisticsReporter;
import com.obridor.ads.AdListener;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载结果页广告，并与推荐卡片一起显示
 */
public class CleanResultAdManager {
    /**
     * Created on the first getInstance call and then reused, so the ad views loaded by one screen
     * are the ones a later screen shows.
     */
    private static CleanResultAdManager instance;

    /**
     * Replaced on every load call, so showResultAd always passes on the most recently created
     * view, whether or not its ad has finished loading.
     */
    private AdView mediumAdView;
    private AdView bannerAdView;

    /**
     * True only between the medium ad's onAdLoaded callback and the next loadMediumAd call; no
     * flag tracks the banner.
     */
    private boolean adLoaded = false;

    private CleanResultAdManager() {
    }

    public static CleanResultAdManager getInstance() {
        if (instance == null) {
            instance = new CleanResultAdManager();
        }
        return instance;
    }

    public void loadMediumAd() {
        // Cleared before the new view is requested, so a success from an earlier view is not
        // counted for this one.
        adLoaded = false;
        mediumAdView = new AdView(AppHolder.getContext());
        // The unit id and size go straight to AdLoader2; of the callbacks below, only onAdLoaded
        // does anything.
        AdLoader2.getInstance().loadBanner(mediumAdView, "YOUR_MEDIUM_AD_UNIT_ID", AdSize.MEDIUM, new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int arg0) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                Log.i("wss", "ad_onAdLoadSuccess");
                adLoaded = true;
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }
        });
    }

    public void loadBannerAd() {
        bannerAdView = new AdView(AppHolder.getContext());
        // Every callback here is empty, so nothing in this class learns whether the banner loaded
        // or failed.
        AdLoader2.getInstance().loadBanner(bannerAdView, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int arg0) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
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
     * 显示结果广告
     */

    public void showResultAd(Context context, ViewGroup container) {
        // Event "1302" is reported only if the medium ad loaded before this call; the result view
        // is added either way.
        if (adLoaded) {
            StatisticsReporter.report(AppHolder.getApplication(), "1302");
        }
        try {
            // A new CleanResultAdView is built with each caller's context and is not kept by
            // this manager.
            CleanResultAdView resultAdView = new CleanResultAdView(context);
            // Each call builds a new card list, so a referrer item from DerivativeManager can
            // appear on one call and be missing on the next.
            resultAdView.setData(mediumAdView, null, "YOUR_CPU_COOLER_RESULT_AD_ID", buildCardList(), bannerAdView);
            container.addView(resultAdView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            resultAdView.playEntranceAnimation();
            if (mediumAdView != null) {
            }
        } catch (Exception e) {
            // Any exception thrown while building, filling or attaching the view is printed and
            // swallowed, so the container can be left without a result view.
            e.printStackTrace();
        }

    }
    /**
     * Returns two or three items in a fixed order: an optional referrer item first, then memory
     * boost, then app manager. Each fixed card's title, text, drawable id and button label go
     * through the setters exactly as listed below, so any code that reads these items has to take
     * each value from that same field.
     */
    private List<RecommendItem> buildCardList() {
        List<RecommendItem> ret = new ArrayList<RecommendItem>();

        // When this returns null the list holds only the two fixed cards.
        RecommendItem derivativeItem = DerivativeManager.getInstance().getReferrerAdItem(AppHolder.getContext());
        if (derivativeItem != null) {
            // populate derivative app item
            ret.add(derivativeItem);
        }

        RecommendItem memoryItem = new RecommendItem();
        memoryItem.setDescription(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_advance_memory_title));
        memoryItem.setIconUrl(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_advance_memory_desc));
        memoryItem.setPosition(R.drawable.ad_native_memory_boost);
        // The target is named by a class-name string in this app's package, so renaming
        // MemoryCleanActivity without updating this string leaves the card pointing at a missing
        // component.
        memoryItem.setComponent(new ComponentName(AppHolder.getContext().getPackageName(), "com.nordelor.clean.function.memoryclean.MemoryCleanActivity"));
        memoryItem.setVisible(false);
        memoryItem.setPackageName(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_card_memory_boost_btn));
        ret.add(memoryItem);

        RecommendItem appManagerItem = new RecommendItem();
        appManagerItem.setDescription(AppHolder.getContext().getResources().getString(R.string.app_manager));
        appManagerItem.setIconUrl(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_advance_app_manager_desc));
        appManagerItem.setPosition(R.drawable.ad_native_app_manager);
        appManagerItem.setComponent(new ComponentName(AppHolder.getContext().getPackageName(),"com.nordelor.clean.function.appmanager.CoolAppManagerActivity"));
        appManagerItem.setVisible(false);
        appManagerItem.setPackageName(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_card_app_manager_btn));
        ret.add(appManagerItem);
        return ret;
    }

}
