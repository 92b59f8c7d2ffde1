package com.obrivio.ads;

import android.content.Context;
import android.content.IntentFilter;

import com.obrivio.bd.endcard.EndCardActivity;
import com.obrivio.ads.wrapper.RewardedVideoAdImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static registry of rewarded-video adapters keyed by integer id, plus one-time setup.
 */
public class AdManager {

    /**
     * A concurrent map lets adapters be registered, looked up and removed from different threads.
     * Registering an id again replaces the old adapter without destroying it.
     */
    private static final Map<Integer, RewardedVideoAdImpl> adapterMap = new ConcurrentHashMap<Integer, RewardedVideoAdImpl>();
    private static final String tagName = AdConstants.MANAGER_TAG;

    /**
     * Returns the adapter registered under the given id.
     */
    public static RewardedVideoAdImpl getAdapter(int id) {
        return adapterMap.get(id);
    }

    private static void initPlatform() {
        // Only the constructor's side effects matter here; the instance is not kept.
        new EndCardActivity(null);
    }

    /**
     * Registers an adapter under the given id.
     */
    public static void registerAdapter(int id, RewardedVideoAdImpl adapter) {
        adapterMap.put(id, adapter);
    }

    private static void registerPackageReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PackageReceiver.actionPrimary);
        filter.addAction(PackageReceiver.actionSecondary);
        filter.addDataScheme(AdConstants.RECEIVER_DATA_SCHEME);
        PackageReceiver receiver = new PackageReceiver();
        // Each call registers a new receiver, so calling init twice registers two.
        context.registerReceiver(receiver, filter);
    }

    /**
     * Registers the package receiver, refreshes the stored settings and initializes the platform.
     * @param context	context
     * @param key		unused
     */
    public static void init(Context context, String key) {
        registerPackageReceiver(context);

        AdPrefs.getInstance(context).refresh();

        initPlatform();
    }

    /**
     * Removes and destroys the adapter registered under the given id.
     */
    public static void destroyAdapter(int id) {
        // Because the adapter is removed first, a second call for the same id finds nothing and
        // destroys nothing.
        RewardedVideoAdImpl adapter = adapterMap.remove(id);
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
