package com.nordelor.clean.function.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.clean.function.ad.manager.AdLoader2;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the ad screens' tests share: waiting on the app's threads, finding views, the mediation start. */
public final class AdScreens {

    private static boolean mediationStarted;

    private AdScreens() {
    }

    /** Waits, running main-thread work; the clock moves 20 ms a turn. */
    public static void await(BooleanSupplier condition) {
        com.nordelor.clean.MainLooperWait.until(condition, 20);
    }

    /** Starts the mediation layer once a process, as the home does, against the stand-in server. */
    public static void startMediation() {
        if (!mediationStarted) {
            AdLoader2.getInstance().initialize(Robolectric.buildActivity(Activity.class).setup().get(), "standin_app");
            // The adapters the config names are up.
            await(() -> com.unity3d.ads.UnityAds.isInitialized());
            mediationStarted = true;
        }
    }

    /** A native ad of the placement, loaded through the mediation layer. */
    public static com.obridor.ads.NativeAd loadNative(Activity activity, String placement) {
        final com.obridor.ads.NativeAd[] loaded = new com.obridor.ads.NativeAd[1];
        com.obridor.ads.NativeAd nativeAd = new com.obridor.ads.NativeAd(activity, placement);
        nativeAd.setListener(new com.obridor.ads.NativeListener() {
            @Override public void onAdLoaded(com.obridor.ads.NativeAd ad) {
                loaded[0] = ad;
            }

            @Override public void onAdFailedToLoad(int errorCode) {
            }

            @Override public void onAdClicked(com.obridor.ads.NativeAd ad) {
            }

            @Override public void onAdShown(com.obridor.ads.NativeAd ad) {
            }
        });
        nativeAd.loadAd(new com.obridor.ads.AdRequest.Builder().build());
        await(() -> loaded[0] != null);
        return loaded[0];
    }

    /** The first view of type in view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All texts in view's tree, each followed by '|'. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
