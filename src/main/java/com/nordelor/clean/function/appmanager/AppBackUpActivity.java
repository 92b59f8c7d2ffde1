/*
 * Screen that lists backed-up apps, opens a tapped one in the package installer, and sends the
 * checked ones to the presenter through the bottom button. onCreate inflates the layout, binds the
 * views and builds the adapter before it creates the presenter and starts loading, because the
 * presenter reports back through the AppListListener methods, which touch those views. Those
 * callbacks switch between loading, empty and list states, and each state hides the other two. The
 * adapter's check callbacks keep the button enabled only while at least one item is checked.
 */
package com.nordelor.clean.function.appmanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.model.UninstallInfo;
import com.nordelor.clean.function.appmanager.adapter.AppsBackUpAdapter;
import com.nordelor.clean.function.appmanager.presenter.AppListContract;
import com.nordelor.clean.function.appmanager.presenter.AppListPresenter;
import com.nordelor.clean.function.appmanager.view.AppListListener;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.StatusBarHelper;
import com.nordelor.clean.view.LoadingView;

import java.io.File;
import java.util.List;

public class AppBackUpActivity extends BaseActivity implements View.OnClickListener,
        AppListListener {

    /**
     * These fields are filled by the generated ViewBinder when ButterKnife.bind runs, so they are
     * null before that.
     */
    @Bind(R.id.back_list)
    RecyclerView mBackList;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.bt_delete)
    Button mBtDelete;
    @Bind(R.id.empty_layout)
    View mEmptyLayout;
    @Bind(R.id.loading_view)
    LoadingView mLoadingView;

    private AppsBackUpAdapter adapter;
    private AppListContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up_list);
        ButterKnife.bind(this);
        // initList must run before loadApps because the load callbacks use the adapter it creates.
        initList();

        presenter = new AppListPresenter(this, this);
        // This register call is paired with unregister in onDestroy.
        presenter.register(this);
        presenter.loadApps();
    }

    private void initList() {
        // The button starts disabled because nothing is checked yet; onAnyChecked and
        // onNoneChecked toggle it afterwards.
        mBtDelete.setEnabled(false);
        mBtDelete.setOnClickListener(this);
        mBackList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppsBackUpAdapter(getApplicationContext());
        adapter.setBackUpListener(new AppsBackUpAdapter.BackUpListener() {
            @Override
            public void onAnyChecked() {
                mBtDelete.setEnabled(true);
            }

            @Override
            public void onNoneChecked() {
                mBtDelete.setEnabled(false);
            }

            @Override
            public void onItemClick(UninstallInfo info) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From Android N a content URI is needed to hand the APK to the installer
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces any earlier flags, so this branch sets only the read
                    // grant, which lets the installer open the file through the provider URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                            "com.nordelor.clean.fileprovider", new File(info.getApkPath()));
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(info.getApkPath())), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }
        });
        mBackList.setAdapter(adapter);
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
                    // The navigation arrow just finishes this screen and does not navigate to a
                    // parent activity.
                    AppBackUpActivity.this.finish();
                }
            });

            mToolbar.setTitle(R.string.back_up);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        }
    }

    @Override
    protected void setupWindow() {
        // A failure while styling the status bar is printed and ignored, so the screen still
        // opens.
        try {
            if (AppFlags.useWindowFlags) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // setStatusBarColor exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= 21) {
                    window.setStatusBarColor(getResources().getColor(R.color.primary));
                }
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
        // The button is disabled while loading, so it cannot be pressed while the list is being
        // replaced.
        mBtDelete.setEnabled(false);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.start();
        mEmptyLayout.setVisibility(View.GONE);
        mBackList.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        mBtDelete.setEnabled(false);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stop();
        mEmptyLayout.setVisibility(View.VISIBLE);
        mBackList.setVisibility(View.GONE);
    }

    @Override
    public void onItemsLoaded(List<AppManagerInfo> infos) {
        showList(infos);
    }

    @Override
    public void onItemsRemoved(List<AppManagerInfo> infos) {
        showList(infos);
    }


    /**
     * An empty list still makes the list view visible; the empty layout appears only through
     * onEmpty.
     */
    private void showList(List<AppManagerInfo> infos) {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stop();
        mEmptyLayout.setVisibility(View.GONE);
        mBackList.setVisibility(View.VISIBLE);
        adapter.setItems(infos);
        // The whole data set is replaced and redrawn at once.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and then unregistered, undoing the register call from
        // onCreate.
        presenter.release();
        presenter.unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // This is the only id handled; clicks on any other view fall through and are ignored.
            case R.id.bt_delete:
                presenter.saveApps();
                break;
        }
    }
}
