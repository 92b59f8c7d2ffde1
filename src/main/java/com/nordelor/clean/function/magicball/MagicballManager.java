/*
 * Holds the shared floating-ball state in a lazily created singleton. That state covers the window
 * view, the displayed memory percent, the used-memory figure, the cached magicball config and
 * native-ad data. Both services write memory figures into it and ask it to create or refresh the
 * window, while the clean activity reads and jitters the memory percent. It registers as a
 * database listener and reloads the config when clean data changes. It starts the float service
 * and the ad-loading service only when they are not already running.
 */
package com.nordelor.clean.function.magicball;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.database.helper.CleanDataListener;
import com.nordelor.clean.function.ad.view.MobvstaDefaultView;
import com.nordelor.clean.function.ad.view.NativeABView;
import com.nordelor.clean.function.magicball.state.MagicballState;
import com.nordelor.clean.function.magicball.view.MagicballWindowView;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ServiceUtils;

public class MagicballManager implements CleanDataListener{

    private static MagicballManager instance;
    private MagicballWindowView windowView;
    private DataManager cleanDatabase;
    private MagicballState adCache;
    /**
     * 50 marks the figure as not yet measured: both services overwrite it only while it equals 50.
     * If the activity's jitter happens to land on 50, the next service refresh overwrites it
     * again.
     */
    private int memorySize = 50;

    private NativeABView nativeAdView;
    private boolean nativeAdReady;
    private Object adData;
    /**
     * Used memory in KB: starts at 25*1000, and the services overwrite it with total minus free.
     * The clean screens multiply it by 1024 (bytes) for their figures.
     */
    private long refreshInterval = 25*1000L;

    private MagicballManager() {
        // If DataManager fails here, the exception is only printed and the database and config
        // fields stay null.
        try{
            cleanDatabase = DataManager.getInstance();
            adCache = cleanDatabase.getMagicballConfig();
            cleanDatabase.addUpdateListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public static MagicballManager getInstance() {
        if (instance == null) {
            instance = new MagicballManager();
        }
        return instance;
    }

    /**
     * Creates the window once, from the application context; nothing happens if a window already
     * exists or the context is null.
     */
    public void createWindow() {
        if (windowView == null) {
            Context context = AppHolder.getContext();
            if (context != null) {
                windowView = new MagicballWindowView(context);
                windowView.onMemoryChanged(-1);
            }
        }
    }

    public void destroyFloat() {
        // Acts only while MagicballService is running. It stops the service, drops the cached
        // config so getAdCache reloads it, and releases the window.
        if (ServiceUtils.isServiceRunning(AppHolder.getContext(), AppHolder.getContext().getPackageName(), MagicballService.class.getName())) {
            AppHolder.getContext().stopService(new Intent(AppHolder.getContext(), MagicballService.class));
            adCache = null;
            if (windowView != null) {
                windowView.release();
                windowView = null;
            }
        }
    }

    /**
     * True as soon as a window object exists, whereas isWindowShown asks the window whether its
     * hot area is shown.
     */
    public boolean isWindowShowing() {
        return windowView != null;
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public void setInterval(long interval) {
        this.refreshInterval = interval;
    }

    public long getInterval() {
        return refreshInterval;
    }

    /**
     * Reloads the config after destroyFloat or a failed first load has left it null.
     */
    public MagicballState getAdCache() {
        if (adCache == null) {
            adCache = cleanDatabase.getMagicballConfig();
        }
        return adCache;
    }

    /**
     * Pushes the current memory percent to the window; nothing happens when no window exists.
     */
    public void refreshWindow() {
        if (windowView != null) {
            windowView.updateMemoryPercent(memorySize);
        }
    }

    public boolean isWindowShown() {
        return windowView != null ? windowView.isHotAreaShown() : false;
    }

    public void startFloatService() {
        // The float_switch preference defaults to true, so the service starts unless the switch
        // has been turned off.
        if (PreferenceUtils.getBoolean("float_switch",true) && !ServiceUtils.isServiceRunning(AppHolder.getContext(), AppHolder.getContext().getPackageName(), MagicballService.class.getName())) {
            AppHolder.getContext().startService(new Intent(AppHolder.getContext(), MagicballService.class));
        }
    }

    /**
     * The click_magic extra is read by MagicballLoadAdService.onStartCommand, where 1 schedules
     * the ad alarm. If the service is already running, no intent is sent and adState is dropped.
     */
    public void startLoadAdService(int adState) {
        if (!ServiceUtils.isServiceRunning(AppHolder.getContext(), AppHolder.getContext().getPackageName(), MagicballLoadAdService.class.getName())) {
            Intent intent = new Intent(AppHolder.getContext(), MagicballLoadAdService.class);
            intent.putExtra("click_magic", adState);
            AppHolder.getContext().startService(intent);
        }
    }

    // Reloads the magicball config from the database
    @Override
    public void onCleanDataChanged() {
        if (adCache != null) {
            adCache = null;
        }
        adCache = cleanDatabase.getMagicballConfig();
    }
    /**
     * Uses the native ad view with adData only when nativeAdReady is set, and otherwise falls back
     * to MobvstaDefaultView. Either view fills the group, and exceptions are printed.
     */
    public void addAdToGroup(Context context, ViewGroup viewGroup) {
        try {
            nativeAdView = new NativeABView(context);
            if (nativeAdReady && nativeAdView != null) {
                nativeAdView.setData(adData, null,"11633_63244" );
                viewGroup.addView(nativeAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }else{
                MobvstaDefaultView mobvsta = new MobvstaDefaultView(context);
                viewGroup.addView(mobvsta, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as a service or
     * application context.
     */
    public void launchCleanActivity(Context context) {
        try {
            Intent intent = new Intent(context, MagicballCleanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true hides the hot area.
     */
    public void setWindowHidden(boolean hidden) {
        if (windowView != null) {
            windowView.setHotAreaHidden(hidden);
        }
    }

    /**
     * Clears the ready flag and ad data, so addAdToGroup falls back to the default view until an
     * ad is ready again.
     */
    public void resetAdState() {
        nativeAdReady = false;
        if (adData != null) {
            adData = null;
        }
    }

}
