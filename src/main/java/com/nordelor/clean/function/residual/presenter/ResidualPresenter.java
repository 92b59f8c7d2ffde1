/*
 * Presenter for the residual screen; its constructor binds it to the view. Package broadcasts
 * arrive as data strings in the form "package:<name>". On install, it loads the app's info and
 * stores it. On removal, it looks up that stored record, shows it in the view, then deletes it. It
 * also builds a banner AdView in loadAd and hands it to the view in insertAd, so loadAd has to run
 * first or the view receives null.
 */
package com.nordelor.clean.function.residual.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.ad.stats.AdManager;
import com.nordelor.clean.function.residual.ResidualContract;
import com.nordelor.clean.function.residual.factory.AppInfoLoader;
import com.nordelor.clean.function.residual.model.ThirdAppInfo;
import com.nordelor.clean.utils.LogUtils;
import com.obridor.ads.AdListener;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;

import java.util.Random;

public class ResidualPresenter implements ResidualContract.PackageListener {

    private Context context;
    private ResidualContract.ResidualView view;
    private AdView adView;
    private ThirdAppInfo installedApp;

    public ResidualPresenter(Context context, ResidualContract.ResidualView view) {
        this.context = context;
        this.view = view;
        // Registers itself so that the view can call back into the presenter.
        view.setPresenter(this);

    }

    @Override
    public void onPackageRemoved(String dataString) {

        // For example, "package:com.example.app" yields "com.example.app". Null, empty or
        // differently prefixed strings are ignored.
        if (!TextUtils.isEmpty(dataString) && dataString.startsWith("package:")) {

            String pkgName = dataString.substring("package:".length(), dataString.length());

            // The app's own package is skipped.
            if (TextUtils.isEmpty(pkgName) || pkgName.equals(AppHolder.getContext().getPackageName())) {
                return;
            }

            // Only apps whose record was stored earlier, for example by onPackageAdded, are shown;
            // for any other package the view is left untouched.
            ThirdAppInfo memoryAppInfo = DataManager.getInstance().getMemoryAppByPkg(pkgName);

            if (memoryAppInfo != null) {
                installedApp = memoryAppInfo;
                // Resetting first clears whatever app was shown before.
                view.resetAppInfo();
                view.showAppInfo(memoryAppInfo);
            }

            // Runs whether or not a record was found.
            DataManager.getInstance().deleteMemoryApp(pkgName);

        }
    }

    @Override
    public void onPackageAdded(String dataString) {
        if (!TextUtils.isEmpty(dataString) && dataString.startsWith("package:")) {
            String pkgName = dataString.substring("package:".length(), dataString.length());

            if (TextUtils.isEmpty(pkgName) || pkgName.equals("com.nordelor.clean")) {
                return;
            }

            // Loading can throw, for example if the package has already gone again. The error is
            // printed and nothing is stored.
            try {
                ThirdAppInfo memoryApp = AppInfoLoader.loadAppInfo(context, pkgName);
                DataManager.getInstance().insertMemoryApp(memoryApp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void loadAd() {
        adView = new AdView(AppHolder.getContext());
        // Of these callbacks, only a click changes state: it hides the ad and resets the AdManager
        // counter. Load results are only logged.
        AdLoader2.getInstance().loadBanner(adView, "YOUR_AD_UNIT_ID", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtils.d("debug", "onAdLoadError");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                LogUtils.d("debug", "onAdLoadSuccess");

            }

            @Override
            public void onAdClicked() {
                view.hideAd();
                AdManager.getInstance().resetCounter();
            }

            @Override
            public void onAdImpression() {

            }
        });

    }

    @Override
    public void removeAd() {
        view.hideAd();
    }

    @Override
    public void insertAd() {
        // The index passed to the view is random, from 0 to 199.
        view.showAd(new Random().nextInt(200), adView);
    }

}
