/*
 * Builds one settings row from XML attributes: the constructor reads the styled attributes into
 * locals, inflates the row layout into this view, and then applies the icon, title, summary, jump
 * text and bottom divider. Later setters change text, colours and divider visibility, and each
 * checks for a missing view first. handleClick, handleResume and handleDestroy pass straight to an
 * optional CoolSettingHandle set with setCoolSettingHandle; until one is set they do nothing. A
 * static sans-serif typeface is created on first request and then shared by all callers.
 */
package com.nordelor.clean.function.setting.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.setting.CoolSettingHandle;
import com.nordelor.clean.utils.ScreenUtils;

public class CoolSettingItemJumpView extends CoolSettingBaseView implements CoolSettingHandle {
    protected Context context;
    protected View contentView;
    protected TextView titleView;
    protected TextView summaryView;
    protected TextView jumpTextView;
    protected ImageView newImageView;
    protected TextView bottomLineView;

    /**
     * Delegate for the three CoolSettingHandle callbacks; null means the callbacks do nothing.
     */
    private CoolSettingHandle coolSettingHandle;
    /**
     * Intent kept for callers through getOpenIntent and setOpenIntent; this class does not read it
     * itself.
     */
    protected Intent openIntent;

    /**
     * Shared by every instance and filled on the first getTypefaceForRoboto call.
     */
    private static Typeface robotoTypeface;

    public CoolSettingItemJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


        //获取布局文件中定义的属性
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CoolSettingBaseView);

        //获取定义的属性值
        Drawable image = arr.getDrawable(0);
        // Each value is read by its index in the CoolSettingBaseView styleable; a missing
        // attribute gives null, or the default passed in.
        CharSequence title = arr.getText(5);

        // Used only when the layout sets no title colour; defaultColor is then reused for the
        // summary and jump text defaults.
        int defaultColor = getResources().getColor(R.color.main_file_storage);
        int titleColor = arr.getColor(3, defaultColor);
        float defaultTextSize = context.getResources().getDimension(R.dimen.cool_setting_item_title_text_default_size);
        // getDimension returns pixels, already scaled by the screen density.
        float titleTextSize = arr.getDimension(1, defaultTextSize);
        CharSequence titleFontName = arr.getText(12);

        CharSequence summary = arr.getText(15);
        defaultColor = context.getResources().getColor(R.color.file_main_group_title);
        int summaryColor = arr.getColor(14, defaultColor);
        defaultTextSize = context.getResources().getDimension(R.dimen.cool_setting_item_summary_text_default_size);
        float summaryTextSize = arr.getDimension(13, defaultTextSize);
        CharSequence summaryFontName = arr.getText(16);

        CharSequence jumpText = arr.getText(17);
        defaultColor = context.getResources().getColor(R.color.file_main_group_title);
        int jumpTextColor = arr.getColor(19, defaultColor);
        defaultTextSize = context.getResources().getDimension(R.dimen.cool_setting_item_summary_text_default_size);
        float jumpTextSize = arr.getDimension(18, defaultTextSize);
        CharSequence jumpTextFontName = arr.getText(20);

        // getBoolean defaults to false, so the divider is shown unless the layout turns it off.
        Boolean hideBottomLine = arr.getBoolean(22, false);

        // -1 means no height was set in the layout
        int contentHeight = (int) arr.getDimension(2, -1);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // contentView is this view and findViewById searches the whole inflated tree.
        contentView = inflater.inflate(R.layout.cool_setting_item_jump_view, this);

        // Every attribute is already copied into locals, so recycling here loses nothing that the
        // code below needs.
        arr.recycle();

        LayoutParams params = (LayoutParams) contentView.findViewById(R.id.rootView).getLayoutParams();
        // -1 is the sentinel from the getDimension call above; the layout's own height is then
        // kept. An attribute of 48dp at density 2 gives 96 px, which is written into the existing
        // params object.
        if (contentHeight != -1) {
            params.height = contentHeight;
        }

        //设置图标
        ImageView imageView = (ImageView) contentView.findViewById(R.id.image);
        // With no icon the image is set to GONE, so it takes up no space in the row.
        if (image != null) {
            imageView.setImageDrawable(image);
        } else {
            imageView.setVisibility(View.GONE);
        }

        //设置标题

        titleView = (TextView) contentView.findViewById(R.id.cool_setting_title);
        titleView.setTextColor(titleColor);
        // A null title keeps whatever text the layout already has.
        if (title != null) {
            titleView.setText(title);
        }
        // The font is looked up by name through CoolSettingBaseView.getTypeface only when a
        // non-empty name was given.
        if (titleFontName != null && !titleFontName.equals("")) {
            titleView.setTypeface(CoolSettingBaseView.getTypeface(titleFontName.toString()));
        }
        titleView.setTextSize(ScreenUtils.toPixels(titleTextSize));

        //设置说明

        summaryView = (TextView) contentView.findViewById(R.id.cool_setting_summary);
        summaryView.setTextSize(ScreenUtils.toPixels(summaryTextSize));
        summaryView.setTextColor(summaryColor);
        summaryView.setMaxLines(2);
        // Summary and jump text are each hidden when absent or empty, so an empty TextView takes
        // no space.
        if (summary != null && !summary.equals("")) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        } else {
            summaryView.setVisibility(View.GONE);
        }
        if (summaryFontName != null && !summaryFontName.equals("")) {
            summaryView.setTypeface(CoolSettingBaseView.getTypeface(summaryFontName.toString()));
        }

        jumpTextView = (TextView) contentView.findViewById(R.id.cool_setting_jump_text);
        jumpTextView.setTextSize(ScreenUtils.toPixels(jumpTextSize));
        jumpTextView.setTextColor(jumpTextColor);
        // The jump text is kept to one line, while the summary may use two.
        jumpTextView.setMaxLines(1);
        if (jumpText != null && !jumpText.equals("")) {
            jumpTextView.setVisibility(View.VISIBLE);
            jumpTextView.setText(jumpText);
        } else {
            jumpTextView.setVisibility(View.GONE);
        }
        if (jumpTextFontName != null && !jumpTextFontName.equals("")) {
            jumpTextView.setTypeface(CoolSettingBaseView.getTypeface(jumpTextFontName.toString()));
        }

        // Only looked up here; its visibility stays as the layout sets it.
        newImageView = (ImageView) contentView.findViewById(R.id.cool_setting_new_image);

        bottomLineView = (TextView) contentView.findViewById(R.id.cool_setting_bottomLine);

        if (!hideBottomLine) {
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            bottomLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleClick() {
        // Without a handle the callback does nothing.
        if (coolSettingHandle != null) {
            coolSettingHandle.handleClick();
        }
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
     * Toggling the enabled state replaces the title colour, including any colour set from the XML
     * attribute.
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
     * colorId must be a colour resource ID, not an ARGB value; getColor throws
     * Resources.NotFoundException for an ID it cannot find.
     */
    public void setTitleColor(int colorId) {
        if (titleView != null) {
            titleView.setTextColor(context.getResources().getColor(colorId));
        }
    }

    public void setSummaryColor(int colorId) {
        if (summaryView != null) {
            summaryView.setTextColor(context.getResources().getColor(colorId));
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    /**
     * 设置选项的跳转文本
     */
    public void setJumpText(int jumpText) {
        // The int overload of setText looks up a string resource ID.
        if (jumpTextView != null) {
            jumpTextView.setText(jumpText);
        }
    }

    /**
     * 设置跳转文字
     */
    public void setJumText(String s) {
        // Unlike setJumpText, a null string is ignored and the current text stays.
        if (jumpTextView != null && s != null) {
            jumpTextView.setText(s);
        }

    }

    /**
     * Creates the typeface lazily. If create throws or returns null, the finally block stores
     * Typeface.DEFAULT, so the method never returns null.
     */
    public static Typeface getTypefaceForRoboto() {
        if (robotoTypeface == null) {
            try {
                robotoTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (robotoTypeface == null) {
                    robotoTypeface = Typeface.DEFAULT;
                }
            }
        }
        return robotoTypeface;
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
