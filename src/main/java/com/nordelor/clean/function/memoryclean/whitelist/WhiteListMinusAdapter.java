package com.nordelor.clean.function.memoryclean.whitelist;

import android.content.Context;
import android.content.Intent;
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

/**
 * Adapter over the apps on the memory white list (the mirror of WhiteListAddAdapter). A minus tap
 * removes the row and takes the app off the list through RecentAppManager; once the database
 * delete succeeds, the change is broadcast and the remaining count reported.
 */
public class WhiteListMinusAdapter extends RecyclerView.Adapter implements RecentAppManager.Callback {

    public interface EmptyStateCallback {
        /** The number of apps left on the list. */
        void updateEmptyState(int size);
    }

    /** The adapter owns this list; setApps copies the elements in. */
    private List<JunkCategory> apps = new ArrayList<JunkCategory>();

    private Context context;
    private EmptyStateCallback callback;

    public WhiteListMinusAdapter(Context context, EmptyStateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setApps(List<JunkCategory> apps) {
        this.apps.clear();
        if (apps != null) {
            this.apps.addAll(apps);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_whitelist_adapter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AppViewHolder holder = (AppViewHolder) viewHolder;
        final JunkCategory app = apps.get(position);
        // The white list keeps the label as description and the package as name.
        holder.appIcon.setImageDrawable(app.getIcon());
        holder.appName.setText(app.getDescription());
        holder.minusIcon.setImageResource(android.R.drawable.ic_menu_delete);
        holder.minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= apps.size()) {
                    return;
                }
                apps.remove(index);
                notifyItemRemoved(index);
                RecentAppManager.getInstance().removeFromWhitelist(app.getName(), WhiteListMinusAdapter.this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onComplete() {
        // MemoryCleanActivity reloads its list on resume after this action.
        context.sendBroadcast(new Intent("com.bmb.clean.MEMORY_WHITLIST_CHANGED_ACTION"));
        if (callback != null) {
            callback.updateEmptyState(apps.size());
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView appName;
        private ImageView appIcon;
        private ImageView minusIcon;
        private RelativeLayout minusLayout;

        public AppViewHolder(View root) {
            super(root);
            appName = (TextView) root.findViewById(R.id.tv_app_name);
            appIcon = (ImageView) root.findViewById(R.id.iv_app_icon);
            minusIcon = (ImageView) root.findViewById(R.id.iv_minus);
            minusLayout = (RelativeLayout) root.findViewById(R.id.ll_minus);
        }
    }
}
