/*
 * Shows the cool-down screen. After the snow-flower view's first global layout, the activity
 * creates a ResultPresenter and hands it three title and description strings from the launching
 * intent. onComplete, the CpuTempListener callback, runs the snow animation; when the animation
 * finishes, it asks the presenter to show the result and closes the activity. The presenter field
 * stays null until that first layout pass, so onComplete relies on arriving after it.
 */
package com.nordelor.clean.function.cputemperature;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.cputemperature.presenter.ResultPresenter;
import com.nordelor.clean.function.cputemperature.presenter.ResultView;
import com.nordelor.clean.function.cputemperature.listener.CpuTempListener;
import com.nordelor.clean.function.cputemperature.widget.snow.view.SnowFlowerView;
import com.nordelor.clean.utils.StatusBarHelper;

public class CoolDownActivity extends BaseActivity implements CpuTempListener {
    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Bind(R.id.snow_flower)
    protected SnowFlowerView mSnowFlower;

    /**
     * Declared as ResultView but assigned a ResultPresenter, which receives this activity both as
     * a context and as its listener.
     */
    private ResultView presenter;

    /**
     * Global layout callbacks fire on every layout pass; this flag makes the presenter start
     * happen only on the first.
     */
    private boolean firstLayout = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_down);
        ButterKnife.bind(this);

        mSnowFlower.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            firstLayout = false;
                            // Starting from the layout callback rather than from onCreate means
                            // the snow view has been measured and laid out before the presenter
                            // exists.
                            startCooldownFromIntent();
                            // removeOnGlobalLayoutListener exists only from API 16; older devices
                            // use the deprecated method with the older name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mSnowFlower.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mSnowFlower.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                }
        );
    }

    private void startCooldownFromIntent() {
        presenter = new ResultPresenter(this,this);
        Intent intent = getIntent();
        // A missing extra arrives as null from getStringExtra and is passed on unchanged; only a
        // missing intent closes the screen.
        if (intent != null) {
            String cooldownTitle = intent.getStringExtra("cpu_cooldown_title");
            String cooldownDescone = intent.getStringExtra("cpu_cooldown_descone");
            String cooldownDesctwo = intent.getStringExtra("cpu_cooldown_desctwo");
            presenter.setResultTexts(cooldownTitle, cooldownDescone, cooldownDesctwo);
        } else {
            finish();
        }
    }

    @Override
    protected void setupWindow() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // On Lollipop and later, setStatusBarColor takes effect only when the window draws
                // the system bar backgrounds, so the flag is added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.cool_down_start_color));
            } else {
                StatusBarHelper.applyTransparentStatusBar(this);
            }

        } catch (Exception ex) {
            // If theming fails, the exception is printed and the window keeps its default status
            // bar.
            ex.printStackTrace();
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

    @Override
    public void onComplete() {
        mSnowFlower.startAnimation(new SnowFlowerView.OnSnowAnimListener() {
            @Override
            public void onFinished() {
                // The result is requested before finish, so the next screen is launched while this
                // activity is still alive.
                presenter.showResult();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the snow animation when the activity is destroyed, including the case where it is
        // closed before the animation ends.
        mSnowFlower.stopAnimation();
    }
}
