/*
 * Runs the app manager screen on behalf of its host activity: it supplies the layout id, builds a
 * two-page pager of user and pre-installed apps with matching tabs, and wires the button that
 * opens the backup list. It also owns one interstitial ad and tracks whether it has loaded in
 * isAdLoaded. The back-press handler shows that ad once it has loaded and otherwise finishes the
 * activity. The host must forward its lifecycle calls here, and onDestroyDelegate destroys the ad.
 */
package com.nordelor.clean.function.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.appmanager.adapter.AppPagerAdapter;
import com.nordelor.clean.function.appmanager.fragment.PreInstalledAppsFragment;
import com.nordelor.clean.function.appmanager.fragment.UserAppsFragment;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.LogUtils;
import com.obridor.ads.AdListener;
import com.obridor.ads.InterstitialAd;

public class AppManagerDelegate extends ActivityDelegate {

    /**
     * Public, and replaced by a new instance each time loadInterstitialAd runs.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set only by the load callback and cleared on each new load and when the ad is shown, so one
     * load allows at most one show from back press.
     */
    public boolean isAdLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_manager;
    }

    @Override
    public void loadInterstitialAd(final Activity activity) {
        // Reset first so that a back press during loading finishes the activity rather than
        // showing an ad that is not ready.
        isAdLoaded = false;
        interstitialAd = new InterstitialAd(activity, "YOUR_AD_UNIT_ID");

        AdLoader2.getInstance()
                .loadInterstitial(interstitialAd,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                LogUtils.log("batad", "插屏广告");
                                isAdLoaded = true;
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                            }

                            @Override
                            public void onAdImpression() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onAdLeftApplication() {
                                // Leaving the app through the ad closes this screen; the guard
                                // skips finish if the activity is already finishing.
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                        });
    }

    @Override
    public void initView(final Activity activity, Bundle savedInstanceState) {
        // super.initView runs first; setupTabs finds its views with findViewById, so the layout
        // must already be in place.
        super.initView(activity, savedInstanceState);

        setupTabs(activity);
    }

    public void setupTabs(final Activity activity) {
        TabLayout tabLayout;
        ViewPager viewPager;

        tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(1);
        tabLayout.setBackgroundColor(activity.getResources().getColor(R.color.primary));
        viewPager = (ViewPager) activity.findViewById(R.id.viewpager);

        AppPagerAdapter appPagerAdapter = null;

        // The pager needs a support FragmentManager, so a host that is not an AppCompatActivity
        // gets no pages or tabs, although the backup button is still wired.
        if (activity instanceof AppCompatActivity) {
            appPagerAdapter = new AppPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager());
        }

        if (appPagerAdapter != null) {
            //添加用户应用
            appPagerAdapter.addPage(new UserAppsFragment().setLabel(activity.getResources().getString(R.string.user_apps)));
            //添加系统应用
            appPagerAdapter.addPage(new PreInstalledAppsFragment().setLabel(activity.getResources().getString(R.string.pre_installed)));

            // Two blank tabs are added, but setupWithViewPager then rebuilds the tab list from the
            // adapter's pages.
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.addTab(tabLayout.newTab());

            viewPager.setAdapter(appPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        activity.findViewById(R.id.bt_back_up_list).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, AppBackUpActivity.class));

                        // report clicks
                        StatisticsReporter.report(activity.getApplicationContext(), "1202");
                    }
                });
    }

    @Override
    public void onResumeDelegate(Activity activity) {
        super.onResumeDelegate(activity);

    }

    @Override
    public void onBackPressedDelegate(Activity activity) {
        // Show the loaded interstitial once instead of leaving; otherwise close the screen
        if (isAdLoaded) {
            // The flag is cleared before showing, so the next back press finishes the activity; if
            // the ad object is null, this press does nothing.
            isAdLoaded = false;
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

    }

    public void onNewIntentDelegate(Intent intent) {

    }

    @Override
    public void onDestroyDelegate(Activity activity) {
        // Destroys the ad along with the host; the loaded flag is left unchanged.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
