/*
 * RecyclerView adapter that lists running apps, each with a checkbox and a dialog that can move
 * the app onto the whitelist. Check state lives in a static map keyed by package name, so every
 * adapter instance shares it. setApps seeds the map: whitelisted apps start unchecked and the
 * others checked. Row listeners keep it current, and binding reads it back to restore each
 * checkbox. Confirming the whitelist button hands the app to RecentAppManager, moves it to the end
 * of the list and reports it through RunningAppListener.
 */
package com.nordelor.clean.function.memoryclean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.RunningAppDialog2;
import com.nordelor.clean.dailog.item.DialogAnimator;
import com.nordelor.clean.dailog.listener.Callback;
import com.nordelor.clean.dailog.action.FadeSlideAnimator;
import com.nordelor.clean.dailog.animation.SlideFadeAnimation;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.appdelete.RecentAppManager;
import com.nordelor.clean.recent.info.RunningAppInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunningAppAdapter extends RecyclerView.Adapter implements RecentAppManager.Callback{
    /**
     * The adapter's own list; setApps replaces its contents instead of keeping the caller's list.
     */
    private List<RunningAppInfoBean> appList = new ArrayList<>();
    private Context context;
    private DialogAnimator contentDialogHelper;
    private DialogAnimator buttonDialogHelper;
    /**
     * One dialog serves every row. confirmKill refills it and replaces its callbacks each time it
     * opens.
     */
    private RunningAppDialog2 runningAppDialog;
    /**
     * Static, so entries written by one adapter are seen by any other. setApps only overwrites the
     * packages it receives, so entries for apps no longer listed remain. An unchecked box removes
     * its key, and a missing key binds as unchecked.
     */
    private static Map<String, Boolean> checkedStates = new HashMap<>();
    private RunningAppListener listener;

    public RunningAppAdapter(Context context, RunningAppListener listener){
        this.context = context;
        this.listener = listener;
        runningAppDialog = new RunningAppDialog2(context);
    }

    /**
     * Example: app A (not whitelisted) and app B (whitelisted) give A=true and B=false, then every
     * row is rebound.
     */
    public void setApps(List<RunningAppInfoBean> appList){
        this.appList.clear();
        this.appList.addAll(appList);
        for (RunningAppInfoBean runningAppInfoBean : appList){
            if (!runningAppInfoBean.isInWhite()){
                checkedStates.put(runningAppInfoBean.getPkgName(), true);
            }else {
                checkedStates.put(runningAppInfoBean.getPkgName(), false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RunningAppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new RunningAppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_runningapp_adapter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        bindItem((RunningAppViewHolder) holder1, position);
    }

    public void bindItem(final RunningAppViewHolder holder, final int position){
        // Returns early for an empty list; otherwise position must be within the list size.
        if (appList.size() == 0){
            return;
        }
        final RunningAppInfoBean info = appList.get(position);
        holder.iconView.setImageDrawable(info.getIcon());
        holder.nameView.setText(info.getName());
        holder.memorySizeView.setText(info.getMemorySize());
        holder.memoryUnitView.setText(info.getMemorySizeUnit());
        // The package name is kept on the checkbox so the listener reads the changed package from
        // the view itself.
        holder.checkBox.setTag(info.getPkgName());
        // A recycled holder still has the listener from its previous row. Left attached, it would
        // fire with that row's info when the state below is restored.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (checkedStates != null && checkedStates.containsKey(info.getPkgName())){
            holder.checkBox.setChecked(checkedStates.get(info.getPkgName()));
        }else {
            holder.checkBox.setChecked(false);
        }
        // The listener is installed after the state is restored above, so restoring a recycled
        // row does not report onAppChecked for this row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String pkg = (String) compoundButton.getTag();
                if (isChecked){
                    checkedStates.put(pkg, isChecked);
                }else {
                    checkedStates.remove(pkg);
                }
                if (listener != null){
                    listener.onAppChecked(isChecked, info);
                }
            }
        });
        // Whitelisted rows are drawn at 30% opacity. The else branch restores full opacity because
        // a recycled holder may still be dimmed.
        if (info.isInWhite()){
            holder.iconView.setAlpha(0.3f);
            holder.nameView.setAlpha(0.3f);
            holder.memorySizeView.setAlpha(0.3f);
            holder.memoryUnitView.setAlpha(0.3f);
        }else {
            holder.iconView.setAlpha(1f);
            holder.nameView.setAlpha(1f);
            holder.memorySizeView.setAlpha(1f);
            holder.memoryUnitView.setAlpha(1f);
        }
        // A tap on the surrounding layout becomes a checkbox click, which toggles the box and so
        // runs the listener above.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBox.performClick();
            }
        });
        // Returns confirmKill's result: true only in its early-return case, false after it opens
        // the dialog.
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return confirmKill(info, position);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmKill(info, position);
            }
        });
    }

    /**
     * A whitelisted app whose dialog is already open causes nothing more. Otherwise the two
     * animators are created once and reused, and the dialog is filled from this row and shown.
     * Three callbacks are then set: the first and third only dismiss, and the second whitelists
     * the app.
     */
    private boolean confirmKill(final RunningAppInfoBean info, final int position){
        if (info.isInWhite() && runningAppDialog.isShowing()){
            return true;
        }
        if(null == contentDialogHelper) {
            contentDialogHelper = new FadeSlideAnimator();
        }

        if(null == buttonDialogHelper) {
            buttonDialogHelper = new SlideFadeAnimation();
        }

        runningAppDialog.setTitleText(info.getName()).setIcon(info.getIcon()).setSizeText(info.getMemorySize())
                .setUnitText(info.getMemorySizeUnit()).setDescriptionText(context.getResources().getString(R.string.memory_used_name))
                .setButtonTexts(context.getResources().getString(R.string.common_btn_cancel), context.getResources().getString(R.string.add_memory_white_list_name))
                .setShowAnimator(contentDialogHelper).setDismissAnimator(buttonDialogHelper).setDismissAnimator(buttonDialogHelper).show();

        runningAppDialog.setButtonCallbacks(new Callback() {
            @Override
            public void onCompleted() {
                runningAppDialog.dismiss();
            }
        },new Callback() {
            @Override
            public void onCompleted() {
                // The package name goes into the name field and the app label into the
                // description.
                JunkCategory junkItem = new JunkCategory();
                junkItem.setDescription(info.getName());
                junkItem.setIcon(info.getIcon());
                junkItem.setName(info.getPkgName());
                // This adapter is RecentAppManager's callback, but its onComplete is empty, so the
                // list update below does not depend on that call.
                RecentAppManager.getInstance().addToWhitelist(junkItem, RunningAppAdapter.this);
                runningAppDialog.dismiss();
                // position is the one captured when this row was bound. notifyDataSetChanged
                // rebinds every row, so captured positions match the list again after each move.
                // Example: whitelisting A at position 0 of [A, B, C] gives [B, C, A] with A
                // unchecked.
                appList.remove(position);
                info.setInWhite(true);
                appList.add(appList.size(), info);
                // Stored as false rather than removed, unlike an unchecked box; both bind as
                // unchecked.
                checkedStates.put(info.getPkgName(), false);
                notifyDataSetChanged();
                if (listener != null){
                    listener.onAppWhitelisted(info);
                }
            }
        },new Callback() {
            @Override
            public void onCompleted() {
                runningAppDialog.dismiss();
            }
        });
        return false;
    }

    /**
     * The id is the position, so it changes when an app is moved to the end.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }


    /**
     * Callback from RecentAppManager.addToWhitelist; nothing happens here.
     */
    @Override
    public void onComplete() {

    }


    /**
     * onAppWhitelisted fires after the app has been moved to the end and unchecked. onAppChecked
     * fires on each checkbox change after the map is updated, with the info of the row bound at
     * that time.
     */
    public interface RunningAppListener{
        void onAppWhitelisted(RunningAppInfoBean info);
        void onAppChecked(boolean isChecked, RunningAppInfoBean bean);
    }

    /**
     * Looks up each row's views once. The root and check views must be RelativeLayouts in
     * item_runningapp_adapter_layout, or the casts fail.
     */
    class RunningAppViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconView;

        private TextView nameView;

        private TextView memorySizeView;
        private TextView memoryUnitView;

        private CheckBox checkBox;

        private RelativeLayout checkLayout;
        private RelativeLayout rootLayout;

        public RunningAppViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            memorySizeView = (TextView) itemView.findViewById(R.id.tv_app_memory_size);
            memoryUnitView = (TextView) itemView.findViewById(R.id.tv_app_memory_size_unit);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.ll_check);
        }
    }
}
