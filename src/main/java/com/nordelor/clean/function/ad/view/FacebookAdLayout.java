/*
 * Layout for the luck-screen ad card. It looks up its child views once after inflation and exposes
 * them through getters. LuckAdHelper fills these views, hides the empty ones and attaches the
 * close and action handling. Every getter returns null until onFinishInflate has run, so the card
 * must come from its XML layout.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.view.ShimmerFrameLayout;

public class FacebookAdLayout extends LinearLayout {
    public FacebookAdLayout(Context context) {
        super(context);
    }

    private ImageView backgroundImage;
    private ImageView iconImage;
    private TextView titleView;
    private RatingView ratingView;
    private TextView descriptionView;
    private Button clickButton;
    private LinearLayout fbAdMark;
    private ImageView closeImage;
    private ShimmerFrameLayout shimmerLayout;

    public FacebookAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundImage = (ImageView) findViewById(R.id.background_img);
        iconImage = (ImageView) findViewById(R.id.icon_img);
        titleView = (TextView) findViewById(R.id.title_text);
        ratingView = (RatingView) findViewById(R.id.rating_star);
        descriptionView = (TextView) findViewById(R.id.content_text);
        // Typed as Button here, but LuckAdHelper casts it to JumpButton, so the layout must put a
        // JumpButton under ok_button.
        clickButton = (Button) findViewById(R.id.ok_button);
        closeImage = (ImageView) findViewById(R.id.ad_close);
        fbAdMark = (LinearLayout) findViewById(R.id.ad_native_luck_fb_ad_mark);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // Calls the shimmer layout's b() during inflation. shimmer_view_container must exist in
        // this layout, or this line throws NullPointerException.
        shimmerLayout.b();
    }

    public ImageView getBackGround() {
        return backgroundImage;
    }

    public ImageView getIcon() {
        return iconImage;
    }

    public TextView getTitle() {
        return titleView;
    }

    public RatingView getRatingView() {
        return ratingView;
    }

    public TextView getDescription() {
        return descriptionView;
    }

    public Button getClickBtn() {
        return clickButton;
    }

    public ImageView getCloseView() {
        return closeImage;
    }

    public LinearLayout getFbAdMark() {
        return fbAdMark;
    }
}
