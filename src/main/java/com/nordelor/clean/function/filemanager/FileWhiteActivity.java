/*
 * Shows the file whitelist as an expandable list grouped by junk category, or an empty-state
 * layout when nothing is whitelisted. onCreate binds the views and builds an empty groupMap that
 * is handed to WhiteExpandableListAdapter. loadData then reads the controller's cached whitelist
 * on a worker thread and turns it into groups through fillGroups and buildGroup. It posts either
 * the groups or the empty state to the main thread. The adapter can also call onEmpty, which shows
 * the same empty state.
 */
package com.nordelor.clean.function.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.filemanager.widget.WhiteExpandableListAdapter;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.view.GradientEffectView;
import com.nordelor.clean.view.WhiteExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileWhiteActivity extends BaseActivity implements WhiteExpandableListAdapter.EmptyListener{
    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;
    @Bind(R.id.gradientview)
    protected GradientEffectView mGradientEffectView;
    @Bind(R.id.file_white_empty)
    protected LinearLayout mEmptyWhiteLayout;
    @Bind(R.id.file_white_layout)
    protected LinearLayout mWhiteLayout;
    @Bind(R.id.file_white_expandablelistview)
    protected WhiteExpandableListView mExpandableListView;

    private WhiteExpandableListAdapter adapter;
    /**
     * Keys are display slots from 0 to 5, not whitelist category codes; fillGroups holds the
     * mapping.
     */
    private HashMap<Integer,JunkGroup> groupMap;
    /**
     * Reassigned on the worker thread in loadData, and read by buildGroup on that same thread.
     */
    private List<JunkCategory> whiteItems;

    @Override
    protected void initContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_whitelist);

        bindViews();
        initViews();
        // Runs after initViews so that groupMap and adapter exist before the loaded groups are
        // put in and refreshed.
        loadData();
    }

    private void bindViews(){
        ButterKnife.bind(this);
    }

    private void initViews(){
        setupStatusBar();
        whiteItems = new ArrayList<>();
        groupMap = new HashMap<>();

        // Inflating against the list with attachToRoot false gives the header the list's layout
        // params, but only setHeaderView attaches it.
        mExpandableListView.setHeaderView(getLayoutInflater().inflate(R.layout.file_white_headview,mExpandableListView,false));
        // groupMap is handed over here, and loadData later fills this same object with putAll
        // instead of assigning a new map.
        adapter = new WhiteExpandableListAdapter(this,groupMap,mExpandableListView);
        adapter.setEmptyListener(this);
        mExpandableListView.setAdapter(adapter);

    }
    private void loadData(){
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                // Takes the controller's current cache reference; no database query runs here.
                whiteItems = FileManagerController.getInstance().getCachedItems();
                final HashMap<Integer, JunkGroup> groups = new HashMap<>();
                fillGroups(groups);
                if (groups.keySet().size() > 0){
                    // groupMap, which the adapter reads, is filled on the main thread, with the
                    // adapter refresh, expansion and visibility changes.
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            groupMap.putAll(groups);
                            adapter.notifyDataSetChanged();
                            // Expands positions 0 through size minus one. For example, three
                            // groups under keys 0, 2 and 5 expand positions 0, 1 and 2.
                            for (int i = 0; i < groupMap.keySet().size();i++){
                                mExpandableListView.expandGroup(i);
                            }
                        }
                    });
                }else {
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyState();
                        }
                    });
                }
            }
        });
    }



    /**
     * Builds one group for a whitelist category code, titled by its type, copying path, name, icon
     * and size of each matching item. Returns null when the whitelist is null or empty. A category
     * with no matches gives an empty item list, which fillGroups skips.
     */
    private JunkGroup buildGroup(int categoryCode) {
        JunkGroup adsJunk;

        List<JunkItem> itemList;
        if (whiteItems != null && whiteItems.size() > 0) {
            adsJunk = new JunkGroup();

            // The group's type, title and size come from the category type, not from the matched
            // items.
            JunkItem.JunkType type = JunkCategory.codeToCategory(categoryCode);

            adsJunk.setType(type);
            adsJunk.setTitle(type.getTitle());
            adsJunk.setSize(type.getSize());

            itemList = new ArrayList<JunkItem>();

            // For example, with whitelist entries of codes 4, 2 and 4, buildGroup(4) yields two
            // items and buildGroup(7) yields an empty list.
            for (JunkCategory item : whiteItems) {
                if (categoryCode == item.getCategoryId()) {
                    JunkItem junkItem = new JunkItem();
                    junkItem.setType(type);
                    junkItem.setPath(item.getPath());
                    junkItem.setTitle(item.getName());
                    junkItem.setIcon(item.getIcon());
                    junkItem.setSize(item.getSize());
                    itemList.add(junkItem);
                }
            }

            adsJunk.setItems(itemList);
        } else {
            adsJunk = null;
        }
        return adsJunk;
    }

    /**
     * Maps whitelist category codes to display keys: 2 to 5, 0 to 0, 4 to 1, 6 to 3, 5 to 2 and 7
     * to 4, each with its own group icon. Categories with no items get no key, so the keys can
     * have gaps; a whitelist holding only codes 0 and 6 yields keys 0 and 3. A null or empty
     * whitelist leaves the map empty, which loadData shows as the empty state.
     */
    private void fillGroups(HashMap<Integer, JunkGroup> groups) {
        //广告
        JunkGroup ads = buildGroup(2);
        if (ads != null && ads.getItems().size() > 0) {
            ads.setIcon(getResources().getDrawable(R.drawable.file_group_ad_junk));
            groups.put(5, ads);
        }
        //系统缓存
        JunkGroup systemCache = buildGroup(0);
        if (systemCache != null && systemCache.getItems().size() > 0) {
            systemCache.setIcon(getResources().getDrawable(R.drawable.file_group_system_cache));
            groups.put(0, systemCache);
        }
        //应用缓存
        JunkGroup appCache = buildGroup(4);
        if (appCache != null && appCache.getItems().size() > 0) {
            appCache.setIcon(getResources().getDrawable(R.drawable.file_group_system_temp_files));
            groups.put(1, appCache);
        }
        //残留日志
        JunkGroup residualLog = buildGroup(6);
        if (residualLog != null && residualLog.getItems().size() > 0) {
            residualLog.setIcon(getResources().getDrawable(R.drawable.file_group_residual_log));
            groups.put(3, residualLog);
        }
        //过期安装包
        JunkGroup obsoleteApk = buildGroup(5);
        if (obsoleteApk != null && obsoleteApk.getItems().size() > 0) {
            obsoleteApk.setIcon(getResources().getDrawable(R.drawable.file_group_obsolete_apks));
            groups.put(2, obsoleteApk);
        }
        //内存垃圾 cpu
        JunkGroup memoryJunk = buildGroup(7);
        if (memoryJunk != null && memoryJunk.getItems().size() > 0) {
            memoryJunk.setIcon(getResources().getDrawable(R.drawable.file_group_memory_junk));
            groups.put(4, memoryJunk);
        }

    }

    private void setupStatusBar() {
        mGradientEffectView.setStatusBarColor(R.color.gradient_view_initial);
    }

    /**
     * 显示白名单为空的界面
     */
    private void showEmptyState(){
        // Each visibility changes only when it is not already the target, so repeated calls from
        // loadData and onEmpty change nothing further.
        if (mWhiteLayout.getVisibility() == View.VISIBLE){
            mWhiteLayout.setVisibility(View.GONE);
        }
        if (mEmptyWhiteLayout.getVisibility() == View.GONE){
            mEmptyWhiteLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * No extras are passed; the screen reads its data from FileManagerController.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,FileWhiteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onEmpty() {
        showEmptyState();
    }
}
