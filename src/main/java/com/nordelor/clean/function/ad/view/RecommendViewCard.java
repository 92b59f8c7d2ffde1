/*
 * A card view that inflates its own layout into itself, keeps references to the child views, and
 * fills them from either a RecommendItem or plain resource ids. The two setCardData overloads
 * write into the same views, so whichever runs last sets what is shown. Taps anywhere on the
 * inflated root are forwarded to one optional CardClickListener, which can be set or replaced at
 * any time.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.model.RecommendItem;

/**
 * 建议卡片
 */

public class RecommendViewCard extends RelativeLayout
        implements View.OnClickListener {
    /**
     * Root of the inflated layout; this view, not the card itself, carries the click listener.
     */
    private RelativeLayout rootLayout;
    private ImageView iconImage;
    private TextView iconText;
    private TextView titleText;
    private TextView descText;
    private ImageView arrowImage;
    private TextView adMarkText;
    private TextView btnText;
    private CardClickListener clickListener;

    public RecommendViewCard(Context context) {
        this(context, null, 0);
    }

    public RecommendViewCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initViews runs however the card is created,
     * including from XML.
     */
    public RecommendViewCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the inflated layout to the card, and the returned
        // view is the card itself, so the lookups below search its children.
        View view = inflater.inflate(R.layout.ad_native_recommend_card, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.ad_recommend_card_root);
        rootLayout.setOnClickListener(this);
        iconImage = (ImageView) view.findViewById(R.id.ad_recommend_card_icon);
        iconText = (TextView) view.findViewById(R.id.ad_recommend_card_txticon);
        titleText = (TextView) view.findViewById(R.id.ad_recommend_card_title);
        descText = (TextView) view.findViewById(R.id.ad_recommend_card_desc);
        arrowImage = (ImageView) view.findViewById(R.id.ad_recommend_card_arrow);
        adMarkText = (TextView) view.findViewById(R.id.ad_recommend_card_ad_mark);
        btnText = (TextView) view.findViewById(R.id.ad_recommend_card_btn);
    }

    /**
     * Null strings leave the previous text in place instead of clearing it, which matters when a
     * card is filled again. A positive getPosition() value is used as a drawable resource id and
     * shows the image; zero or less hides the image and shows getTitle() as text instead, so
     * position 0 switches to the text icon.
     */
    public void setCardData(RecommendItem item) {
        if (item.getDescription() != null) {
            titleText.setText(item.getDescription());
        }
        if (item.getIconUrl() != null) {
            descText.setText(item.getIconUrl());
        }
        if (item.getPosition() > 0) {
            iconImage.setVisibility(View.VISIBLE);
            iconText.setVisibility(View.GONE);
            iconImage.setImageResource(item.getPosition());
        } else {
            iconImage.setVisibility(View.GONE);
            iconText.setVisibility(View.VISIBLE);
            iconText.setText(item.getTitle());
        }
        if (item.isVisible()) {
            adMarkText.setVisibility(View.VISIBLE);
        } else {
            adMarkText.setVisibility(View.GONE);
        }
        if (item.getPackageName() != null) {
            btnText.setText(item.getPackageName());
        }
    }

    /**
     * Title and description are always set here, but an iconResId of zero or less leaves the
     * current image and both icon visibilities untouched, unlike the item variant, which always
     * picks image or text.
     */
    public void setCardData(int titleResId, int descResId, int iconResId, boolean addMarkVisible) {
        titleText.setText(titleResId);
        descText.setText(descResId);
        if (iconResId > 0) {
            iconImage.setImageResource(iconResId);
        }
        if (addMarkVisible) {
            adMarkText.setVisibility(View.VISIBLE);
        } else {
            adMarkText.setVisibility(View.GONE);
        }
    }

    public void setCardClickListener(CardClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onCardClick();
        }
    }

    /**
     * Callback for a tap on the card; it carries no data, so the receiver must know which card it
     * registered on.
     */
    public interface CardClickListener {
        void onCardClick();
    }
}
