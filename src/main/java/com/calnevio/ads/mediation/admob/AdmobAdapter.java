/*
 * Connects a mediation framework's adapter contract to the Mobile Ads SDK for banner,
 * interstitial, rewarded video and native ads. initialize sets a process-wide static flag once,
 * and loadNativeAd refuses to run until it is set. Each load method stores the caller's listener
 * in a field and installs SDK listeners that forward events to it, so onDestroy can silence late
 * callbacks by nulling those fields. Rewarded video uses one SDK instance for every adapter:
 * loadVideoAd registers the adapter in a static map by placement id, showVideoAd records which
 * placement is playing, and the shared listener routes each SDK event through both.
 */
package com.calnevio.ads.mediation.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.IAdapterListener;
import com.obridor.ads.NativeAd;
import com.obridor.ads.mediation.MediationBannerListener;
import com.obridor.ads.mediation.MediationInterstitialListener;
import com.obridor.ads.mediation.MediationNativeAdAdapter;
import com.obridor.ads.mediation.MediationNativeAdListener;
import com.obridor.ads.mediation.NativeAdWrapper;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance can hold a banner, an interstitial, a rewarded video and a native ad at once, each
 * with its own listener field; the static members below are shared by every instance.
 */
public class AdmobAdapter extends AbstractAdapter implements MediationNativeAdAdapter {
    /**
     * Log tag shared by every log line here, including those in the nested listener classes.
     */
    private static final String TAG = "AdmobAdapter";
    private static final String VERSION = "2.0.1";

    private Context mContext;
    /**
     * Static, so one successful initialize on any instance marks the SDK ready for all instances
     * in the process.
     */
    private static boolean initialed;

    private AdView mAdView;
    private MediationBannerListener mBannerListener;

    private InterstitialAd mInterstitialAd;
    private MediationInterstitialListener mInterstitialListener;

    private RewardedVideoAd mRewardedVideoAd;
    private MediationRewardedVideoAdListener mRewardedVideoAdListener;
    /**
     * Maps a placement id to the adapter that last called loadVideoAd for it, and is the routing
     * table for the shared rewarded listener. A second load with the same id replaces the earlier
     * adapter, which then gets no rewarded events.
     */
    private static Map<String, AdmobAdapter> sAdmobAdapterMap = new HashMap<>();
    /**
     * Placement id of the rewarded ad being shown, set by showVideoAd; started, closed, rewarded
     * and left-application events go only to registered adapters whose placementId equals it.
     */
    private static String PLAYING_PLACEMENT_ID;
    private String placementId;

    private MediationNativeAdListener mMediationNativeListener;
    private NativeAdWrapper mNativeAdWrapper;

    /**
     * Read from the request bundle in loadVideoAd and only logged.
     */
    private int placementType;
    private boolean isDestroyed;
    /**
     * True once this adapter has been told its rewarded ad loaded; it keeps one SDK loaded event
     * from reaching the same adapter twice.
     */
    private boolean hasCallbackLoad;

    private static final String ERROR_MSG = "visit https://developers.google.com/android/reference/com/google/android/gms/ads/AdRequest for errorCode details";

    /**
     * Passes this class's own fully qualified name to the base adapter.
     */
    public AdmobAdapter() {
        super("com.calnevio.ads.mediation.admob.AdmobAdapter");
    }

    public AdmobAdapter(String className) {
        super(className);
    }

    /**
     * Factory that builds an adapter under a class name chosen by the caller instead of the
     * default one.
     */
    public static AbstractAdapter startAdapter(String className) {
        return new AdmobAdapter(className);
    }

    public boolean hasCallbackLoad() {
        return hasCallbackLoad;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Nulls every listener first, so SDK callbacks that arrive after destruction fail their null
     * checks and are dropped instead of reaching a released caller.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;

        mBannerListener = null;
        mInterstitialListener = null;
        mRewardedVideoAdListener = null;
        mMediationNativeListener = null;
        mNativeAdWrapper = null;
        // Removes the map entry only if it still points to this adapter. Example: adapters A then
        // B load placement "p1", so the map holds B; destroying A leaves B registered.
        if (!TextUtils.isEmpty(placementId) && sAdmobAdapterMap.get(placementId) == this) {
            sAdmobAdapterMap.remove(placementId);
        }

        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }

        // mContext is assigned only by the instance that runs the first initialization, so on
        // other instances the shared rewarded ad is not destroyed here.
        if (mRewardedVideoAd != null && mContext != null) {
            mRewardedVideoAd.destroy(mContext);
        }
    }

    /**
     * Once the static flag is set, later calls report success at once, whatever their key or
     * context, and the SDK is not initialized again.
     */
    @Override
    public void initialize(final Context context, String key, final IAdapterListener listener) {
        Log.i(TAG, "initialize: " + key);
        if (initialed) {
            Log.i(TAG, "already initialize");
            if (listener != null) {
                listener.onInitializationSucceeded(this);
            }
            return;
        }
        if (!isValidParams(context, key)) {
            Log.i(TAG, "initialize_param_error!");
            if (listener != null) {
                // A null context or an empty key is reported with failure code 1, and the flag
                // stays false so a later call can retry.
                listener.onInitializationFailed(this, 1);
            }
            return;
        }
        // Keeps the application context rather than the caller's, which is what onPause, onResume
        // and onDestroy later hand to the rewarded ad.
        mContext = context.getApplicationContext();
        MobileAds.initialize(context, key);
        initialed = true;
        if (listener != null) {
            listener.onInitializationSucceeded(this);
        }
    }

    // The rewarded video instance is shared, so its events are dispatched to the registered adapters.
    private static class MRewardedVideoAdListener implements RewardedVideoAdListener {
        private AdmobAdapter admobAdapter;

        /**
         * The stored adapter is never read; every callback finds its targets through the static
         * map instead.
         */
        public MRewardedVideoAdListener(AdmobAdapter admobAdapter) {
            this.admobAdapter = admobAdapter;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.i(TAG, "loadVideoAd_onRewardedVideoAdLoaded!");
            // Loaded events go to every registered adapter not yet notified. Example: A ("p1") and
            // B ("p2") are registered and both flags are false, so one SDK loaded event calls
            // callbackOnAdLoaded on both.
            for (String id : sAdmobAdapterMap.keySet()) {
                AdmobAdapter adapterMediation = sAdmobAdapterMap.get(id);
                if (adapterMediation != null && !adapterMediation.hasCallbackLoad()) {
                    // The flag is set before the callback so a repeated loaded event does not
                    // notify this adapter twice; loadVideoAd clears it for the next load.
                    adapterMediation.hasCallbackLoad = true;
                    adapterMediation.callbackOnAdLoaded();
                }
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.i(TAG, "loadVideoAd_onRewardedVideoAdOpened!");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.i(TAG, "loadVideoAd_onRewardedVideoStarted!");
            // Example: after showVideoAd on B sets the playing id to "p2", only B is told the
            // video started; A with "p1" is skipped.
            for (String id : sAdmobAdapterMap.keySet()) {
                AdmobAdapter adapterMediation = sAdmobAdapterMap.get(id);
                if (adapterMediation != null && adapterMediation.placementId.equals(PLAYING_PLACEMENT_ID)) {
                    adapterMediation.callbackOnVideoStarted();
                }
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.i(TAG, "loadVideoAd_onRewardedVideoAdClosed!");
            for (String id : sAdmobAdapterMap.keySet()) {
                AdmobAdapter adapterMediation = sAdmobAdapterMap.get(id);
                if (adapterMediation != null && adapterMediation.placementId.equals(PLAYING_PLACEMENT_ID)) {
                    adapterMediation.callbackOnAdClosed();
                }
            }
        }

        @Override
        public void onRewarded(final RewardItem rewardItem) {
            Log.i(TAG, "loadVideoAd_onRewarded!");
            for (String id : sAdmobAdapterMap.keySet()) {
                AdmobAdapter adapterMediation = sAdmobAdapterMap.get(id);
                // The reward is reported first, then video ended; the SDK sends no separate
                // completion event through this path.
                if (adapterMediation != null && adapterMediation.placementId.equals(PLAYING_PLACEMENT_ID)) {
                    adapterMediation.callbackOnRewarded(rewardItem);
                    adapterMediation.callbackOnVideoEnded();
                }
            }

        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.i(TAG, "loadVideoAd_onRewardedVideoAdLeftApplication!");
            for (String id : sAdmobAdapterMap.keySet()) {
                AdmobAdapter adapterMediation = sAdmobAdapterMap.get(id);
                if (adapterMediation != null && adapterMediation.placementId.equals(PLAYING_PLACEMENT_ID)) {
                    // Leaving the app is reported as a click followed by left-application, in that
                    // order.
                    adapterMediation.callbackOnAdClicked();
                    adapterMediation.callbackOnAdLeftApplication();
                }
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Log.i(TAG, "loadVideoAd_onRewardedVideoAdFailedToLoad!");
            // A load failure goes to every registered adapter, whatever its placement, because the
            // one shared instance loads for all of them.
            for (String id : sAdmobAdapterMap.keySet()) {
                AdmobAdapter adapterMediation = sAdmobAdapterMap.get(id);
                if (adapterMediation != null) {
                    adapterMediation.callbackOnAdFailedToLoad(i, ERROR_MSG);
                }
            }
        }
    }

    /**
     * Each callbackOn method forwards to the rewarded listener given in loadVideoAd and does
     * nothing if it is unset or was cleared by onDestroy.
     */
    public void callbackOnAdLoaded() {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onAdLoaded(this);
        }
    }

    public void callbackOnAdOpened() {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onAdOpened(this);
        }
    }

    public void callbackOnVideoStarted() {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onVideoStarted(this);
        }
    }

    public void callbackOnAdClosed() {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onAdClosed(this);
        }
    }

    public void callbackOnRewarded(final RewardItem rewardItem) {
        if (mRewardedVideoAdListener != null) {
            // Wraps the SDK reward in the framework's RewardItem; type and amount are read from
            // the SDK object on each call, not copied.
            mRewardedVideoAdListener.onRewarded(this, new com.obridor.ads.reward.RewardItem() {
                @Override
                public String getType() {
                    return rewardItem.getType();
                }

                @Override
                public int getAmount() {
                    return rewardItem.getAmount();
                }
            });
        }
    }

    public void callbackOnVideoEnded() {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onVideoEnded(this);
        }
    }

    public void callbackOnAdClicked() {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onAdClicked(this);
        }
    }

    public void callbackOnAdLeftApplication() {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onAdLeftApplication(this);
        }
    }

    /**
     * Notifies the rewarded listener, if set; the shared rewarded listener and showVideoAd both use
     * it. Interstitial failures have their own path.
     */
    public void callbackOnAdFailedToLoad(int errorCode, String message) {
        if (mRewardedVideoAdListener != null) {
            mRewardedVideoAdListener.onAdFailedToLoad(this, errorCode, message);
        }
    }

    /**
     * The SDK returns one shared rewarded instance, and the listener set here replaces any earlier
     * one. Since dispatch goes through the map, every registered adapter still receives events
     * whichever adapter installed it.
     */
    private void loadRewardedVideoAd(final Context context, final String key, AdRequest adRequest) {

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context.getApplicationContext());
        Log.i(TAG, "loadRewardedVideoAd: " + key);
        mRewardedVideoAd.setRewardedVideoAdListener(new MRewardedVideoAdListener(this));
        // If the shared instance already holds a loaded ad, for example one fetched for another
        // placement, no new request is made and this adapter is told at once.
        if (!mRewardedVideoAd.isLoaded()) {
            final com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            // A non-empty test device from the framework request is passed to the SDK request;
            // loadNativeAd, loadInterstitialAd and loadBannerAd repeat this step.
            final String testDevice = adRequest.getTestDevice();
            if (!TextUtils.isEmpty(testDevice)) {
                Log.i(TAG, "loadRewardedVideoAd: addTestDevice:" + testDevice);
                builder.addTestDevice(testDevice);
            }
            mRewardedVideoAd.loadAd(key, builder.build());

        } else {
            Log.i(TAG, "loadRewardedVideoAd: mRewardedVideoAd.isLoaded() " + key);
            // The flag is set before the callback so a loaded event from the SDK arriving
            // afterwards does not notify this adapter a second time.
            hasCallbackLoad = true;
            callbackOnAdLoaded();
        }
    }

    /**
     * False until loadVideoAd has fetched the shared instance; true whenever that instance holds a
     * loaded ad, whichever adapter requested it.
     */
    @Override
    public boolean isVideoAdLoaded() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
    }

    /**
     * Both lifecycle forwards skip when there is no rewarded ad yet or when this instance never
     * stored a context in initialize.
     */
    @Override
    public void onPause() {
        if (mRewardedVideoAd != null && mContext != null) {
            mRewardedVideoAd.pause(mContext);
        }
    }

    @Override
    public void onResume() {
        if (mRewardedVideoAd != null && mContext != null) {
            mRewardedVideoAd.resume(mContext);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialed;
    }

    /**
     * Checks run in order: a null listener makes it return silently, then invalid parameters and
     * then a missing initialize are reported to the listener with code 1.
     */
    @Override
    public void loadNativeAd(Context context, String key, MediationNativeAdListener listener, AdRequest adRequest) {
        if (listener == null) {
            Log.i(TAG, "loadNativeAd:Invalid parameter");
            return;
        }
        if (context == null || TextUtils.isEmpty(key)) {
            listener.onAdFailedToLoad(this, 1, "Invalid parameter");
            return;
        }
        if (!initialed) {
            Log.i(TAG, "loadNativeAd:uninitialized");
            listener.onAdFailedToLoad(this, 1, "uninitialized");
            return;
        }

        // The SDK callbacks below read this field, not the parameter, so onDestroy can stop them
        // by nulling it.
        mMediationNativeListener = listener;
        AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), key)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        Log.i(TAG, "loadNativeAd:onAppInstallAdLoaded: ");
                        if (mMediationNativeListener != null) {
                            // The wrapper is stored before onAdLoaded so the listener can call
                            // getNativeAdWrapper from inside that callback; app-install and
                            // content ads are wrapped the same way.
                            mNativeAdWrapper = new AdmobNativeAdWrapper(nativeAppInstallAd);
                            mMediationNativeListener.onAdLoaded(AdmobAdapter.this);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        Log.i(TAG, "loadNativeAd:onContentAdLoaded: ");
                        if (mMediationNativeListener != null) {
                            mNativeAdWrapper = new AdmobNativeAdWrapper(nativeContentAd);
                            mMediationNativeListener.onAdLoaded(AdmobAdapter.this);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.i(TAG, "loadNativeAd:onAdFailedToLoad: " + errorCode);
                        if (mMediationNativeListener != null) {
                            mMediationNativeListener.onAdFailedToLoad(AdmobAdapter.this, errorCode, ERROR_MSG);
                        }
                    }

                    // Closed, left-application, opened and the generic loaded event are only
                    // logged; a native load is reported through the two format callbacks above.
                    @Override
                    public void onAdClosed() {
                        Log.i(TAG, "loadNativeAd:onAdClosed: ");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i(TAG, "loadNativeAd:onAdLeftApplication: ");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i(TAG, "loadNativeAd:onAdOpened: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "loadNativeAd:onAdLoaded: ");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(TAG, "loadNativeAd:onAdClicked: ");
                        if (mMediationNativeListener != null) {
                            mMediationNativeListener.onAdClicked(AdmobAdapter.this);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        Log.i(TAG, "loadNativeAd:onAdImpression: ");
                        if (mMediationNativeListener != null) {
                            mMediationNativeListener.onAdShown(AdmobAdapter.this);
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        final com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        final String testDevice = adRequest.getTestDevice();
        if (!TextUtils.isEmpty(testDevice)) {
            Log.i(TAG, "loadNativeAd: addTestDevice:" + testDevice);
            builder.addTestDevice(testDevice);
        }
        adLoader.loadAd(builder.build());
    }

    /**
     * Null until a native ad loads and after onDestroy; each new native load replaces the previous
     * wrapper.
     */
    @Override
    public NativeAdWrapper getNativeAdWrapper() {
        return mNativeAdWrapper;
    }

    /**
     * Every text and image getter returns null, so callers must render from the raw SDK object
     * returned by getNativeAdObject.
     */
    private static class AdmobNativeAdWrapper extends NativeAdWrapper {
        private Object mNativeAd;

        public AdmobNativeAdWrapper(Object nativeAd) {
            mNativeAd = nativeAd;
        }

        @Override
        public String getAdTitle() {
            return null;
        }

        @Override
        public NativeAd.Image getCoverImage() {
            return null;
        }

        @Override
        public NativeAd.Image getAdIcon() {
            return null;
        }

        @Override
        public String getAdBody() {
            return null;
        }

        @Override
        public String getCallToAction() {
            return null;
        }

        @Override
        public String getSocialContext() {
            return null;
        }

        @Override
        public NativeAd.Image getAdChoicesImage() {
            return null;
        }

        @Override
        public String getAdChoicesUrl() {
            return null;
        }

        /**
         * One-element array holding the NativeAppInstallAd or NativeContentAd delivered by the
         * loader.
         */
        @Override
        public Object[] getNativeAdObject() {
            return new Object[]{mNativeAd};
        }

        /**
         * Does nothing, so no view is registered with the SDK through this wrapper.
         */
        @Override
        public void registerViewForInteraction(View view) {

        }
    }

    /**
     * Invalid parameters end the call after a log line, without any listener callback. adRequest
     * and its bundle are dereferenced, so they must be non-null.
     */
    @Override
    public void loadVideoAd(Context context, String key, AdRequest adRequest, MediationRewardedVideoAdListener listener) {
        Log.i(TAG, "loadVideoAd: " + key);
        if (!isValidParams(context, key)) {
            Log.i(TAG, "loadVideoAd_param_error!");
            return;
        }
        mRewardedVideoAdListener = listener;
        // Cleared for each new load so the next SDK loaded event can notify this adapter again.
        hasCallbackLoad = false;

        placementId = adRequest.getBundle().getString("mediation_sdk_placement_id");
        placementType = adRequest.getBundle().getInt("mediation_sdk_placement_type_6");
        Log.i(TAG, "loadVideoAd: placementType:" + placementType);
        // Registered before the load starts, so the shared listener can find this adapter when the
        // SDK answers.
        sAdmobAdapterMap.put(placementId, this);

        loadRewardedVideoAd(context, key, adRequest);
    }

    /**
     * Each call builds a new InterstitialAd and replaces the field, so showInterstitialAd always
     * shows the latest one.
     */
    @Override
    public void loadInterstitialAd(final Context context, final String key, final MediationInterstitialListener listener, final AdRequest adRequest) {
        Log.i(TAG, "loadInterstitialAd: " + key);
        if (!isValidParams(context, key)) {
            Log.i(TAG, "loadInterstitialAd_param_error!");
            return;
        }

        mInterstitialListener = listener;

        mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(key);

        // The interstitial constructor of AdListenerImpl is used, so its rewarded listener stays
        // null and only interstitial callbacks fire.
        mInterstitialAd.setAdListener(new AdListenerImpl(this, mInterstitialListener));

        final com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        final String testDevice = adRequest.getTestDevice();
        if (!TextUtils.isEmpty(testDevice)) {
            Log.i(TAG, "loadInterstitialAd: addTestDevice:" + testDevice);
            builder.addTestDevice(testDevice);
        }
        mInterstitialAd.loadAd(builder.build());
    }

    /**
     * Each call builds a new AdView and replaces the field that getView returns.
     */
    @Override
    public void loadBannerAd(Context context, String key, MediationBannerListener listener, AdRequest adRequest, AdSize adSize) {
        if (!isValidParams(context, key)) {
            Log.i(TAG, "loadBannerAd_param_error!");
            return;
        }
        mBannerListener = listener;

        mAdView = new AdView(context.getApplicationContext());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.i(TAG, "loadBanner_onAdLoaded!");
                if (mBannerListener != null) {
                    mBannerListener.onAdLoaded(AdmobAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                Log.i(TAG, "loadBanner_onAdClicked!");
                if (mBannerListener != null) {
                    mBannerListener.onAdClicked(AdmobAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.i(TAG, "loadBanner_onAdClosed!");
                if (mBannerListener != null) {
                    mBannerListener.onAdClosed(AdmobAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                Log.i(TAG, "loadBanner_onAdImpression!");
                if (mBannerListener != null) {
                    mBannerListener.onAdImpression(AdmobAdapter.this);
                }
            }

            // Opening a banner is reported to the framework as a click; there is no separate
            // opened callback here.
            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Log.i(TAG, "loadBanner_onAdOpened!");
                if (mBannerListener != null) {
                    mBannerListener.onAdClicked(AdmobAdapter.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.i(TAG, "loadBanner_onAdFailedToLoad!");
                if (mBannerListener != null) {
                    mBannerListener.onAdFailedToLoad(AdmobAdapter.this, i, ERROR_MSG);
                }
            }
        });

        // Size and unit id are set on the view before loadAd, as the SDK needs both before a
        // banner can load.
        mAdView.setAdSize(getAdSize(adSize));
        final com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        mAdView.setAdUnitId(key);

        final String testDevice = adRequest.getTestDevice();
        if (!TextUtils.isEmpty(testDevice)) {
            Log.i(TAG, "loadBannerAd: addTestDevice:" + testDevice);
            builder.addTestDevice(testDevice);
        }

        mAdView.loadAd(builder.build());
    }

    /**
     * MEDIUM maps to the medium rectangle; every other value, null included, falls back to the
     * standard banner size.
     */
    private com.google.android.gms.ads.AdSize getAdSize(AdSize adSize) {
        if (adSize == AdSize.MEDIUM) {
            return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
        }
        return com.google.android.gms.ads.AdSize.BANNER;
    }

    /**
     * The key is ignored; it shows the most recently loaded interstitial, or does nothing if none
     * was loaded.
     */
    @Override
    public void showInterstitialAd(String key) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void showVideoAd(String key) {
        // The playing id is set before show so the shared listener can route the start, reward and
        // close events that follow to this adapter.
        PLAYING_PLACEMENT_ID = placementId;
        Log.i(TAG, "showVideoAd: placementType:" + placementType);
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            // A show on an unloaded ad is reported through the rewarded load-failure callback with
            // code 6001, not through a separate show-failure path.
            callbackOnAdFailedToLoad(6001, "show failed");
        }
    }

    /**
     * Returns the banner view whatever the key; null before loadBannerAd and after onDestroy.
     */
    @Override
    public View getView(String key) {
        return mAdView;
    }

    /**
     * Shared by initialize and the load methods: true only for a non-null context and a non-empty
     * unit id.
     */
    private boolean isValidParams(Context context, String unitId) {
        return context != null && !TextUtils.isEmpty(unitId);
    }

    /**
     * Forwards SDK full-screen events to whichever of the two listeners its constructor received;
     * the other stays null and its branches are skipped.
     */
    private static class AdListenerImpl extends AdListener {
        private AdmobAdapter admobAdapter;
        private MediationInterstitialListener mediationInterstitialListener;
        private MediationRewardedVideoAdListener rewardedVideoAdListener;
        /**
         * Set on the first opened or impression event and never cleared, so each listener
         * instance, created once per interstitial load, reports onAdShow once.
         */
        private boolean showReported;

        AdListenerImpl(AdmobAdapter admobAdapter, MediationInterstitialListener listener) {
            this.admobAdapter = admobAdapter;
            mediationInterstitialListener = listener;
        }

        AdListenerImpl(AdmobAdapter admobAdapter, MediationRewardedVideoAdListener listener) {
            this.admobAdapter = admobAdapter;
            rewardedVideoAdListener = listener;
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "loadInterstitialAd_onAdClosed!");
            if (mediationInterstitialListener != null) {
                mediationInterstitialListener.onAdClosed(admobAdapter);
            }

            // For the rewarded listener, closing is reported as video ended followed by closed.
            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onVideoEnded(admobAdapter);
                rewardedVideoAdListener.onAdClosed(admobAdapter);
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            Log.i(TAG, "loadInterstitialAd_onAdFailedToLoad!");
            super.onAdFailedToLoad(i);
            if (mediationInterstitialListener != null) {
                mediationInterstitialListener.onAdFailedToLoad(admobAdapter, i, ERROR_MSG);
            }

            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onAdFailedToLoad(admobAdapter, i, ERROR_MSG);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

            Log.i(TAG, "loadInterstitialAd_onAdOpened!");
            if (mediationInterstitialListener != null && !showReported) {
                // Both opened and impression map to onAdShow, which is reported once per display.
                showReported = true;
                mediationInterstitialListener.onAdShow(admobAdapter);
            }

            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onAdOpened(admobAdapter);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

            Log.i(TAG, "loadInterstitialAd_onAdLeftApplication!");
            if (mediationInterstitialListener != null) {
                // The interstitial listener gets a click before left-application, so leaving the
                // app also counts as a click.
                mediationInterstitialListener.onAdClicked(admobAdapter);
                mediationInterstitialListener.onAdLeftApplication(admobAdapter);
            }

            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onAdLeftApplication(admobAdapter);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();

            Log.i(TAG, "loadInterstitialAd_onAdImpression: ");
            if (mediationInterstitialListener != null && !showReported) {
                showReported = true;
                mediationInterstitialListener.onAdShow(admobAdapter);
            }

            // For the rewarded listener, the impression is reported as the video start.
            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onVideoStarted(admobAdapter);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();

            Log.i(TAG, "loadInterstitialAd_onAdClicked!");
            if (mediationInterstitialListener != null) {
                mediationInterstitialListener.onAdClicked(admobAdapter);
            }

            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onAdClicked(admobAdapter);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            Log.i(TAG, "loadInterstitialAd_onAdLoaded!");
            if (mediationInterstitialListener != null) {
                mediationInterstitialListener.onAdLoaded(admobAdapter);
            }

            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onAdLoaded(admobAdapter);
            }
        }
    }

}
