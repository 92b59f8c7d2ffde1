/*
 * Builds a settings row with an on/off CoolToggleButton, filling the icon, title, summary and
 * divider from XML attributes in the same way as the jump row. A click anywhere on the row flips
 * the toggle. Callers reach the button through getToggleButton to register a listener and read its
 * state. The CoolSettingHandle callbacks pass to an optional delegate and do nothing until one is
 * set.
 */
package com.nordelor.clean.function.setting.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.setting.CoolSettingHandle;
import com.nordelor.clean.utils.ScreenUtils;

public class CoolSettingItemToggleView extends CoolSettingBaseView
        implements View.OnClickListener, CoolSettingHandle {

    private int toggleState = -1;
    private Context context;

    protected View contentView;
    protected TextView titleView;
    protected TextView summaryView;
    protected ImageView newImageView;
    protected TextView bottomLineView;
    protected CoolToggleButton toggleButton;

    /**
     * Public, so it can be set directly as well as through setOpenIntent.
     */
    public Intent openIntent;

    /**
     * Receives the handleClick, handleResume and handleDestroy calls; null turns them into no-ops.
     */
    private CoolSettingHandle coolSettingHandle;

    public CoolSettingItemToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CoolSettingBaseView);

        //获取属性值
        Drawable image = arr.getDrawable(0);
        CharSequence title = arr.getText(5);

        int defaultColor = getResources().getColor(R.color.main_file_storage);
        int titleColor = arr.getColor(3, defaultColor);
        float defaultTextSize = this.context.getResources().getDimension(R.dimen.cool_setting_item_title_text_default_size);
        float titleTextSize = arr.getDimension(1, defaultTextSize);
        CharSequence titleFontName = arr.getText(12);

        CharSequence summary = arr.getText(15);
        defaultColor = this.context.getResources().getColor(R.color.file_main_group_title);
        int summaryColor = arr.getColor(14, defaultColor);
        defaultTextSize = this.context.getResources().getDimension(R.dimen.cool_setting_item_summary_text_default_size);
        float summaryTextSize = arr.getDimension(13, defaultTextSize);
        CharSequence summaryFontName = arr.getText(16);

        // false by default, so the divider shows unless the layout hides it.
        Boolean hideBottomLine = arr.getBoolean(22, false);

        //计算高度
        int contentHeight = (int) arr.getDimension(2, -1);

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view as root, and inflate returns this view.
        contentView = inflater.inflate(R.layout.cool_setting_item_toggle_view, this);

        // Recycled after every attribute has been copied into locals.
        arr.recycle();

        //计算高度
        RelativeLayout.LayoutParams rllp = (LayoutParams) contentView.findViewById(R.id.rootView).getLayoutParams();
        // -1 means the layout gave no height, and the inflated height is left unchanged.
        if (contentHeight != -1) {
            rllp.height = contentHeight;
        }

        //设置icon
        ImageView imageView = (ImageView) contentView.findViewById(R.id.image);
        if (image != null) {
            imageView.setImageDrawable(image);
        } else {
            imageView.setVisibility(View.GONE);
        }

        //设置title
        titleView = (TextView) contentView.findViewById(R.id.cool_setting_title);
        titleView.setTextColor(titleColor);
        if (title != null) {
            titleView.setText(title);
        }
        // A custom font is applied only for a non-empty name.
        if (titleFontName != null && !titleFontName.equals("")) {
            titleView.setTypeface(CoolSettingBaseView.getTypeface(titleFontName.toString()));
        }
        titleView.setTextSize(ScreenUtils.toPixels(titleTextSize));

        //设置summary
        summaryView = (TextView) contentView.findViewById(R.id.cool_setting_summary);
        summaryView.setTextSize(ScreenUtils.toPixels(summaryTextSize));
        summaryView.setTextColor(summaryColor);
        summaryView.setMaxLines(2);
        // An empty or missing summary is hidden so that the title sits alone in the row.
        if (summary != null && !summary.equals("")) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        } else {
            summaryView.setVisibility(View.GONE);
        }
        if (summaryFontName != null && !summaryFontName.equals("")) {
            summaryView.setTypeface(CoolSettingBaseView.getTypeface(summaryFontName.toString()));
        }

        newImageView = (ImageView) contentView.findViewById(R.id.cool_setting_new_image);

        bottomLineView = (TextView) contentView.findViewById(R.id.cool_setting_bottomLine);
        if (!hideBottomLine) {
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            bottomLineView.setVisibility(View.GONE);
        }

        // The layout must contain a CoolToggleButton with this ID, or onClick would fail on a null
        // button.
        toggleButton = (CoolToggleButton) contentView.findViewById(R.id.cool_setting_toggle_button);

        // The whole row is the click target; a disabled view gets no clicks from touch, so
        // setEnabled(false) also stops the toggle flipping.
        setOnClickListener(this);
    }

    /**
     * A row click only flips the toggle; it does not call handleClick.
     */
    @Override
    public void onClick(View v) {
        // Toggle listeners are notified from inside switchToggle(), through setChecked.
        toggleButton.switchToggle();
    }

    /**
     * Callers register the state listener and read isToggleOn through this button.
     */
    public CoolToggleButton getToggleButton() {
        return toggleButton;
    }

    public void setCoolSettingHandle(CoolSettingHandle coolSettingHandle) {
        this.coolSettingHandle = coolSettingHandle;
    }

    public Intent getOpenIntent() {
        return openIntent;
    }

    public void setOpenIntent(Intent openIntent) {
        this.openIntent = openIntent;
    }

    /**
     * Besides the enabled flag, the title is recoloured from a colour resource; this replaces any
     * colour set from the XML attribute.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setTitleColor(R.color.cool_setting_item_title_color);
        } else {
            setTitleColor(R.color.cool_setting_item_summary_color);
        }
    }

    public void setBottomLineVisible(int visibility) {
        if (bottomLineView != null) {
            bottomLineView.setVisibility(visibility);
        }
    }

    /**
     * colorId is a resource ID and is resolved through the context's resources.
     */
    public void setTitleColor(int colorId) {
        if (titleView != null) {
            titleView.setTextColor(this.context.getResources().getColor(colorId));
        }
    }

    public void setSummaryColor(int colorId) {
        if (summaryView != null) {
            summaryView.setTextColor(this.context.getResources().getColor(colorId));
        }
    }

    /**
     * Visibility is left unchanged, so a summary hidden at construction stays hidden even after
     * text is set here.
     */
    public void setSummaryText(String summmary) {
        if (summaryView != null) {
            summaryView.setText(summmary);
        }
    }

    /**
     * This overload takes a string resource ID, not a number to display.
     */
    public void setSummaryText(int summmary) {
        if (summaryView != null) {
            summaryView.setText(summmary);
        }
    }

    public void setTitleText(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void handleClick() {
        // Only forwards to the delegate; nothing in this class calls it.
        if (coolSettingHandle != null) {
            coolSettingHandle.handleClick();
        }
    }

    @Override
    public void handleResume() {
        if (coolSettingHandle != null) {
            coolSettingHandle.handleResume();
        }
    }

    @Override
    public void handleDestroy() {
        if (coolSettingHandle != null) {
            coolSettingHandle.handleDestroy();
        }
    }
}
