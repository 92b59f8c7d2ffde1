/*
 * Drives an expandable list of pre-installed apps whose groups come from a map keyed by group
 * position, set through setChildren. Even group positions show the most-disabled header and odd
 * ones show the recommend-keeping header with its tips. A header tap toggles the group in the
 * WhiteExpandableListView and records the result twice: in expandedState, which getGroupView
 * re-applies on every bind, and in groupStates, which the list reads back through the
 * GroupStateListener methods. A child tap marks that app's AppManagerInfo as checked and then
 * calls the ActionListener, if one is set.
 */
package com.nordelor.clean.function.appmanager.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.appmanager.model.AppInfo;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.imageloader.PicassoImageLoader;
import com.nordelor.clean.view.WhiteExpandableListView;

import java.util.List;
import java.util.Map;

public class PreInstalledAppAdapter extends BaseExpandableListAdapter implements WhiteExpandableListView.GroupStateListener {

    private Context context;
    private WhiteExpandableListView expandableListView;
    /**
     * Keys are group positions, and getGroupCount uses the map size, so keys are expected to run 0
     * to size-1 with no gaps.
     */
    private Map<Integer, List<AppManagerInfo>> childrenByGroup;//<groupPosition,<AppInfos>>
    private final int defaultMostDisabledType = 0;
    private final int defaultRecommendType = 1;
    /**
     * One expansion flag per group, for positions 0 and 1 only; getGroupView indexes this array by
     * position, so the adapter supports two groups.
     */
    private boolean[][] expandedState = new boolean[2][1];
    /**
     * Holds 1 for expanded and 0 for collapsed, written on header taps; positions never tapped
     * have no entry here.
     */
    private SparseIntArray groupStates = new SparseIntArray();
    private ActionListener  listener;

    public PreInstalledAppAdapter(Context context, WhiteExpandableListView expandableListView) {
        this.context = context;
        this.expandableListView = expandableListView;
        initExpandedState();

    }

    /**
     * Group 0 opens expanded and group 1 opens collapsed until the user taps a header.
     */
    private void initExpandedState() {
        expandedState[ 0][ 0] = true;
        expandedState[ 1][ 0] = false;
    }

    public void setChildren(Map<Integer, List<AppManagerInfo>> childrenByGroup) {
        this.childrenByGroup = childrenByGroup;
    }

    @Override
    public int getGroupCount() {
        return childrenByGroup != null ? childrenByGroup.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null map or a position with no list both count as zero children.
        int count = 0;
        if (childrenByGroup != null) {
            List<AppManagerInfo> list = childrenByGroup.get(groupPosition);
            count = list == null ? 0 : list.size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the group's whole child list rather than a header model.
        return childrenByGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the map is unset, the group has no list or the list is empty.
        return childrenByGroup != null && childrenByGroup.get(groupPosition) != null
                && childrenByGroup.get(groupPosition).size() > 0 ? childrenByGroup.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Chosen by parity, so position 0 is most-disabled, 1 is recommend-keeping and a position
        // 2 would be most-disabled again.
        return groupPosition % 2 == 0 ? defaultMostDisabledType : defaultRecommendType;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view and holder are inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_disable, null);
        GroupViewHolder holder = new GroupViewHolder(view);
        // The tap updates the list first and then both state stores, so the next bind and the
        // pinned header agree with what is on screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableListView.isGroupExpanded(position)) {
                    expandableListView.collapseGroup(position);
                    expandedState[position][ 0] = false;
                    setGroupState(position, 0);
                } else {
                    expandableListView.expandGroup(position);
                    expandedState[position][ 0] = true;

                    setGroupState(position, 1);
                }
            }
        });

        if (getGroupType(position) == defaultMostDisabledType) {
            holder.title.setText(R.string.most_disabled);
            holder.tips.setVisibility(View.GONE);
            holder.logo.setImageResource(R.drawable.most_disable);
        } else if (getGroupType(position) == defaultRecommendType) {
            holder.title.setText(R.string.recommend_keeping);
            holder.tips.setVisibility(View.VISIBLE);
            holder.logo.setImageResource(R.drawable.recommend_keeping);
        }

        // Re-applied on every bind so the list follows expandedState rather than its own memory of
        // the group; at start group 1 is collapsed here.
        if (expandedState[position][ 0]) {
            expandableListView.expandGroup(position);
        } else {
            expandableListView.collapseGroup(position);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pre_installed, null);
        AppViewHolder holder = new AppViewHolder(view);
        // Assumes the group's list exists; unlike getChild this does no null check on the list.
        final AppManagerInfo appManagerInfo = childrenByGroup.get(groupPosition).get(childPosition);
        if (appManagerInfo != null) {
            AppInfo appInfo = appManagerInfo.getAppInfo();
            if (appInfo != null) {

                LogUtils.log("wss", "Name = " + appInfo.getTitle() + " pkgName = " + appInfo.getPkgName() + " enable = " + appManagerInfo.isEnabled());
                // The icon is loaded by package name rather than from a stored drawable.
                PicassoImageLoader.getInstance(context).display(holder.icon, appInfo.getPkgName());

                holder.name.setText(appInfo.getTitle() != null ? appInfo.getTitle() : "");

                // Scale 2 asks for two decimals; element 0 is the number and element 1 the unit,
                // shown in separate views.
                String[] sizeFormats = SizeFormatter.formatBytesWithScale(appInfo.getPackageSize(), 2);
                holder.memorySize.setText(sizeFormats[ 0]);
                holder.memoryUnit.setText(sizeFormats[ 1]);

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the callback so the listener can find the tapped
                        // app by its checked state.
                        appManagerInfo.setChecked(true);
                        if (listener!=null)listener.onAction();
                    }
                });
            }

        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 返回2为最后一项，0为未展开的组，其余为1
     */
    @Override
    public int getChildState(int groupPosition, int childPosition) {
        // For a group of 3 children, position 2 gives 2 and positions 0 and 1 give 1; position -1
        // on a collapsed group gives 0, but on an empty group count-1 is also -1, so it returns 2
        // first.
        int count = getChildrenCount(groupPosition);
        if (childPosition == count - 1) {
            return 2;//最后一项
        } else if (Integer.valueOf(-1).equals(childPosition) && !expandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;//中间项
        }
    }

    @Override
    public void setHeaderAlpha(View view, int groupPosition, int childPosition, int alpha) {
        // Fills the pinned header view by exact position 0 or 1 instead of by group type; the
        // alpha and childPosition arguments are not used, and any other position leaves the view
        // as it was.
        GroupViewHolder holder = new GroupViewHolder(view);

        if (groupPosition == 0) {
            holder.title.setText(R.string.most_disabled);
            holder.tips.setVisibility(View.GONE);
            holder.logo.setImageResource(R.drawable.most_disable);
        } else if (groupPosition == 1) {
            holder.title.setText(R.string.recommend_keeping);
            holder.tips.setVisibility(View.VISIBLE);
            holder.logo.setImageResource(R.drawable.recommend_keeping);
        }
    }

    @Override
    public void setGroupState(int position, int state) {
        groupStates.put(position, state);
    }

    @Override
    public int getGroupState(int position) {
        // Returns 0 for a negative position. A group with no stored state falls back to the
        // list's current expansion.
        return position < 0 ? 0 : groupStates.get(position, expandableListView.isGroupExpanded(position) ? 1 : 0);
    }

    /**
     * Looks up views by ids from item_group_disable; setHeaderAlpha also uses it on the list's
     * header view, which must carry the same ids.
     */
    private class GroupViewHolder {
        TextView title;
        TextView tips;
        ImageView logo;

        public GroupViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.tv_title);
            tips = (TextView) itemView.findViewById(R.id.tv_tips);
            logo = (ImageView) itemView.findViewById(R.id.iv_logo);
        }
    }

    /**
     * Looks up the row views by ids from item_pre_installed; container is the view that takes the
     * row tap.
     */
    private class AppViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView memorySize;//数字
        private TextView memoryUnit;//内存大小单位KB MB GB
        private View container;

        public AppViewHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            memorySize = (TextView) itemView.findViewById(R.id.tv_app_memory_size);
            memoryUnit = (TextView) itemView.findViewById(R.id.tv_app_memory_size_unit);
            container = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Called after a child row tap, once that row's AppManagerInfo has been marked checked.
     */
    public interface ActionListener{
         void  onAction();
    }

    /**
     * May be left null; row taps then only set the checked flag.
     */
    public void  setListener (ActionListener listener){

        this.listener = listener ;
    }
}
