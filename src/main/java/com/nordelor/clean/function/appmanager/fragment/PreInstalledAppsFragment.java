/*
 * Shows preinstalled apps as a grouped expandable list fed by an AppBackupPresenter, and links to
 * a screen for recovering disabled apps. onCreate creates and registers the presenter, which
 * reports back through the listener callbacks. onLoadingStart shows the spinner, onEmpty hides
 * both spinner and list, and both onGroupsLoaded and onGroupsRemoved go through updateList to
 * refresh the adapter and the count-and-size line. The lazy first load calls loadBackups, every
 * onResume calls loadUninstalls, and onDetach stops and unregisters the presenter.
 */
package com.nordelor.clean.function.appmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.function.appmanager.RecoverDisableAppActivity;
import com.nordelor.clean.function.appmanager.adapter.PreInstalledAppAdapter;
import com.nordelor.clean.function.appmanager.view.AppGroupListener;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.presenter.AppBackupPresenter;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.view.LoadingView;
import com.nordelor.clean.view.WhiteExpandableListView;

import java.util.List;
import java.util.Map;

public class PreInstalledAppsFragment extends BaseLazyFragment implements AppGroupListener {
    private AppBackupPresenter presenter;
    private PreInstalledAppAdapter adapter;
    private View rootView;
    private TextView tipsView;
    private WhiteExpandableListView appsList;
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed both to the constructor and to register; onDetach undoes the
        // registration.
        presenter = new AppBackupPresenter(getActivity(), this);
        presenter.register(this);
    }

    @Override
    public void loadData() {
        presenter.loadBackups();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pre_installed, null);
        initViews();
        return rootView;
    }

    public void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        rootView.findViewById(R.id.recover_disable).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),
                        RecoverDisableAppActivity
                                .class));
            }
        });

        tipsView = (TextView) rootView.findViewById(R.id.apps_tips);
        appsList = (WhiteExpandableListView) rootView.findViewById(R.id.expandablelistview);
        // The header is inflated against the list with attachToRoot false, so it gets the list's
        // layout params but is attached only through setHeaderView.
        appsList.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout
                .item_group_disable, appsList, false));
        adapter = new PreInstalledAppAdapter(getActivity().getApplicationContext(),
                appsList);
        // After any adapter action the presenter saves its cache and an analytics event is
        // reported.
        adapter.setListener(new PreInstalledAppAdapter.ActionListener() {
            @Override
            public void onAction() {
                presenter.saveCache();
                StatisticsReporter.report(getActivity().getApplicationContext(), "1205");
            }
        });
        appsList.setAdapter(adapter);
    }

    @Override
    public void onLoadingStart() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        appsList.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        loadingView.setVisibility(View.GONE);
        loadingView.stop();
        appsList.setVisibility(View.GONE);
    }

    @Override
    public void onGroupsLoaded(Map<Integer, List<AppManagerInfo>> appsInfoMap, long allSize, int
            count) {
        updateList(appsInfoMap, allSize, count);
    }

    @Override
    public void onGroupsRemoved(Map<Integer, List<AppManagerInfo>> appsInfoMap, long allSize, int
            count) {
        updateList(appsInfoMap, allSize, count);
    }

    /**
     * Both the load and removal callbacks end here, so the screen reaches the same state whichever
     * one arrives.
     */
    private void updateList(Map<Integer, List<AppManagerInfo>> appsInfoMap, long allSize, int
            count) {
        loadingView.setVisibility(View.GONE);
        loadingView.stop();
        appsList.setVisibility(View.VISIBLE);
        adapter.setChildren(appsInfoMap);
        adapter.notifyDataSetChanged();
        // The two returned strings are joined with no separator after tips2. For count 7 the text
        // is tips1 + "7" + two spaces + tips2 + size[0] + size[1].
        String[] size = SizeFormatter.formatBytesWithScale(allSize, 2);
        tipsView.setText(AppHolder.getContext().getResources().getString(R.string
                .apps_manager_tips1) + count
                + "  " + AppHolder.getContext().getResources().getString(R.string
                .apps_manager_tips2) + size[0] + size[1]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the recover screen, regardless of
        // the lazy-load flags.
        presenter.loadUninstalls();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is stopped before it is unregistered from this listener.
        presenter.stop();
        presenter.unregister(this);
    }
}
