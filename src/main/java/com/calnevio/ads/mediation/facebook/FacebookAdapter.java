/*
 * Connects the Facebook ads SDK to the mediation framework's adapter contract for banner,
 * interstitial, rewarded video and native ads. Each load method stores the caller's listener in a
 * field and checks the context and placement id. It then builds a new SDK ad object from the
 * application context and starts loading it. SDK callbacks arrive on inner listener classes, which
 * read those listener fields and forward each event with this adapter as the source. The show and
 * getter methods act on the most recently created SDK object. A static flag set by initialize is
 * shared by all instances and gates native loading.
 */
package com.calnevio.ads.mediation.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.IAdapterListener;
import com.obridor.ads.mediation.MediationBannerListener;
import com.obridor.ads.mediation.MediationInterstitialListener;
import com.obridor.ads.mediation.MediationNativeAdAdapter;
import com.obridor.ads.mediation.MediationNativeAdListener;
import com.obridor.ads.mediation.NativeAdWrapper;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;

/**
 * Holds at most one SDK object per format, and reloading a format replaces that object in its
 * field.
 */
public final class FacebookAdapter extends AbstractAdapter implements MediationNativeAdAdapter {

    private static final String TAG = "FacebookAdapter";
    private static final String VERSION = "2.0.1";


    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardVideoAd;


    private MediationInterstitialListener mInterstitialListener;

    private MediationRewardedVideoAdListener mRewardedListener;

    private MediationBannerListener mBannerListener;
    private FacebookNativeAdWrapper mNativeAdWrapper;

    private MediationNativeAdListener mMediationNativeAdListener;

    /**
     * Static, so one initialize call on any instance marks every instance initialized; the shown
     * code only ever sets it to true.
     */
    private static boolean initialed = false;

    /**
     * Factory used to create an adapter registered under the given class name.
     */
    public static AbstractAdapter startAdapter(String adapterClazz) {
        return new FacebookAdapter(adapterClazz);
    }

    public FacebookAdapter(String adapterClassName) {
        super(adapterClassName);
    }

    /**
     * The no-argument form registers under this class's own fully qualified name.
     */
    public FacebookAdapter() {
        super("com.calnevio.ads.mediation.facebook.FacebookAdapter");
    }


    @Override
    public void onDestroy() {
        // Listeners are cleared before the SDK objects are destroyed, so a callback arriving
        // afterwards hits the null checks in the inner listeners and is dropped.
        mInterstitialListener = null;
        mBannerListener = null;
        mRewardedListener = null;
        mMediationNativeAdListener = null;
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
        }
        if (mNativeAdWrapper != null) {
            mNativeAdWrapper.destroy();
            mNativeAdWrapper = null;
        }

    }

    @Override
    public void initialize(Context context, String placementId, IAdapterListener adapterListener) {
        // Makes no SDK call: it sets the shared flag and reports success synchronously, whatever
        // context or placement id is passed.
        initialed = true;
        if (adapterListener != null) adapterListener.onInitializationSucceeded(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isInitialized() {
        return initialed;
    }

    /**
     * False for a null context or for a null or empty id, since TextUtils.isEmpty treats both as
     * empty; for example (context, "") gives false.
     */
    private static boolean isValidRequestParameters(Context context, String adUnitId) {
        return context != null && !TextUtils.isEmpty(adUnitId);
    }

    @Override
    public void loadInterstitialAd(Context context, String placementId, MediationInterstitialListener listener, AdRequest adRequest) {
        // The listener is stored before validation so that an invalid request can still be
        // reported through it, here with code -1.
        mInterstitialListener = listener;
        if (!isValidRequestParameters(context, placementId)) {
            Log.i(TAG, "loadInterstitialAd: is invalid request parameters: ");
            if (mInterstitialListener != null) mInterstitialListener.onAdFailedToLoad(this, -1, "parameters is null");
            return;
        }
        // The old interstitial is destroyed because, once the field is overwritten, nothing here
        // can reach it again.
        if (mInterstitialAd != null) mInterstitialAd.destroy();
        // The application context is passed so the SDK object does not keep the caller's context,
        // possibly an activity, alive.
        mInterstitialAd = new InterstitialAd(context.getApplicationContext(), placementId);
        mInterstitialAd.setAdListener(new InterstitialListener());
        Log.i(TAG, "load: ");
        // The outcome arrives asynchronously through InterstitialListener.onAdLoaded or onError.
        mInterstitialAd.loadAd();
    }

    @Override
    public boolean isVideoAdLoaded() {
        // True only when a rewarded object exists and the SDK reports it as loaded.
        return mRewardVideoAd != null && mRewardVideoAd.isAdLoaded();
    }

    @Override
    public void loadVideoAd(Context context, String placementId, AdRequest adRequest,
                            MediationRewardedVideoAdListener rewardedVideoAdListener) {
        mRewardedListener = rewardedVideoAdListener;
        if (!isValidRequestParameters(context, placementId)) {
            Log.i(TAG, "loadVideoAd: is invalid request parameters");
            if (mRewardedListener != null) mRewardedListener.onAdFailedToLoad(this, -1, "parameters is null");
            return;
        }
        if (mRewardVideoAd != null) mRewardVideoAd.destroy();
        mRewardVideoAd = new RewardedVideoAd(context.getApplicationContext(), placementId);
        mRewardVideoAd.setAdListener(new RewardedVideoListener());
        // If the SDK already reports the new object as loaded, success is reported at once with no
        // load. Otherwise loading starts and the result comes through RewardedVideoListener.
        if (mRewardVideoAd.isAdLoaded()) {
            if (mRewardedListener != null) mRewardedListener.onAdLoaded(this);
        } else {
            mRewardVideoAd.loadAd();
        }
    }

    @Override
    public void loadBannerAd(
            Context context, String placementId, MediationBannerListener bannerListener, AdRequest adRequest, AdSize adSize) {
        mBannerListener = bannerListener;
        if (!isValidRequestParameters(context, placementId)) {
            Log.i(TAG, "loadBannerAd: is invalid request parameters");
            if (mBannerListener != null) mBannerListener.onAdFailedToLoad(this, -1, "parameters is null");

            return;
        }

        com.facebook.ads.AdSize fbAdSize = getAdSize(adSize);
        // The banner on display stays until the new one has loaded.
        final AdView previousAdView = mAdView;
        // The field points at the new, not yet loaded view at once, so getView returns it while
        // the old view is reachable only through previousAdView.
        mAdView = new AdView(context.getApplicationContext(), placementId, fbAdSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (mBannerListener != null) mBannerListener.onAdFailedToLoad(FacebookAdapter.this, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // previousAdView is captured for each load, so each listener destroys only the
                // view that was current when its own load began.
                if (previousAdView != null) previousAdView.destroy();
                if (mBannerListener != null) mBannerListener.onAdLoaded(FacebookAdapter.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mBannerListener != null) mBannerListener.onAdClicked(FacebookAdapter.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "onLoggingImpression: ");
                // The SDK's impression logging is forwarded as the banner impression event.
                if (mBannerListener != null) mBannerListener.onAdImpression(FacebookAdapter.this);
            }
        });
        Log.i(TAG, "loadAd: ...");
        mAdView.loadAd();

    }

    @Override
    public void loadNativeAd(Context context, String placementId, MediationNativeAdListener listener,
                             AdRequest adRequest) {
        Log.i(TAG, "loadNativeAd: " + placementId);

        // A null listener only logs and loads nothing. Invalid parameters are reported with code
        // 1.
        if (listener == null) {
            Log.i(TAG, "Invalid parameter");
        } else if (!isValidRequestParameters(context, placementId)) {
            listener.onAdFailedToLoad(this, 1, "Invalid parameter");
        } else {
            // Native is the only format that refuses to load before initialize has been called on
            // some instance.
            if (!initialed) {
                Log.i(TAG, "uninitialized");
                listener.onAdFailedToLoad(this, 1, "uninitialized");
            } else {
                // The native listener is stored only after every check has passed.
                mMediationNativeAdListener = listener;
                final com.facebook.ads.NativeAd facebookNativeAd = new com.facebook.ads.NativeAd(context.getApplicationContext(), placementId);
                facebookNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i(TAG, "onError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        if (mMediationNativeAdListener != null) {
                            mMediationNativeAdListener.onAdFailedToLoad(FacebookAdapter.this,
                                    adError.getErrorCode(), adError.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i(TAG, "onAdLoaded: ");
                        // If onDestroy cleared the listener while the load was in flight, the
                        // loaded ad is destroyed rather than wrapped, so nothing keeps it.
                        if (mMediationNativeAdListener == null) {
                            facebookNativeAd.destroy();
                            return;
                        }
                        // The wrapper is built before notifying the listener, so
                        // getNativeAdWrapper already returns it inside the listener's onAdLoaded.
                        mNativeAdWrapper = new FacebookNativeAdWrapper(facebookNativeAd);
                        if (mMediationNativeAdListener != null) mMediationNativeAdListener.onAdLoaded(FacebookAdapter.this);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.i(TAG, "onAdClicked: ");
                        if (mMediationNativeAdListener != null) mMediationNativeAdListener.onAdClicked(FacebookAdapter.this);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.i(TAG, "onLoggingImpression: ");
                        // A native impression is reported as onAdShown.
                        if (mMediationNativeAdListener != null) mMediationNativeAdListener.onAdShown(FacebookAdapter.this);
                    }
                });
                facebookNativeAd.loadAd();
            }

        }


    }

    @Override
    public NativeAdWrapper getNativeAdWrapper() {
        // Null until a native load succeeds, and null again after onDestroy.
        return mNativeAdWrapper;
    }


    /**
     * Maps rewarded SDK callbacks to the framework listener. Impression logging is treated as the
     * video starting.
     */
    private class RewardedVideoListener implements RewardedVideoAdListener {

        @Override
        public void onRewardedVideoCompleted() {
            if (mRewardedListener != null) {
                mRewardedListener.onVideoEnded(FacebookAdapter.this);
                // onVideoEnded is sent before onRewarded, and the reward is sent only when the SDK
                // reports completion.
                mRewardedListener.onRewarded(FacebookAdapter.this, new FacebookReward());
            }
        }


        @Override
        public void onLoggingImpression(Ad ad) {
            Log.i(TAG, "onLoggingImpression: ");
            if (mRewardedListener != null) mRewardedListener.onVideoStarted(FacebookAdapter.this);
        }

        @Override
        public void onRewardedVideoClosed() {
            if (mRewardedListener != null) mRewardedListener.onAdClosed(FacebookAdapter.this);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (mRewardedListener != null) mRewardedListener.onAdFailedToLoad(FacebookAdapter.this, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (mRewardedListener != null) mRewardedListener.onAdLoaded(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (mRewardedListener != null) mRewardedListener.onAdClicked(FacebookAdapter.this);
        }
    }

    /**
     * Maps interstitial SDK callbacks to the framework listener. Display comes from
     * onInterstitialDisplayed; impression logging is only logged.
     */
    private class InterstitialListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.i(TAG, "onInterstitialDisplayed: ");
            if (mInterstitialListener != null) mInterstitialListener.onAdShow(FacebookAdapter.this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.i(TAG, "onInterstitialDismissed: ");
            if (mInterstitialListener != null) mInterstitialListener.onAdClosed(FacebookAdapter.this);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.i(TAG, "onError: " + adError.getErrorMessage());
            if (mInterstitialListener != null) mInterstitialListener.onAdFailedToLoad(FacebookAdapter.this, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i(TAG, "onAdLoaded: ");
            if (mInterstitialListener != null) mInterstitialListener.onAdLoaded(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.i(TAG, "onAdClicked: ");
            if (mInterstitialListener != null) mInterstitialListener.onAdClicked(FacebookAdapter.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.i(TAG, "onLoggingImpression: ");
        }
    }

    /**
     * Reward item passed on completion; its type and amount are fixed constants, not values read
     * from the SDK.
     */
    private class FacebookReward implements RewardItem {


        @Override
        public String getType() {
            return "";
        }

        @Override
        public int getAmount() {
            return 0;
        }
    }

    /**
     * Exposes the SDK native ad's fields as framework types. It is static, so it keeps no
     * reference to the adapter. destroy must be the last call, because it sets mNativeAd to null.
     */
    private static class FacebookNativeAdWrapper extends NativeAdWrapper {
        private NativeAd mNativeAd;

        public FacebookNativeAdWrapper(com.facebook.ads.NativeAd nativeAd) {
            mNativeAd = nativeAd;
        }

        @Override
        public String getAdTitle() {
            return mNativeAd.getAdTitle();
        }

        @Override
        public com.obridor.ads.NativeAd.Image getCoverImage() {
            NativeAd.Image facebookImage = mNativeAd.getAdCoverImage();
            // The cover is returned only when it has a non-empty URL; otherwise the caller gets
            // null.
            if (facebookImage != null && !TextUtils.isEmpty(facebookImage.getUrl())) {
                return new com.obridor.ads.NativeAd.Image(facebookImage.getUrl(), facebookImage.getWidth(), facebookImage.getHeight());
            }
            return null;
        }

        @Override
        public String getAdBody() {
            return mNativeAd.getAdBody();
        }

        @Override
        public com.obridor.ads.NativeAd.Image getAdIcon() {
            NativeAd.Image facebookIcon = mNativeAd.getAdIcon();
            // The icon is converted whenever it is non-null, whatever its URL.
            if (facebookIcon == null) return null;
            return new com.obridor.ads.NativeAd.Image(facebookIcon.getUrl(), facebookIcon.getWidth(), facebookIcon.getHeight());
        }

        @Override
        public String getCallToAction() {
            return mNativeAd.getAdCallToAction();
        }



        @Override
        public String getSocialContext() {
            return mNativeAd.getAdSocialContext();
        }

        @Override
        public String getAdChoicesUrl() {

            String url = "";
            // Any exception while reading the AdChoices icon, including a null icon, is caught and
            // printed, and url keeps its initial value.
            try {
                NativeAd.Image adChoicesIcon = mNativeAd.getAdChoicesIcon();
                 url = adChoicesIcon.getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return url;
        }

        @Override
        public com.obridor.ads.NativeAd.Image getAdChoicesImage() {
            com.obridor.ads.NativeAd.Image image = null;
            // On any exception the result stays null.
            try {
                NativeAd.Image adChoicesIcon = mNativeAd.getAdChoicesIcon();
                image = new com.obridor.ads.NativeAd.Image(adChoicesIcon.getUrl(), adChoicesIcon.getWidth(), adChoicesIcon.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return image;
        }

        @Override
        public Object[] getNativeAdObject() {
            // Hands out the raw SDK object in a one-element array for callers that need
            // SDK-specific calls.
            return new Object[]{mNativeAd};
        }

        @Override
        public void registerViewForInteraction(View view) {
            // Lets the SDK track clicks and impressions on the given view; these reach the
            // AdListener set in loadNativeAd.
            mNativeAd.registerViewForInteraction(view);
        }

        public void destroy() {
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }
    }


    private com.facebook.ads.AdSize getAdSize(AdSize gmsAdSize) {
        com.facebook.ads.AdSize adSize;

        // Compares by identity: only MEDIUM maps to the 250-high rectangle. Every other size,
        // including null, maps to the 50-high banner, so BANNER gives BANNER_HEIGHT_50.
        if (gmsAdSize == AdSize.MEDIUM ) {
            adSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        } else {
            adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }
        return adSize;
    }

    @Override
    public void showInterstitialAd(String placementId) {
        // placementId is not used. This shows the last created interstitial without checking that
        // it has loaded.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void showVideoAd(String placementId) {
        // When loaded, the video is shown and onAdOpened is reported. Otherwise the listener gets
        // onAdOpened and then onAdClosed at once, so the caller still receives a close event.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdLoaded()) {
            mRewardVideoAd.show();
            if (mRewardedListener != null) mRewardedListener.onAdOpened(FacebookAdapter.this);
        } else {
            if (mRewardedListener != null) {
                mRewardedListener.onAdOpened(FacebookAdapter.this);
                mRewardedListener.onAdClosed(FacebookAdapter.this);
            }
        }
    }

    @Override
    public View getView(String placementId) {
        // placementId is not used. Returns the newest banner view, which may still be loading, or
        // null before any banner load and after onDestroy.
        return mAdView;
    }


}
