/*
 * Builds a titled card row from XML attributes by inflating a layout with an icon, a title and a
 * "new" marker into itself. It then applies the icon, the title text, colour and size, and the
 * marker visibility once, during construction. The setters afterwards change only the title and
 * the marker, and do nothing if the inflated layout lacked those views.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * 扫描结果 通用Card
 */
public class CommonCardView extends RelativeLayout {

    private Context context;
    private View rootView;
    protected TextView titleView;
    protected ImageView newMarkView;

    public CommonCardView(Context context) {
        this(context, null, 0);
    }

    public CommonCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(this.context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their index in the styleable array, so these indices must follow
        // that array's declared order; all of them are read before recycle, after which the array
        // can't be used.
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonCardView);
        Drawable iconDrawable = localTypedArray.getDrawable(0);
        CharSequence titleText = localTypedArray.getText(4);
        int titleTextColor = localTypedArray.getColor(2, getResources().getColor(R.color.main_file_storage));
        float titleTextSize = localTypedArray.getDimension(1, context.getResources().getDimension(R.dimen.cool_setting_item_title_text_default_size));
        Boolean mark = localTypedArray.getBoolean(5, false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.clean_result_common_cardview, this);
        localTypedArray.recycle();
        ImageView checkBox = (ImageView) rootView.findViewById(R.id.common_card_img);
        // Without an icon attribute the image is removed from layout rather than left empty.
        if (iconDrawable != null) {
            checkBox.setImageDrawable(iconDrawable);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        newMarkView = (ImageView) rootView.findViewById(R.id.common_card_newmark);
        titleView = (TextView) rootView.findViewById(R.id.common_card_title);
        titleView.setTextColor(titleTextColor);

        if (titleText != null) {
            titleView.setText(titleText);
        }
        // The marker shows only when the attribute asks for it and the stored "show_new_mark" flag
        // is still false or absent.
        if (mark && !PreferenceUtils.getBoolean("show_new_mark", false)) {
            newMarkView.setVisibility(VISIBLE);
        } else {
            newMarkView.setVisibility(GONE);
        }
        // getDimension returns pixels while setTextSize(float) expects sp, hence the conversion.
        titleView.setTextSize(ScreenUtils.pxToSp(titleTextSize));
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, not a resource id.
     */
    public void setNewMark(int resId) {
        if(newMarkView != null) {
            newMarkView.setVisibility(resId);
        }
    }

    public void setTitleText(int resId) {
        if(titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * Expects a colour resource id and resolves it here, unlike the raw colour applied from XML.
     */
    public void setTitleColor(int colorRes) {
        if(titleView != null) {
            titleView.setTextColor(context.getResources().getColor(colorRes));
        }
    }
}
