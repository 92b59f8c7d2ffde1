/*
 * Backs the expandable list of ignored items: each groups map entry is a group row, addressed by
 * its position in the map's key order, and each JunkItem is a child row with a delete button.
 * Deleting removes the item from the FileManagerController and from its group, drops the group
 * once it is empty and calls the EmptyListener when no group remains. The WhiteExpandableListView
 * reads child states and expansion flags through the GroupStateListener methods and fills its
 * floating header through setHeaderAlpha.
 */
package com.nordelor.clean.function.filemanager.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.filemanager.FileManagerController;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.view.WhiteExpandableListView;

import java.util.HashMap;

public class WhiteExpandableListAdapter extends BaseExpandableListAdapter implements WhiteExpandableListView.GroupStateListener {
	
	private Context context;
	private HashMap<Integer, JunkGroup> groups;
	private WhiteExpandableListView listView;
	private EmptyListener emptyListener;
	/**
	 * Expansion flags by group position, stored through setGroupState.
	 */
	private SparseIntArray groupFlags = new SparseIntArray();

	public WhiteExpandableListAdapter(Context context, HashMap<Integer, JunkGroup> groups, WhiteExpandableListView listView) {
		this.context = context;
		this.groups = groups;
		this.listView = listView;
	}

	public void setEmptyListener(EmptyListener listener) {
		this.emptyListener = listener;
	}

	@Override
	public int getGroupCount() {
		return groups.keySet().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for an empty map or a group with no item list.
		if (groups.keySet() == null || groups.keySet().size() == 0
				|| groups.get(groups.keySet().toArray()[groupPosition]).getItems() == null) {
			return 0;
		}
		return groups.get(groups.keySet().toArray()[groupPosition]).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groups.keySet().toArray()[groupPosition]);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groups.get(groups.keySet().toArray()[groupPosition]) == null
				|| groups.get(groups.keySet().toArray()[groupPosition]).getItems() == null)
			return null;

		return groups.get(groups.keySet().toArray()[groupPosition]).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are the map keys, so a group keeps its id when groups before it are removed.
		return (Integer) groups.keySet().toArray()[groupPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Object child = getChild(groupPosition, childPosition);
		// Child ids are the hash of the item's path, the same key the delete button removes it by;
		// a missing child falls back to its position.
		return child == null ? childPosition : ((JunkItem) child).getPath().hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FileWhiteGroupView itemView = null;
		if (convertView != null) {
			itemView = (FileWhiteGroupView) convertView;
		}else {
			itemView = new FileWhiteGroupView(context);
		}
		itemView.bindData(groups.get(groups.keySet().toArray()[groupPosition]));
		return itemView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		FileWhiteChildView itemView = null;
		if (convertView != null) {
			itemView = (FileWhiteChildView) convertView;
		}else{
			itemView = new FileWhiteChildView(context);
		}
		
		final JunkItem item = groups.get(groups.keySet().toArray()[groupPosition]).getItems().get(childPosition);
		itemView.bindData(item, isLastChild);
		itemView.getDeleteView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is removed from the controller by path (the column it was stored under)
				// and from the group by object, so its current index in the group does not matter.
				FileManagerController.getInstance().removeItem(item.getPath());
				groups.get(groups.keySet().toArray()[groupPosition]).getItems().remove(item);
				// An emptied group is collapsed and its key removed, which shifts every later
				// group down one position.
				if (groups.get(groups.keySet().toArray()[groupPosition]).getItems().size() == 0) {
					listView.collapseGroup(groupPosition);
					groups.remove(groups.keySet().toArray()[groupPosition]);
					// onEmpty fires only when this delete removed the last group.
					if (groups.size() == 0 && emptyListener != null) {
						emptyListener.onEmpty();
					}
				}
				notifyDataSetChanged();
			}
		});
		return itemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildState(int groupPosition, int childPosition) {
		// Same rule as the clean list's pinned header: 2 on a group's last child, 0 for a
		// collapsed group's header at -1 and 1 otherwise; an empty group at -1 gets 2.
		if (childPosition == this.getChildrenCount(groupPosition) - 1) { 
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void setHeaderAlpha(View view, int groupPosition, int position, int alpha) {
		// Fills the floating header with the group's icon and title.
		JunkGroup group = groups.get(groups.keySet().toArray()[groupPosition]);
		ImageView icon = (ImageView) view.findViewById(R.id.file_white_head_group_icon);
		icon.setImageDrawable(group.getIcon());
		
		TextView title = (TextView) view.findViewById(R.id.file_white_head_group_name);
		title.setText(group.getTitle());
	}

	@Override
	public void setGroupState(int groupPosition, int flag) {
		groupFlags.put(groupPosition, flag);
	}

	@Override
	public int getGroupState(int groupPosition) {
		// A group with no stored state falls back to the list's current expansion.
		return groupPosition < 0 ? 0 : groupFlags.get(groupPosition, listView.isGroupExpanded(groupPosition) ? 1 : 0);
	}

	public interface EmptyListener {
		void onEmpty();
	}
}
