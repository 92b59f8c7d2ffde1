/*
 * A process-wide singleton shared by the file-clean screens. It holds the whitelist read from
 * DataManager, the user's live selection of junk items, a frozen copy of that selection for the
 * clean, and the ads shown on the result page. The constructor registers it as a database
 * listener, so each reported change reloads the whitelist cache through onDatabaseChanged. Ads
 * need loadRectangleAd (for example through prepareClean) before showCleanResultAd can add
 * anything, and destroyAds releases them again. Whitelist inserts and deletes both use category
 * code 2.
 */
package com.nordelor.clean.function.filemanager;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.database.helper.DatabaseListener;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.ad.model.RecommendItem;
import com.nordelor.clean.function.ad.view.CleanResultAdView;
import com.nordelor.clean.function.derivative.DerivativeManager;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.utils.LogUtils;
import com.obridor.ads.AdListener;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FileManagerController implements DatabaseListener {
    private DataManager database;
    /**
     * Reassigned from getWhiteFiles on each database change; getCachedItems hands out the current
     * reference, not a copy.
     */
    private List<JunkCategory> cachedItems;
    private static FileManagerController instance = null;

    /**
     * Held by reference, so later changes the caller makes to that list show here.
     */
    private List<JunkItem> selectedItems;
    /**
     * Starts as an empty list and initCleanList always assigns a non-null list, so
     * getSelectedFiles never returns null.
     */
    private List<JunkItem> cleanList = new ArrayList<>();
    /**
     * rectangleAdLoaded becomes true only in the rectangle ad's onAdLoaded callback;
     * loadRectangleAd and destroyAds reset both flags.
     */
    private boolean rectangleAdLoaded, bannerAdLoaded;
    private AdView rectangleAdView;
    /**
     * Built on the first showCleanResultAd and reused on later calls until destroyAds drops the
     * reference.
     */
    private CleanResultAdView cleanResultAdView;
    private AdView bannerAdView;

    /**
     * Registering as a listener before the first read means later changes reported to this
     * listener reload the cache.
     */
    private FileManagerController() {
        database = DataManager.getInstance();
        database.addInsertListener(this);
        cachedItems = database.getWhiteFiles();
    }

    /**
     * Synchronized so that concurrent first calls create only one controller and register only one
     * database listener.
     */
    public static synchronized FileManagerController getInstance() {
        if (instance == null) {
            instance = new FileManagerController();
        }
        return instance;
    }

    public List<JunkCategory> getCachedItems() {
        return cachedItems;
    }

    /**
     * Nothing happens when the database reference is null; the cache itself is refreshed only when
     * DataManager calls onDatabaseChanged.
     */
    public void saveItem(JunkCategory item){
        if (database != null){
            database.insertWhiteItem(2,item);
        }
    }
    /**
     * Deletes the whitelist entry with this name under the same code 2 that saveItem uses.
     */
    public void removeItem(String name){
        if (database != null){
            database.deleteWhiteItem(2,name);
        }
    }

    public List<JunkItem> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(List<JunkItem> items) {
        this.selectedItems = items;
    }

    /**
     * Starts loading the result page's ads while the clean animation runs.
     */
    public void prepareClean() {
        loadRectangleAd();
        loadBannerAd();
    }

    /**
     * Copies the current selection into the list to clean, so later changes of the live selection
     * (FileManagerActivity prunes it once the clean is over) do not touch the files being deleted.
     */
    public void initCleanList() {
        // A null selection gives an empty list rather than null. For example, a three-item
        // selection gives a new three-item list, and removing one item from the selection
        // afterwards still leaves three here.
        cleanList = selectedItems == null ? new ArrayList<JunkItem>() : new ArrayList<JunkItem>(selectedItems);
    }

    /**
     * The files taken for the clean by the last initCleanList.
     */
    public List<JunkItem> getSelectedFiles() {
        return cleanList;
    }

    @Override
    public void onDatabaseChanged() {
        // Rereads the whole whitelist rather than patching the cached list.
        cachedItems = database.getWhiteFiles();
    }

    /////////////////////ads

    public void loadRectangleAd() {
        // Both flags are reset because a new AdView replaces any earlier one held in the field.
        rectangleAdLoaded = false;
        bannerAdLoaded = false;
        Log.e("TAG", "load loadRectangleBanner:file");
        // Built on AppHolder's context, since no activity is passed to this method.
        rectangleAdView = new AdView(AppHolder.getContext());
        AdLoader2.getInstance().loadBanner(rectangleAdView, "YOUR_MEDIUM_AD_UNIT_ID", AdSize.MEDIUM, new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtils.log("FileManager", "onAdFailedToLoad = "+i);
                // A failed load leaves rectangleAdView set, so showCleanResultAd still passes this
                // view on.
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
                LogUtils.log("FileManager", "onAdLoaded");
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

    public void loadBannerAd() {
        // Replaces any earlier banner view in the field; this ad's callbacks only log and change
        // no state.
        bannerAdView = new AdView(AppHolder.getContext());
        AdLoader2.getInstance().loadBanner(bannerAdView, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtils.log("FileManager", "onAdFailedToLoad = "+i);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                LogUtils.log("FileManager", "onAdLoaded");
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }
        });
    }

    public boolean isAdEnabled() {
        return true;
    }

    /**
     * Reuses one CleanResultAdView across calls, detaching it from any earlier parent before
     * adding it to the given container at full size. Nothing is added when rectangleAdView is
     * null, for example before loadRectangleAd or after destroyAds. Any exception is caught and
     * printed, so a failure leaves the container as it was at that point.
     */
    public void showCleanResultAd(Context context, ViewGroup container) {
        try {
            if (cleanResultAdView == null) {
                cleanResultAdView = new CleanResultAdView(context);
            }
            ViewGroup parent = (ViewGroup) cleanResultAdView.getParent();
            if (parent != null) {
                // removeAllViews clears every child of the old parent, not only this view.
                parent.removeAllViews();
            }
            if (rectangleAdView != null) {
                // The rectangle view is passed whether or not it has finished loading, and
                // bannerAdView is null if loadBannerAd has not run.
                cleanResultAdView.setData(this.rectangleAdView, null, "YOUR_FILECLEAN_RESULT_AD_ID", buildAdItems(), bannerAdView);
                container.addView(cleanResultAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cleanResultAdView.playEntranceAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The referrer item comes first when one exists, then a fixed entry whose component opens
     * MemoryCleanActivity in this app's package. Since getReferrerAdItem returns null as shown,
     * the list holds only that fixed entry.
     */
    private List<RecommendItem> buildAdItems() {
        List<RecommendItem> itemList = new ArrayList<>();

        ////////广告拉取

        RecommendItem adItem = DerivativeManager.getInstance().getReferrerAdItem(AppHolder.getContext());
        if (adItem != null) {
            itemList.add(adItem);
        }

        RecommendItem item = new RecommendItem();
        item.setDescription(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_advance_memory_title));
        item.setIconUrl(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_advance_memory_desc));
        item.setPosition(R.drawable.ad_native_memory_boost);
        item.setComponent(new ComponentName(AppHolder.getContext().getPackageName(), "com.nordelor.clean.function.memoryclean.MemoryCleanActivity"));
        item.setVisible(false);
        item.setPackageName(AppHolder.getContext().getResources().getString(R.string.ad_native_recommend_card_memory_boost_btn));
        itemList.add(item);
        return itemList;
    }


    /**
     * The cached CleanResultAdView is only dereferenced, not removed from its container, so the
     * next showCleanResultAd builds a new one.
     */
    public void destroyAds() {
        rectangleAdLoaded = false;
        bannerAdLoaded = false;
        // The rectangle and banner ads are destroyed. After this, showCleanResultAd adds nothing until
        // loadRectangleAd runs again.
        if (rectangleAdView != null) {
            rectangleAdView.destroy();
            rectangleAdView = null;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if (cleanResultAdView != null) {
            cleanResultAdView = null;
        }
    }
}
