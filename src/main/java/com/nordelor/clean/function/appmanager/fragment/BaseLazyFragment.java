/*
 * Defers a fragment's data load until the page is both visible to the user and has its activity
 * created. onActivityCreated and setUserVisibleHint each set one flag and then call tryLoad.
 * loadIfNeeded runs the subclass's loadData only when both flags are set and nothing has loaded
 * yet, unless the load is forced. onDestroyView clears the flags, so a rebuilt view loads again.
 */
package com.nordelor.clean.function.appmanager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nordelor.clean.function.appmanager.core.AppManagerListener;
import com.nordelor.clean.toast.ToastHelper;

public abstract class BaseLazyFragment extends Fragment implements AppManagerListener {

    protected String label;

    protected boolean visible;   //是否显示状态
    protected boolean viewCreated;   //view已经被创建
    protected boolean loaded;    //数据是否已经被加载过一次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // The hint can arrive before the view exists; viewCreated is then false, so the load waits
        // for onActivityCreated.
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
        viewCreated = false;
    }

    public boolean tryLoad() {
        return loadIfNeeded(false);
    }

    /**
     * Returns true only when loadData actually ran. For example, visible and viewCreated true with
     * loaded true gives false unless force is true.
     */
    public boolean loadIfNeeded(boolean force) {
        //执行加载动作，需要满足几个条件（1）可见状态（2）View已经被创建（3）没有被加载过，或者强制加载
        if (visible && viewCreated && (!loaded || force)) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    public abstract void loadData();

    public BaseLazyFragment setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public void showToast(int resId) {
        ToastHelper.showText(getActivity().getApplicationContext(), resId, Toast
                .LENGTH_SHORT);
    }

}
