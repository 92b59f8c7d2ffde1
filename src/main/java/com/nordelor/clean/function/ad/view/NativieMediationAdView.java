package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;

/**
 * Root of luck_native_layout: the mediation native ad card of the lucky-try screen. Its parts are
 * looked up after inflation, so the getters return null on an instance built in code.
 */
public class NativieMediationAdView extends FrameLayout {

    private FrameLayout choiceContainer;
    private ImageView cover;
    private ImageView icon;
    private TextView title;
    private TextView body;
    private TextView action;

    public NativieMediationAdView(Context context) {
        super(context);
    }

    public NativieMediationAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativieMediationAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        choiceContainer = (FrameLayout) findViewById(R.id.choice_container);
        cover = (ImageView) findViewById(R.id.ad_cover);
        icon = (ImageView) findViewById(R.id.ad_icon);
        title = (TextView) findViewById(R.id.tv_ad_title);
        body = (TextView) findViewById(R.id.tv_ad_body);
        action = (TextView) findViewById(R.id.action);
    }

    /**
     * Holds the AdChoices badge of a Facebook ad.
     */
    public FrameLayout getChoiceContainer() {
        return choiceContainer;
    }

    public ImageView getCover() {
        return cover;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getBody() {
        return body;
    }

    /**
     * The call-to-action button; the only view registered for ad interaction.
     */
    public TextView getAction() {
        return action;
    }
}
