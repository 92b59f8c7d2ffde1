/*
 * Lists apps, as ApplicationInfo entries, that can be added to the memory-clean whitelist.
 * onCreate inflates the layout it shares with WhiteListMinusActivity and binds the views. It then
 * builds the adapter in initViews and starts loading through ProcessAppsLoader. Loaded apps arrive
 * in showAppList, which hands them to WhiteListAddAdapter, where a tap adds the app.
 */
package com.nordelor.clean.function.memoryclean.whitelist;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.memoryclean.loader.ProcessAppsLoader;
import com.nordelor.clean.function.memoryclean.loader.ProcessLoader;
import com.nordelor.clean.function.memoryclean.view.WhiteListView;
import com.nordelor.clean.view.GradientEffectView;

import java.util.List;

public class WhiteListAddActivity extends BaseActivity implements WhiteListView {
    @Bind(R.id.recycler_whitelist)
    protected RecyclerView mRecyclerWhitList;

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Bind(R.id.gradientview)
    protected GradientEffectView mGradientEffectView;

    @Bind(R.id.tv_desc)
    protected TextView mTitleDesc;

    @Bind(R.id.tv_title)
    protected TextView mTitle;

    @Bind(R.id.iv_add)
    protected Button mRightIcon;

    @Bind(R.id.rl_empty)
    protected RelativeLayout mEmpty;
    private WhiteListAddAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created lazily in loadApps; later loadApps calls reuse it.
     */
    private ProcessLoader presenter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_witelist);
        // Must follow setContentView, since the binder looks the views up in the inflated layout.
        ButterKnife.bind(this);
        initViews();
        // initViews runs first so the adapter exists and is attached before any results reach
        // showAppList.
        loadApps();
    }

    @Override
    protected void initToolbar() {
    }

    private void initViews() {
        mGradientEffectView.setStatusBarColor(R.color.gradient_view_initial);
        // The shared layout's empty view, add button and description are hidden; this screen shows
        // only the list.
        mEmpty.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
        mTitleDesc.setVisibility(View.GONE);
        mTitle.setText(getString(R.string.add_memory_white_list_name));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        adapter = new WhiteListAddAdapter(this);
        mRecyclerWhitList.setAdapter(adapter);
        mRecyclerWhitList.setLayoutManager(layoutManager);
    }

    private void loadApps() {
        if (presenter == null) {
            presenter = new ProcessAppsLoader(this);
        }

        presenter.load(this);
    }


    @Override
    protected void initContent() {
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showAppList(List<ApplicationInfo> apps) {
        // The null check only matters if this runs before initViews; an adapter created here is
        // not attached to the RecyclerView.
        if (adapter == null) {
            adapter = new WhiteListAddAdapter(this);
        }
        // A null list is ignored and the rows already shown stay; the empty view is never made
        // visible on this screen.
        if (apps != null) {
            adapter.setApps(apps);
        }
    }
}
