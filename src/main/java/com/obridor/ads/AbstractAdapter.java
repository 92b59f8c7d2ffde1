/*
 * Declares the contract each network adapter fills: initialize with an app key and report to an
 * IAdapterListener, pause, resume and destroy, and load and show calls for banners, interstitials
 * and rewarded videos keyed by placement id. Only the adapter's name is stored here.
 */
package com.obridor.ads;

import android.content.Context;
import android.view.View;

import com.obridor.ads.mediation.MediationBannerAdapter;
import com.obridor.ads.mediation.MediationBannerListener;
import com.obridor.ads.mediation.MediationInterstitialAdapter;
import com.obridor.ads.mediation.MediationInterstitialListener;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;

/**
 * Base of every network adapter: initialisation, lifecycle, and the banner, interstitial and
 * rewarded-video formats. The adapters are named by class in the mediation config and created by
 * name (AdManager, AdapterManager).
 */
public abstract class AbstractAdapter implements MediationBannerAdapter,
        MediationInterstitialAdapter, MediationRewardedVideoAdAdapter {

    private final String adapterName;

    /**
     * The name is kept as given and returned by getAdapterName; nothing here checks it.
     */
    public AbstractAdapter(String className) {
        this.adapterName = className;
    }

    public String getAdapterName() {
        return adapterName;
    }

    /**
     * The result comes back through the listener's succeeded or failed callback, with this adapter
     * as argument.
     */
    public abstract void initialize(Context context, String appKey, IAdapterListener listener);

    public abstract boolean isInitialized();

    public abstract void onPause();

    public abstract void onResume();

    @Override
    public abstract void onDestroy();

    @Override
    public abstract void loadBannerAd(Context context, String placementId,
                                      MediationBannerListener listener, AdRequest adRequest,
                                      AdSize adSize);

    @Override
    public abstract View getView(String placementId);

    @Override
    public abstract void loadInterstitialAd(Context context, String placementId,
                                            MediationInterstitialListener listener,
                                            AdRequest adRequest);

    @Override
    public abstract void showInterstitialAd(String placementId);

    @Override
    public abstract void loadVideoAd(Context context, String placementId, AdRequest adRequest,
                                     MediationRewardedVideoAdListener listener);

    /**
     * Unlike the other format calls, this check takes no placement id.
     */
    @Override
    public abstract boolean isVideoAdLoaded();

    @Override
    public abstract void showVideoAd(String placementId);
}
