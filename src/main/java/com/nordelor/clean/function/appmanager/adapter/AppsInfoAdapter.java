/*
 * Lists installed apps with icon, title, size and a check box, optionally preceded by one native
 * ad row, and reports through a SelectionListener whether any app is checked. When an ad is set,
 * adapter position 0 is the ad and every later position is shifted down by one before it indexes
 * items. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that
 * same offset. Each AppManagerInfo's type picks the extra detail: running status for types 0 and
 * 1, install date for 2, a battery bar for 3.
 */
package com.nordelor.clean.function.appmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.adapter.RecyclerBaseAdapter;
import com.nordelor.clean.function.ad.view.AppManagerAdView;
import com.nordelor.clean.function.appmanager.battery.AppPowerStats;
import com.nordelor.clean.function.appmanager.model.AppInfo;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.applist.InstallDateFormatter;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.imageloader.PicassoImageLoader;
import com.facebook.ads.AdChoicesView;
import com.obridor.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 应用信息列表Adapter，首项可为原生广告
 */
public class AppsInfoAdapter extends RecyclerBaseAdapter<AppManagerInfo> {
    /**
     * When non-null, an extra ad row sits at position 0.
     */
    private NativeAd nativeAd = null;

    /**
     * Checked state per index into items, not per adapter position, rebuilt on every non-null
     * setItems.
     */
    protected SparseBooleanArray checkStates;
    private SelectionListener listener;

    /**
     * Width in pixels of 70dp on this screen; a battery bar at 100% is this wide.
     */
    private int iconSize;

    public AppsInfoAdapter(Context context) {
        super(context);
        iconSize = ScreenUtils.dp2px(context, 70f);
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

            // As in the backup list, a negative indexOfValue means no item is checked; the ad row
            // has no entry in this map.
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

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }


    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the ad row and is used only at position 0 while an ad is set; every
        // app row uses type 0.
        if (position == 0 && nativeAd != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (nativeAd != null) {
            // One extra row for the ad, so 5 items with an ad give a count of 6.
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1 && nativeAd != null) {
            // Ad rows inflate a layout whose root is an AppManagerAdView, which the holder keeps
            // for binding.
            return new AdViewHolder((AppManagerAdView) LayoutInflater.from(context).inflate(R.layout.ad_app_manager_item, parent, false));
        }
        return new InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apps_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && nativeAd != null) {
            final AdViewHolder adHolder = (AdViewHolder) holder;

            if (nativeAd.getAdIcon() != null && !TextUtils.isEmpty(nativeAd.getAdIcon().getUrl())) {
                Picasso.with(context).load(nativeAd.getAdIcon().getUrl()).into(adHolder.adView.getIcon());
            }
            AdChoicesView choicesView = null;
            // An AdChoicesView is built only when the wrapped ad object is a Facebook native ad;
            // other ad sources get none.
            if (nativeAd.getObject()[0] instanceof com.facebook.ads.NativeAd) {
                com.facebook.ads.NativeAd facebookNativaAd = (com.facebook.ads.NativeAd) nativeAd.getObject()[0];
                choicesView = new AdChoicesView(context, facebookNativaAd, true);
            }

            if (choicesView != null) {
                FrameLayout layout = adHolder.adView.getChoiceContainer();
                // The container is cleared first so rebinding the same holder does not stack a
                // second choices view.
                layout.removeAllViews();
                layout.addView(choicesView);
                layout.setBackgroundColor(Color.WHITE);
            }

            adHolder.adView.getAction().setText(nativeAd.getCallToAction());
            adHolder.adView.getTitle().setText(nativeAd.getAdTitle());

            // Only the call-to-action view is passed for interaction tracking.
            nativeAd.registerViewForInteraction(adHolder.adView.getAction());
            return;
        }
        if (nativeAd != null) {
            // Removes the ad row's offset: with an ad, adapter position 3 reads items.get(2).
            position--;
        }
        // Final copy for the check box listener, which records state under this item index.
        final int mPosition = position;

        final AppManagerInfo info = items.get(position);

        //根据data的type显示不同样式
        if (null != holder && holder instanceof InfoViewHolder) {
            InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
            // Both optional views are hidden first because holders are reused; a row shows them
            // again only when its type and data call for it, so a status or battery bar from an
            // earlier item does not remain.
            infoViewHolder.batteryView.setVisibility(View.GONE);
            infoViewHolder.status.setVisibility(View.GONE);
            if (info != null) {

                //设置AdapterItem中的 AppName 和 AppIcon
                final AppInfo appInfo = info.getAppInfo();
                // The check box listener below is replaced before setChecked, so a change fired
                // while rebinding a reused holder reaches this item's listener and rewrites this
                // item's own value, not the previous item's.
                if (null != appInfo) {
                    //按包名展示应用图标
                    PicassoImageLoader.getInstance(context).display(infoViewHolder.icon, appInfo.getPkgName());
                    //设置应用名称
                    infoViewHolder.name.setText(appInfo.getTitle() != null ? appInfo
                            .getTitle() : "");

                    //为列表项 CheckBox 设置监听
                    infoViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton choice, boolean value) {
                            info.setChecked(value);
                            // 记录列表中每个App的check状态
                            checkStates.put(mPosition, value);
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
                    //根据选中状态勾选CheckBox
                    infoViewHolder.checkBox.setChecked(info.isChecked());

                    //设置内存展示
                    String[] memoryStr = SizeFormatter.formatBytesWithScale(appInfo
                            .getPackageSize(), 2);
                    // The formatter returns the number at index 0 and its unit at index 1, shown
                    // in two separate views.
                    infoViewHolder.memorySize.setText(memoryStr[0]);
                    infoViewHolder.memorySizeUnit.setText(memoryStr[1]);

                    // Types 0 and 1 both show the running label, and only while the app is
                    // running.
                    if (info.getType() == 0) {
                        if (appInfo.isRunning()) {
                            infoViewHolder.status.setVisibility(View.VISIBLE);
                            infoViewHolder.status.setText(R.string.running);
                        }
                    } else if (info.getType() == 1) {
                        if (appInfo.isRunning()) {
                            infoViewHolder.status.setVisibility(View.VISIBLE);
                            infoViewHolder.status.setText(R.string.running);
                        }
                    } else if (info.getType() == 2) {
                        // Type 2 always shows the status line, holding the install time as
                        // formatted by InstallDateFormatter.
                        infoViewHolder.status.setVisibility(View.VISIBLE);
                        infoViewHolder.status
                                .setText(InstallDateFormatter.format(appInfo
                                        .getInstalledTime()));
                    } else if (info.getType() == 3) {
                        //设置电池
                        AppPowerStats mi = info.getBatteryInfo();
                        if (mi != null) {
                            double power = mi.getLastPower();

                            // A power of zero or less leaves the battery view hidden from the
                            // reset above.
                            if (power > 0) {
                                //显示耗电量
                                infoViewHolder.batteryView.setVisibility(View.VISIBLE);
                                // A double prints with a decimal, so a power of 25 reads "25.0%".
                                infoViewHolder.batteryText.setText(power + "%");
                                // The bar width scales the icon size by the percentage: with power
                                // 25 and an iconSize of 210 px, 25 * 210 / 100 = 52.5, which
                                // rounds to 53 px.
                                int width = (int) Math.round(power * iconSize / 100);
                                infoViewHolder.batteryProgress.setWidth(width);
                            }
                        }
                    }
                }
            }
            infoViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;

    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;
        public TextView memorySize;
        public TextView memorySizeUnit;
        public TextView status;
        public View batteryView;
        public TextView batteryProgress;
        public TextView batteryText;
        public View rootView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            batteryView = itemView.findViewById(R.id.battery);

            memorySize = (TextView) itemView.findViewById(R.id.tv_app_memory_size);
            memorySizeUnit = (TextView) itemView.findViewById(R.id.tv_app_memory_size_unit);

            batteryProgress = (TextView) itemView.findViewById(R.id.tv_battery_progress);
            batteryText = (TextView) itemView.findViewById(R.id.tv_battery);
            rootView = itemView.findViewById(R.id.rl_root);

        }
    }

    /**
     * Reports whether, after setItems or a check box change, no app or at least one app is
     * checked.
     */
    public static interface SelectionListener {
        void onNoneChecked();

        void onAnyChecked();
    }

    /**
     * Holds the ad row's custom view, whose icon, title, action and choice container getters are
     * used in binding.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        AppManagerAdView adView;

        public AdViewHolder(AppManagerAdView itemView) {
            super(itemView);
            adView = itemView;
        }
    }
}
