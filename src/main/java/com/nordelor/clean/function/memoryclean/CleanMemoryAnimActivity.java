/*
 * Plays the memory-clean animation. It reads the cleaned size from the launching intent and pulls
 * icons of the recent apps into a black hole, counting the shown size down as each one is
 * swallowed. It then hands off to the result page and a clearing service. onCreate binds the views
 * and onPostCreate starts the animation, so the bound fields are set before startCleanAnimation
 * touches them. The animator drives four callbacks: onChainReady builds one target per recent app,
 * onStep and onTargetReached update the two labels, and onFinished opens the result page. The
 * recent list and the per-item size are shared between these callbacks through fields.
 */
package com.nordelor.clean.function.memoryclean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.memoryclean.anim.blackhole.BlackHoleTarget;
import com.nordelor.clean.function.memoryclean.anim.blackhole.impl.BlackHoleChain;
import com.nordelor.clean.function.memoryclean.anim.blackhole.impl.BlackHoleTargetImpl;
import com.nordelor.clean.function.memoryclean.anim.blackhole.impl.BlackHoleViewAnimator;
import com.nordelor.clean.function.memoryclean.anim.blackhole.util.DensityUtils;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.nordelor.clean.function.memoryclean.recentcache.RecentCache;
import com.nordelor.clean.function.memoryclean.service.ClearService;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.recent.info.RunningAppInfoBean;
import com.nordelor.clean.utils.StatusBarHelper;
import com.nordelor.clean.utils.imageloader.PicassoImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanMemoryAnimActivity extends BaseActivity {
    @Bind(R.id.app_name_tv)
    protected TextView mAppNameTv;
    @Bind(R.id.clean_result_tv)
    protected TextView mCleanTesultTv;
    @Bind(R.id.toolbar)
    protected Toolbar mToolBar;
    @Bind(R.id.root)
    protected RelativeLayout mRootLayout;

    /**
     * The title and subtitle strings are kept only to be passed on unchanged to the result page in
     * openResultPage.
     */
    private String cleanTitle;
    private String cleanSubtitle;
    private String cleanSizeText;
    /**
     * Each swallowed icon removes this share of the total size, in the same unit as cleanSizeText.
     * For example, 2000 KB over 4 apps gives 500.
     */
    private float sizePerItem;
    private List<RunningAppInfoBean> recentTasks;

    private boolean autoStart = true;
    private DecimalFormat sizeFormat;

    @Override
    protected void initContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startCleanAnimation();
    }

    /**
     * On Lollipop and later the status bar is coloured directly, and older versions fall back to a
     * translucent status bar. Any failure is only logged, so the screen still opens.
     */
    @Override
    protected void setupWindow() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.clean_memory_bg));
            } else {
                StatusBarHelper.applyTranslucentStatusBar(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCleanAnimation() {
        Log.e("TAG", "init:loadRectangleAd");
        MemoryCleanAdManager.getInstance().loadRectangleAd(this);
        MemoryCleanAdManager.getInstance().loadBannerAd();

        // 设置工具栏
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //接收外部页面传递过来的参数
        Intent intent = getIntent();
        // Each extra is copied only when it is present, so a missing one leaves its field at its
        // previous value, which is null on a fresh start.
        if (intent != null) {
            if (intent.getStringExtra(CleanResult.Keys.sizeKey) != null) {
                cleanTitle =
                        intent.getStringExtra(CleanResult.Keys.sizeKey);
            }

            if (intent.getStringExtra(CleanResult.Keys.sizeUnitKey) != null) {
                cleanSubtitle =
                        intent.getStringExtra(CleanResult.Keys.sizeUnitKey);
            }

            if (intent.getStringExtra(CleanResult.Keys.sizeBitKey) != null) {
                cleanSizeText =
                        intent.getStringExtra(CleanResult.Keys.sizeBitKey);
            }
        }
        // From API 24 the size extra is in bytes (the cache scan path); the label counts in KB.
        if (Build.VERSION.SDK_INT >= 24 && cleanSizeText != null) {
            // For example, "2048000" becomes "2000.0", which formatSizeFromKb then reads as KB.
            cleanSizeText = Float.valueOf(cleanSizeText) / 1024 + "";
        }
        recentTasks = RecentCache.getInstance().getRecentList();
        sizeFormat = new DecimalFormat("#0.0");
        // formatSizeFromKb returns the number and the unit as two strings. The number is
        // reformatted to one decimal place before the unit is appended.
        String[] cleanTexts = SizeFormatter.formatSizeFromKb(Float.valueOf(cleanSizeText));
        mCleanTesultTv.setText(sizeFormat.format(Float.valueOf(cleanTexts[0])) + cleanTexts[1]);
        // Splits the total evenly across the recent apps, so each animation step takes away one
        // app's share.
        sizePerItem = Float.parseFloat(cleanSizeText) / recentTasks.size();
        final BlackHoleViewAnimator blackHoleViewAnimator = new BlackHoleViewAnimator(
                (ImageView) findViewById(R.id.black_hole_iv));
        //开始黑洞动画
        blackHoleViewAnimator.startAnimation(new BlackHoleViewAnimator.ViewAnimatorCallback() {
            @Override
            public void onChainReady(final BlackHoleChain chain) {
                Random random = new Random();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Every icon starts at half the screen height.
                int distance = dm.heightPixels / 2;
                for (int i = 0; i < recentTasks.size(); i++) {
                    ImageView view = new ImageView(getApplicationContext());
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(DensityUtils.dpToPx(
                                    getApplicationContext(), 50), DensityUtils.dpToPx(
                                    getApplicationContext(), 50));
                    view.setLayoutParams(params);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    PicassoImageLoader.getInstance(
                            CleanMemoryAnimActivity.this.getApplicationContext()).display(
                            view, recentTasks.get(i).getPkgName());
                    view.setY(distance);
                    // Places each icon off the left edge: 50dp for its own width plus a random gap
                    // of 50 to 349dp. Icons therefore sit between 100dp and 399dp left of the
                    // screen and arrive staggered.
                    view.setX(-DensityUtils.dpToPx(
                            getApplicationContext(),50) -
                            DensityUtils.dpToPx(getApplicationContext(),(random.nextInt(300) + 50)));
                    mRootLayout.addView(view);
                    // number is 0, 1 or 2: 0 and 2 give level 1, and 1 gives level 2. The duration
                    // grows by 500 per index plus 0, 60 or 120; for example, the third app (i = 2)
                    // with number 2 gets 1120. The tag carries the app name that onTargetReached
                    // shows.
                    int number = random.nextInt(3);
                    if (number % 2 == 0) {
                        chain.addTarget(new BlackHoleTargetImpl(view,
                                DensityUtils.dpToPx(getApplicationContext(), 50),
                                DensityUtils.dpToPx(getApplicationContext(), 50))
                                .setLevel(1)
                                .setDuration(number * 60 + i * 500)
                                .setTag(recentTasks.get(i).getName())
                        );
                    } else {
                        chain.addTarget(new BlackHoleTargetImpl(view,
                                DensityUtils.dpToPx(getApplicationContext(), 50),
                                DensityUtils.dpToPx(getApplicationContext(), 50))
                                .setLevel(2)
                                .setDuration(number * 60 + i * 500)
                                .setTag(recentTasks.get(i).getName())
                        );
                    }
                }
            }

            @Override
            public void onFinished() {
                openResultPage();
            }

            @Override
            public void onTargetReached(BlackHoleTarget target) {
                // A null tag leaves the previous app name on screen.
                if (target.getTag() != null) {
                    mAppNameTv.setText(target.getTag());
                }
            }

            @Override
            public void onStep(int step) {
                // step starts at zero, so step 0 already removes one share. With 2000 KB and 500
                // per item, the label is rebuilt from 1500 in the same format as the first text.
                String[] cleanTexts = SizeFormatter.formatSizeFromKb(
                        Float.valueOf(cleanSizeText) - (sizePerItem * (step + 1)));
                mCleanTesultTv.setText(sizeFormat.format(Float.valueOf(cleanTexts[0])) +
                        cleanTexts[1]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the result page as type 0 with the title and unit strings received earlier, then
     * starts ClearService. It finishes afterwards so that back does not return to the animation.
     */
    private void openResultPage() {
        try {
            Intent intent = new Intent(this, CleanResultActivity.class);
            //内存清理模式
            intent.putExtra(CleanResult.Keys.typeKey, 0);
            intent.putExtra(CleanResult.Keys.sizeKey, cleanTitle);
            intent.putExtra(CleanResult.Keys.sizeUnitKey,cleanSubtitle);
            intent.putExtra(CleanResult.Keys.titleKey, getString(R.string.memory_view_name));
            startActivity(intent);
            // From Android N the service gets only the file extra; before that it gets the package
            // names of the recent apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startFileClearService();
            } else {
                startClearService(recentTasks);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating ball window stays hidden while this screen is in front and is shown again
        // only when the activity is destroyed.
        MagicballManager.getInstance().setWindowHidden(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MagicballManager.getInstance().setWindowHidden(false);
    }


    private void startClearService(List<RunningAppInfoBean> wantList) {
        Intent killIntent = new Intent(this,ClearService.class);
        // The want extra is added only for a non-empty list. A null or empty list still starts the
        // service, just without package names.
        if (wantList != null && wantList.size() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (RunningAppInfoBean bean : wantList) {
                list.add(bean.getPkgName());
            }
            killIntent.putExtra("want", list);
        }
        startService(killIntent);
    }

    private void startFileClearService() {
        Intent killIntent = new Intent(this,ClearService.class);
        // Sends no package list, only the file extra.
        killIntent.putExtra("file", "file");
        startService(killIntent);
    }
}
