/*
 * Keeps references to the icon, title, action button and choice container of an inflated
 * app-manager ad layout so callers can fill them. The references are found in onFinishInflate, so
 * they stay null for instances built in code without that layout. The setters only swap the stored
 * reference and do not touch the view tree.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;

public class AppManagerAdView extends FrameLayout{

    private ImageView icon;

    public AppManagerAdView(Context context) {
        super(context);
    }

    private TextView title;
    private Button action;
    private FrameLayout choiceContainer;
    public AppManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the XML children exist. Each lookup returns null if the layout lacks that id, and
     * the cast fails if the id names a different widget type.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        choiceContainer = (FrameLayout) findViewById(R.id.choice_container);
        icon = (ImageView) findViewById(R.id.ad_icon);
        title = (TextView) findViewById(R.id.tv_ad_title);
        action = (Button) findViewById(R.id.action);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public Button getAction() {
        return action;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setAction(Button action) {
        this.action = action;
    }

    public FrameLayout getChoiceContainer() {
        return choiceContainer;
    }
}
