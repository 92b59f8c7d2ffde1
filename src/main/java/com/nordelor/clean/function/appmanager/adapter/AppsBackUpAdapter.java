/*
 * Shows backed-up APK files as rows with icon, title, version, install state and a check box, and
 * reports selection to a BackUpListener. setItems seeds a position-indexed check map from each
 * item's own checked flag. Every check box change updates both the item and that map, then tells
 * the listener whether at least one row is checked. Taps on a row go to the listener with the
 * item's UninstallInfo.
 */
package com.nordelor.clean.function.appmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.adapter.RecyclerBaseAdapter;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.model.UninstallInfo;
import com.nordelor.clean.utils.imageloader.PicassoImageLoader;

import java.util.List;

/**
 * APK备份列表Adapter
 *
 */
public class AppsBackUpAdapter extends RecyclerBaseAdapter<AppManagerInfo> {

    /**
     * Checked state per list index, rebuilt on every non-null setItems; a null item counts as
     * unchecked.
     */
    protected SparseBooleanArray checkStates;
    private BackUpListener listener;

    public AppsBackUpAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<AppManagerInfo> list) {
        super.setItems(list);

        if (items != null) {
            checkStates = new SparseBooleanArray();
            for (int i = 0; i < items.size(); i++) {
                checkStates.put(i, items.get(i) == null ? false : items
                        .get(i).isChecked());
            }

            // indexOfValue returns a negative index when no entry is true, so an empty or fully
            // unchecked list gets onNoneChecked and any other list gets onAnyChecked; with no
            // listener set, nothing is reported.
            if (checkStates.indexOfValue(true) < 0) {
                if (listener != null) {
                    listener.onNoneChecked();
                }
            } else {
                if (listener != null) {
                    listener.onAnyChecked();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackUpViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apps_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppManagerInfo info = items.get(position);

        if (info != null) {
            final UninstallInfo uninstallInfo = info.getUninstallInfo();

            if (null != uninstallInfo) {
                if (holder instanceof BackUpViewHolder) {
                    BackUpViewHolder backUpViewHolder = (BackUpViewHolder) holder;

                    // The icon is looked up by the APK file path, which the row has whether or not
                    // the app is installed.
                    PicassoImageLoader.getInstance(context).display(backUpViewHolder.icon, uninstallInfo.getApkPath());

                    backUpViewHolder.name.setText(uninstallInfo.getTitle() != null ? uninstallInfo.getTitle() : "");

                    // The version is shown with a "V" prefix, so a version string of "2.1" appears
                    // as "V2.1".
                    backUpViewHolder.version.setText("V" + uninstallInfo.getVersion());

                    if (uninstallInfo.isInstalled()) {
                        backUpViewHolder.installed.setText(R.string.installed);
                    } else {
                        backUpViewHolder.installed.setText(R.string.not_installed);

                    }
                    // The listener is replaced before setChecked below, so a check change caused
                    // by rebinding a reused holder reaches this item's listener, not the one left
                    // from the previous item.
                    backUpViewHolder.checkBox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton choice,
                                                             boolean value) {
                                    info.setChecked(value);
                                    // Stored under the position captured at bind time, which
                                    // matches the indexes setItems used.
                                    checkStates.put(position, value);
                                    if (checkStates.indexOfValue(true) < 0) {
                                        if (listener != null) {
                                            listener.onNoneChecked();
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onAnyChecked();
                                        }
                                    }
                                }
                            });

                    // If this differs from the reused box's current state, the listener just set
                    // fires with the item's own value, which rewrites that same value and
                    // re-reports the any/none state.
                    backUpViewHolder.checkBox.setChecked(info.isChecked());
                    backUpViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClick(uninstallInfo);
                            }
                        }
                    });
                }

            }
        }
    }

    public void setBackUpListener(BackUpListener listener) {
        this.listener = listener;
    }

    public class BackUpViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView version;
        public TextView installed;
        public CheckBox checkBox;
        public View clickArea;

        public BackUpViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            version = (TextView) itemView.findViewById(R.id.tv_version);
            installed = (TextView) itemView.findViewById(R.id.tv_installed);
            clickArea = itemView.findViewById(R.id.item);

        }
    }

    /**
     * Callbacks for selection changes and row taps; onNoneChecked and onAnyChecked come after
     * setItems and after each check box change.
     */
    public static interface BackUpListener {
        void onNoneChecked();

        void onAnyChecked();

        void onItemClick(UninstallInfo info);
    }
}
