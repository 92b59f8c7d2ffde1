/*
 * Builds the row for one JunkItem with a delete icon. bindData sets the item's name, icon and
 * divider, getDeleteView exposes the delete icon to callers, and the view tints its root while it
 * is pressed.
 */
package com.nordelor.clean.function.filemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.model.junk.JunkItem;

public class FileWhiteChildView extends RelativeLayout implements OnTouchListener{

    private TextView titleView;
    private ImageView iconView;
    private ImageView deleteView;
    private View divideView;
    private RelativeLayout rootView;

    public FileWhiteChildView(Context context) {
        super(context);
        initViews();
    }

    public FileWhiteChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FileWhiteChildView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.file_white_childview, this);
        rootView = (RelativeLayout) view.findViewById(R.id.file_white_child_root);
        titleView = (TextView) view.findViewById(R.id.file_white_child_tilte);
        iconView = (ImageView) view.findViewById(R.id.file_white_child_icon);
        deleteView = (ImageView) view.findViewById(R.id.file_white_child_delete);
        divideView = view.findViewById(R.id.file_white_child_divide);
        setOnTouchListener(this);
    }

    /**
     * Shows only the raw name, never the label, and hides the divider when isChildHidden is true.
     */
    public void bindData(JunkItem item, boolean isChildHidden) {
        titleView.setText(item.getName());
        iconView.setImageDrawable(item.getIcon());
        if (isChildHidden) {
            divideView.setVisibility(View.GONE);
        } else {
            divideView.setVisibility(View.VISIBLE);
        }
    }

    public View getDeleteView() {
        return deleteView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rootView.setBackgroundColor(getResources().getColor(R.color.white_list_item_pressed_bg));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling restores all_memory_clean_bg rather than white.
                rootView.setBackgroundColor(getResources().getColor(R.color.all_memory_clean_bg));
                break;
        }
        // Returning true consumes each touch that reaches this listener, so this view's own
        // onTouchEvent is skipped, and with it any click listener set on the row itself.
        return true;
    }
}
