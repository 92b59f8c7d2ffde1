package com.nordelor.clean.dailog.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.dailog.listener.Callback;

/**
 * Alert dialog built in code: a title bar (icon, title, close), a content row (big number with
 * its unit and a note below) and up to three text buttons. The views are created here; a subclass
 * arranges them in createContentView and may change the colours and sizes in its constructor.
 * The setters chain and return the subclass; texts go to the views at once.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {

    protected LinearLayout container;
    protected RelativeLayout titleBar;
    protected ImageView iconView;
    protected TextView titleView;
    protected ImageView closeView;

    protected LinearLayout contentContainer;
    /** The big number, for example a size. */
    protected TextView contentTextView;
    protected LinearLayout detailLayout;
    /** The unit beside the number. */
    protected TextView detailTextView;
    /** The sentence under the unit. */
    protected TextView noteTextView;
    /** When set before the dialog is first shown, it replaces the number and unit. */
    protected View customView;

    protected LinearLayout buttonBar;
    protected TextView leftButton;
    protected TextView middleButton;
    protected TextView rightButton;

    protected int titleTextColor = Color.parseColor("#494949");
    protected float titleTextSize = 20;
    protected int contentTextColor = Color.parseColor("#383838");
    protected float contentTextSize = 17;
    protected int detailTextColor = Color.parseColor("#383838");
    protected float detailTextSize = 14;
    protected int noteTextColor = Color.parseColor("#939393");
    protected float noteTextSize = 14;
    protected int leftButtonTextColor = Color.parseColor("#8a000000");
    protected int middleButtonTextColor = Color.parseColor("#8a000000");
    protected int rightButtonTextColor = Color.parseColor("#8a000000");
    protected float buttonTextSize = 15;

    /** Icon and close button edge, in dp. */
    protected int iconSize = 40;
    protected int closeSize = 25;

    /** Corner radius in dp. */
    protected float cornerRadius = 3;
    protected int backgroundColor = Color.WHITE;
    protected int buttonPressColor = Color.parseColor("#E3E3E3");

    private Callback leftCallback;
    private Callback rightCallback;
    private Callback closeCallback;

    public BaseAlertDialog(Context context) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        titleBar = new RelativeLayout(context);
        iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        closeView = new ImageView(context);
        closeView.setId(View.generateViewId());
        closeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setGravity(Gravity.CENTER_VERTICAL);
        contentTextView = new TextView(context);
        detailLayout = new LinearLayout(context);
        detailLayout.setOrientation(LinearLayout.VERTICAL);
        detailTextView = new TextView(context);
        noteTextView = new TextView(context);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = createButton(context);
        middleButton = createButton(context);
        rightButton = createButton(context);

        // Listeners read the callbacks when clicked, so callbacks set after show() still apply.
        // Without a callback a button just closes the dialog.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(leftCallback);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(rightCallback);
            }
        });
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(closeCallback);
            }
        };
        middleButton.setOnClickListener(closeListener);
        closeView.setOnClickListener(closeListener);
    }

    private static TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setSingleLine(true);
        return button;
    }

    private void fire(Callback callback) {
        if (callback != null) {
            callback.onCompleted();
        } else {
            dismiss();
        }
    }

    /**
     * Applies the colours and sizes, hides an empty icon and buttons without text. Runs each
     * time the dialog is attached; subclasses add their backgrounds after calling it.
     */
    @Override
    public void applyBackground() {
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(titleTextSize);
        contentTextView.setTextColor(contentTextColor);
        contentTextView.setTextSize(contentTextSize);
        detailTextView.setTextColor(detailTextColor);
        detailTextView.setTextSize(detailTextSize);
        noteTextView.setTextColor(noteTextColor);
        noteTextView.setTextSize(noteTextSize);
        leftButton.setTextColor(leftButtonTextColor);
        middleButton.setTextColor(middleButtonTextColor);
        rightButton.setTextColor(rightButtonTextColor);
        leftButton.setTextSize(buttonTextSize);
        middleButton.setTextSize(buttonTextSize);
        rightButton.setTextSize(buttonTextSize);

        iconView.setVisibility(iconView.getDrawable() == null ? View.GONE : View.VISIBLE);
        showIfText(leftButton);
        showIfText(middleButton);
        showIfText(rightButton);
    }

    private static void showIfText(TextView view) {
        view.setVisibility(TextUtils.isEmpty(view.getText()) ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    public T setTitleText(String title) {
        titleView.setText(title);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        return (T) this;
    }

    /**
     * The big number.
     */
    @SuppressWarnings("unchecked")
    public T setSizeText(String size) {
        contentTextView.setText(size);
        return (T) this;
    }

    /**
     * The unit beside the number.
     */
    @SuppressWarnings("unchecked")
    public T setUnitText(String unit) {
        detailTextView.setText(unit);
        return (T) this;
    }

    /**
     * The note under the unit.
     */
    @SuppressWarnings("unchecked")
    public T setDescriptionText(String description) {
        noteTextView.setText(description);
        return (T) this;
    }

    /**
     * Texts of the left and right buttons; a null or empty text hides that button.
     */
    @SuppressWarnings("unchecked")
    public T setButtonTexts(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
        return (T) this;
    }

    /**
     * Called on a click of the left button, the right button, and the close icon (or middle
     * button). A null callback makes that control just close the dialog.
     */
    @SuppressWarnings("unchecked")
    public T setButtonCallbacks(Callback left, Callback right, Callback close) {
        leftCallback = left;
        rightCallback = right;
        closeCallback = close;
        return (T) this;
    }
}
