/*
 * Lists apps supplied by a presenter in a RecyclerView, with four sort tabs and backup and
 * uninstall buttons. The presenter reports back through AppOperationListener. sortType is the
 * shared state: setSortType stores it and forwards it to the presenter, and loadData and every
 * handleAction call pass it along. Adapter selection toggles the activated state of the two
 * buttons, and onClick reads that state to decide between running an action and showing a tip.
 * Backup runs through onBackupBegin, onBackupProgress and onBackupFinished, which manage two
 * dialogs bound to the attached activity.
 */
package com.nordelor.clean.function.appmanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.dailog.action.FadeSlideAnimator;
import com.nordelor.clean.dailog.animation.SlideFadeAnimation;
import com.nordelor.clean.function.appmanager.adapter.AppsInfoAdapter;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.presenter.AppActionPresenter;
import com.nordelor.clean.function.appmanager.presenter.PackageEventPresenter;
import com.nordelor.clean.function.appmanager.view.AppOperationListener;
import com.nordelor.clean.function.appmanager.widget.BackedupDialog;
import com.nordelor.clean.function.appmanager.widget.BackupDialog;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.view.LoadingView;
import com.obridor.ads.AdRequest;
import com.obridor.ads.NativeAd;
import com.obridor.ads.NativeListener;

import java.util.List;

public class UserAppsFragment extends BaseLazyFragment implements View.OnClickListener, AppOperationListener {
    private AppActionPresenter presenter;
    private TextView sizeText; // 大小
    private TextView nameText; // 名称
    private TextView dateText; // 日期
    private TextView batteryText; // 耗电量
    private TextView backupText;
    private TextView uninstallText;
    private TextView tipsText;
    private AppsInfoAdapter adapter;
    private View emptyLayout;
    private View contentLayout;
    private LoadingView loadingView;
    private View rootView;
    private RecyclerView appsList;
    /**
     * The tab indices match the branches in onClick; the default 0 pairs with sizeText being
     * preselected in initViews.
     */
    protected int sortType = 0; // 0:大小, 1:名称, 2:日期, 3:耗电
    private BackupDialog backupDialog;
    private BackedupDialog backedupDialog;
    /**
     * Set only when the host is an AppCompatActivity and cleared in onDetach; the backup begin and
     * finish callbacks build no dialog while it is null.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is typed as AppActionPresenter but holds a PackageEventPresenter; the fragment
        // is both its constructor listener and a registered listener.
        presenter = new PackageEventPresenter(getContext(), this);
        presenter.register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_apps, null);
        initViews();
        // The ad request is issued on every onCreateView, so a recreated view starts a new
        // request.
        loadNativeAd("YOUR_PLACEMENT_ID");
        return rootView;
    }

    public void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        contentLayout = rootView.findViewById(R.id.apps_content);
        backupText = (TextView) rootView.findViewById(R.id.tv_back_up);
        uninstallText = (TextView) rootView.findViewById(R.id.tv_uninstall);

        tipsText = (TextView) rootView.findViewById(R.id.apps_tips);
        sizeText = (TextView) rootView.findViewById(R.id.size_tv);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        dateText = (TextView) rootView.findViewById(R.id.date_tv);
        batteryText = (TextView) rootView.findViewById(R.id.battery_tv);
        // The size tab starts selected to match the default sortType of 0.
        sizeText.setSelected(true);
        sizeText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        batteryText.setOnClickListener(this);
        backupText.setOnClickListener(this);
        uninstallText.setOnClickListener(this);
        appsList = (RecyclerView) rootView.findViewById(R.id.apps_list);
        appsList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        adapter = new AppsInfoAdapter(getActivity().getApplicationContext());

        // Buttons become activated as soon as any item is checked and deactivated when none are;
        // onClick relies on this to gate backup and uninstall.
        adapter.setSelectionListener(new AppsInfoAdapter.SelectionListener() {
            @Override
            public void onAnyChecked() {
                backupText.setActivated(true);
                uninstallText.setActivated(true);
            }

            @Override
            public void onNoneChecked() {
                backupText.setActivated(false);
                uninstallText.setActivated(false);
            }
        });
        appsList.setAdapter(adapter);

    }

    private void loadNativeAd(String placementId) {
        NativeAd nativeAd = new NativeAd(getContext(), placementId);
        // Each of the two load-success paths hands the ad to the adapter and redraws the whole
        // list; failures, clicks and impressions are only logged.
        nativeAd.setListener(new NativeListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("nativeAd", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                adapter.setNativeAd(nativeAd);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                Log.i("nativeAd", "onAdClicked: ");
            }

            @Override
            public void onAdShown(NativeAd nativeAd) {
                Log.i("nativeAd", "onAdShown: ");
            }
        });
        nativeAd.setAdmobListener(new NativeAd.AdmobListener() {
            @Override
            public void onAdmobAdLoaded(NativeAd nativeAd, Object o) {
                adapter.setNativeAd(nativeAd);
                adapter.notifyDataSetChanged();
            }
        });
        nativeAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Stores the tab index for later loadData and handleAction calls and forwards it to the
     * presenter; the fragment itself triggers no reload here.
     */
    private void setSortType(int type) {
        sortType = type;
        presenter.setPosition(type);
    }

    @Override
    public void onItemsAdded(final List<AppManagerInfo> items, final long allSize) {
        // Added items are applied on the main thread after a 500 ms delay. onItemsRemoved and
        // onItemsChanged apply their lists at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAppList(items, allSize);
            }
        },500);

    }

    @Override
    public void onLoadingStart() {
        // Deactivating the buttons means taps show the tip toast until the adapter reports a new
        // selection.
        backupText.setActivated(false);
        uninstallText.setActivated(false);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public void onEmpty() {
        // The empty state shows emptyLayout and hides content and spinner, leaving the tips text
        // unchanged.
        backupText.setActivated(false);
        uninstallText.setActivated(false);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.stop();
    }

    @Override
    public void onItemsRemoved(List<AppManagerInfo> items, long allSize) {
        updateAppList(items, allSize);
    }


    /**
     * Shared by the added, removed and changed callbacks: it shows the content, hides the empty
     * layout and spinner, replaces the adapter items and rewrites the tips. With 12 items the tips
     * read tips1 + "12" + two spaces + tips2 + size[0] + size[1]; null items give "0" as the
     * count.
     */
    private void updateAppList(List<AppManagerInfo> items, long allSize) {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.stop();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        String[] size = SizeFormatter.formatBytesWithScale(allSize, 2);
        if (items != null) {
            tipsText.setText(AppHolder.getContext().getResources().getString(R.string
                    .apps_manager_tips1)
                    + items.size() + "  " + AppHolder.getContext().getResources().getString(R
                    .string.apps_manager_tips2) + size[0] + size[1]);
        } else {
            tipsText.setText(AppHolder.getContext().getResources().getString(R.string
                    .apps_manager_tips1)
                    + "0" + "  " + AppHolder.getContext().getResources().getString(R.string
                    .apps_manager_tips2) + size[0] + size[1]);
        }
    }

    @Override
    public void onBackupBegin() {
        if (activity != null) {
            // Built lazily and kept until the backup finishes. The cancel listener is set again on
            // each call, and show is skipped if the dialog is already up, so repeated begin
            // callbacks do not stack dialogs.
            if (backupDialog == null) {
                backupDialog = new BackupDialog(activity);
                backupDialog.setShowAnimator(new FadeSlideAnimator());
                backupDialog.setDismissAnimator(new SlideFadeAnimation());
            }
            backupDialog.setCancelListener(new BackupDialog.CancelListener() {
                @Override
                public void onCancel() {
                    // Cancel goes back to the presenter as a CANCELBACKUP action along with the
                    // current sort index.
                    presenter.handleAction(AppActionPresenter.AppAction.CANCELBACKUP, sortType);
                }
            });
            if (!backupDialog.isShowing()) {
                backupDialog.show();
            }
        }
    }

    @Override
    public void onBackupProgress(int progress, int max, String name, String path, String size) {
        // Progress is dropped when no dialog exists, for example when no activity was attached at
        // begin.
        if (backupDialog != null) {
            backupDialog.updateProgress(progress, max, name, path, size);
        }
    }

    @Override
    public void onBackupFinished(int count, String path) {
        if (activity != null) {
            // The progress dialog is dismissed and dropped so the next backup builds a fresh one.
            // The result dialog is kept and reused, getting a new OK listener and backup info each
            // time.
            if (backupDialog != null) {
                backupDialog.dismiss();
                backupDialog = null;
            }
            if (backedupDialog == null) {
                backedupDialog = new BackedupDialog(activity);
                backedupDialog.setShowAnimator(new FadeSlideAnimator());
                backedupDialog.setDismissAnimator(new SlideFadeAnimation());
            }
            backedupDialog.setOkListener(new BackedupDialog.OkListener() {
                @Override
                public void onOk() {
                    backedupDialog.dismiss();
                }
            });
            backedupDialog.setBackupInfo(count, path);
        }

    }

    @Override
    public void onCancel() {
        // Dismisses only a showing dialog, and only while the activity is not finishing; the field
        // is kept, so a later onBackupBegin reuses the same dialog.
        if (backupDialog != null && backupDialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                backupDialog.dismiss();
            }
        }
    }

    @Override
    public void onUninstall() {

    }

    @Override
    public void onItemsChanged(List<AppManagerInfo> items, long allSize) {
        updateAppList(items, allSize);
    }

    @Override
    public void loadData() {
        // Selection state from any earlier list is cleared before the presenter reloads with the
        // current sort index.
        backupText.setActivated(false);
        uninstallText.setActivated(false);
        presenter.loadApps(sortType);
    }

    @Override
    public void onClick(View view) {
        // Clicks after detach are ignored, since every branch uses getActivity or the presenter.
        if (!isAdded()) {
            return;
        }
        // Each sort tab stores its index, marks only itself selected and reports its own event
        // code.
        if (view.getId() == R.id.size_tv) {
            setSortType(0);
            sizeText.setSelected(true);
            nameText.setSelected(false);
            dateText.setSelected(false);
            batteryText.setSelected(false);
            StatisticsReporter.report(getActivity().getApplicationContext(), "1206");
        } else if (view.getId() == R.id.name_tv) {
            setSortType(1);
            sizeText.setSelected(false);
            nameText.setSelected(true);
            dateText.setSelected(false);
            batteryText.setSelected(false);
            StatisticsReporter.report(getActivity().getApplicationContext(), "1207");
        } else if (view.getId() == R.id.date_tv) {
            setSortType(2);
            sizeText.setSelected(false);
            nameText.setSelected(false);
            dateText.setSelected(true);
            batteryText.setSelected(false);
            StatisticsReporter.report(getActivity().getApplicationContext(), "1208");
        } else if (view.getId() == R.id.battery_tv) {
            setSortType(3);
            sizeText.setSelected(false);
            nameText.setSelected(false);
            dateText.setSelected(false);
            batteryText.setSelected(true);
            StatisticsReporter.report(getActivity().getApplicationContext(), "1209");
        } else if (view.getId() == R.id.tv_back_up) {
            // Backup runs only while an item is checked; otherwise a tip toast explains why
            // nothing happened.
            if (backupText.isActivated()) {
                presenter.handleAction(AppActionPresenter.AppAction.BACKUP, sortType);
                StatisticsReporter.report(getActivity().getApplicationContext(), "1203");
            } else {
                showToast(R.string.backup_tips);
            }

        } else if (view.getId() == R.id.tv_uninstall) {
            // Uninstall is gated the same way as backup, by the activated state the selection
            // listener sets.
            if (uninstallText.isActivated()) {
                presenter.handleAction(AppActionPresenter.AppAction.UNINSTALL, sortType);
                StatisticsReporter.report(getActivity().getApplicationContext(), "1204");
            } else {
                showToast(R.string.uninstall_tips);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is released and unregistered, and activity is cleared so later backup
        // callbacks skip their dialogs.
        presenter.release();
        presenter.unregister(this);
        activity = null;
    }
}
