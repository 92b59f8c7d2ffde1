/*
 * Runs the CPU temperature scan screen. onCreate binds the views, sets up the scanner, the
 * recommendation cards and the app list, creates a CpuTempPresenter and starts preloading both
 * result ads through CleanResultAdManager. The first window-focus event calls
 * presenter.loadCpuInfo, and from then on the TempStateCallback methods drive the screen:
 * onScanStart, bindSource, onWarning, onFinish and onDanger. A click on a card or on the cool-down
 * button opens another screen and finishes this one, and onDestroy stops the scanner and releases
 * the presenter.
 */
package com.nordelor.clean.function.cputemperature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.ad.view.RecommendViewCard;
import com.nordelor.clean.function.appmanager.CoolAppManagerActivity;
import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;
import com.nordelor.clean.function.cputemperature.adapter.CpuInfoAdapter;
import com.nordelor.clean.function.cputemperature.presenter.CpuTempPresenter;
import com.nordelor.clean.function.cputemperature.presenter.CpuTempView;
import com.nordelor.clean.function.cputemperature.listener.TempStateCallback;
import com.nordelor.clean.function.cputemperature.widget.scanner.Scanner;
import com.nordelor.clean.function.cputemperature.widget.scanner.impl.CupScanner;
import com.nordelor.clean.function.cputemperature.widget.scanner.view.ScanCupView;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.view.GradientEffectView;

public class CpuTemperatureActivity extends BaseActivity implements View.OnClickListener,
        TempStateCallback{

    @Bind(R.id.root)
    protected FrameLayout mRootView;

    @Bind(R.id.scan_cpu_loading)
    protected View mScanCpuLoading;

    @Bind(R.id.scan_cpu)
    protected ScanCupView mScanCpu;

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Bind(R.id.rl_empty)
    protected View mEmptyLayout;

    @Bind(R.id.iv_cool_down)
    protected View mCoolDownBt;

    @Bind(R.id.apps_list)
    protected RecyclerView mAppsList;

    @Bind(R.id.junk_file)
    protected RecommendViewCard mJunkFile;

    @Bind(R.id.app_manager)
    protected RecommendViewCard mAppManager;

    @Bind(R.id.memory_boost)
    protected RecommendViewCard mMemoryBoost;

    @Bind(R.id.cputemp_gradientview)
    protected GradientEffectView mGradientEffectView;

    @Bind(R.id.cputemp_head_temp)
    protected TextView mCpuTemp;

    @Bind(R.id.cputemp_head_temp_unit)
    protected TextView mCpuTempUnit;

    @Bind(R.id.cputemp_head_temp_desc)
    protected TextView mCpuTempDesc;

    @Bind(R.id.cputemp_head_temp_app_desc)
    protected TextView mCpuTempAppDesc;

    private CpuTempView presenter;

    /**
     * onWindowFocusChanged runs on every focus gain and loss; this flag limits loadCpuInfo to the
     * first one.
     */
    private boolean firstFocus = true;

    private Scanner scanner;
    private CpuInfoAdapter adapter;

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; any
     * launch failure is printed and ignored.
     */
    public static void start(Context context) {
        try {
            if (context instanceof Activity) {
                Intent intent = new Intent(context, CpuTemperatureActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, CpuTemperatureActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_temperature);
        ButterKnife.bind(this);

        initViews();
        // The callbacks below use the scanner and the adapter, which initViews creates, so
        // initViews is called before the presenter exists.
        presenter = new CpuTempPresenter(this, this);
        //  加载广告，只加载，不显示，在显示结果的时候显示
        CleanResultAdManager.getInstance().loadMediumAd();
        CleanResultAdManager.getInstance().loadBannerAd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            // Waiting for focus means the window is on screen before loading, and with it the scan
            // callbacks, begins.
            presenter.loadCpuInfo();
        }
    }

    @Override
    protected void initToolbar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mToolbar.setTitle(R.string.cpu_temperature);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected void initContent() {

    }

    private void initViews() {
        try {
            Point displaySize = AppFlags.getDisplaySize(this);
            // The root gets a bottom margin only when the reported height is positive and below a
            // third of the screen height. For example, with a 1920-pixel screen and a reported
            // height of 120, 120 is less than 640, so the bottom margin becomes 120.
            if (displaySize.y > 0 && displaySize.y < ScreenUtils.getScreenHeight(this) / 3) {

                FrameLayout.LayoutParams relativePramas = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                relativePramas.bottomMargin = AppFlags.getDisplaySize(this).y;
                mRootView.setLayoutParams(relativePramas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // finish does not return early, so the rest of initViews still runs after a failure
            // here.
            finish();
        }


        scanner = new CupScanner(getApplicationContext());

        mScanCpu.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The cool-down button and all three cards share onClick, which tells them apart by view
        // id.
        mCoolDownBt.setOnClickListener(this);

        mJunkFile.setCardData(R.string.ad_native_recommend_advance_file_title, R.string.ad_native_recommend_advance_file_desc, R.drawable.ad_native_clean_result_clean, false);
        mJunkFile.setOnClickListener(this);
        mAppManager.setCardData(R.string.app_manager, R.string.ad_native_recommend_advance_app_manager_desc, R.drawable.ad_native_app_manager, false);
        mAppManager.setOnClickListener(this);
        mMemoryBoost.setCardData(R.string.ad_native_recommend_advance_memory_title, R.string.ad_native_recommend_advance_memory_desc, R.drawable.ad_native_memory_boost, false);
        mMemoryBoost.setOnClickListener(this);

        mAppsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new CpuInfoAdapter(getApplicationContext());
        mAppsList.setAdapter(adapter);
    }

    @Override
    public void onScanStart() {
        mCoolDownBt.setEnabled(false);
        // The cool-down button stays disabled until onWarning or bindSource turns it back on.
        scanner.startAnimation(mScanCpu);
    }

    @Override
    public void onFinish() {
        // presenter is set to null in onDestroy, so a scan that finishes after destruction
        // dispatches nothing.
        if (presenter != null) {
            presenter.dispatchResult();
        }
    }

    @Override
    public void onWarning() {
        // Hides both the loading indicator and the list, shows the empty layout and lets the user
        // press cool-down.
        mScanCpuLoading.setVisibility(View.GONE);
        mAppsList.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mCoolDownBt.setEnabled(true);
    }

    @Override
    public void onDanger() {
        // Goes straight to the clean result and closes this screen without showing the app list.
        presenter.showCleanResult();
        finish();
    }

    @Override
    public void bindSource(CpuTempInfo info) {
            // Ends the loading state and swaps the empty layout for the list.
            mScanCpuLoading.setVisibility(View.GONE);
            if (mAppsList.getVisibility() == View.GONE) {
                mAppsList.setVisibility(View.VISIBLE);
            }
            if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        // The gradient and the shown number both come from the temperature in Fahrenheit. The unit
        // label below is picked from info.getUnit() and is left unchanged for any other unit.
        mGradientEffectView.applyGradient(info.getTemperatureIn(CpuTempInfo.TemperatureUnit.FAHRENHEIT), true, GradientEffectView.ScanType.CPUCOOL);
        mCpuTemp.setText("" + info.getTemperatureIn(CpuTempInfo.TemperatureUnit.FAHRENHEIT));
        if (info.getUnit() == CpuTempInfo.TemperatureUnit.CELSIUS) {
            mCpuTempUnit.setText(getResources().getString(R.string.cpu_temp_c));
        } else if (info.getUnit() == CpuTempInfo.TemperatureUnit.FAHRENHEIT) {
            mCpuTempUnit.setText(getResources().getString(R.string.cpu_temp_f));
        }
            mCpuTempDesc.setText(info.getSummary());
            // For example, an app count of 5 is shown as "5 " followed by the cpu_temp_app_desc
            // string.
            mCpuTempAppDesc.setText(info.getAppCount() + " " + getResources().getString(R.string.cpu_temp_app_desc));
            mAppsList.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mCoolDownBt.setEnabled(true);

        // The adapter's items are replaced with the info's app list and the whole list is redrawn.
        adapter.setItems(info.getApps());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Every branch launches its target screen and then finishes this one.
        if (view.getId() == R.id.junk_file) {
            FileManagerActivity.launch(this);
            finish();
        } else if (view.getId() == R.id.app_manager) {
            CoolAppManagerActivity.start(this);
            finish();
        } else if (view.getId() == R.id.memory_boost) {
            MemoryCleanActivity.launch((Context) this);
            finish();
        } else if (view.getId() == R.id.iv_cool_down) {
            // The time of the cool-down press is stored under "cpu_temp_clean_time" before the
            // result screen is shown.
            PreferenceUtils.putLong("cpu_temp_clean_time", System.currentTimeMillis());
            presenter.showCoolDownResult();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scan animation and releases the presenter, then nulls both so later code sees
        // them as gone.
        super.onDestroy();

        if (scanner != null) {
            scanner.stopAnimation();
            scanner = null;
        }

        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
}
