package com.obridor.ads.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obridor.ads.AdListener;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.DefaultAdapter;
import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.config.DataEngine;
import com.obridor.ads.config.ErrorReport;
import com.obridor.ads.config.ResponseData;
import com.obridor.ads.mediation.MediationBannerAdapter;
import com.obridor.ads.mediation.MediationBannerListener;
import com.obridor.ads.stat.HttpReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loads the banner of one placement for an AdView.
 *
 * A load round looks up the BatchPlacement whose bat_placement_id is the placement id and loads
 * its sources in config order, one at a time, each through a new adapter named by its class_name
 * (BannerRetryLoadTask + BannerLoadListener). A source gets req_amount requests; each request has
 * the source's timeout (req_timeout_N for ad_source N, else req_timeout, in ms; none when 0). A
 * source that fails every request or runs out of time hands over to the next one; after the last
 * one, or when the config has no entry, the default adapter loads the placement id itself
 * (BannerLoadStartTask + BannerAdapterListener). A load on a controller whose banner came from a
 * config source reloads that source on its adapter (BannerLoadTask + BannerAdListener).
 *
 * The network's view goes to finishListener; results and interaction events go to the AdListener
 * on the main thread. Everything but the adapter callbacks runs on the main-looper handler.
 */
public final class BannerController {

    /** Receives the loaded network view. */
    public interface FinishListener {
        void onAdFinish(View view);
    }

    /** Receives the view again when a reload of the shown source puts it on display. */
    public interface DisplayListener {
        void onDisplay(View view);
    }

    static final int EVENT_LOADED = 1;
    static final int EVENT_FAILED = 2;
    static final int EVENT_CLICKED = 3;
    static final int EVENT_OPENED = 4;
    static final int EVENT_CLOSED = 5;
    static final int EVENT_IMPRESSION = 6;
    static final int EVENT_LEFT_APPLICATION = 7;

    /** BannerLoadListener.loadStatus values. */
    static final int LOAD_PENDING = 0;
    static final int LOAD_LOADED = 1;
    static final int LOAD_FAILED = 2;
    static final int LOAD_TIMEOUT = 3;

    /** Error code given to the app when nothing could be requested at all (no fill). */
    static final int ERROR_NO_FILL = 3;

    final Context context;
    final String adUnitId;
    final AdSize size;
    final Handler handler = new Handler(Looper.getMainLooper());
    final ErrorReport errorReport = new ErrorReport("Banner");
    final FinishListener finishListener;
    DisplayListener displayListener;

    AdRequest params;
    ResponseData reportInfo;
    String sessionId;
    volatile AdState state;
    volatile boolean destroyed;
    /** Ad id of the config source now loading or shown; null on the default path. */
    volatile String currentAdSource;
    /** Adapter of the config source that filled; BannerLoadTask reloads on it. */
    MediationBannerAdapter adapter;

    private volatile AdListener adListener;
    private List<AdSourceInfo> sources;
    private int sourceIndex;
    private AdSourceInfo currentSourceInfo;
    /** Holders of this round's config sources that are not shown, by ad id. */
    private final Map<String, BannerHolder> holders = new HashMap<>();
    /** The config source whose banner is shown, or null. */
    private BannerHolder shown;
    private AdSourceInfo filledSource;
    /** The adapter whose view is shown, and the one the load in flight uses. */
    private MediationBannerAdapter shownAdapter;
    private MediationBannerAdapter loadingAdapter;
    private int lastErrorCode = ERROR_NO_FILL;
    private Application application;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public BannerController(Context context, String adUnitId, AdSize size, FinishListener finishListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.size = size;
        this.finishListener = finishListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdSize getAdSize() {
        return size;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * Starts a load round. Call on the main thread.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        params = request;
        state = null;
        lastErrorCode = ERROR_NO_FILL;
        errorReport.clearErrors();
        sessionId = UUID.randomUUID().toString();
        reportInfo = DataEngine.getInstance(context).getConfig();
        HttpReporter.reportRequest(reportInfo, context, adUnitId, sessionId);
        releaseHolders();
        registerActivityLifecycleCallbacks();
        params.getBundle().putString("mediation_sdk_placement_id", adUnitId);
        if (filledSource != null && adapter != null) {
            // Reload of the source that is shown
            currentSourceInfo = filledSource;
            currentAdSource = sessionId + "_reload";
            loadingAdapter = adapter;
            putPlacementType(filledSource);
            handler.post(new BannerLoadTask(this, filledSource));
            return;
        }
        sources = AdSources.find(reportInfo, adUnitId);
        sourceIndex = -1;
        loadNextSource();
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        unregisterActivityLifecycleCallbacks();
        releaseHolders();
        List<MediationBannerAdapter> adapters = new ArrayList<>();
        for (MediationBannerAdapter a : new MediationBannerAdapter[]{shownAdapter, adapter, loadingAdapter}) {
            if (a != null && !adapters.contains(a)) {
                adapters.add(a);
                handler.post(new BannerDestroyTask(a));
            }
        }
        shown = null;
        shownAdapter = null;
        adapter = null;
        loadingAdapter = null;
        filledSource = null;
    }

    /** Starts the next config source of the round, or the default adapter after the last. */
    private void loadNextSource() {
        while (sources != null && ++sourceIndex < sources.size()) {
            AdSourceInfo info = sources.get(sourceIndex);
            MediationBannerAdapter sourceAdapter = AdapterManager.createBannerAdapter(info.getClassName());
            if (sourceAdapter == null) {
                errorReport.addError(new ErrorReport.ErrorEntry(info.getAdSource(), -1, "no adapter " + info.getClassName()));
                continue;
            }
            String adId = sessionId + "_" + sourceIndex;
            BannerHolder holder = new BannerHolder(this, info, sourceAdapter, adId);
            holders.put(adId, holder);
            currentSourceInfo = info;
            currentAdSource = adId;
            state = null;
            putPlacementType(info);
            requestSource(holder);
            return;
        }
        loadDefault();
    }

    private void putPlacementType(AdSourceInfo info) {
        AdSources.putKeys(params, info);
    }

    /** One request for a config source, with its timeout. */
    private void requestSource(BannerHolder holder) {
        holder.attempts++;
        holder.listener.loadStatus = LOAD_PENDING;
        holder.timeoutTask = new BannerEventTask(holder.events);
        handler.postDelayed(holder.timeoutTask, AdSources.timeout(reportInfo, holder.adSourceInfo));
        handler.post(new BannerRetryLoadTask(this, holder.adapter, holder.adSourceInfo, holder.listener));
    }

    private void cancelTimeout(BannerHolder holder) {
        if (holder.timeoutTask != null) {
            handler.removeCallbacks(holder.timeoutTask);
            holder.timeoutTask = null;
        }
    }

    private void loadDefault() {
        currentSourceInfo = null;
        currentAdSource = null;
        state = null;
        DefaultAdapter defaultAdapter = AdManager.getDefaultAdapter();
        if (defaultAdapter == null) {
            errorReport.setErrorDetail("no default ad source");
            deliver(EVENT_FAILED, lastErrorCode);
            return;
        }
        loadingAdapter = defaultAdapter;
        handler.post(new BannerLoadStartTask(this, defaultAdapter));
    }

    /** BannerLoadTask: the reload of a primary (5) or backup (6) source gets a new adapter. */
    void resetAdapter() {
        MediationBannerAdapter fresh = AdapterManager.createBannerAdapter(currentSourceInfo.getClassName());
        if (fresh != null) {
            // The old adapter keeps its view on display until the new banner replaces it.
            adapter = fresh;
            loadingAdapter = fresh;
        }
    }

    /** The placement type of the config source in use; -1 on the default path. */
    int getSourceType() {
        AdSourceInfo info = currentSourceInfo;
        return info != null ? info.getPlacementType() : -1;
    }

    /** BannerCompleteTask: a config source loaded. */
    void onBannerLoaded(String adId) {
        BannerHolder holder = holders.remove(adId);
        if (holder == null) {
            return;
        }
        cancelTimeout(holder);
        if (destroyed || !adId.equals(currentAdSource) || state != AdState.LOADED) {
            // Late or stale: its banner is not wanted any more
            handler.post(new BannerDestroyTask(holder.adapter));
            return;
        }
        shown = holder;
        filledSource = holder.adSourceInfo;
        adapter = holder.adapter;
        loadingAdapter = holder.adapter;
        errorReport.setErrorDetail("load config ad source");
        new BannerViewFinishTask(this, holder.adapter).run();
        onBannerLoaded();
    }

    /** A banner was handed to finishListener (all three load paths). */
    void onBannerLoaded() {
        unregisterActivityLifecycleCallbacks();
        if (destroyed) {
            if (loadingAdapter != null) {
                handler.post(new BannerDestroyTask(loadingAdapter));
            }
            return;
        }
        if (shownAdapter != null && shownAdapter != loadingAdapter) {
            handler.post(new BannerDestroyTask(shownAdapter));
        }
        shownAdapter = loadingAdapter;
        if (shownAdapter != adapter) {
            // The default adapter filled; there is no config source to reload
            shown = null;
            filledSource = null;
            adapter = null;
        }
        errorReport.logErrors();
        notifyListener(EVENT_LOADED, 0);
    }

    /** BannerFailTask: a request of a config source failed. */
    void onBannerFailed(String adId) {
        BannerHolder holder = holders.get(adId);
        if (holder == null) {
            return;
        }
        BannerLoadListener listener = holder.listener;
        errorReport.addError(new ErrorReport.ErrorEntry(holder.adSourceInfo.getAdSource(), listener.errorCode, listener.errorMessage));
        if (destroyed || !adId.equals(currentAdSource)) {
            releaseHolder(holder);
            return;
        }
        cancelTimeout(holder);
        lastErrorCode = listener.errorCode;
        int requestAmount = reportInfo != null && reportInfo.getConfig() != null ? reportInfo.getConfig().getRequestAmount() : 1;
        if (holder.attempts < requestAmount) {
            handler.post(new BannerRetryTask(listener));
        } else {
            releaseHolder(holder);
            loadNextSource();
        }
    }

    /** BannerRetryTask: one more request for the current config source. */
    void onRetryBanner(String adId) {
        BannerHolder holder = holders.get(adId);
        if (holder != null && !destroyed && adId.equals(currentAdSource)) {
            state = null;
            requestSource(holder);
        }
    }

    /** BannerHolder.dispatch: the current config source ran out of time. */
    void onBannerTimeout(String adId) {
        BannerHolder holder = holders.get(adId);
        if (holder == null || destroyed || !adId.equals(currentAdSource) || holder.listener.loadStatus != LOAD_PENDING) {
            return;
        }
        holder.listener.loadStatus = LOAD_TIMEOUT;
        errorReport.addError(new ErrorReport.ErrorEntry(holder.adSourceInfo.getAdSource(), -1, "timeout"));
        // The holder stays: a late load or failure still reaches it and releases the adapter.
        loadNextSource();
    }

    /** BannerDismissTask: the banner of a config source closed its overlay. */
    void onBannerDismissed(String adId) {
        if (shown != null && shown.listener.adId.equals(adId)) {
            notifyListener(EVENT_CLOSED, 0);
        }
    }

    /**
     * AdapterEventTask: an interaction event of a config source's banner. Only the banner that is
     * shown reaches the app.
     */
    static void dispatchEvent(BannerHolder outer, int event) {
        if (outer.controller.shown == outer) {
            outer.controller.notifyListener(event, 0);
        }
    }

    // Callbacks of BannerAdListener (reload) and BannerAdapterListener (default), any thread

    void onAdFailedToLoad(int errorCode) {
        deliver(EVENT_FAILED, errorCode);
    }

    void onAdClicked() {
        deliver(EVENT_CLICKED, 0);
    }

    void onAdOpened() {
        deliver(EVENT_OPENED, 0);
    }

    void onAdClosed() {
        deliver(EVENT_CLOSED, 0);
    }

    void onAdImpression() {
        deliver(EVENT_IMPRESSION, 0);
    }

    void onAdLeftApplication() {
        deliver(EVENT_LEFT_APPLICATION, 0);
    }

    private void deliver(int event, int errorCode) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListener(event, errorCode);
        } else {
            handler.post(new ListenerTask(this, event, errorCode));
        }
    }

    /** Main thread. A failure ends the load in flight: its adapter is dropped unless it is shown. */
    void notifyListener(int event, int errorCode) {
        if (event == EVENT_FAILED) {
            unregisterActivityLifecycleCallbacks();
            errorReport.logErrors();
            if (loadingAdapter != null && loadingAdapter != shownAdapter) {
                handler.post(new BannerDestroyTask(loadingAdapter));
            }
            loadingAdapter = shownAdapter;
            if (adapter != null && adapter != shownAdapter) {
                adapter = shownAdapter;
            }
            // The next load walks the config's sources again, a failed reload included.
            filledSource = null;
        }
        AdListener listener = adListener;
        if (destroyed || listener == null) {
            return;
        }
        switch (event) {
            case EVENT_LOADED:
                listener.onAdLoaded();
                break;
            case EVENT_FAILED:
                listener.onAdFailedToLoad(errorCode);
                break;
            case EVENT_CLICKED:
                listener.onAdClicked();
                break;
            case EVENT_OPENED:
                listener.onAdOpened();
                break;
            case EVENT_CLOSED:
                listener.onAdClosed();
                break;
            case EVENT_IMPRESSION:
                listener.onAdImpression();
                break;
            case EVENT_LEFT_APPLICATION:
                listener.onAdLeftApplication();
                break;
            default:
                break;
        }
    }

    private void releaseHolder(BannerHolder holder) {
        cancelTimeout(holder);
        holders.remove(holder.listener.adId);
        handler.post(new BannerDestroyTask(holder.adapter));
    }

    private void releaseHolders() {
        for (BannerHolder holder : new ArrayList<>(holders.values())) {
            releaseHolder(holder);
        }
    }

    /**
     * While a load is in flight, the destruction of the activity the AdView was made with ends the
     * controller, so its adapters do not outlive the screen.
     */
    private void registerActivityLifecycleCallbacks() {
        if (lifecycleCallbacks != null || !(context instanceof Activity)
                || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        application = (Application) context.getApplicationContext();
        lifecycleCallbacks = new HostLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    void unregisterActivityLifecycleCallbacks() {
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    private static final class HostLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private final BannerController controller;

        HostLifecycleCallbacks(BannerController controller) {
            this.controller = controller;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == controller.context) {
                controller.destroy();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /** Hands a result or event from an adapter thread to the main thread. */
    private static final class ListenerTask implements Runnable {

        private final BannerController controller;
        private final int event;
        private final int errorCode;

        ListenerTask(BannerController controller, int event, int errorCode) {
            this.controller = controller;
            this.event = event;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            controller.notifyListener(event, errorCode);
        }
    }

    /**
     * Callbacks of one config source's requests. Results go to the controller by ad id; the
     * interaction events go through dispatchEvent with the source's holder.
     */
    static final class BannerLoadListener implements MediationBannerListener {

        final BannerController controller;
        final BannerHolder outer;
        final String adId;
        final AdSourceInfo adSourceInfo;
        /** The latest interaction event, read by AdapterEventTask. */
        volatile int event;
        volatile int loadStatus = LOAD_PENDING;
        volatile int errorCode;
        volatile String errorMessage;

        BannerLoadListener(BannerController controller, BannerHolder outer, String adId, AdSourceInfo adSourceInfo) {
            this.controller = controller;
            this.outer = outer;
            this.adId = adId;
            this.adSourceInfo = adSourceInfo;
        }

        @Override
        public void onAdLoaded(MediationBannerAdapter adapter) {
            if (loadStatus == LOAD_LOADED || loadStatus == LOAD_FAILED) {
                return;
            }
            // A load after the timeout still goes to the controller, which drops its adapter.
            boolean timedOut = loadStatus == LOAD_TIMEOUT;
            loadStatus = LOAD_LOADED;
            HttpReporter.reportFilled(controller.reportInfo, controller.context, controller.adUnitId, controller.sessionId);
            if (!timedOut && adId.equals(controller.currentAdSource)) {
                controller.state = AdState.LOADED;
            }
            controller.handler.post(new BannerCompleteTask(this));
        }

        @Override
        public void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode, String message) {
            if (loadStatus == LOAD_LOADED || loadStatus == LOAD_FAILED) {
                return;
            }
            boolean timedOut = loadStatus == LOAD_TIMEOUT;
            loadStatus = LOAD_FAILED;
            this.errorCode = errorCode;
            this.errorMessage = message;
            if (!timedOut && adId.equals(controller.currentAdSource)) {
                controller.state = AdState.FAILED;
            }
            controller.handler.post(new BannerFailTask(this));
        }

        @Override
        public void onAdClosed(MediationBannerAdapter adapter) {
            controller.handler.post(new BannerDismissTask(this));
        }

        @Override
        public void onAdClicked(MediationBannerAdapter adapter) {
            post(EVENT_CLICKED);
        }

        @Override
        public void onAdOpened(MediationBannerAdapter adapter) {
            post(EVENT_OPENED);
        }

        @Override
        public void onAdImpression(MediationBannerAdapter adapter) {
            post(EVENT_IMPRESSION);
        }

        @Override
        public void onAdLeftApplication(MediationBannerAdapter adapter) {
            post(EVENT_LEFT_APPLICATION);
        }

        private void post(final int event) {
            final AdapterEventTask task = new AdapterEventTask(this);
            // The event is set on the main thread just before it is dispatched, so a following one
            // cannot overwrite it before it is read.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.event = event;
                task.run();
            } else {
                controller.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BannerLoadListener.this.event = event;
                        task.run();
                    }
                });
            }
        }
    }
}
