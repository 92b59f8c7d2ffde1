package com.obridor.ads.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obridor.ads.AdListener;
import com.obridor.ads.AdRequest;
import com.obridor.ads.DefaultAdapter;
import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.config.DataEngine;
import com.obridor.ads.config.ErrorReport;
import com.obridor.ads.config.ErrorReport.ErrorEntry;
import com.obridor.ads.config.ResponseData;
import com.obridor.ads.mediation.MediationInterstitialAdapter;
import com.obridor.ads.mediation.MediationInterstitialListener;
import com.obridor.ads.stat.HttpReporter;

import java.util.List;
import java.util.UUID;

/**
 * Loads and shows the interstitial of one placement.
 *
 * <p>A load looks up the placement's ad sources in the config and tries them in order, each
 * through the adapter its class_name names and under its own timeout; the first fill wins. When
 * the config has no entry for the placement, or every source fails or times out, the default
 * adapter loads with the placement id itself. Loading again after a source filled reloads that
 * source alone, without timeout or fallback, so its own result reaches the app. The app's AdListener
 * always hears on the main thread.
 */
public final class InterstitialController {

    private static final String TAG = "InterstitialController";

    /** Error given to the app when no source and no default adapter could load. */
    static final int ERROR_NO_FILL = 3;

    /** Error code recorded for a source that could not be created or did not answer in time. */
    static final int ERROR_SOURCE = -1;

    /** Ad format value of the stat reports: interstitial. */
    private static final int FORMAT = 2;

    /** What deliver passes on to the app's AdListener. */
    private static final int EVENT_LOADED = 1;
    private static final int EVENT_FAILED = 2;
    private static final int EVENT_OPENED = 3;
    private static final int EVENT_CLOSED = 4;
    private static final int EVENT_CLICKED = 5;
    private static final int EVENT_SHOWN = 6;
    private static final int EVENT_LEFT_APPLICATION = 7;

    final Context context;
    final String placement;
    final Handler handler;
    final ErrorReport errorReport;
    AdRequest extras;
    String sessionId;
    ResponseData response;
    DefaultAdapter defaultAdapter;
    /** The adapter of the load in progress, or of the fill. */
    MediationInterstitialAdapter adapter;
    AdState state;

    private AdListener listener;
    /** The placement id the current adapter loads, and is shown with. */
    private String adPlacementId;
    private List<AdSourceInfo> sources;
    private int sourceIndex;
    /** The configured source whose load runs or filled; null outside the source chain. */
    private AdSourceInfo currentSource;
    private boolean destroyed;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onSourceTimeout();
        }
    };

    public InterstitialController(Context context, String placementId) {
        this.context = context;
        this.placement = placementId;
        this.handler = new Handler(Looper.getMainLooper());
        this.errorReport = new ErrorReport("Interstitial " + placementId);
    }

    public final void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public final void loadAd(AdRequest adRequest) {
        if (destroyed) {
            return;
        }
        // A new load drops whatever the previous one still had pending.
        handler.removeCallbacksAndMessages(null);
        // Loading again after a source filled reloads that source alone, as the banner does.
        AdSourceInfo filledSource = state == AdState.LOADED ? currentSource : null;
        releaseAdapter();
        extras = adRequest != null ? adRequest : new AdRequest.Builder().build();
        extras.getBundle().putString("mediation_sdk_placement_id", placement);
        sessionId = UUID.randomUUID().toString();
        state = null;
        errorReport.clearErrors();
        response = DataEngine.getInstance(context).getConfig();
        HttpReporter.reportRequest(response, context, placement, sessionId);

        sources = AdSources.find(response, placement);
        sourceIndex = 0;
        currentSource = null;
        if (sources == null || sources.isEmpty()) {
            errorReport.setErrorDetail("no ad source for placement");
            loadDefault();
        } else if (filledSource != null) {
            reloadSource(filledSource);
        } else {
            loadNextSource();
        }
    }

    public final void show() {
        if (state == AdState.LOADED && adapter != null) {
            adapter.showInterstitialAd(adPlacementId);
        } else {
            Log.i(TAG, "show: no interstitial loaded for " + placement);
        }
    }

    public final void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        releaseAdapter();
        listener = null;
    }

    /**
     * Loads the next configured source whose adapter can be created, or the default adapter once
     * the list is used up.
     */
    private void loadNextSource() {
        while (sources != null && sourceIndex < sources.size()) {
            AdSourceInfo source = sources.get(sourceIndex++);
            if (source == null) {
                continue;
            }
            MediationInterstitialAdapter sourceAdapter =
                    AdapterManager.createInterstitialAdapter(source.getClassName());
            if (sourceAdapter == null) {
                errorReport.addError(new ErrorEntry(source.getAdSource(), ERROR_SOURCE,
                        "adapter not found: " + source.getClassName()));
                continue;
            }
            currentSource = source;
            adapter = sourceAdapter;
            adPlacementId = source.getThirdPlacementId();
            AdSources.putKeys(extras, source);
            handler.post(new InterstitialLoadTask(this, sourceAdapter, source,
                    new InterstitialEvents(this, source)));
            handler.postDelayed(timeoutTask, AdSources.timeout(response, source));
            return;
        }
        currentSource = null;
        adapter = null;
        loadDefault();
    }

    /** A reload: the source that filled last, alone, its result going straight to the app. */
    private void reloadSource(AdSourceInfo source) {
        adapter = AdapterManager.createInterstitialAdapter(source.getClassName());
        if (adapter == null) {
            state = AdState.FAILED;
            errorReport.addError(new ErrorEntry(source.getAdSource(), ERROR_SOURCE,
                    "adapter not found: " + source.getClassName()));
            errorReport.setErrorDetail("debug ad source");
            notifyLoadFailed(ERROR_NO_FILL);
            return;
        }
        currentSource = source;
        adPlacementId = source.getThirdPlacementId();
        AdSources.putKeys(extras, source);
        handler.post(new InterstitialRetryTask(this, source));
    }

    private void loadDefault() {
        defaultAdapter = AdManager.getDefaultAdapter();
        if (defaultAdapter == null) {
            state = AdState.FAILED;
            errorReport.setErrorDetail("no default ad source");
            notifyLoadFailed(ERROR_NO_FILL);
            return;
        }
        adapter = defaultAdapter;
        adPlacementId = placement;
        handler.post(new DefaultInterstitialLoadTask(this));
    }

    /** A configured source filled. A source that already timed out is dropped instead. */
    private void onSourceLoaded(AdSourceInfo source, MediationInterstitialAdapter loaded) {
        if (destroyed || source != currentSource) {
            // Timed out or replaced: this adapter is no longer wanted.
            if (loaded != adapter) {
                handler.post(new InterstitialDestroyTask(loaded));
            }
            return;
        }
        if (state != null) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        HttpReporter.reportType2(context, sessionId, 1, 2, placement,
                source.getAdSource(), -1, source.getThirdPlacementId(), FORMAT);
        HttpReporter.reportFilled(response, context, placement, sessionId);
        adapter = loaded;
        state = AdState.LOADED;
        notifyLoaded();
    }

    /** A configured source failed: its adapter goes and the next source loads. */
    private void onSourceFailed(AdSourceInfo source) {
        if (destroyed || source != currentSource || state != null) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        HttpReporter.reportType2(context, sessionId, 2, 2, placement,
                source.getAdSource(), -1, source.getThirdPlacementId(), FORMAT);
        dropCurrentAdapter();
        loadNextSource();
    }

    private void onSourceTimeout() {
        AdSourceInfo source = currentSource;
        if (destroyed || source == null || state != null) {
            return;
        }
        errorReport.addError(new ErrorEntry(source.getAdSource(), ERROR_SOURCE, "load timeout"));
        HttpReporter.reportType2(context, sessionId, 2, 2, placement,
                source.getAdSource(), -1, source.getThirdPlacementId(), FORMAT);
        dropCurrentAdapter();
        loadNextSource();
    }

    private void dropCurrentAdapter() {
        if (adapter != null) {
            handler.post(new InterstitialDestroyTask(adapter));
            adapter = null;
        }
        currentSource = null;
    }

    private void releaseAdapter() {
        if (adapter != null) {
            new InterstitialDestroyTask(adapter).run();
        }
        if (defaultAdapter != null && defaultAdapter != adapter) {
            new InterstitialDestroyTask(defaultAdapter).run();
        }
        adapter = null;
        defaultAdapter = null;
        currentSource = null;
    }

    final void notifyLoaded() {
        errorReport.logErrors();
        deliver(EVENT_LOADED, 0);
    }

    final void notifyLoadFailed(int error) {
        errorReport.logErrors();
        deliver(EVENT_FAILED, error);
    }

    final void notifyOpened() {
        deliver(EVENT_OPENED, 0);
    }

    final void notifyClosed() {
        deliver(EVENT_CLOSED, 0);
    }

    final void notifyClicked() {
        deliver(EVENT_CLICKED, 0);
    }

    final void notifyShown() {
        deliver(EVENT_SHOWN, 0);
    }

    final void notifyLeftApplication() {
        deliver(EVENT_LEFT_APPLICATION, 0);
    }

    /** Calls the app's listener on the main thread, at once when already there. */
    private void deliver(final int event, final int error) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, error);
                }
            });
            return;
        }
        AdListener target = listener;
        if (target == null) {
            return;
        }
        switch (event) {
            case EVENT_LOADED:
                target.onAdLoaded();
                break;
            case EVENT_FAILED:
                target.onAdFailedToLoad(error);
                break;
            case EVENT_OPENED:
                target.onAdOpened();
                break;
            case EVENT_CLOSED:
                target.onAdClosed();
                break;
            case EVENT_CLICKED:
                target.onAdClicked();
                break;
            case EVENT_SHOWN:
                target.onAdImpression();
                break;
            case EVENT_LEFT_APPLICATION:
                target.onAdLeftApplication();
                break;
            default:
                break;
        }
    }

    static void doClick(InterstitialController outer, AdSourceInfo event) {
        HttpReporter.reportType5(outer.context, outer.sessionId, outer.placement,
                event.getAdSource(), -1, event.getThirdPlacementId(), FORMAT);
        outer.notifyClicked();
    }

    static void doClose(InterstitialController outer, AdSourceInfo event) {
        outer.notifyClosed();
    }

    static void doFail(InterstitialController outer, AdSourceInfo event) {
        outer.onSourceFailed(event);
    }

    static void doOpen(InterstitialController outer, AdSourceInfo event) {
        outer.notifyOpened();
    }

    static void doShow(InterstitialController outer, AdSourceInfo event) {
        HttpReporter.reportType3(outer.context, outer.sessionId, -1, outer.placement,
                event.getAdSource(), -1, event.getThirdPlacementId(), FORMAT);
        outer.notifyShown();
    }

    /**
     * Listener of one configured source's load. The failure and the ad's later events go to the
     * main thread through the Interstitial*Task runnables; a fill is taken at once.
     */
    static final class InterstitialEvents implements MediationInterstitialListener {

        final InterstitialController outer;
        final AdSourceInfo event;

        InterstitialEvents(InterstitialController outer, AdSourceInfo event) {
            this.outer = outer;
            this.event = event;
        }

        @Override
        public void onAdLoaded(MediationInterstitialAdapter adapter) {
            outer.onSourceLoaded(event, adapter);
        }

        @Override
        public void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode,
                                     String message) {
            outer.errorReport.addError(new ErrorEntry(event.getAdSource(), errorCode, message));
            outer.handler.post(new InterstitialFailTask(this));
        }

        @Override
        public void onAdClicked(MediationInterstitialAdapter adapter) {
            outer.handler.post(new InterstitialClickTask(this));
        }

        @Override
        public void onAdClosed(MediationInterstitialAdapter adapter) {
            outer.handler.post(new InterstitialCloseTask(this));
        }

        @Override
        public void onAdLeftApplication(MediationInterstitialAdapter adapter) {
            outer.notifyLeftApplication();
        }

        @Override
        public void onAdOpened(MediationInterstitialAdapter adapter) {
            outer.handler.post(new InterstitialOpenTask(this));
        }

        @Override
        public void onAdShow(MediationInterstitialAdapter adapter) {
            outer.handler.post(new InterstitialShowTask(this));
        }
    }
}
