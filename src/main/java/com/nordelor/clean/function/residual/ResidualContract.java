/*
 * Defines the view–presenter pair for the residual screen. The view shows app info and ads and is
 * handed its presenter; the presenter reacts to package installs and removals and manages the ad.
 */
package com.nordelor.clean.function.residual;

import com.nordelor.clean.function.residual.model.ThirdAppInfo;

public interface ResidualContract {

    interface ResidualView {
        void setPresenter(PackageListener l);

        void showAppInfo(ThirdAppInfo info);

        void resetAppInfo();

        void hideAd();

        void showAd(int index, Object ad);
    }

    interface PackageListener {
        void onPackageRemoved(String dataString);

        void onPackageAdded(String dataString);

        void loadAd();

        void removeAd();

        void insertAd();
    }
}
