/*
 * Builds the header row for a JunkGroup. bindData shows the group's title, icon and total size,
 * and sets the check view from an integer state code; formatSize renders the size with a
 * one-letter unit. The two divider setters let callers show or hide each separator independently,
 * and getCheckView exposes the check view.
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
import com.nordelor.clean.view.LoadingView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileGroupItemView extends RelativeLayout {

    private LoadingView checkView;
    private ImageView iconView;
    private TextView nameView;
    private TextView memoryView;
    private View divideView;
    private View bottomDivideView;

    /**
     * Kept from the last bindData call and read only inside bindData.
     */
    private JunkGroup group;

    private StringBuilder builder = new StringBuilder();
    /**
     * Always one decimal digit, with '.' forced as the separator in initViews; e.g. 1.5 prints as
     * "1.5".
     */
    private DecimalFormat format = new DecimalFormat("###.0");

    public FileGroupItemView(Context context) {
        super(context);
        initViews();
    }

    public FileGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FileGroupItemView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.file_storage_groupview, this);
        nameView = (TextView) view.findViewById(R.id.file_group_name);
        iconView = (ImageView) view.findViewById(R.id.file_group_icon);
        checkView = (LoadingView) view.findViewById(R.id.file_group_selctor);
        divideView = view.findViewById(R.id.file_group_divide);
        memoryView = (TextView) view.findViewById(R.id.file_group_memory);
        bottomDivideView = view.findViewById(R.id.file_storage_bottom_divide);
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
    }

    /**
     * Codes 1 (selected), 2 (partly selected), 3 (unselected) and 0 (loading complete) each call
     * stop and then set a background. Code -1 calls start and leaves the background as it was. Any
     * other value leaves the check view unchanged.
     */
    public void bindData(JunkGroup group, boolean isExpand, int type) {
        this.group = group;
        nameView.setText(this.group.getTitle());
        // group.getSize() is passed as a float to formatSize; e.g. 2097152 bytes becomes 2048 K,
        // then 2 M, printed as "2.0M".
        memoryView.setText(formatSize(group.getSize()));
        iconView.setImageDrawable(this.group.getIcon());
        if (type == 1) {
            checkView.stop();
            checkView.setBackgroundResource(R.drawable.memory_clean_item_selected);
        } else if(type == 2){
            checkView.stop();
            checkView.setBackgroundResource(R.drawable.memory_clean_item_selectedpart);
        }else if(type == 3){
            checkView.stop();
            checkView.setBackgroundResource(R.drawable.memory_clean_item_unselected);
        }else if(type == -1){
            checkView.start();
        }else if(type == 0){
            checkView.stop();
            checkView.setBackgroundResource(R.drawable.memory_clean_item_loadingcomplete);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE; the null check covers a layout without
     * that view.
     */
    public void setBottomDivideVisible(int visible) {
        if (bottomDivideView != null) bottomDivideView.setVisibility(visible);
    }

    public void setDivideVisible(int visible) {
        if (divideView != null) divideView.setVisibility(visible);
    }

    /**
     * Same steps as the child row's formatter but with the suffixes B, K, M and G; e.g. 1536 gives
     * "1.5K" and 3221225472 gives "3.0G".
     */
    private String formatSize(float total) {
        builder.delete(0, builder.length());
        String result;
        if (total >= 1024) {
            total = total/1024;
        } else {
            return builder.append(format.format(total)).append("B").toString();   // bytes
        }
        if (total >= 1024) {
            total = total/1024;
        } else {
            return builder.append(format.format(total)).append("K").toString();   // Kbytes
        }
        if (total >= 1024) {
            result = builder.append(String.format(Locale.ENGLISH, "%.1f", total / 1024.0)).append("G").toString();    // G bytes
        } else {
            result = builder.append(format.format(total)).append("M").toString();   // M bytes
        }
        return result;
    }

    public View getCheckView() {
        return checkView;
    }
}
