package com.obridor.ads.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obridor.ads.AdRequest;
import com.obridor.ads.DefaultAdapter;
import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.config.DataEngine;
import com.obridor.ads.config.ErrorReport;
import com.obridor.ads.config.ErrorReport.ErrorEntry;
import com.obridor.ads.config.ResponseData;
import com.obridor.ads.mediation.MediationNativeAdAdapter;
import com.obridor.ads.mediation.MediationNativeAdListener;
import com.obridor.ads.stat.HttpReporter;

import java.util.List;
import java.util.UUID;

/**
 * Loads the native ad of one placement, the same way InterstitialController loads an
 * interstitial: the placement's configured sources in order, each under its own timeout, then
 * the default adapter; a reload, the source that filled alone. The result goes to a Callback on the
 * main thread, with the adapter that filled, so the caller can take its NativeAdWrapper. A fill
 * from a source whose class hands out its network's own ad object (AdMob) is passed on as such.
 */
public final class NativeController {

    /** What the controller tells its NativeAd. */
    public interface Callback {

        /**
         * @param ownObject true when the adapter's wrapper carries the network's own ad object
         *     (see isClassAllowed)
         */
        void onLoaded(MediationNativeAdAdapter adapter, boolean ownObject);

        void onFailed(int errorCode);

        void onClicked();

        void onShown();
    }

    /** Error given to the caller when no source and no default adapter could load. */
    static final int ERROR_NO_FILL = 3;

    /** Error code recorded for a source that could not be created or did not answer in time. */
    static final int ERROR_SOURCE = -1;

    /** Ad format value of the stat reports: native. */
    private static final int FORMAT = 4;

    /** Adapters whose native wrapper holds the network's own ad object for the app to draw. */
    private static final String[] OWN_OBJECT_CLASSES = {
            "com.calnevio.ads.mediation.admob.AdmobAdapter"
    };

    private static final int EVENT_LOADED = 1;
    private static final int EVENT_OWN_OBJECT_LOADED = 2;
    private static final int EVENT_FAILED = 3;
    private static final int EVENT_CLICKED = 4;
    private static final int EVENT_SHOWN = 5;

    final Context context;
    final String placement;
    final Handler handler;
    final ErrorReport errorReport;
    AdRequest extras;
    String sessionId;
    ResponseData response;
    DefaultAdapter defaultAdapter;
    /** The adapter of the load in progress, or of the fill. */
    MediationNativeAdAdapter adapter;
    /** Class name of the adapter that filled. */
    String adapterName;
    AdState state;

    private final Callback callback;
    private List<AdSourceInfo> sources;
    private int sourceIndex;
    /** The configured source whose load runs or filled; null outside the source chain. */
    private AdSourceInfo currentSource;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onSourceTimeout();
        }
    };

    public NativeController(Context context, String placementId, Callback callback) {
        this.context = context;
        this.placement = placementId;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        this.errorReport = new ErrorReport("Native " + placementId);
    }

    public final void loadAd(AdRequest adRequest) {
        // A new load drops whatever the previous one still had pending.
        handler.removeCallbacksAndMessages(null);
        // Loading again after a source filled reloads that source alone, as the banner does.
        AdSourceInfo filledSource = state == AdState.LOADED ? currentSource : null;
        releaseAdapter();
        extras = adRequest != null ? adRequest : new AdRequest.Builder().build();
        extras.getBundle().putString("mediation_sdk_placement_id", placement);
        sessionId = UUID.randomUUID().toString();
        state = null;
        adapterName = null;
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

    /**
     * True when the adapter class hands out its network's own ad object, which the app draws
     * itself instead of the wrapper's texts and images.
     */
    final boolean isClassAllowed(String className) {
        for (String allowed : OWN_OBJECT_CLASSES) {
            if (allowed.equals(className)) {
                return true;
            }
        }
        return false;
    }

    private void loadNextSource() {
        while (sources != null && sourceIndex < sources.size()) {
            AdSourceInfo source = sources.get(sourceIndex++);
            if (source == null) {
                continue;
            }
            MediationNativeAdAdapter sourceAdapter =
                    AdapterManager.createNativeAdapter(source.getClassName());
            if (sourceAdapter == null) {
                errorReport.addError(new ErrorEntry(source.getAdSource(), ERROR_SOURCE,
                        "adapter not found: " + source.getClassName()));
                continue;
            }
            currentSource = source;
            adapter = sourceAdapter;
            AdSources.putKeys(extras, source);
            handler.post(new NativeLoadTask(this, sourceAdapter, source,
                    new NativeEvents(this, source)));
            handler.postDelayed(timeoutTask, AdSources.timeout(response, source));
            return;
        }
        currentSource = null;
        adapter = null;
        loadDefault();
    }

    /** A reload: the source that filled last, alone, its result going straight to the caller. */
    private void reloadSource(AdSourceInfo source) {
        adapter = AdapterManager.createNativeAdapter(source.getClassName());
        if (adapter == null) {
            state = AdState.FAILED;
            errorReport.addError(new ErrorEntry(source.getAdSource(), ERROR_SOURCE,
                    "adapter not found: " + source.getClassName()));
            errorReport.setErrorDetail("debug ad source");
            notifyLoadFailed(ERROR_NO_FILL);
            return;
        }
        currentSource = source;
        AdSources.putKeys(extras, source);
        handler.post(new NativeRetryTask(this, source));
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
        handler.post(new DefaultNativeLoadTask(this));
    }

    /** A configured source filled. A source that already timed out is dropped instead. */
    private void onSourceLoaded(AdSourceInfo source, MediationNativeAdAdapter loaded) {
        if (source != currentSource) {
            if (loaded != adapter) {
                handler.post(new NativeDestroyTask(loaded));
            }
            return;
        }
        if (state != null) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        adapterName = source.getClassName();
        HttpReporter.reportType2(context, sessionId, 1, 2, placement,
                source.getAdSource(), -1, source.getThirdPlacementId(), FORMAT);
        HttpReporter.reportFilled(response, context, placement, sessionId);
        adapter = loaded;
        state = AdState.LOADED;
        if (isClassAllowed(source.getClassName())) {
            fallbackSucceeded(this, loaded);
        } else {
            loadSucceeded(this, loaded);
        }
    }

    /** A configured source failed: its adapter goes and the next source loads. */
    private void onSourceFailed(AdSourceInfo source) {
        if (source != currentSource || state != null) {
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
        if (source == null || state != null) {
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
            handler.post(new NativeDestroyTask(adapter));
            adapter = null;
        }
        currentSource = null;
    }

    private void releaseAdapter() {
        if (adapter != null) {
            new NativeDestroyTask(adapter).run();
        }
        if (defaultAdapter != null && defaultAdapter != adapter) {
            new NativeDestroyTask(defaultAdapter).run();
        }
        adapter = null;
        defaultAdapter = null;
        currentSource = null;
    }

    /** A fill the caller takes through the adapter's NativeAdWrapper. */
    static void loadSucceeded(NativeController manager, MediationNativeAdAdapter adapter) {
        manager.adapter = adapter;
        manager.errorReport.logErrors();
        manager.deliver(EVENT_LOADED, adapter, 0);
    }

    /** A fill whose wrapper carries the network's own ad object (AdMob). */
    static void fallbackSucceeded(NativeController manager, MediationNativeAdAdapter adapter) {
        manager.adapter = adapter;
        manager.errorReport.logErrors();
        manager.deliver(EVENT_OWN_OBJECT_LOADED, adapter, 0);
    }

    /** A configured source reported a failed load: the chain moves on, on the main thread. */
    static void dispatchNativeEvent(NativeController outer, AdSourceInfo event) {
        outer.onSourceFailed(event);
    }

    final void notifyLoadFailed(int error) {
        errorReport.logErrors();
        deliver(EVENT_FAILED, null, error);
    }

    final void notifyClicked() {
        deliver(EVENT_CLICKED, null, 0);
    }

    final void notifyShown() {
        deliver(EVENT_SHOWN, null, 0);
    }

    /** Calls the Callback on the main thread, at once when already there. */
    private void deliver(final int event, final MediationNativeAdAdapter filled, final int error) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, filled, error);
                }
            });
            return;
        }
        if (callback == null) {
            return;
        }
        switch (event) {
            case EVENT_LOADED:
                callback.onLoaded(filled, false);
                break;
            case EVENT_OWN_OBJECT_LOADED:
                callback.onLoaded(filled, true);
                break;
            case EVENT_FAILED:
                callback.onFailed(error);
                break;
            case EVENT_CLICKED:
                callback.onClicked();
                break;
            case EVENT_SHOWN:
                callback.onShown();
                break;
            default:
                break;
        }
    }

    /**
     * Listener of one configured source's load. A failure goes to the main thread through
     * NativeEventTask; a fill, click or impression is taken at once.
     */
    static final class NativeEvents implements MediationNativeAdListener {

        final NativeController outer;
        final AdSourceInfo event;

        NativeEvents(NativeController outer, AdSourceInfo event) {
            this.outer = outer;
            this.event = event;
        }

        @Override
        public void onAdLoaded(MediationNativeAdAdapter adapter) {
            outer.onSourceLoaded(event, adapter);
        }

        @Override
        public void onAdFailedToLoad(MediationNativeAdAdapter adapter, int errorCode,
                                     String message) {
            outer.errorReport.addError(new ErrorEntry(event.getAdSource(), errorCode, message));
            outer.handler.post(new NativeEventTask(this));
        }

        @Override
        public void onAdClicked(MediationNativeAdAdapter adapter) {
            HttpReporter.reportType5(outer.context, outer.sessionId, outer.placement,
                    event.getAdSource(), -1, event.getThirdPlacementId(), FORMAT);
            outer.notifyClicked();
        }

        @Override
        public void onAdShown(MediationNativeAdAdapter adapter) {
            HttpReporter.reportType3(outer.context, outer.sessionId, -1, outer.placement,
                    event.getAdSource(), -1, event.getThirdPlacementId(), FORMAT);
            outer.notifyShown();
        }
    }
}
