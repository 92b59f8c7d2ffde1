/*
 * Shows each ApplicationInfo as a row with its icon and label, and moves the app into the
 * whitelist when its minus area is tapped. setApps replaces the adapter's own list. bindItemHolder
 * fills a row and wires the tap, which drops the row, wraps the app in a JunkCategory and passes
 * it to RecentAppManager's addToWhitelist. When the manager calls onComplete, the adapter sends
 * the MEMORY_WHITLIST_CHANGED action as a broadcast.
 */
package com.nordelor.clean.function.memoryclean.whitelist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.appdelete.RecentAppManager;

import java.util.ArrayList;
import java.util.List;

public class WhiteListAddAdapter extends RecyclerView.Adapter implements RecentAppManager.Callback {
    /**
     * The adapter's own list; setApps copies into it, so later changes to the caller's list do not
     * show here.
     */
    private List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public WhiteListAddAdapter(Context context) {
        this.context = context;
    }


    public void setApps(List<ApplicationInfo> apps) {
        this.apps.clear();
        // A null argument would throw here; WhiteListAddActivity checks for null before calling.
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_whitelist_adapter_layout, parent, false));
    }

    public void bindItemHolder(AppViewHolder holder, final int position) {
        // Guard for an empty list; getItemCount returns 0 then, so rows are normally not bound.
        if (apps.size() == 0) {
            return;
        }
        final ApplicationInfo app = apps.get(position);
        holder.appIcon.setImageDrawable(app.loadIcon(context.getPackageManager()));
        holder.appName.setText(app.loadLabel(context.getPackageManager()).toString());
        holder.minusIcon.setImageResource(R.drawable.white_list_add);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // position is fixed when the row is bound; notifyDataSetChanged makes every row rebind
        // with a fresh position. For example, with A, B, C, tapping B removes index 1, and C then
        // rebinds at 1.
        holder.minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row leaves the list before the whitelist call, whatever that call's outcome.
                apps.remove(position);
                notifyDataSetChanged();
                JunkCategory recentApp = new JunkCategory();
                recentApp.setDescription(app.loadLabel(context.getPackageManager()).toString());
                recentApp.setIcon(app.loadIcon(context.getPackageManager()));
                // The package name goes in the name field and the label in description.
                recentApp.setName(app.packageName);
                RecentAppManager.getInstance().addToWhitelist(recentApp, WhiteListAddAdapter.this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    @Override
    public void onComplete() {
        // Sent after the manager reports completion; any receiver registered for this action
        // string gets it.
        Intent intent = new Intent("com.bmb.clean.MEMORY_WHITLIST_CHANGED_ACTION");
        context.sendBroadcast(intent);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView appName;
        private ImageView appIcon;
        private ImageView minusIcon;
        private RelativeLayout rootLayout;

        private RelativeLayout minusLayout;

        public AppViewHolder(View root) {
            super(root);
            appName = (TextView) root.findViewById(R.id.tv_app_name);
            appIcon = (ImageView) root.findViewById(R.id.iv_app_icon);
            minusIcon = (ImageView) root.findViewById(R.id.iv_minus);
            rootLayout = (RelativeLayout) root.findViewById(R.id.rl_root);
            minusLayout = (RelativeLayout) root.findViewById(R.id.ll_minus);
        }
    }

}
