/*
 * Bridges a mediation layer to the com.obrivio ad SDK, loading banner, interstitial, native and
 * rewarded-video ads and turning each SDK callback into the matching mediation listener call.
 * initialize must succeed first, because every load method checks the shared static flag and fails
 * with code 1 until it is set. Each load stores its listener in a field, and the SDK callbacks
 * read that field, so onDestroy can silence late callbacks by clearing the fields. Loaded ad
 * objects are kept in fields that getView, the show methods and getNativeAdWrapper read later.
 */
package com.obridor.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdType;
import com.obrivio.BatBannerAd;
import com.obrivio.BatInterstitialAd;
import com.obrivio.BatNativeAd;
import com.obrivio.BatRectangleBanner;
import com.obrivio.ObrivioLib;
import com.obrivio.IAdListener;
import com.obrivio.LogUtil;
import com.obrivio.RewardedVideoAd;
import com.obrivio.RewardedVideoAdListener;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.DefaultAdapter;
import com.obridor.ads.IAdapterListener;
import com.obridor.ads.NativeAd;
import com.obridor.ads.mediation.MediationBannerListener;
import com.obridor.ads.mediation.MediationInterstitialListener;
import com.obridor.ads.mediation.MediationNativeAdListener;
import com.obridor.ads.mediation.NativeAdWrapper;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;

import android.util.Log;

import java.util.List;

public class ZzAdapter extends DefaultAdapter {

    /**
     * Static, so it is shared by every adapter instance; once one instance has initialized the
     * SDK, later initialize calls skip ObrivioLib.init and report success at once.
     */
    private static boolean initialized;

    /**
     * Always set from getApplicationContext(), so the adapter keeps the application context rather
     * than whatever context the caller passed in.
     */
    private Context context;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Each listener field holds the most recent listener for its ad format and is read by that
     * format's SDK callbacks. onDestroy nulls it, and the callbacks check for null, so callbacks
     * that arrive afterwards are dropped.
     */
    MediationBannerListener bannerListener;
    MediationInterstitialListener interstitialListener;
    MediationNativeAdListener nativeAdListener;
    MediationRewardedVideoAdListener rewardedVideoListener;

    /**
     * SDK ad objects kept after a successful load, so that show and getView calls can reach them
     * and onDestroy can release them.
     */
    BatInterstitialAd interstitialAd;
    BatBannerAd bannerAd;
    BatRectangleBanner rectangleBanner;

    /**
     * Built from the first ad of a native load and handed out by getNativeAdWrapper.
     */
    NativeAdWrapper nativeAdWrapper;


    /**
     * The constructors are private, so instances come from startAdapter; this one passes the
     * class's own qualified name as the adapter name.
     */
    private ZzAdapter() {
        this("com.obridor.ads.adapter.ZzAdapter");
    }

    private ZzAdapter(String name) {
        super(name);
    }

    /**
     * Factory method: the caller supplies the adapter name that goes to DefaultAdapter.
     */
    public static ZzAdapter startAdapter(String name) {
        return new ZzAdapter(name);
    }

    @Override
    public View getView(String placementId) {
        // The placementId is ignored. A standard banner wins over a rectangle banner when both are
        // held, and null is returned until one of them has loaded.
        return bannerAd != null ? bannerAd.getView() : rectangleBanner != null ? rectangleBanner.getView() : null;
    }

    @Override
    public void initialize(Context context, String appId, IAdapterListener listener) {
        // The application context is taken before the flag is checked, so even a repeat call
        // refreshes the stored context.
        this.context = context.getApplicationContext();
        if (initialized) {
            if (listener != null) {
                listener.onInitializationSucceeded(this);
            }
        } else {
            try {
                // Any Throwable from SDK init is reported as failure code -1 and leaves the flag
                // false, so a later call tries init again.
                ObrivioLib.init(context, appId);
                if (listener != null) {
                    listener.onInitializationSucceeded(this);
                }
                initialized = true;
            } catch (Throwable e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onInitializationFailed(this, -1);
                }
            }

        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isVideoAdLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void loadBannerAd(Context context, String id, final MediationBannerListener listener, AdRequest adRequest, AdSize adSize) {
        // A null context or an empty id is reported with the same code 1 and "uninitialized"
        // message as a call made before initialize.
        if (context == null || TextUtils.isEmpty(id)) {
            listener.onAdFailedToLoad(this, 1, "uninitialized");
            return;
        }
        if (!initialized) {
            listener.onAdFailedToLoad(this, 1, "uninitialized");
            return;
        } else {
            this.context = context.getApplicationContext();
            bannerListener = listener;
            // AdSize.MEDIUM maps to the 300x250 banner type; every other size, null included, maps
            // to 320x50. Every load in this class tags its request with the same load-from string.
            ObrivioLib.load(new BatAdBuild.Builder(context, id, adSize == AdSize.MEDIUM ?
                    BatAdType.Banner.MEDIUM_300X250.getType() : BatAdType.Banner.BANNER_320X50.getType(),
                    new IAdListener() {
                        @Override
                        public void onAdLoadFinish(Object object) {
                            // A null result produces no listener callback at all. Only the two
                            // banner classes count as a load; any other object type is reported as
                            // failure code -1 "unknown".
                            if (object != null) {
                                if (object instanceof BatBannerAd) {
                                    bannerAd = (BatBannerAd) object;
                                    if (bannerListener != null) {
                                        bannerListener.onAdLoaded(ZzAdapter.this);
                                    }
                                } else if (object instanceof BatRectangleBanner) {
                                    if (bannerListener != null) {
                                        // Unlike the standard banner branch above, the rectangle
                                        // banner is stored only while a listener is still set.
                                        rectangleBanner = (BatRectangleBanner) object;
                                        bannerListener.onAdLoaded(ZzAdapter.this);
                                    }
                                } else {
                                    if (bannerListener != null) {
                                        bannerListener.onAdFailedToLoad(ZzAdapter.this, -1, "unknown");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdError(AdError error) {
                            if (bannerListener != null) {
                                bannerListener.onAdFailedToLoad(ZzAdapter.this, error.getErrorCode(), error.getMsg());
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            if (bannerListener != null) {
                                bannerListener.onAdClosed(ZzAdapter.this);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            if (bannerListener != null) {
                                bannerListener.onAdClicked(ZzAdapter.this);
                            }
                        }

                        @Override
                        public void onAdShowed() {
                            // The SDK's shown event is forwarded as an impression for banners,
                            // whereas interstitials forward it as onAdShow.
                            if (bannerListener != null) {
                                bannerListener.onAdImpression(ZzAdapter.this);
                            }
                        }
                    }).setLoadFrom("mediation_Bat_2.1.0").build());
        }
    }

    @Override
    public void loadInterstitialAd(Context context, String id, final MediationInterstitialListener listener, AdRequest adRequest) {
        // This method does no null or empty check on context or id, unlike the banner and native
        // loaders, and goes straight to the initialization check.
        if (!initialized) {
            listener.onAdFailedToLoad(this, 1, "uninitialized");
        } else {
            interstitialListener = listener;
            BatAdBuild build = new BatAdBuild.Builder(context.getApplicationContext(), id, BatAdType.INTERSTITIAL_320X480.getType(), new IAdListener() {

                @Override
                public void onAdLoadFinish(Object object) {
                    if (interstitialListener != null) {
                        // The loaded object is cast to BatInterstitialAd and kept only while a
                        // listener is set, so an ad that finishes loading after onDestroy is not
                        // stored.
                        interstitialAd = (BatInterstitialAd) object;
                        interstitialListener.onAdLoaded(ZzAdapter.this);
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    if (interstitialListener != null) {
                        interstitialListener.onAdFailedToLoad(ZzAdapter.this, error.getErrorCode(), error.getMsg());
                    }
                }

                @Override
                public void onAdClicked() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdClicked(ZzAdapter.this);
                    }
                }

                @Override
                public void onAdShowed() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdShow(ZzAdapter.this);
                    }
                }

                @Override
                public void onAdClosed() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdClosed(ZzAdapter.this);
                    }
                }
            }).setLoadFrom("mediation_Bat_2.1.0").build();

            // Loading runs through the SDK; results arrive later through the IAdListener above
            // rather than as a return value.
            ObrivioLib.load(build);
        }
    }

    @Override
    public void loadNativeAd(Context context, String placementId, final MediationNativeAdListener listener, AdRequest adRequest) {
        // Empty input reports code 1 with "uninitialized", but the not-initialized case below
        // reports code 1 with an empty message.
        if (context == null || TextUtils.isEmpty(placementId)) {
            listener.onAdFailedToLoad(this, 1, "uninitialized");
            return;
        }
        if (!initialized) {
            listener.onAdFailedToLoad(this, 1, "");
        } else {
            this.context = context.getApplicationContext();
            nativeAdListener = listener;
            BatAdBuild build = new BatAdBuild.Builder(this.context, placementId, BatAdType.NATIVE.getType(), new IAdListener() {
                @Override
                public void onAdLoadFinish(Object object) {
                    Log.i("ZzAdapter", "onAdLoadFinish: ");
                    if (nativeAdListener != null) {
                        // A result that is null or not a BatNativeAd is reported as failure code 3
                        // "No Fill", which is the same code used for an empty ad list.
                        if (object == null || !(object instanceof BatNativeAd)) {
                            Log.i("ZzAdapter", "onAdLoadFinish: No fill");
                            nativeAdListener.onAdFailedToLoad(ZzAdapter.this, 3, "No Fill");
                            return;
                        }
                        BatNativeAd nativeAd1 = (BatNativeAd) object;
                        List<Ad> ads = nativeAd1.getAds();
                        if (ads == null || ads.size() <= 0) {
                            Log.i("ZzAdapter", "onAdLoadFinish: No fill");
                            nativeAdListener.onAdFailedToLoad(ZzAdapter.this, 3, "No Fill");
                            return;
                        }
                        // Only the first ad in the list is wrapped. For example, a BatNativeAd
                        // carrying three ads exposes ads.get(0) alone, and the others are never
                        // used.
                        nativeAdWrapper = new NativeAdWrapperImpl(nativeAd1, ads.get(0));
                        nativeAdListener.onAdLoaded(ZzAdapter.this);
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    Log.i("ZzAdapter", "onAdError: " + error.getErrorCode() + "  " + error.getMsg());
                    if (nativeAdListener != null) {
                        nativeAdListener.onAdFailedToLoad(ZzAdapter.this, error.getErrorCode(), error.getMsg());
                    }
                }

                // Close events are not forwarded for native ads.
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {
                    if (nativeAdListener != null) {
                        nativeAdListener.onAdClicked(ZzAdapter.this);
                    }
                }

                @Override
                public void onAdShowed() {
                    if (nativeAdListener != null) {
                        nativeAdListener.onAdShown(ZzAdapter.this);
                    }
                }
            }).setLoadFrom("mediation_Bat_2.1.0").build();
            ObrivioLib.load(build);
        }
    }

    @Override
    public void loadVideoAd(Context context, String placementId, AdRequest adRequest,
                            final MediationRewardedVideoAdListener listener) {
        // Unlike the other loaders, this one stores the context before the initialization check
        // and does no null check on context.
        this.context = context.getApplicationContext();
        if (!initialized) {
            listener.onAdFailedToLoad(this, 1, "");
        } else {
            rewardedVideoListener = listener;
            // Each load builds a fresh RewardedVideoAd that replaces the field, so isVideoAdLoaded
            // and showVideoAd always refer to the latest request.
            rewardedVideoAd = new RewardedVideoAd(context, placementId);
            rewardedVideoAd.setLoadFrom("mediation_Bat_2.1.0");
            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted(final String placementId, final String reward) {
                    LogUtil.out("ZzAdapter", "onRewardedVideoCompleted: ");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onVideoEnded(ZzAdapter.this);
                    }
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewarded(ZzAdapter.this, new RewardItem() {
                            @Override
                            public String getType() {
                                // The reward type reported is the placement id passed to the SDK
                                // callback.
                                return placementId;
                            }

                            @Override
                            public int getAmount() {
                                // The reward string is parsed each time getAmount is called: "10"
                                // gives 10, while a non-numeric string throws
                                // NumberFormatException out of getAmount.
                                return Integer.parseInt(reward);
                            }
                        });
                    }
                }

                @Override
                public void onAdLoadFinish(Object object) {
                    LogUtil.out("ZzAdapter", "onAdLoadFinish:");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onAdLoaded(ZzAdapter.this);
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    LogUtil.out("ZzAdapter", "onAdError: ");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onAdFailedToLoad(ZzAdapter.this, error.getErrorCode(), error.getMsg());
                    }
                }

                @Override
                public void onAdClosed() {
                    LogUtil.out("ZzAdapter", "onAdClosed: ");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onAdClosed(ZzAdapter.this);
                    }
                }

                @Override
                public void onAdClicked() {
                    LogUtil.out("ZzAdapter", "onAdClicked: ");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onAdClicked(ZzAdapter.this);
                    }
                }


                @Override
                public void onAdShowed() {
                    LogUtil.out("ZzAdapter", "onAdShowed: ");
                    if (rewardedVideoListener != null) {
                        // One SDK shown event becomes two mediation events, video started and then
                        // ad opened.
                        rewardedVideoListener.onVideoStarted(ZzAdapter.this);
                        rewardedVideoListener.onAdOpened(ZzAdapter.this);
                    }
                }
            });
            // The listener is attached before loadAd, so no SDK callback can arrive before it is
            // in place.
            rewardedVideoAd.loadAd();
        }
    }


    @Override
    public void onDestroy() {
        // Listeners are cleared before the ads are released, so any callback that fires during
        // cleanup finds null and is not forwarded.
        bannerListener = null;
        interstitialListener = null;
        rewardedVideoListener = null;
        nativeAdListener = null;
        if (bannerAd != null)
            bannerAd.clean();
        if (rectangleBanner != null)
            rectangleBanner.clean();
        // The ad fields are not reset to null here; only the native wrapper is cleared.
        if (interstitialAd != null)
            interstitialAd.onDestory();
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy();

        nativeAdWrapper = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showInterstitialAd(String placementId) {
        // This checks only that an interstitial object exists, whereas showVideoAd also requires
        // isAdLoaded.
        if (interstitialAd != null)
            interstitialAd.show();
    }

    @Override
    public void showVideoAd(String placementId) {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded())
            rewardedVideoAd.show();
    }

    @Override
    public NativeAdWrapper getNativeAdWrapper() {
        return nativeAdWrapper;
    }

    /**
     * Adapts one SDK Ad together with its BatNativeAd container to the mediation NativeAdWrapper.
     * Text fields come from the Ad, and view registration goes through the container.
     */
    static class NativeAdWrapperImpl extends NativeAdWrapper {
        private BatNativeAd nativeAd;
        private Ad adData;

        public NativeAdWrapperImpl(BatNativeAd nativeAd, Ad adData) {
            this.nativeAd = nativeAd;
            this.adData = adData;
        }

        @Override
        public String getAdBody() {
            return adData.getDescription();
        }

        /**
         * No AdChoices URL, AdChoices image or social context is provided; these getters return
         * null.
         */
        @Override
        public String getAdChoicesUrl() {
            return null;
        }

        @Override
        public NativeAd.Image getAdChoicesImage() {
            return null;
        }

        @Override
        public String getAdTitle() {
            return adData.getName();
        }

        @Override
        public NativeAd.Image getAdIcon() {
            // The icon is reported at a fixed 144x144 size, whatever the real image dimensions
            // are.
            return new NativeAd.Image(adData.getIcon(), 144, 144);
        }

        @Override
        public String getCallToAction() {
            return adData.getAdCallToAction();
        }

        @Override
        public String getSocialContext() {
            return null;
        }

        @Override
        public void registerViewForInteraction(View view) {
            // Registration passes the specific Ad, so clicks are tied to the same ad whose text
            // and images were shown.
            nativeAd.registerView(view, adData);
        }

        @Override
        public Object[] getNativeAdObject() {
            // Returns the raw SDK pair in the order container, then ad, for callers that need
            // direct SDK access.
            return new Object[]{nativeAd, adData};
        }

        @Override
        public NativeAd.Image getCoverImage() {

            // Only the 1200x627 creative size is requested. The first URL is used when the list is
            // non-empty and that entry is non-empty; otherwise there is no cover image.
            List<String> creatives = adData.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
            if (creatives != null && !creatives.isEmpty() && !TextUtils.isEmpty(creatives.get(0))) {
                return new NativeAd.Image(creatives.get(0), 1200, 627);
            } else {
                return null;
            }
        }
    }
}
