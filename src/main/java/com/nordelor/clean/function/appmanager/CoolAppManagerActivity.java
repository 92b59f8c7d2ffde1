/*
 * Host activity for the app manager that hands its screen to an AppManagerDelegate. onCreate
 * creates the delegate and lets it build the views. Later resume, post-create, new-intent,
 * back-press and destroy calls are forwarded to the delegate once it exists. The activity itself
 * sets up only the toolbar and the status bar.
 */
package com.nordelor.clean.function.appmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.StatusBarHelper;

public class CoolAppManagerActivity extends BaseActivity {

    private Toolbar toolbar2;

    private AppManagerDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state stops the support library from restoring old
        // fragments, because the delegate adds fresh pages to its pager on every create.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");

        super.onCreate(savedInstanceState);
        // The delegate is created after super.onCreate; the null checks in the other callbacks
        // cover any call that comes before this point.
        delegate = new AppManagerDelegate();
        delegate.initView(this, savedInstanceState);
    }

    @Override
    protected void initContent() {
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CoolAppManagerActivity.class));
    }

    @Override
    protected void initToolbar() {
        // The toolbar is looked up by id rather than bound, and its setup is skipped when the
        // layout has none.
        toolbar2 = (Toolbar) ButterKnife.findById(this, R.id.toolbar);
        if (toolbar2 != null) {
            setSupportActionBar(toolbar2);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoolAppManagerActivity.this.finish();
                }
            });

            toolbar2.setTitle(R.string.app_manager);
            toolbar2.setBackgroundColor(getResources().getColor(R.color.primary));
        }
    }

    @Override
    protected void setupWindow() {
        // Failures while styling the status bar are printed and ignored.
        try {
            if (AppFlags.useWindowFlags) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.primary));
            } else {
                StatusBarHelper.applyStatusBar(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null)
            delegate.onResumeDelegate(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (delegate != null)
            delegate.onPostCreateDelegate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the delegate alone decides whether to show the ad
        // or finish.
        if (delegate != null)
            delegate.onBackPressedDelegate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (delegate != null)
            delegate.onNewIntentDelegate(intent);
    }

    @Override
    protected void onDestroy() {
        // super runs first, then the delegate destroys its ad.
        super.onDestroy();
        if (delegate != null)
            delegate.onDestroyDelegate(this);
    }
}
