/*
 * Backs the expandable junk-scan list. Each entry of the groups map is one group row, addressed by
 * its position in the map's key order, and each JunkItem in it is a child row. Selection lives in
 * two parallel lists: names for membership checks, and items for the listener and the
 * FileManagerController. Every check box, group toggle and ignore-list removal edits both lists,
 * recomputes the group's state code and calls notifyDataSetChanged. The state codes drive the
 * header's check drawable, and a separate flag array records the pinned header's expansion;
 * long-pressing a child opens a dialog that can move the item to the ignore list.
 */
package com.nordelor.clean.function.filemanager.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.RunningAppDialog2;
import com.nordelor.clean.dailog.action.FadeSlideAnimator;
import com.nordelor.clean.dailog.animation.SlideFadeAnimation;
import com.nordelor.clean.dailog.item.DialogAnimator;
import com.nordelor.clean.dailog.listener.Callback;
import com.nordelor.clean.function.filemanager.FileManagerController;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.view.LoadingView;
import com.nordelor.clean.view.PinnedHeaderExpandableListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileCleanAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {

	private Context context;
	private PinnedHeaderExpandableListView listView;
    /**
     * One dialog, created in the constructor, is reused for every long-pressed child; the
     * long-press handler returns early while it is already showing.
     */
    private RunningAppDialog2 dialog;
	/**
	 * Group position N means the Nth key of this map's iteration order, recomputed with
	 * keySet().toArray() on every access, so removing a key shifts the positions of the groups
	 * after it.
	 */
	private HashMap<Integer, JunkGroup> groups;
	private SelectionListener selectionListener;

	/**
	 * Names of selected items; membership is tested by name, so two items sharing a name are
	 * selected and deselected together.
	 */
	private List<String> selectedNames = new ArrayList<>();
	/**
	 * Group state by position: -1 runs the header's loading animation, 0 shows the
	 * loading-complete drawable, 1 all selected, 2 partly selected, 3 none selected or empty;
	 * configureHeader and the group row both read it.
	 */
	private Map<Integer, Integer> groupStates = new HashMap<>();
	/**
	 * Writes at least one fraction digit, so 1.5 stays 1.5 and 512 becomes 512.0; the constructor
	 * forces '.' as its decimal separator.
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("###.0");
	/**
	 * Reused by formatSize, which empties it on every call.
	 */
	private StringBuilder sizeBuilder = new StringBuilder();
	/**
	 * Selected items in the order they were selected, kept in step with selectedNames; this same
	 * list is handed to the controller and to the listener.
	 */
	private List<JunkItem> selectedItems = new ArrayList<>();
	/**
	 * Pinned-header expansion flags by group position, written through setExpandState.
	 */
	private SparseIntArray groupFlags = new SparseIntArray();

	/**
	 * Show and dismiss animators for the long-press dialog, created on the first long press and
	 * then reused.
	 */
	private DialogAnimator contentItem;
	private DialogAnimator extraItem;


	// 触摸相关变量
	private float touchMoveX;
	/**
	 * Shared by every group row's touch listener: the down point and the latest move point of the
	 * current gesture.
	 */
	private float touchMoveY;
	private float touchDownX;
	private float touchDownY;

	public FileCleanAdapter(Context context, HashMap<Integer, JunkGroup> groups, PinnedHeaderExpandableListView listView) {
		this.context = context;
		this.groups = groups;
		this.listView = listView;
		// This runs before any listener can be set, so the preselection of system-cache and memory
		// groups is not reported to a listener here.
		this.initGroupStates(false);
		// The controller receives the adapter's selection list right after preselection has filled
		// it.
		FileManagerController.getInstance().setSelectedItems(selectedItems);

        this.dialog = new RunningAppDialog2(this.context);

		// Forcing '.' lets toDisplaySize pass sizeFormat's output to Float.parseFloat, which only
		// accepts '.', even in locales that write a comma.
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		symbols.setDecimalSeparator('.');
		sizeFormat.setDecimalFormatSymbols(symbols);
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * With filterUserLog false, a null or empty group gets -1, so its header shows the loading
	 * animation; with true, an empty group gets 3. Non-empty system-cache and memory groups are
	 * fully preselected with state 1, and every other group starts at 3. An exception for one
	 * group is printed and the loop continues with the next.
	 */
	private void initGroupStates(boolean filterUserLog) {
		int count = this.getGroupCount();
		for (int i = 0; i < count; i++) {
			try {
				JunkGroup group = groups.get(groups.keySet().toArray()[i]);
				if ((!filterUserLog && (group == null
						|| group.getItems() == null || group.getItems().isEmpty())) ) {
					groupStates.put(i, -1);
                   continue;
				} else if(filterUserLog && group != null  && (group.getItems() == null
                        || group.getItems().isEmpty())){
                    groupStates.put(i, 3);
                    continue;
                }
                if(group.getType() == JunkItem.JunkType.SYSCACHEJUNK || group.getType() == JunkItem.JunkType.MEMORYJUNK){
                    groupStates.put(i, 1);
					for ( JunkItem item : group.getItems()) {
						if (!selectedNames.contains(item.getName())) {
							selectedNames.add(item.getName());
							selectedItems.add(item);
						}
					}
                    // Fires once per preselected group, each time with the whole selection so far.
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(true, selectedItems);
                    }
				} else {
                    groupStates.put(i,3);
                }
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For type 0 and an in-range position, it settles one group after its scan: a non-empty group
	 * gets state 0, and an empty one gets size 0 and state 3. When userLogOpen is true, every
	 * branch instead recomputes all states with initGroupStates(true), expands every group and
	 * flags group 0 as expanded. Any other type, or an out-of-range position, only redraws unless
	 * userLogOpen is set.
	 */
	public synchronized void updateSelection(int type, int groupPosition, boolean userLogOpen) {
		if (type == 0 && groups.size() > groupPosition) {
			JunkGroup group = groups.get(groups.keySet().toArray()[groupPosition]);
			List<JunkItem> list = group.getItems();
			if (list != null && !list.isEmpty()) {
				if (userLogOpen) {
					this.initGroupStates(true);
					for (int i = 0; i < groups.keySet().size(); i++) {
						listView.expandGroup(i);
						if (i == 0) {
							setExpandState(0, 1);
						}
					}
					this.notifyDataSetChanged();
					return;
				} else {
                    groupStates.put(groupPosition, 0);
				}
			}else{
                JunkGroup oldGroup = groups.get(groups.keySet().toArray()[groupPosition]);
                oldGroup.setSize(0);
                groupStates.put(groupPosition, 3);
				if (userLogOpen) {
					this.initGroupStates(true);
					for (int i = 0; i < groups.keySet().size(); i++) {
						listView.expandGroup(i);
						if (i == 0) {
							setExpandState(0, 1);
						}
					}
					this.notifyDataSetChanged();
					return;
				}
			}
		} else {
			if (userLogOpen) {
				this.initGroupStates(true);
				for (int i = 0; i < groups.keySet().size(); i++) {
					listView.expandGroup(i);
					if (i == 0) {
						setExpandState(0, 1);
					}
				}
				this.notifyDataSetChanged();
				return;
			}
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return  groups.keySet().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Answers 0 for a position past the last key, an empty map, a null group or a group
		// without an item list.
		if (groups.keySet().toArray().length <= groupPosition || groups.size() == 0
				|| groups.get(groups.keySet().toArray()[groupPosition]) == null
				|| groups.get(groups.keySet().toArray()[groupPosition]).getItems() == null)
			return 0;
		else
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
		// The group's map key: with stable ids the list keeps each group's expansion when groups
		// before it are removed.
		return (Integer) groups.keySet().toArray()[groupPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FileGroupItemView itemView = null;
		if (convertView != null)
			itemView = (FileGroupItemView) convertView;
		else
			itemView = new FileGroupItemView(context);

		final boolean isLastGroup = groupPosition == groups.keySet().size() - 1;
		// This listener takes over group clicks: it consumes every event and toggles expansion
		// itself on ACTION_UP.
		itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float xDistance, yDistance;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getX();
						touchDownY = event.getY();
						touchMoveX = touchDownX;
						touchMoveY = touchDownY;
						break;
					case MotionEvent.ACTION_MOVE:
						touchMoveX = event.getX();
						touchMoveY = event.getY();
						break;
					case MotionEvent.ACTION_CANCEL:
						// A cancelled gesture, such as a scroll the list took over, toggles nothing.
						break;
					case MotionEvent.ACTION_UP:
						// Distances run from the down point to the last move point, so a tap with
						// no move events measures 0, and a drift of 20 px on either axis cancels
						// the toggle.
						xDistance = Math.abs(touchDownX - touchMoveX);
						yDistance = Math.abs(touchDownY - touchMoveY);

						// only a touch that barely moved toggles the group
						if (xDistance < 15 && yDistance < 15) {
							if (listView.isGroupExpanded(groupPosition)) {
									listView.collapseGroup(groupPosition);
									// Only group 0 records its expansion in groupFlags; other
									// groups rely on getExpandState's fallback to the list.
									if (groupPosition == 0) {
										setExpandState(groupPosition, 0);
									}
							} else {
									listView.expandGroup(groupPosition);
									if (groupPosition == 0) {
										setExpandState(groupPosition, 1);
									}
							}
						}
						break;
				}
				return true;
			}
		});

		// The listener keeps the group object fetched now, while toggleGroupItems indexes
		// groupStates by the position.
		itemView.getCheckView()
				.setOnClickListener(new GroupCheckClickListener(groupPosition, groups.get(groups.keySet().toArray()[groupPosition])));
		itemView.bindData(groups.get(groups.keySet().toArray()[groupPosition]), isLastGroup,
				groupStates.get(groupPosition));

		// Group 0 hides its bottom divider, and every later group shows it.
		if (groupPosition == 0 ) {
			itemView.setBottomDivideVisible(View.GONE);
		} else {
			itemView.setBottomDivideVisible(View.VISIBLE);
		}

		if (isExpanded) {
			itemView.setDivideVisible(View.VISIBLE);
		} else {
			itemView.setDivideVisible(View.GONE);
		}

		return itemView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		FileChildItemView itemView = null;
		if (convertView != null)
			itemView = (FileChildItemView) convertView;
		else
			itemView = new FileChildItemView(context);

		final JunkItem item = groups.get(groups.keySet().toArray()[groupPosition]).getItems()
				.get(childPosition);

		itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(contentItem == null){
                    contentItem = new FadeSlideAnimator();
                }
                if(extraItem == null) {
                    extraItem = new SlideFadeAnimation();
                }

                // A second long press while the dialog is open does nothing further.
                if (dialog.isShowing()) return true;
                RunningAppDialog2 ad = dialog.setTitleText(item.getName());
                // Size and unit come from the same 1024-step scaling, so 1536 bytes shows 1.5 with
                // KB.
                ad.setIcon(item.getIcon())
                        .setSizeText(""+toDisplaySize(item.getSize())).setUnitText(formatUnit(item.getSize())).setDescriptionText("Storage used")
                        .setButtonTexts("Cancel","Add To Ignore List").setShowAnimator(contentItem).setDismissAnimator(extraItem).setDismissAnimator(extraItem)
                        .show();
                // Three callbacks are passed: the first and third only dismiss, and the second
                // adds the item to the ignore list.
                dialog.setButtonCallbacks(new Callback() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }
                }, new Callback() {
                    @Override
                    public void onCompleted() {
                        // The category code comes from the owning group's type, so the ignore
                        // entry records which group the item was found in.
                        JunkCategory itemClean = new JunkCategory();
                        itemClean.setName(item.getName());
                        itemClean.setIcon(item.getIcon());
                        // An item without a path (an app's cache, memory junk) is keyed by its package.
                        itemClean.setPath(item.getPath() != null ? item.getPath() : item.getPackageName());
                        itemClean.setCategoryId(JunkCategory.categoryToCode(
                                groups.get(groups.keySet().toArray()[groupPosition]).getType()
                        ));
                        FileManagerController.getInstance().saveItem(itemClean);
                        dialog.dismiss();
                        // Removes by the child position captured when this row was bound; the
                        // group's size then drops by the item's size, and the item leaves both
                        // selection lists.
                        groups.get(groups.keySet().toArray()[groupPosition]).getItems().remove(childPosition);
                        if (selectedNames != null) {
                            groups.get(groups.keySet().toArray()[groupPosition])
                                    .setSize(groups.get(groups.keySet().toArray()[groupPosition]).getSize() - item.getSize());
                            selectedItems.remove(item);
                            selectedNames.remove(item.getName());
                        }
                        // Recomputes the group's state from what remains selected; an emptied
                        // group is then overridden with size 0 and state 3 and reported through
                        // onGroupCleared.
                        updateGroupState(groupPosition, groups.get(groups.keySet().toArray()[groupPosition]));
                        if (groups.get(groups.keySet().toArray()[groupPosition]).getItems().size() == 0) {
                            groups.get(groups.keySet().toArray()[groupPosition]).setSize(0);
                            groupStates.put(groupPosition, 3);
                            if (selectionListener != null) {
                                selectionListener.onGroupCleared(groupPosition);
                            }
                        }
                        // The listener then learns whether anything is still selected; when
                        // nothing is and a listener is set, the group is also forced to state 3.
                        if (selectedNames.size() > 0 && selectionListener != null) {
                            selectionListener.onSelectionChanged(true, selectedItems);
                        } else {
                            if (selectionListener != null) {
                                if (groupStates.containsKey(groupPosition)) {
                                    groupStates.put(groupPosition, 3);
                                }
                                selectionListener.onSelectionChanged(false, selectedItems);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }, new Callback() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }
                });
                return false;
            }
        });

		// The child check listener gets the check view itself, so it can swap the drawable before
		// the full refresh.
		itemView.getChildCheckView().setOnClickListener(new ChildCheckClickListener(groupPosition,
				groups.get(groups.keySet().toArray()[groupPosition]), item, itemView.getChildCheckView()));
		// The row shows as checked when its name is in selectedNames.
		itemView.bindData(item, selectedNames.contains(item.getName()), isLastChild);

		return itemView;
	}
    /**
     * Chooses the unit by the same thresholds as toDisplaySize: under 1024 is B, then KB and MB,
     * and GB from 1024 MB on; 5,242,880 bytes is divided twice to 5 and gives MB.
     */
    private String formatUnit(float d) {
        String size = "B";
        try {
            if (d >= 1024f) {
                d = d / 1024f;
                size = "KB";
                if (d >= 1024f) {
                    d = d / 1024f;
                    size = "MB";
                    if (d >= 1024f) {
                        d = d / 1024f;
                        size = "GB";
                    }
                }
            }
        } catch (Exception a) {
            a.printStackTrace();
        }
        return size;
    }
    /**
     * Divides by 1024 until the value drops below 1024 or reaches GB, rounds through sizeFormat
     * (or %.1f for GB) and parses the text back to a float. For 2,147,483,648 bytes, two divisions
     * give 2048 and one more gives 2.0. A parse failure is printed and 0 is returned.
     */
    private float toDisplaySize(float d) {
        float size = 0;
        try {
            if (d >= 1024f) {
                d = d / 1024f;
                if (d >= 1024f) {
                    d = d / 1024f;
                    if (d >= 1024f) {
                        size = Float.parseFloat(String.format(Locale.ENGLISH,"%.1f", d / 1024.0));
                    } else {
                        size = Float.parseFloat(sizeFormat.format(d));
                    }
                } else {
                    size = Float.parseFloat(sizeFormat.format(d));
                }
            } else {
                size = Float.parseFloat(sizeFormat.format(d));
            }
        } catch (Exception a) {
            a.printStackTrace();
        }
        return size;
    }
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// The last-child test comes first, so an empty group asked about its header (childPosition
		// -1) gets 2, not 0.
		if (childPosition == this.getChildrenCount(groupPosition) - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Copies the group row onto the pinned header view: the state code chooses the check drawable,
	 * with -1 running the LoadingView instead, and then the title, formatted size and icon are
	 * set.
	 */
	@Override
	public void configureHeader(View view, int groupPosition, int childPosition, int alpha) {
		JunkGroup group = groups.get(groups.keySet().toArray()[groupPosition]);
		LoadingView progress = (LoadingView) view.findViewById(R.id.file_group_head_selctor);
		if (groupStates.get(groupPosition) == 1) {
			progress.stop();
			progress.setBackgroundResource(R.drawable.memory_clean_item_selected);
		} else if (groupStates.get(groupPosition) == 2) {
			progress.stop();
			progress.setBackgroundResource(R.drawable.memory_clean_item_selectedpart);
		}else if(groupStates.get(groupPosition) == 3) {
			progress.stop();
			progress.setBackgroundResource(R.drawable.memory_clean_item_unselected);
		} else if (groupStates.get(groupPosition) == -1){
			progress.start();
		}else if (groupStates.get(groupPosition) == 0){
		 	progress.stop();
  			progress.setBackgroundResource(R.drawable.memory_clean_item_loadingcomplete);
  		}
		TextView title = (TextView) view.findViewById(R.id.file_group_head_name);
		title.setText(group.getTitle());
		
		TextView size = (TextView) view.findViewById(R.id.file_group_head_memory);
		size.setText(formatSize(group.getSize()));
		
		ImageView icon = (ImageView) view.findViewById(R.id.file_group_head_icon);
		icon.setImageDrawable(group.getIcon());
	}

	/**
	 * Uses the same 1024 thresholds as toDisplaySize, with a one-letter suffix: 512 gives 512.0B
	 * and 3,145,728 gives 3.0M.
	 */
	private String formatSize(float d) {
		sizeBuilder.delete(0, sizeBuilder.length());
		String size = null;
		if (d >= 1024) {
			d = d / 1024;
			if (d >= 1024) {
				d = d / 1024;
				if (d >= 1024) {
					size = sizeBuilder.append(String.format(Locale.ENGLISH,"%.1f", d / 1024.0)).append("G").toString();
				} else {
					size = sizeBuilder.append(sizeFormat.format(d)).append("M").toString();
				}
			} else {
				size = sizeBuilder.append(sizeFormat.format(d)).append("K").toString();
			}
		} else {
			size = sizeBuilder.append(sizeFormat.format(d)).append("B").toString();
		}

		return size;
	}

	@Override
	public int getGroupState(int groupPosition) {
		// Falls back to 3 only when no group has any stored state.
		return groupStates.keySet().size()>0?groupStates.get(groupPosition):3;
	}

	@Override
	public void setGroupState(int groupPosition, int state) {
		// toggleGroupItems then replaces the stored state with one computed from the selection.
		groupStates.put(groupPosition, state);
		toggleGroupItems(groupPosition, groups.get(groups.keySet().toArray()[groupPosition]));
	}

	@Override
	public void setExpandState(int groupPosition, int state) {
		groupFlags.put(groupPosition, state);
	}

	@Override
	public int getExpandState(int groupPosition) {
		// A group with no stored state falls back to the list's current expansion.
		return groupPosition < 0 ? 0 : groupFlags.get(groupPosition, listView.isGroupExpanded(groupPosition) ? 1 : 0);
	}

	/**
	 * Counts the group's items whose names are selected: none gives 3, all give 1 and some give 2,
	 * so 2 of 5 gives 2. An empty or missing item list gives 3. Callers redraw afterwards.
	 */
	private void updateGroupState(int groupPosition, JunkGroup group) {
		List<JunkItem> items = group.getItems();
		if (items == null || items.isEmpty()) {
			groupStates.put(groupPosition, 3);
		} else {

			int selectedCount = 0;
			for (JunkItem item : items) {
				selectedCount = selectedNames.contains(item.getName()) ? selectedCount + 1 : selectedCount;
			}

			// 根据选中情况更改checkbox状态
			int groupState = selectedCount == 0 ? 3 : (selectedCount == items.size() ? 1 : 2);
			groupStates.put(groupPosition, groupState);
		}
	}

	/**
	 * Flips a whole group. If every item is already selected, all are deselected and the state
	 * becomes 3; otherwise the missing ones are added and the state becomes 1, so with 2 of 5
	 * selected the other 3 are added. It then reports the selection and redraws, while an empty
	 * group only gets state 3.
	 */
	private void toggleGroupItems(int groupPosition, JunkGroup group) {
		List<JunkItem> items = group.getItems();
		if (items == null || items.isEmpty()) {
			groupStates.put(groupPosition, 3);
		} else {

			int selectedCount = 0;
			for (JunkItem item : items) {
				selectedCount = selectedNames.contains(item.getName()) ? selectedCount + 1 : selectedCount;
			}

			// 根据选中情况更改checkbox状态
			int isSelect;
			if (selectedCount == items.size()) {
				isSelect = 0;
				groupStates.put(groupPosition, 3);
			} else {
				isSelect = 1;
				groupStates.put(groupPosition, 1);
			}

			for (JunkItem item : items) {
				String name = item.getName();
				if (isSelect != 0) {
					if (!selectedNames.contains(name)) {
						selectedNames.add(name);
						selectedItems.add(item);
					}
				} else {
					selectedNames.remove(name);
					selectedItems.remove(item);
				}
			}

			if (selectedNames.size() > 0 && selectionListener != null) {
				selectionListener.onSelectionChanged(true, selectedItems);
			} else {
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(false, selectedItems);
				}
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the selection, names and items together, as when the selected items have been cleaned.
	 */
	public void clearSelection() {
		selectedNames.clear();
		selectedItems.clear();
	}

	public void removeEmptyGroup(int groupPosition) {
		// State 3 is stored first, even when the group is kept; the group is removed only if it
		// exists and has an empty item list.
		groupStates.put(groupPosition, 3);
		if (groups.keySet().toArray()[groupPosition] == null || groups.get(groups.keySet().toArray()[groupPosition]) == null
				|| groups.get(groups.keySet().toArray()[groupPosition]).getItems() == null ||
				groups.get(groups.keySet().toArray()[groupPosition]).getItems().size() != 0)
			return;
		if(groups.get(groups.keySet().toArray()[groupPosition]).getItems().size() == 0){
			listView.collapseGroup(groupPosition);
			groups.remove(groups.keySet().toArray()[groupPosition]);
			int count = this.getGroupCount();
			// States after the removed position shift down by one. Removing position 1 of 4 leaves
			// 3 groups, copies 2 to 1 and 3 to 2, then drops key 3. A missing state at i+1 removes
			// the one at i.
			for (int i = groupPosition; i < count; i++) {
				if (groupStates.containsKey(i + 1)) {
					groupStates.put(i, groupStates.get(i + 1));
				} else {
					groupStates.remove(i);
				}
			}
			groupStates.remove(count);
		}
	 }

 	/**
 	 * Holds the position and group object from bind time; a click toggles the whole group.
 	 */
 	public class GroupCheckClickListener implements View.OnClickListener {

		private int groupPosition;
		private JunkGroup groupItem;

		public GroupCheckClickListener(int groupPosition, JunkGroup groupItem) {
			this.groupPosition = groupPosition;
			this.groupItem = groupItem;
		}

		@Override
		public void onClick(View v) {
			toggleGroupItems(groupPosition, groupItem);
		}

	}

	/**
	 * Toggles one child. It updates both selection lists and the check drawable at once, reports
	 * whether anything remains selected, then recomputes the group's state and redraws.
	 */
	public class ChildCheckClickListener implements View.OnClickListener {
		private int groupPosition;
		private JunkItem childItem;
		private JunkGroup groupItem;
		private View checkBox;

		public ChildCheckClickListener(int groupPosition, JunkGroup groupItem, JunkItem childItem, View checkBox) {
			this.groupPosition = groupPosition;
			this.groupItem = groupItem;
			this.childItem = childItem;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			if (selectedNames.contains(childItem.getName())) {
				selectedNames.remove(childItem.getName());
				selectedItems.remove(childItem);
				checkBox.setBackgroundResource(R.drawable.memory_clean_item_unselected);
			} else {
				selectedNames.add(childItem.getName());
				selectedItems.add(childItem);
				checkBox.setBackgroundResource(R.drawable.memory_clean_item_selected);
			}

			if (selectedNames.size() > 0 && selectionListener != null) {
				selectionListener.onSelectionChanged(true, selectedItems);
			} else {
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(false, selectedItems);
				}
			}
			updateGroupState(groupPosition, groupItem);
			notifyDataSetChanged();
		}

	}

	/**
	 * selectedList is the adapter's own selection list, which later clicks keep changing;
	 * onGroupCleared gets the position of a group emptied by the ignore-list action.
	 */
	public interface SelectionListener {
		void onSelectionChanged(boolean hasSelection, List<JunkItem> selectedList);

		void onGroupCleared(int groupPosition);
	}
}
