package com.obridor.ads.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.AdRequest;
import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.config.DataEngine;
import com.obridor.ads.config.ErrorReport;
import com.obridor.ads.config.ResponseData;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.RewardedVideoAdListener;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.obridor.ads.stat.HttpReporter;

import java.util.List;
import java.util.UUID;

/**
 * Loads and shows the rewarded video of one ad unit (owned by RewardedAd).
 * <p>
 * A load walks the ad sources that the config lists for this ad unit (the BatchPlacement whose
 * bat_placement_id is the ad unit id), one at a time and in order. Each source is loaded through
 * the adapter its class_name names, under a LoadSession and with the source's timeout. A source
 * that fails or times out hands over to the next one; when the config has no entry for the ad
 * unit, or every source has failed, the default adapter loads the ad unit id itself. Everything
 * that reaches the app's listener runs on the main thread through the handler.
 */
final class RewardedAdManager {

    /** Error code of a source that did not answer within its timeout. */
    private static final int ERROR_TIMEOUT = -1;
    /** Error code of a source whose adapter class could not be created. */
    private static final int ERROR_NO_ADAPTER = -2;
    /** Reported to the app when not even the default adapter can be created (no fill). */
    private static final int ERROR_NO_FILL = 3;
    /** Format number the rewarded video sends in its event reports. */
    private static final int REPORT_FORMAT = 3;

    final Context context;
    final String adUnitId;
    String sessionId;
    ResponseData reportInfo;
    final Handler handler;
    AdState state;
    final ErrorReport errorReport;
    /** The adapter of the current load: a configured source's, or the default one. */
    MediationRewardedVideoAdAdapter adapter;
    /** The request handed to the default adapter. */
    AdRequest params;
    /** The request handed to a configured source's adapter. */
    AdRequest extras;

    private RewardedVideoAdListener listener;
    private AdRequest appRequest;
    private List<AdSourceInfo> sources;
    private int nextSource;
    /** The session of the source being loaded (or loaded); null once the default path runs. */
    private LoadSession session;
    /** Set when the session's adapter has answered, so its timeout no longer counts. */
    private boolean sessionAnswered;
    /** The source that filled the last load, reloaded alone by the next load. */
    private AdSourceInfo filledSource;
    private ControllerCancelTask timeoutTask;

    RewardedAdManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.handler = new Handler(Looper.getMainLooper());
        this.errorReport = new ErrorReport("RewardedVideo:" + adUnitId);
    }

    final void setListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    final RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    /**
     * Starts a new load: a new session id, the request report, then the first configured source
     * (or the default adapter when the config names none for this ad unit).
     */
    final void loadAd(AdRequest adRequest) {
        AdSourceInfo reload = state == AdState.LOADED ? filledSource : null;
        filledSource = null;
        endSession();
        releaseAdapter();
        appRequest = adRequest;
        state = null;
        errorReport.clearErrors();
        sessionId = UUID.randomUUID().toString();
        reportInfo = DataEngine.getInstance(context).getConfig();
        HttpReporter.reportRequest(reportInfo, context, adUnitId, sessionId);

        sources = AdSources.find(reportInfo, adUnitId);
        nextSource = 0;
        if (reload != null) {
            reloadSource(reload);
        } else {
            loadNextSource();
        }
    }

    /**
     * Loading again after a source filled reloads that source alone, its result going straight to
     * the app (RewardedRetryTask, RewardedAdListener); when its adapter can't be made, the sources
     * are tried as usual.
     */
    private void reloadSource(AdSourceInfo source) {
        adapter = AdapterManager.createRewardedVideoAdapter(source.getClassName());
        if (adapter == null) {
            loadNextSource();
            return;
        }
        extras = buildRequest(source);
        filledSource = source;
        handler.post(new RewardedRetryTask(this, source));
    }

    /**
     * Loads the next source whose adapter can be created, with its timeout. Past the last source
     * the default adapter takes over.
     */
    private void loadNextSource() {
        while (sources != null && nextSource < sources.size()) {
            AdSourceInfo source = sources.get(nextSource++);
            if (source == null) {
                continue;
            }
            MediationRewardedVideoAdAdapter sourceAdapter =
                    AdapterManager.createRewardedVideoAdapter(source.getClassName());
            if (sourceAdapter == null) {
                errorReport.addError(new ErrorReport.ErrorEntry(source.getAdSource(),
                        ERROR_NO_ADAPTER, "adapter not found: " + source.getClassName()));
                continue;
            }
            adapter = sourceAdapter;
            extras = buildRequest(source);
            session = new LoadSession(this, source);
            sessionAnswered = false;
            handler.post(new RewardedLoadTask(this, sourceAdapter, source, session));
            timeoutTask = new ControllerCancelTask(session);
            handler.postDelayed(timeoutTask, AdSources.timeout(reportInfo, source));
            return;
        }
        loadDefault();
    }

    /** Loads the ad unit id itself from the default adapter. */
    private void loadDefault() {
        session = null;
        adapter = AdManager.getDefaultAdapter();
        if (adapter == null) {
            state = AdState.FAILED;
            errorReport.addError(new ErrorReport.ErrorEntry(1, ERROR_NO_FILL, "default adapter not found"));
            errorReport.setErrorDetail("load default ad source");
            onFailed(ERROR_NO_FILL);
            return;
        }
        params = buildRequest(null);
        handler.post(new RewardedLoadTask2(this));
    }

    /**
     * The app's request plus the placement keys the adapters read: the ad unit id, and for ad
     * source 5 or 6 the source's placement type.
     */
    private AdRequest buildRequest(AdSourceInfo source) {
        AdRequest request = new AdRequest.Builder().build();
        if (appRequest != null) {
            request.getBundle().putAll(appRequest.getBundle());
        }
        request.getBundle().putString("mediation_sdk_placement_id", adUnitId);
        if (source != null) {
            AdSources.putKeys(request, source);
        }
        return request;
    }

    /** True when the event comes from the source the manager is loading or showing now. */
    private boolean isCurrent(AdSourceInfo request) {
        return session != null && session.request == request;
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /** Drops the current session, so its late callbacks are ignored. */
    private void endSession() {
        cancelTimeout();
        session = null;
    }

    /** Destroys the current adapter on the handler and forgets it. */
    private void releaseAdapter() {
        if (adapter != null) {
            handler.post(new AdapterDestroyTask(adapter));
            adapter = null;
        }
    }

    final boolean isLoaded() {
        try {
            return state == AdState.LOADED && adapter != null && adapter.isVideoAdLoaded();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Shows the loaded video: a source's third-party placement, or the ad unit id (default). */
    final void show() {
        if (!isLoaded()) {
            return;
        }
        String placementId = session != null ? session.request.getThirdPlacementId()
                : filledSource != null ? filledSource.getThirdPlacementId() : adUnitId;
        adapter.showVideoAd(placementId);
    }

    final void pause() {
        if (adapter instanceof AbstractAdapter) {
            ((AbstractAdapter) adapter).onPause();
        }
    }

    final void resume() {
        if (adapter instanceof AbstractAdapter) {
            ((AbstractAdapter) adapter).onResume();
        }
    }

    final void destroy() {
        endSession();
        releaseAdapter();
        sources = null;
        state = null;
        listener = null;
    }

    // ---- Source results, posted by the session's Controller*Tasks ----

    /** The source filled: report it and tell the app. */
    final void onFinish(AdSourceInfo request) {
        if (!isCurrent(request)) {
            return;
        }
        sessionAnswered = true;
        cancelTimeout();
        HttpReporter.reportType2(context, sessionId, 1, 2, adUnitId, request.getAdSource(), -1, "", REPORT_FORMAT);
        HttpReporter.reportFilled(reportInfo, context, adUnitId, sessionId);
        state = AdState.LOADED;
        filledSource = request;
        onLoaded();
    }

    /**
     * The source failed (its error entry is already recorded): the next source is tried.
     */
    final void onRetry(AdSourceInfo request) {
        if (!isCurrent(request)) {
            return;
        }
        sessionAnswered = true;
        cancelTimeout();
        HttpReporter.reportType2(context, sessionId, 2, 2, adUnitId, request.getAdSource(), -1, "", REPORT_FORMAT);
        session = null;
        releaseAdapter();
        loadNextSource();
    }

    /** The source's timeout ran out before it answered: move on to the next source. */
    final void onCancel(AdSourceInfo request) {
        if (!isCurrent(request) || sessionAnswered) {
            return;
        }
        timeoutTask = null;
        errorReport.addError(new ErrorReport.ErrorEntry(request.getAdSource(), ERROR_TIMEOUT, "load timeout"));
        session = null;
        releaseAdapter();
        loadNextSource();
    }

    /** A click on the source's video: reported, then passed on as an open (as in the other paths). */
    final void onRefresh(AdSourceInfo request) {
        if (!isCurrent(request)) {
            return;
        }
        HttpReporter.reportType5(context, sessionId, adUnitId, request.getAdSource(), -1, "", REPORT_FORMAT);
        onOpened();
    }

    /** The source's video started playing. */
    final void onResume(AdSourceInfo request) {
        if (!isCurrent(request)) {
            return;
        }
        HttpReporter.reportType3(context, sessionId, -1, adUnitId, request.getAdSource(), -1, "", REPORT_FORMAT);
        onVideoStarted();
    }

    /** The source's video stopped at its end. */
    final void onPause(AdSourceInfo request) {
        if (!isCurrent(request)) {
            return;
        }
        HttpReporter.reportType4(context, sessionId, adUnitId, request.getAdSource(), -1, "");
        onVideoEnded();
    }

    final void onReward(AdSourceInfo request, RewardItem reward) {
        if (!isCurrent(request)) {
            return;
        }
        onRewarded(reward);
    }

    // ---- Delivery to the app's listener (always on the handler's thread) ----

    final void onLoaded() {
        errorReport.logErrors();
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    final void onFailed(int errorCode) {
        errorReport.logErrors();
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(errorCode);
        }
    }

    final void onOpened() {
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
        }
    }

    final void onClosed() {
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
    }

    final void onLeftApplication() {
        if (listener != null) {
            listener.onRewardedVideoAdLeftApplication();
        }
    }

    final void onRewarded(RewardItem reward) {
        if (listener != null) {
            listener.onRewarded(reward);
        }
    }

    final void onVideoStarted() {
        if (listener != null) {
            listener.onRewardedVideoStarted();
        }
    }

    final void onVideoEnded() {
        if (listener != null) {
            listener.onRewardedVideoEnded();
        }
    }

    /**
     * Adapter callbacks for one configured source. Results and the source's reported events are
     * posted to the handler as Controller*Tasks; open, close and leaving the app carry nothing of
     * the source and go to the handler as they are.
     */
    static final class LoadSession implements MediationRewardedVideoAdListener {

        final RewardedAdManager manager;
        final AdSourceInfo request;

        LoadSession(RewardedAdManager manager, AdSourceInfo request) {
            this.manager = manager;
            this.request = request;
        }

        @Override
        public void onAdLoaded(MediationRewardedVideoAdAdapter adapter) {
            manager.handler.post(new ControllerFinishTask(this));
        }

        @Override
        public void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode, String message) {
            // The entry is written before the task is posted, which carries no error itself.
            if (manager.session == this) {
                manager.state = AdState.FAILED;
                manager.errorReport.addError(new ErrorReport.ErrorEntry(request.getAdSource(), errorCode, message));
                manager.errorReport.setErrorDetail("load ad source");
            }
            manager.handler.post(new ControllerRetryTask(this));
        }

        @Override
        public void onAdOpened(MediationRewardedVideoAdAdapter adapter) {
            manager.handler.post(new SessionEvent(this, SessionEvent.OPENED));
        }

        @Override
        public void onAdClosed(MediationRewardedVideoAdAdapter adapter) {
            manager.handler.post(new SessionEvent(this, SessionEvent.CLOSED));
        }

        @Override
        public void onAdClicked(MediationRewardedVideoAdAdapter adapter) {
            manager.handler.post(new ControllerRefreshTask(this));
        }

        @Override
        public void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter) {
            manager.handler.post(new SessionEvent(this, SessionEvent.LEFT_APPLICATION));
        }

        @Override
        public void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem reward) {
            manager.handler.post(new ControllerRewardTask(this, reward));
        }

        @Override
        public void onVideoStarted(MediationRewardedVideoAdAdapter adapter) {
            manager.handler.post(new ControllerResumeTask(this));
        }

        @Override
        public void onVideoEnded(MediationRewardedVideoAdAdapter adapter) {
            manager.handler.post(new ControllerPauseTask(this));
        }
    }

    /** Open, close and leaving the app of the current session, run on the handler. */
    private static final class SessionEvent implements Runnable {

        static final int OPENED = 1;
        static final int CLOSED = 2;
        static final int LEFT_APPLICATION = 3;

        private final LoadSession session;
        private final int event;

        SessionEvent(LoadSession session, int event) {
            this.session = session;
            this.event = event;
        }

        @Override
        public void run() {
            RewardedAdManager manager = session.manager;
            if (!manager.isCurrent(session.request)) {
                return;
            }
            if (event == OPENED) {
                manager.onOpened();
            } else if (event == CLOSED) {
                manager.onClosed();
            } else {
                manager.onLeftApplication();
            }
        }
    }
}
