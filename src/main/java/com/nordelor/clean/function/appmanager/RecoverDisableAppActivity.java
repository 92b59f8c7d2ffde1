/*
 * Screen that lists apps loaded by an AppLoadPresenter and lets the user recover them from the
 * list. The presenter drives the screen through the AppLoadListener callbacks, which switch among
 * loading, empty and list states, each hiding the other two. onCreate binds the views and sets up
 * the adapter before it creates the presenter. The list is loaded once in onCreate and reloaded in
 * every onResume.
 */
package com.nordelor.clean.function.appmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.appmanager.adapter.RecoverDisableAppAdapter;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.presenter.AppLoadContract;
import com.nordelor.clean.function.appmanager.presenter.AppLoadPresenter;
import com.nordelor.clean.function.appmanager.view.AppLoadListener;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.StatusBarHelper;
import com.nordelor.clean.view.LoadingView;

import java.util.List;

public class RecoverDisableAppActivity extends BaseActivity implements AppLoadListener {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.empty_layout)
    View mEmptyLayout;
    @Bind(R.id.loading_view)
    LoadingView mLoadingView;

    private RecoverDisableAppAdapter adapter;
    private AppLoadContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_app);
        ButterKnife.bind(this);
        initList();
        // The presenter is created after initList because the load callbacks need the adapter, and
        // it must exist before any recover tap reaches the listener.
        presenter = new AppLoadPresenter(this, this);
        presenter.loadApps();
    }

    private void initList() {
        mList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecoverDisableAppAdapter(getApplicationContext());
        adapter.setRecoverListener(new RecoverDisableAppAdapter.RecoverListener() {
            @Override
            public void onRecover(AppManagerInfo info) {
                presenter.saveApps();
            }
        });
        mList.setAdapter(adapter);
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
                    RecoverDisableAppActivity.this.finish();
                }
            });

            mToolbar.setTitle(R.string.recover_disable);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        }
    }

    @Override
    protected void setupWindow() {
        // Failures while styling the status bar are printed and ignored, so the screen still
        // opens.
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
    protected void initContent() {
    }

    @Override
    public void onLoadStart() {
        // Loading hides both the empty layout and the list, so only the loading view shows.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.start();
        mEmptyLayout.setVisibility(View.GONE);
        mList.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stop();
        mEmptyLayout.setVisibility(View.VISIBLE);
        mList.setVisibility(View.GONE);
    }

    @Override
    public void onItemsLoaded(List<AppManagerInfo> infos) {
        showList(infos);
    }

    /**
     * An empty list still makes the list visible; the empty layout appears only through onEmpty.
     */
    private void showList(List<AppManagerInfo> infos) {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stop();
        mEmptyLayout.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        adapter.setItems(infos);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first show loadApps is followed by
        // reloadApps; on later returns this refreshes the list.
        presenter.reloadApps();
    }
}
