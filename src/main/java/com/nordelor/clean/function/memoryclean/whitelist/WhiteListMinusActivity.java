/*
 * Shows the apps on the memory-clean whitelist and opens WhiteListAddActivity from its add button.
 * onCreate inflates and binds the shared layout and attaches the adapter. onResume then reloads
 * RecentAppManager's whitelist on every return, so apps added on the other screen appear when the
 * user comes back. The adapter reports its size through updateEmptyState, and the empty view is
 * switched from both places.
 */
package com.nordelor.clean.function.memoryclean.whitelist;

import android.content.Intent;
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
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.appdelete.RecentAppManager;
import com.nordelor.clean.view.GradientEffectView;

import java.util.ArrayList;
import java.util.List;

public class WhiteListMinusActivity extends BaseActivity implements View.OnClickListener, WhiteListMinusAdapter.EmptyStateCallback {
    @Bind(R.id.recycler_whitelist)
    protected RecyclerView mRecyclerWhitList;

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Bind(R.id.gradientview)
    protected GradientEffectView mGradientEffectView;

    @Bind(R.id.tv_title)
    protected TextView mTitle;

    @Bind(R.id.iv_add)
    protected Button mRightIcon;

    @Bind(R.id.rl_empty)
    protected RelativeLayout mEmpty;
    private WhiteListMinusAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Replaced on each onResume with whatever RecentAppManager returns.
     */
    List<JunkCategory> apps;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_witelist);
        // Views must be bound before initViews touches them.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initViews already created the adapter in onCreate, which runs before onResume, so this
        // only guards against it being null.
        if (adapter == null) {
            adapter = new WhiteListMinusAdapter(this,this);
        }
        // Reading here rather than in onCreate picks up changes made while another screen was on
        // top.
        apps = RecentAppManager.getInstance().getWhitelistedApps();
        // A null or empty list clears the adapter rows and shows the empty view.
        if (apps != null && apps.size() > 0) {
            adapter.setApps(apps);
            mEmpty.setVisibility(View.GONE);
        } else {
            adapter.setApps(new ArrayList<JunkCategory>());
            mEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initToolbar() {
    }

    private void initViews() {
        mGradientEffectView.setStatusBarColor(R.color.gradient_view_initial);
        // Only iv_add is routed to onClick, whose switch matches that id.
        mRightIcon.setOnClickListener(this);
        mTitle.setText(getString(R.string.memory_white_list_name));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        // The activity serves both as the Context and as the EmptyStateCallback the adapter
        // reports to.
        adapter = new WhiteListMinusAdapter(this,this);
        mRecyclerWhitList.setAdapter(adapter);
        mRecyclerWhitList.setLayoutManager(layoutManager);
    }


    @Override
    protected void initContent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                startActivity(new Intent(this, WhiteListAddActivity.class));
                break;
        }
    }

    @Override
    public void updateEmptyState(int size) {
        // Only shows the empty view; hiding it again happens in onResume when the list is
        // non-empty.
        if (size == 0) {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }
}
