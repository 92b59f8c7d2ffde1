/*
 * Shows a list of AppInfo entries as rows with an app icon and a title. It reuses the shared
 * app-list row layout and hides that layout's checkbox and right-hand area. onCreateViewHolder
 * inflates the row into a CpuInfoViewHolder, which looks up its child views once. onBindViewHolder
 * then fills those views from the item at the given position, using the items list and context
 * kept by the base adapter.
 */
package com.nordelor.clean.function.cputemperature.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.adapter.RecyclerBaseAdapter;
import com.nordelor.clean.function.appmanager.model.AppInfo;
import com.nordelor.clean.utils.imageloader.PicassoImageLoader;

public class CpuInfoAdapter extends RecyclerBaseAdapter<AppInfo> {

    public CpuInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CpuInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apps_info, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder==null)return;

        // Holders of any other type are left as they are.
        if(viewHolder instanceof CpuInfoViewHolder){
            CpuInfoViewHolder holder = (CpuInfoViewHolder)viewHolder;
            AppInfo app = items.get(i);
            // A null entry skips filling, so a recycled row keeps the icon and name it showed
            // before.
            if(app != null){
                PicassoImageLoader.getInstance(context).display(holder.icon,app.getPkgName());
                // A missing title is shown as empty text rather than passed as null.
                holder.name.setText(app.getTitle()!=null?app.getTitle():"");
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public class CpuInfoViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public View rightLayout;
        public CheckBox checkBox;
        public View rootLayout;

        public CpuInfoViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            rightLayout = itemView.findViewById(R.id.ll_right);
            rootLayout = itemView.findViewById(R.id.rl_root);
            // Both are hidden for every row, so rows in this list show only the icon and the name.
            checkBox.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }
    }
}
