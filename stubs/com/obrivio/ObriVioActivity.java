package com.obrivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obrivio.activity.ActivityDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the host activity of the SDK's screens: it makes the ActivityDelegate class its intent names and forwards its lifecycle to it.
 */
public class ObriVioActivity extends Activity {
    private static final String EXTRA_DELEGATE = "obrivio_delegate";
    private static final List<ObriVioActivity> RUNNING = new ArrayList<>();

    private ActivityDelegate delegate;

    public static Intent getIntent(Context context, Class<? extends ActivityDelegate> delegateClass) {
        Intent intent = new Intent(context, ObriVioActivity.class);
        intent.putExtra(EXTRA_DELEGATE, delegateClass.getName());
        return intent;
    }

    /** Finishes the running hosts of the delegate class named. */
    public static void finish(String delegateClassName) {
        for (ObriVioActivity host : new ArrayList<>(RUNNING)) {
            if (host.delegate != null && host.delegate.getClass().getName().equals(delegateClassName)) {
                host.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            delegate = (ActivityDelegate) Class.forName(getIntent().getStringExtra(EXTRA_DELEGATE))
                    .getConstructor(Activity.class).newInstance(this);
        } catch (Exception e) {
            finish();
            return;
        }
        RUNNING.add(this);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RUNNING.remove(this);
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        if (delegate == null || !delegate.interceptBackPress()) {
            super.onBackPressed();
        }
    }
}
