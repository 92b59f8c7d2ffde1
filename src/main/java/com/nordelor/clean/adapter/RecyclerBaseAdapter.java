/*
 * Holds a typed item list and a context for RecyclerView adapter subclasses, and reports the list
 * size as the item count.
 */
package com.nordelor.clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView.Adapter基类。
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items;
    protected Context context;

    public void setItems(List<T> items) {
        this.items = items;
    }

    public RecyclerBaseAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setItems is called.
        return items != null ? items.size() : 0;
    }
}
