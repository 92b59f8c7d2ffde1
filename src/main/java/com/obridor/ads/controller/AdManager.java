/*
 * Process-wide controller for the SDK. init records the activity, application context and app key,
 * then queues SdkInitTask, which registers the AdManagerCallback held in callback with the
 * DataEngine. That callback stores the config here and runs AdLoadCheckTask. AdLoadCheckTask
 * builds adapters through instantiateAdapter and posts their setup to handler, or falls back to
 * initDefaultAdapter. Rewarded video ads are cached per ad unit id through weak references, and
 * RewardedAd.destroy removes its entry through removeRewardedVideoAd.
 */
package com.obridor.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.DefaultAdapter;
import com.obridor.ads.IAdapterListener;
import com.obridor.ads.MobileAds;
import com.obridor.ads.RewardedVideoAd;
import com.obridor.ads.config.DataEngine;
import com.obridor.ads.config.ResponseData;
import com.obridor.ads.request.http.ThreadManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class AdManager {
    private boolean debugEnabled;
    static String appKey;
    /**
     * Held weakly so the activity is not kept alive by the SDK; readers fall back to appContext
     * once it is gone.
     */
    WeakReference<Activity> activityRef;
    Context appContext;
    Handler handler;
    DataEngine.DataEngineListener callback = new AdManagerCallback(this);
    ResponseData config;
    private ConcurrentHashMap<String, WeakReference<RewardedVideoAd>> rewardedAds;

    private AdManager() {
        new AdapterManager();
        this.rewardedAds = new ConcurrentHashMap();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static AdManager getInstance() {
        return SingletonHolder.instance;
    }

    // Adapters are created through their static startAdapter(String) factory.
    static AbstractAdapter instantiateAdapter(String className) {
        AbstractAdapter adapter = null;
        try {
            Class<?> aClass = Class.forName(className);
            Method start = aClass.getMethod("startAdapter", String.class);
            // invoke ignores the receiver for a static method. Any failure, such as a missing
            // class or method, is swallowed and null is returned.
            adapter = (AbstractAdapter) start.invoke(aClass, className);
        } catch (Throwable e) {
        }
        return adapter;
    }

    public static DefaultAdapter getDefaultAdapter() {
        // A null result passes through the cast; an adapter of another type would throw
        // ClassCastException.
        return (DefaultAdapter) instantiateAdapter("com.obridor.ads.adapter.ZzAdapter");
    }

    final void initDefaultAdapter() {
        DefaultAdapter defaultAdapter = getDefaultAdapter();
        this.handler.post(new DefaultAdapterInitTask(this, defaultAdapter));
    }

    public final RewardedVideoAd getRewardedVideoAd(Context context, String adUnitId) {
        WeakReference<RewardedVideoAd> rewardedVideoAdWeakReference = rewardedAds.get(adUnitId);

        // A cached ad keeps the context it was built with. The context argument is used only when
        // a new ad is created, for example after the previous one was collected or destroyed.
        RewardedVideoAd cachedAd = rewardedVideoAdWeakReference != null ? rewardedVideoAdWeakReference.get() : null;
        if (cachedAd != null) {
            return cachedAd;
        }
        RewardedVideoAd rewardedVideoAd = new RewardedAd(context, adUnitId);
        rewardedAds.put(adUnitId, new WeakReference<>(rewardedVideoAd));
        return rewardedVideoAd;
    }

    public final void init(Activity activity, String appKey, MobileAds.Settings settings) {
        // These fields are set before SdkInitTask is queued because that task reads appContext and
        // appKey.
        this.activityRef = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        AdManager.appKey = appKey;
        ThreadManager.execute(new SdkInitTask(this, settings));
    }

    final void removeRewardedVideoAd(String adUnitId) {
        try {
            rewardedAds.remove(adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public final boolean isDebugEnabled() {
        return debugEnabled;
    }

    final class InitListener implements IAdapterListener {
        @Override
        public final void onInitializationFailed(AbstractAdapter adapter, int error) {
        }

        @Override
        public final void onInitializationSucceeded(AbstractAdapter adapter) {
        }
    }

    /**
     * 定义内部类单例
     */
    static final class SingletonHolder {
        /**
         * Built on the first getInstance call; class initialization makes this happen once across
         * threads.
         */
        static final AdManager instance = new AdManager();
    }
}
