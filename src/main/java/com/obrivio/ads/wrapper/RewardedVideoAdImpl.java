/*
 * Implements a rewarded video ad. loadAd sends a request through AdRequest2, and onSuccess picks
 * one offer and starts a video cache. When caching succeeds, a VideoAdView is built on the main
 * thread, and onPrepareSuccess marks the ad ready and starts its expiry clock. show() registers
 * this instance under its id and launches EndCardActivity. Player callbacks then fire tracking
 * URLs at progress points, decide the reward, and report end-card clicks. The loading and adReady
 * flags and adLoadTime gate loadAd and show; destroy drops the player, cache, listener and ad
 * data.
 */
package com.obrivio.ads.wrapper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obrivio.AdError;
import com.obrivio.ObriVioActivity;
import com.obrivio.RewardedVideoAdListener;
import com.obrivio.ads.AdConstants;
import com.obrivio.ads.AdPrefs;
import com.obrivio.ads.cache.AlternateVideoCache;
import com.obrivio.ads.cache.DefaultVideoCache;
import com.obrivio.ads.cache.VideoCache;
import com.obrivio.bd.endcard.EndCardActivity;
import com.obrivio.bd.video.VideoAdView;
import com.obrivio.bd.request.model.AdMaterial;
import com.obrivio.bd.request.model.AdRequestInfo;
import com.obrivio.bd.request.model.OfferConfig;
import com.obrivio.bd.request.model.PlacementConfig;
import com.obrivio.bd.request.model.ResponseData;
import com.obrivio.bd.request.model.TrackingUrls;
import com.obrivio.play.IPlayerListener;
import com.obrivio.util.BrowserUtils;
import com.obrivio.util.PermissionUtils;
import com.obrivio.common.Preconditions;
import com.obrivio.common.ThreadUtils;
import com.obrivio.util.UrlReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RewardedVideoAdImpl extends BaseRewardedVideoAd implements AdRequest2.AdRequestListener, VideoAdView.EndpageListener, VideoAdView.PlayerEventListener, IPlayerListener {
    private static final String logTag = AdConstants.REWARDED_LOG_TAG;

    /**
     * Holds the MainThreadAdListener wrapper built by setAdListener; destroy sets it to null, so
     * every callback checks it first.
     */
    RewardedVideoAdListener          listener;
    AdRequestInfo adResponse;
    /**
     * The selected offer's strategy, set in onSuccess and read by the player setup, progress
     * tracking, reward check and show.
     */
    PlacementConfig         offer;

    VideoAdView player;

    private VideoCache               playerEngine;
    /**
     * Blocks a second loadAd while a request or prepare is in flight. Cleared by onError,
     * onSuccess, onPrepareFailed and onPrepareSuccess.
     */
    private volatile boolean         loading;
    private String                   userId;
    /**
     * Set only by onPrepareSuccess. Cleared by loadAd and by show, so each successful load allows
     * one show.
     */
    private boolean                  adReady;
    /**
     * -1 until the first prepare succeeds, which makes isAdInvalidated return true before that.
     */
    private long                     adLoadTime = -1;
    /**
     * Set in onSuccess; null until then, when the offer has none, and after destroy, so each
     * callback checks it.
     */
    private TrackingUrls    progressTracker;   // lazily initialized
    private String                   loadFrom   = null;
    /**
     * Set once the reward threshold is reached, so the reward step runs at most once per ad.
     * loadAd resets it for the next ad.
     */
    private boolean                  rewardGiven;
    /**
     * Identity hash of this object, used both as the registration key and as the activity extra.
     * Identity hashes are not guaranteed unique.
     */
    private int                      instanceId;

    public RewardedVideoAdImpl(Context context, String placementId) {
        super(context, placementId);
        Preconditions.checkNotNull(context, AdConstants.ERROR_NULL_CONTEXT);
        Preconditions.checkArgument(!TextUtils.isEmpty(placementId), AdConstants.ERROR_EMPTY_PLACEMENT_ID);
        instanceId = System.identityHashCode(this);
    }

    /**
     * Returns null unless the response code is 200. Offers whose creative image URL names an
     * installed package are dropped, and display mode 4 offers also need a click URL. The rest are
     * sorted by ad type, descending, and the first is kept. With no valid offer, the result still
     * exists but carries a null config, which onSuccess reports as NO_OFFERS. Example: types 2
     * (package installed) and 1 leave only type 1.
     */
    private static AdRequestInfo buildAdResponse(Context context, ResponseData responseData,
                                                             String placementId) {
        if (context == null || responseData == null || responseData.getCode() != 200) return null;

        List<OfferConfig> configList = responseData.getOffers();
        List<OfferConfig> validOffers = new ArrayList<>();

        if (configList != null && configList.size() > 0) {
            for (OfferConfig config : configList) {
                AdMaterial creative = config.getCreative();
                String videoUrl = creative.getImageUrl();
                boolean videoExists = PermissionUtils.isAppInstalled(context, videoUrl);

                if (!videoExists) {
                    boolean isInterstitial = config.getStrategy().getDisplayMode() == 4;
                    if (isInterstitial) {
                        if (!TextUtils.isEmpty(creative.getClickUrl())) {
                            validOffers.add(config);
                        }
                    } else {
                        validOffers.add(config);
                    }
                }
            }
        }

        OfferConfig selectedOffer = null;
        if (validOffers.size() > 0) {
            // Collections.sort is stable, so offers with equal types keep their response order.
            Collections.sort(validOffers, new OfferPriorityComparator());
            selectedOffer = validOffers.get(0);
        }

        return new AdRequestInfo(selectedOffer, responseData.getAppInfo(), placementId);
    }

    /**
     * Show count 1 selects the alternate cache; every other value, including 0 and negatives,
     * selects the default cache.
     */
    private static VideoCache createPlayer(int showCount) {
        VideoCache result;
        switch (showCount) {
            case 1:
                result = new AlternateVideoCache();
                break;
            case 2:
                result = new DefaultVideoCache();
                break;
            default:
                result = new DefaultVideoCache();
                break;
        }
        return result;
    }

    /**
     * Adds placement and request id query parameters, each only when non-empty and when its marker
     * text is absent from the URL. Returns null for an empty URL or when parsing throws. Example:
     * a URL already containing the request id marker gets only the placement id appended.
     */
    private static String appendTrackingParams(String url, String placementId, String requestId) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();

            if (!TextUtils.isEmpty(placementId) && !url.contains(AdConstants.PLACEMENT_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_PLACEMENT_ID, placementId);
            }
            if (!TextUtils.isEmpty(requestId) && !url.contains(AdConstants.REQUEST_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_REQUEST_ID, requestId);
            }

            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as appendTrackingParams, plus the title. It always adds a type parameter unless its
     * marker is present: the no-title value when the title is empty, otherwise the enabled value.
     * It also adds the flag parameter unless its marker is present.
     */
    private static String appendTrackingParamsWithSkip(String url, String placementId,
                                                                    String requestId, String title) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();

            if (!TextUtils.isEmpty(placementId) && !url.contains(AdConstants.PLACEMENT_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_PLACEMENT_ID, placementId);
            }
            if (!TextUtils.isEmpty(requestId) && !url.contains(AdConstants.REQUEST_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_REQUEST_ID, requestId);
            }

            if (!TextUtils.isEmpty(title) && !url.contains(AdConstants.TITLE_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_TITLE, title);
            }
            if (!url.contains(AdConstants.TYPE_MARKER)) {
                if (TextUtils.isEmpty(title)) {
                    builder.appendQueryParameter(AdConstants.PARAM_TYPE, AdConstants.TYPE_NO_TITLE);
                } else {
                    builder.appendQueryParameter(AdConstants.PARAM_TYPE, AdConstants.VALUE_ENABLED);
                }
            }
            if (!url.contains(AdConstants.FLAG_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_FLAG, AdConstants.VALUE_ENABLED);
            }

            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public VideoAdView getPlayer() {
        return player;
    }

    @Override //from AdRequestListener
    public void onError(AdError error) {
        loading = false;
        if (this.listener != null) {
            listener.onAdError(error);
        }
    }

    /**
     * Fires the impression URL before the cache starts. offer and progressTracker are set before
     * start(), because the cache callback reads offer.
     */
    @Override //from AdRequestListener
    public void onSuccess(ResponseData responseData) {
        loading = false;
        adResponse = buildAdResponse(context, responseData, placementId);

        if (adResponse == null) {
            if (this.listener != null) {
                this.listener.onAdError(AdError.NO_OFFERS);
            }
        } else {
            trackImpression();

            if (adResponse.getConfig() != null && adResponse.getConfig().getStrategy() != null) {
                try {
                    offer = adResponse.getConfig().getStrategy();
                    progressTracker = adResponse.getConfig().getStrategy().getTrackingUrls();
                    // The cache implementation is chosen by the offer's show count.
                    playerEngine = createPlayer(offer.getShowCount());
                    playerEngine
                            .setUrl(offer.getPlacementId())
                            .setRefreshSeconds(offer.getRefreshSeconds())
                            .setListener(new OfferLoadCallback(this))
                            .start(context);
                } catch (Throwable e) {
                    // Failures while starting the cache are printed and reported to the listener.
                    e.printStackTrace();
                    if (this.listener != null) {
                        this.listener.onAdError(AdError.NO_OFFERS);
                    }
                }
            } else {
                if (this.listener != null) {
                    this.listener.onAdError(AdError.NO_OFFERS);
                }
            }
        }
    }

    /**
     * Posted to the main thread because PlayerSetupTask creates a view.
     */
    void startPlayer(PlacementConfig offer) {
        Runnable task = new PlayerSetupTask(this, offer);
        ThreadUtils.runOnMainThread(task);
    }

    // Resolve click URL - use subtitle as fallback if clickUrl is empty
    String resolveClickUrl(String clickUrl) {
        if (TextUtils.isEmpty(clickUrl)) {
            return adResponse.getConfig().getCreative().getSubtitle();
        }
        return clickUrl;
    }

    // Append basic tracking params (placement id and request id)
    private static String appendClickParams(String url, String placementId, String requestId) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (!TextUtils.isEmpty(placementId) && !url.contains(AdConstants.PLACEMENT_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_PLACEMENT_ID, placementId);
            }
            if (!TextUtils.isEmpty(requestId) && !url.contains(AdConstants.REQUEST_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_REQUEST_ID, requestId);
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // Append tracking params (placement id, request id and title)
    private static String appendClickParamsWithSkip(String url, String placementId, String requestId, String title) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (!TextUtils.isEmpty(placementId) && !url.contains(AdConstants.PLACEMENT_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_PLACEMENT_ID, placementId);
            }
            if (!TextUtils.isEmpty(requestId) && !url.contains(AdConstants.REQUEST_ID_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_REQUEST_ID, requestId);
            }
            if (!TextUtils.isEmpty(title) && !url.contains(AdConstants.TITLE_MARKER)) {
                builder.appendQueryParameter(AdConstants.PARAM_TITLE, title);
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called when the end card is clicked. The background path runs only when the max retry value
     * is 5 and the creative has an image URL; otherwise the resolved URL is opened in a browser.
     */
    @Override
    public void onEndpageAction(String clickUrl) {

        // 1. Notify developer callback
        if (listener != null) {
            RewardedVideoAdImpl.this.listener.onAdClicked();
        }

        // 2. Fire screenshot tracking URLs with placement and request id appended
        String[] screenshots = adResponse.getConfig().getCreative().getScreenshots();
        if (screenshots != null) {
            for (String screenshot : screenshots) {
                if (!TextUtils.isEmpty(screenshot)) {
                    String tracked = RewardedVideoAdImpl.appendTrackingParams(
                            screenshot, adResponse.getPlacement(), adResponse.getRequestId());
                    if (!TextUtils.isEmpty(tracked)) {
                        UrlReporter.report(tracked);
                    }
                }
            }
        }

        // 3. Open the click URL
        if (adResponse.getConfig().getMaxRetry() == 5
                && !TextUtils.isEmpty(adResponse.getConfig().getCreative().getImageUrl())) {
            // Resolve the click URL in the background
            String resolved = resolveClickUrl(clickUrl);
            if (!TextUtils.isEmpty(resolved)) {
                // The task receives the raw clickUrl and resolves it again when it runs.
                Runnable clickTask = new ClickTrackTask(this, clickUrl);
                ThreadUtils.runInBackground(clickTask);
            }
        } else {
            // Open the click URL directly
            String resolved = resolveClickUrl(clickUrl);
            if (!TextUtils.isEmpty(resolved)) {
                BrowserUtils.openUrl(context, resolved);
            }
        }

        // 4. Store the click record
        String imageUrl = adResponse.getConfig().getCreative().getImageUrl();
        // The stored entry pairs the creative image URL, the click time and the icon URL tagged
        // with placement and request ids. It is saved under its payload key only when its string
        // form is non-empty. recordTime runs even when no icon URL exists.
        String iconClick = appendClickParams(
                adResponse.getConfig().getCreative().getIconUrl(),
                adResponse.getPlacement(), adResponse.getRequestId());
        if (!TextUtils.isEmpty(iconClick)) {
            CacheEntry entry = new CacheEntry(imageUrl, System.currentTimeMillis(), iconClick);
            if (!TextUtils.isEmpty(entry.toString())) {
                AdPrefs.getInstance(context).putValue(entry.getPayload(), entry.toString());
            }
        }
        AdPrefs.getInstance(context).recordTime(imageUrl);
    }

    @Override
    public void onClose() {
        if (progressTracker != null) {
            progressTracker.sendReportUrls();
        }
    }

    @Override
    public void onEndpageFinished() {
    }

    @Override
    public void onEndpageShown() {
        trackCreatives();
    }

    public void onErrorOccured() {
        if (progressTracker != null) {
            progressTracker.sendErrorUrls();
        }
    }

    @Override
    public void onPause() {
        if (progressTracker != null) {
            progressTracker.sendPauseUrls();
        }
    }

    @Override
    public void onResume2() {
        if (progressTracker != null) {
            progressTracker.sendResumeUrls();
        }
    }

    @Override
    public void onVoiceOff() {
        if (progressTracker != null) {
            progressTracker.sendMuteUrls();
        }
    }

    @Override
    public void onVoiceOn() {
        // No unmute tracking list is parsed.
    }

    /**
     * Destroy the internal player and video cache, unregister the listener and release the ad data.
     */
    @Override
    public void destroy() {
        if (player != null) {
            player.destroy();
            player = null;
        }
        if (playerEngine != null) {
            playerEngine.release();
            playerEngine = null;
        }

        // Unregister listener
        this.listener = null;

        // Clear data and release
        adResponse = null;
        offer = null;
        progressTracker = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public int getVideoDuration() {
        // Returns the offer's priority value, or -1 when there is no offer.
        return offer == null ? -1 : offer.getPriority();
    }

    /**
     * True before the first successful prepare, when the ad is not loaded, or once its age exceeds
     * the TTL. After show clears adReady, this also returns true.
     */
    @Override
    public boolean isAdInvalidated() {
        if (adLoadTime == -1) return true;

        if (!isAdLoaded()) return true;

        return ((System.currentTimeMillis() - adLoadTime) > this.getAdTtlMillis());
    }

    @Override
    public boolean isAdLoaded() {
        return (adReady && adResponse != null && adResponse.getConfig() != null);
    }

    /**
     * Load an ad from the network.
     */
    @Override
    public void loadAd() {
        if (loading) return;
        loading = true;
        adReady = false;
        rewardGiven = false;
        AdRequest2.load(context, placementId, userId, loadFrom, this);
    }

    @Override //from IPlayerListener
    public void onBufferEnd() {
    }

    @Override //from IPlayerListener
    public void onBufferStart() {
    }

    @Override //from IPlayerListener
    public void onPlayCompleted() {
    }

    @Override //from IPlayerListener
    public void onPlayProgress(int progress) {
    }

    @Override //from IPlayerListener
    public void onPlayStart() {
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    @Override //from IPlayerListener
    public void onPlayerDestroy() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * Progress tracking runs before the reward check for the same percentage.
     */
    @Override //from IPlayerListener
    public void onPositionPercentage(int percentageIdx) {
        dispatchProgress(percentageIdx);
        checkRewardCompletion(percentageIdx);
    }

    @Override //from IPlayerListener
    public void onPrepareFailed(String message) {
        if (listener != null) {
            listener.onAdError(AdError.NO_OFFERS);
        }
        loading = false;
    }

    /**
     * Starts the expiry clock used by isAdInvalidated.
     */
    @Override //from IPlayerListener
    public void onPrepareSuccess() {
        adReady = true;
        loading = false;
        adLoadTime = System.currentTimeMillis();

        if (listener != null) {
            listener.onAdLoadFinish(this);
        }
    }

    @Override
    public void onRestarted() {
    }

    /**
     * Always stores a new wrapper, so the field is non-null after this call even when l is null.
     */
    @Override
    public void setAdListener(RewardedVideoAdListener l) {
        this.listener = new MainThreadAdListener(l);
    }

    @Override
    public void setLoadFrom(String fromType) {
        this.loadFrom = fromType;
    }

    @Override
    public void setUserId(String uid) {
        this.userId = uid;
    }

    /**
     * Show the ad in a ObriVioActivity if one is available.
     */
    @Override
    public boolean show() {
        if (!isAdLoaded()) {
            Log.e(AdConstants.LOG_TAG, AdConstants.MSG_AD_NOT_LOADED);
            return false;
        }

        if (isAdInvalidated()) {
            Log.e(AdConstants.LOG_TAG, AdConstants.MSG_AD_INVALIDATED);
            return false;
        }

        adReady = false;

        try {
            // Register this instance under its id
            com.obrivio.ads.AdManager.registerAdapter(instanceId, this);

            Context appContext = context.getApplicationContext();
            Intent intent = ObriVioActivity.getIntent(context.getApplicationContext(),
                    EndCardActivity.class);
            intent.putExtra(EndCardActivity.EXTRA_AD_ID, instanceId);
            // Orientation extra is 0 when the offer's max shows is 1, otherwise 1. Screen mode is
            // 0 for source type 1, otherwise 1.
            intent.putExtra(EndCardActivity.EXTRA_ORIENTATION, offer.getMaxShows() == 1 ? 0 : 1);
            int platform = 1;
            if (offer.getSourceType() == 1) platform = 0;
            intent.putExtra(EndCardActivity.EXTRA_SCREEN_MODE, platform);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Re-reads the tracker from the offer when it is null. Only exact values 0, 25, 50, 75 and 100
     * fire URLs; any other percentage does nothing.
     */
    private void dispatchProgress(int percentage) {
        if (progressTracker == null) {
            progressTracker = offer.getTrackingUrls();
        }
        if (progressTracker == null) return;

        switch (percentage) {
            case 0:
                progressTracker.sendImpressionUrls();
                break;
            case 25:
                progressTracker.sendInstallUrls();
                break;
            case 50:
                progressTracker.sendDownloadUrls();
                break;
            case 75:
                progressTracker.sendStartUrls();
                break;
            case 100:
                progressTracker.sendCompleteUrls();
                break;
        }
    }

    /**
     * Converts the config timeout from seconds, so 600 gives 600 000 ms. Any failure along the
     * chain, such as a null response or timing object, falls back to 15 minutes (900 000 ms). A
     * timeout of 0 expires the ad after the first elapsed millisecond.
     */
    private int getAdTtlMillis() {
        int result;
        try {
            result = 1000 * this.adResponse.getConfig().getTiming().getTimeout();
        } catch (Throwable e) {
            result = (15 /* minutes */ * 60 /* seconds */ * 1000 /* millis */);
        }
        return result;
    }

    /**
     * The threshold is the offer's timeout value compared as a percentage. Example: a threshold of
     * 75 ignores 50, and at 75 sets rewardGiven. After that, it returns when test mode is off.
     * Close delay 1 calls the listener with the deep link and landing URL; otherwise a non-empty
     * extra URL is reported.
     */
    private void checkRewardCompletion(int percentage) {
        if (rewardGiven || percentage < offer.getTimeoutSeconds()) {
            return;
        }
        rewardGiven = true;
        if (!offer.isTestMode()) {
            return;
        }
        if (offer.getCloseDelay() == 1) {
            if (listener != null) {
                listener.onRewardedVideoCompleted(offer.getDeepLink(), offer.getLandingUrl());
            }
            return;
        }
        if (!TextUtils.isEmpty(offer.getExtra())) {
            UrlReporter.report(offer.getExtra());
        }
    }

    /**
     * The title is null when the response has no config, which makes the tagged URL carry the
     * no-title type. Requires the response's developer object to be non-null.
     */
    private void trackImpression() {
        String title = adResponse.getConfig() != null
                ? adResponse.getConfig().getCreative().getTitle() : null;
        String impressionUrl = appendTrackingParamsWithSkip(
                adResponse.getDeveloper().getImpressionUrl(), placementId, adResponse.getRequestId(), title);
        if (!TextUtils.isEmpty(impressionUrl)) {
            UrlReporter.report(impressionUrl);
        }
    }

    /**
     * The end-page URL gets placement, request id and title tags. The strategy's tag URLs are
     * reported as given, skipping empty entries.
     */
    private void trackCreatives() {
        String clickUrl = appendClickParamsWithSkip(
                adResponse.getDeveloper().getEndpageUrl(), adResponse.getPlacement(),
                adResponse.getRequestId(), adResponse.getConfig().getCreative().getTitle());
        if (!TextUtils.isEmpty(clickUrl)) {
            UrlReporter.report(clickUrl);
        }
        String[] tags = adResponse.getConfig().getStrategy().getTags();
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    UrlReporter.report(tag);
                }
            }
        }
    }
}
