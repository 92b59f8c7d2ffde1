/*
 * Builds the list row for one JunkItem. bindData fills the inflated layout's name, size, icon,
 * divider, check background and advice line each time the row is bound, and formatSize turns the
 * item's byte count into a short text with a unit. The view registers itself as its own touch
 * listener, which tints the row while it is pressed but does not consume the touch.
 * getChildCheckView exposes the check view to callers.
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
import com.nordelor.clean.model.junk.JunkItem.JunkType;
import com.nordelor.clean.utils.ServiceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileChildItemView extends RelativeLayout implements OnTouchListener{

    private TextView checkView;
    private ImageView iconView;
    private TextView nameView;
    private TextView memoryView;
    private TextView adviceView;
    private View divideView;
    private RelativeLayout rootLayout;

    /**
     * Cleared at the start of each formatSize call and reused, together with format, by this one
     * view.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * The pattern "###.0" always prints one decimal digit: 512 becomes "512.0", and 1.25 becomes
     * "1.2" under DecimalFormat's default half-even rounding.
     */
    private DecimalFormat format = new DecimalFormat("###.0");

    public FileChildItemView(Context context) {
        super(context);
        initViews();
    }

    public FileChildItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FileChildItemView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.file_storage_childview, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.file_child_rootview);
        checkView = (TextView) view.findViewById(R.id.file_child_selctor);
        iconView = (ImageView) view.findViewById(R.id.file_child_icon);
        nameView = (TextView) view.findViewById(R.id.file_child_name);
        adviceView = (TextView) view.findViewById(R.id.file_group_child_advice);
        memoryView = (TextView) view.findViewById(R.id.file_child_memory);
        divideView = view.findViewById(R.id.file_child_divide);
        // Registering itself means onTouch below sees touches that reach the row.
        setOnTouchListener(this);
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        // Forcing '.' keeps sizes such as "1.5" the same in locales whose default decimal
        // separator is a comma.
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
    }

    public void bindData(JunkItem item, boolean isCheck, boolean isDivideHidden) {
        // The label wins when one is present; otherwise the raw name is shown.
        if (item.hasLabel()) {
            nameView.setText(item.getLabel());
        } else {
            nameView.setText(item.getName());
        }

        // The size is cast to float for formatSize; e.g. 1536 becomes "1.5KB".
        memoryView.setText(formatSize((float)item.getSize()));

        iconView.setImageDrawable(item.getIcon());
        // Every branch below sets its view state explicitly, so rebinding the row with a different
        // item never leaves the previous item's divider, check background or advice showing.
        if (isDivideHidden) {
            divideView.setVisibility(View.GONE);
        } else {
            divideView.setVisibility(View.VISIBLE);
        }

        if (isCheck) {
            checkView.setBackgroundResource(R.drawable.memory_clean_item_selected);
        } else {
            checkView.setBackgroundResource(R.drawable.memory_clean_item_unselected);
        }

        // Cache and memory junk share one fixed advice text. Obsolete APKs get an installed or an
        // uninstalled text with the version name appended. Any other type hides the line.
        if (item.getType() == JunkType.SYSCACHEJUNK || item.getType() == JunkType.MEMORYJUNK) {
            adviceView.setText(getContext().getResources().getString(R.string.file_clean_child_advice));
            adviceView.setVisibility(View.VISIBLE);
        } else if (item.getType() == JunkType.OBSOLETEAPK) {
            adviceView.setVisibility(View.VISIBLE);
            // The installed text needs all three conditions: a non-null package name, the package
            // found on the device, and the item marked as the installed version; a null package
            // name stops the check before the lookup.
            if (item.getPackageName() != null && ServiceUtils.isAppInstalled(getContext(), item.getPackageName()) && item.isInstalledVersion()) {
                adviceView.setText(getContext().getResources().getString(R.string.file_clean_child_apk_installed)+item.getVersionName());
            } else {
                adviceView.setText(getContext().getResources().getString(R.string.file_clean_child_apk_uninstalled)+item.getVersionName());
            }
        } else {
            adviceView.setVisibility(View.GONE);
        }

    }

    /**
     * Divides by 1024 once per step and returns at the first unit below 1024. Trace 3221225472
     * bytes: 3145728 KB, then 3072 MB, which is still at least 1024, so the GB branch prints
     * 3072/1024 as "3.0GB". Below 1024 bytes, e.g. 512, it returns "512.0B".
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
            return builder.append(format.format(total)).append("KB").toString();   // Kbytes
        }

        if (total >= 1024) {
            // The GB branch uses String.format with Locale.ENGLISH instead of the DecimalFormat,
            // which also guarantees a '.' separator.
            result = builder.append(String.format(Locale.ENGLISH, "%.1f", total / 1024.0)).append("GB").toString();       // G
        } else {
            result = builder.append(format.format(total)).append("MB").toString();   // Mbytes
        }

        return result;
    }

    public TextView getChildCheckView() {
        return checkView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rootLayout.setBackgroundColor(getResources().getColor(R.color.white_list_item_pressed_bg));
                break;
            // CANCEL is handled like UP, so a row whose gesture is taken over, for example by a
            // scrolling parent, drops the pressed tint.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
        // Returning false leaves the event unconsumed, so the row's normal click and long-click
        // handling still runs after the tint changes.
        return false;
    }
}
