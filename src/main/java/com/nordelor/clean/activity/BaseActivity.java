/*
 * Base class for activities with an optional Toolbar. Window flags and the status bar tint are
 * applied before the activity is created. In onPostCreate, after the subclass has set its content,
 * the toolbar is wired and the subclass's initContent is called. The ResourceMonitor returned by
 * createFramework lives as long as the activity and is unregistered in onDestroy. The default
 * monitor's unregister does nothing.
 */
package com.nordelor.clean.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.framework.ResourceMonitor;
import com.nordelor.clean.function.appmanager.core.AppManagerListener;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.StatusBarHelper;

public abstract class BaseActivity extends AppCompatActivity implements AppManagerListener {
    private Toolbar toolbar;
    private ResourceMonitor framework;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // setupWindow must run before super.onCreate because requestFeature has to be called
        // before any content is added. Calling it after setContentView throws.
        setupWindow();
        super.onCreate( savedInstanceState );
        framework = createFramework();
    }

    protected void setupWindow() {
        Window window = getWindow();
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
        window.requestFeature( Window.FEATURE_ACTION_BAR_OVERLAY );
        if ( !AppFlags.disableStatusBarTint ) {
            StatusBarHelper.apply( this );
        }
    }

    protected void initToolbar() {
        // If the layout has no R.id.toolbar, the whole toolbar setup is skipped.
        toolbar = ButterKnife.findById( this, R.id.toolbar );
        if ( toolbar != null ) {
            setSupportActionBar( toolbar );

            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setDisplayShowTitleEnabled( false );

            toolbar.setNavigationOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The navigation arrow closes this activity instead of navigating to a parent.
                    finish();
                }
            } );
        }
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState ) {
        super.onPostCreate( savedInstanceState );
        // onPostCreate runs after onCreate and onStart, so the subclass's setContentView has
        // already put R.id.toolbar into the view tree.
        initToolbar();
        initContent();
    }

    protected abstract void initContent();

    protected void setToolbarTitle( String title ) {
        ActionBar bar = getSupportActionBar();
        if ( bar != null ) {
            bar.setTitle( title );
        }
    }

    @Override
    public void setTitle( int titleId ) {
        // Routes resource-based titles to the action bar. Nothing happens when there is no action
        // bar.
        setToolbarTitle( getString( titleId ) );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( framework != null ) {
            framework.unregister();
        }
    }

    @Override
    public void onTrimMemory( int level ) {
        super.onTrimMemory( level );
    }

    protected ResourceMonitor createFramework() {
        return new ResourceMonitor() {
            @Override
            public void unregister() {

            }
        };
    }

}
