/*
 * Lists disabled apps with icon, title, size and a toggle reflecting each item's checked flag, and
 * hands a tapped item to a RecoverListener. Tapping a row marks the item checked, logs its title
 * and package name, then calls onRecover. The adapter itself neither changes the list nor redraws
 * the row, so the toggle shows the new flag only when the row is bound again.
 */
package com.nordelor.clean.function.appmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.adapter.RecyclerBaseAdapter;
import com.nordelor.clean.function.appmanager.model.AppInfo;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.function.setting.view.CoolToggleButton;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.imageloader.PicassoImageLoader;

/**
 * 恢复Disable App Adapter
 *
 */

public class RecoverDisableAppAdapter extends RecyclerBaseAdapter<AppManagerInfo> {
    /**
     * Receives each tapped item; when null, taps still set the checked flag but nothing else
     * happens.
     */
    private RecoverListener listener;

    public RecoverDisableAppAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecoverViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recover_disable, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppManagerInfo info = items.get(position);

        // Rows are bound only for a non-null item in a RecoverViewHolder with a non-null AppInfo;
        // the instanceof check also rules out a null holder.
        if (null != info && null != holder && holder instanceof RecoverViewHolder) {
            RecoverViewHolder recoverHolder = (RecoverViewHolder) holder;
            final AppInfo appInfo = info.getAppInfo();
            if (appInfo != null) {
                //按包名展示应用图标
                PicassoImageLoader.getInstance(context).display(recoverHolder.icon, appInfo.getPkgName());

                //设置应用名称
                recoverHolder.name.setText(appInfo.getTitle() != null ? appInfo
                        .getTitle() : "");

                // The toggle is set from the item's flag; no listener is attached to it here.
                recoverHolder.toggle.setChecked(info.isChecked());

                //设置内存展示
                String[] memoryStr = SizeFormatter.formatBytesWithScale(appInfo
                        .getPackageSize(), 2);
                // Size is split into number and unit by the same formatter call used in the app
                // list.
                recoverHolder.memorySize.setText(memoryStr[0]);
                recoverHolder.memorySizeUnit.setText(memoryStr[1]);

                // The listener is replaced on each bind, so a reused holder reports the item it
                // currently shows.
                recoverHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is set before the callback so onRecover already sees the item
                        // as checked.
                        info.setChecked(true);
                        LogUtils.d("jdoe", "appName = " + info.getAppInfo().getTitle()
                                + " pkgName =  " + info.getAppInfo().getPkgName());
                        if (listener != null) {
                            listener.onRecover(info);
                        }
                    }
                });
            }

        }
    }

    public void setRecoverListener(RecoverListener listener) {
        this.listener = listener;
    }

    /**
     * The fields are private but readable by the outer adapter, since this is an inner class.
     */
    public class RecoverViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        private TextView memorySize;
        private TextView memorySizeUnit;

        private CoolToggleButton toggle;
        private View clickArea;

        public RecoverViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);

            memorySize = (TextView) itemView.findViewById(R.id.tv_app_memory_size);
            memorySizeUnit = (TextView) itemView.findViewById(R.id.tv_app_memory_size_unit);
            toggle = (CoolToggleButton) itemView.findViewById(R.id.iv_disable_status);
            clickArea = itemView.findViewById(R.id.item);
        }
    }

    /**
     * One callback per row tap, given the tapped AppManagerInfo.
     */
    public interface RecoverListener {
        void onRecover(AppManagerInfo info);
    }
}
