/*
 * Builds a group header showing a JunkGroup's icon and title; the layout is inflated once in
 * initViews, and bindData refreshes it.
 */
package com.nordelor.clean.function.filemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.model.junk.JunkGroup;

public class FileWhiteGroupView extends RelativeLayout {

    private TextView nameView;
    private ImageView iconView;

    public FileWhiteGroupView(Context context) {
        super(context);
        initViews();
    }

    public FileWhiteGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FileWhiteGroupView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.file_white_groupview, this);
        iconView = (ImageView) view.findViewById(R.id.file_white_group_icon);
        nameView = (TextView) view.findViewById(R.id.file_white_group_name);
    }

    /**
     * A null group leaves the previously bound icon and title in place.
     */
    public void bindData(JunkGroup group) {
        if (group != null) {
            iconView.setImageDrawable(group.getIcon());
            nameView.setText(group.getTitle());
        }
    }
}
