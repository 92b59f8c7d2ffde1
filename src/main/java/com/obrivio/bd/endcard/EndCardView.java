/*
 * Native end card for an ad, with a cover image, app icon, title, description, call-to-action
 * button and close button. For layout type 1 the cover block sits above a centred info column,
 * split 45:55. For any other type the cover fills the view and a horizontal info bar is pinned to
 * its bottom. setRenderData stores the creative, and bindViews fills the texts and starts image
 * loads. onImageLoaded cuts and blurs a strip of the cover, then posts a CoverBitmapUpdater to
 * show it. Clicks anywhere except the close area report an action and close. Closing schedules a
 * BitmapRecycler for the three bitmaps.
 */
package com.obrivio.bd.endcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivio.ads.AdConstants;
import com.obrivio.bd.endcard.widget.BorderImageView;
import com.obrivio.bd.endcard.widget.CoverImageView;
import com.obrivio.bd.endcard.widget.CtaContainer;
import com.obrivio.bd.endcard.widget.EndCardDrawables;
import com.obrivio.bd.request.model.AdMaterial;
import com.obrivio.bd.request.model.AdRequestInfo;
import com.obrivio.bd.util.BitmapUtils;
import com.obrivio.bd.util.DisplayUtils;
import com.obrivio.bd.util.ImageLoader2;
import com.obrivio.bd.video.AdView2;
import com.obrivio.common.ThreadUtils;

public class EndCardView extends AdView2<AdRequestInfo> implements View.OnClickListener, ImageLoader2.ImageLoadCallback {
    private static final String tagName = AdConstants.TAG_END_CARD;
    /**
     * Generated once per instance, so every rebuilt layout gives the CTA button the same id.
     */
    private int ctaViewId;
    private int coverViewId;
    private AdMaterial adInfo;
    private BorderImageView iconView;
    private ViewGroup mediaContainer;
    private ViewGroup infoContainer;
    private TextView ctaButton;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView closeIcon;
    private RelativeLayout closeContainer;
    /**
     * Only the type-1 builder creates coverView, and only the other builder creates coverImage.
     * CoverBitmapUpdater picks between them by layoutType.
     */
    CoverImageView coverView;
    ImageView coverImage;
    /**
     * onImageLoaded sets these three: the loaded cover, a strip cut from it, and that strip
     * blurred. release or BitmapRecycler frees them.
     */
    Bitmap fullBitmap;
    Bitmap blurredBitmap;
    Bitmap sourceBitmap;
    private Context context;


    public EndCardView(Context context, int modeType) {
        super(context, modeType);
        // The ids are generated before initLayout because the builders assign them to views.
        this.ctaViewId = DisplayUtils.generateViewId();
        this.coverViewId = DisplayUtils.generateViewId();
        initLayout(context);
    }

    public EndCardView(Context context) {
        this(context, -1);
    }

    private void initLayout(Context context) {
        this.context = context;
        this.setBackgroundDrawable(EndCardDrawables.video_endpage_background.toDrawable(context));
        this.setOrientation(LinearLayout.VERTICAL);
        // The builder is chosen from layoutType, which the base constructor sets up. Type 1 uses
        // buildLandscapeLayout and every other value uses buildPortraitLayout.
        if (layoutType != 1) {
            buildPortraitLayout();
        } else {
            buildLandscapeLayout();
        }
    }

    /**
     * Places everything in one full-size FrameLayout. The cover fills it, the close target sits at
     * the top end, and the info row is pinned to the bottom. The row holds a 75dp icon, a text
     * column and a wrap-content CTA.
     */
    private void buildPortraitLayout() {
        mediaContainer = new FrameLayout(context);
        LinearLayout.LayoutParams mediaLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mediaContainer, mediaLayoutParam);

        coverImage = new ImageView(context);
        coverImage.setImageDrawable(EndCardDrawables.video_empty_image.toDrawable(context));
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams coverLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaContainer.addView(coverImage, coverLayoutParam);

        closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(EndCardDrawables.video_close.toDrawable(context));
        // The 30dp icon is centred in a 44dp container, and the container takes the clicks, so the
        // touch area is larger than the icon.
        RelativeLayout.LayoutParams closeLayoutParam = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 30.0F), DisplayUtils.dpToPx(context, 30.0F));
        closeLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeContainer = new RelativeLayout(context);
        FrameLayout.LayoutParams closeContainerParam = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 44.0F), DisplayUtils.dpToPx(context, 44.0F));
        closeContainerParam.gravity = Gravity.END;
        closeContainer.addView(closeIcon, closeLayoutParam);
        closeContainer.setOnClickListener(this);
        mediaContainer.addView(closeContainer, closeContainerParam);


        infoContainer = new LinearLayout(context);
        infoContainer.setBackgroundColor(Color.parseColor(AdConstants.COLOR_INFO_BACKGROUND));
        ((LinearLayout) infoContainer).setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams infoLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayoutParam.gravity = Gravity.BOTTOM;
        mediaContainer.addView(infoContainer, infoLayoutParam);

        iconView = new BorderImageView(context);
        iconView.setImageDrawable(EndCardDrawables.video_empty_icon.toDrawable(context));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPxOffset(context, 75.0F),
                DisplayUtils.dpToPxOffset(context, 75.0F));
        iconParam.leftMargin = DisplayUtils.dpToPxOffset(context, 17.0F);
        iconParam.topMargin = DisplayUtils.dpToPxOffset(context, 10.0F);
        iconParam.bottomMargin = DisplayUtils.dpToPxOffset(context, 10.0F);
        iconParam.gravity = Gravity.CENTER_VERTICAL;
        infoContainer.addView(iconView, iconParam);

        LinearLayout txtLayout = new LinearLayout(context);
        txtLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the text column take whatever width the icon and CTA
        // leave.
        LinearLayout.LayoutParams textGroupParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textGroupParam.gravity = Gravity.CENTER_VERTICAL;
        textGroupParam.weight = 1;
        titleView = new TextView(context);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(15.0F);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.leftMargin = DisplayUtils.dpToPxOffset(context, 16.0F);
        txtLayout.addView(titleView, titleParam);


        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setLines(2);
        LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParam.leftMargin = DisplayUtils.dpToPxOffset(context, 16.0F);
        txtLayout.addView(descriptionView, descParam);
        infoContainer.addView(txtLayout, textGroupParam);


        ctaButton = new TextView(context);
        ctaButton.setId(ctaViewId);
        ctaButton.setTextColor(Color.WHITE);
        ctaButton.setBackgroundColor(Color.parseColor(AdConstants.COLOR_CTA_BASE));
        ctaButton.setGravity(Gravity.CENTER);
        ctaButton.setPadding(DisplayUtils.dpToPxOffset(context, 12.0F), DisplayUtils.dpToPxOffset(context, 8.0F)
                , DisplayUtils.dpToPxOffset(context, 12.0F), DisplayUtils.dpToPxOffset(context, 8.0F));
        ctaButton.setTextSize(15.0F);
        // This state drawable, built from two 5dp-radius rounded rectangles in the pressed and
        // normal CTA colours, replaces the plain background colour set above.
        ctaButton.setBackgroundDrawable(DisplayUtils.stateDrawable(DisplayUtils.roundedRect(DisplayUtils.dpToPx(context, 5.0F), Color.parseColor(AdConstants.COLOR_CTA_PRESSED)),
                DisplayUtils.roundedRect(DisplayUtils.dpToPx(context, 5.0F), Color.parseColor(AdConstants.COLOR_CTA_NORMAL))));
        LinearLayout.LayoutParams ctaParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaParam.leftMargin = DisplayUtils.dpToPxOffset(context, 16.0F);
        ctaParam.rightMargin = DisplayUtils.dpToPxOffset(context, 14.0F);
        ctaParam.bottomMargin = DisplayUtils.dpToPxOffset(context, 16.0F);
        ctaParam.topMargin = DisplayUtils.dpToPxOffset(context, 16.0F);
        ctaParam.gravity = Gravity.CENTER_VERTICAL;
        infoContainer.addView(ctaButton, ctaParam);
    }

    /**
     * Splits this vertical view between a media area and an info column. Each has zero height, so
     * the weights 45 and 55 alone decide their shares.
     */
    private void buildLandscapeLayout() {
        mediaContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams mediaLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mediaLayoutParam.weight = 45;
        this.addView(mediaContainer, mediaLayoutParam);

        infoContainer = new LinearLayout(context);
        ((LinearLayout) infoContainer).setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        infoLayoutParam.weight = 55;
        this.addView(infoContainer, infoLayoutParam);


        coverView = new CoverImageView(context);
        coverView.setId(coverViewId);
        coverView.setImageDrawable(EndCardDrawables.video_empty_image.toDrawable(context));
        // The cover is sized from the screen width: 88% wide, and 0.65 of that tall. For example,
        // a 1080px screen gives 950 by 617px after int truncation. It is anchored to the bottom
        // centre of the media area.
        int coverWidth = (int) (DisplayUtils.screenWidth(context) * 0.88);
        int coverHeight = (int) (coverWidth * 0.65);
        RelativeLayout.LayoutParams coverLayoutParam = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
        coverLayoutParam.leftMargin = DisplayUtils.dpToPxOffset(context, 10.0F);
        coverLayoutParam.rightMargin = DisplayUtils.dpToPxOffset(context, 10.0F);
        coverLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coverLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mediaContainer.addView(coverView, coverLayoutParam);

        closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(EndCardDrawables.video_close.toDrawable(context));
        RelativeLayout.LayoutParams closeLayoutParam = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 30.0F), DisplayUtils.dpToPx(context, 30.0F));
        closeLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams closeContainerParam = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 44.0F), DisplayUtils.dpToPx(context, 44.0F));
        // In this layout the close target is aligned to the parent's right edge instead of using
        // gravity.
        closeContainerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeContainer.addView(closeIcon, closeLayoutParam);
        closeContainer.setOnClickListener(this);
        mediaContainer.addView(closeContainer, closeContainerParam);

        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPxOffset(context, 75.0F),
                DisplayUtils.dpToPxOffset(context, 75.0F));
        iconParam.topMargin = DisplayUtils.dpToPxOffset(context, 50.0F);
        iconParam.gravity = Gravity.CENTER;
        iconView = new BorderImageView(context);
        // Border shadow is turned off only in this layout. The other layout keeps the widget's
        // default.
        iconView.setBorderShadow(false);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(EndCardDrawables.video_empty_icon.toDrawable(context));
        infoContainer.addView(iconView, iconParam);

        titleView = new TextView(context);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(15.0F);
        titleView.setShadowLayer(7, 4, 5, 0xFF323232);
        LinearLayout.LayoutParams titParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titParam.gravity = Gravity.CENTER_HORIZONTAL;
        titParam.topMargin = DisplayUtils.dpToPxOffset(context, 18.0F);
        infoContainer.addView(titleView, titParam);

        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setLines(2);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setShadowLayer(7, 4, 5, 0xFF323232);
        LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParam.leftMargin = DisplayUtils.dpToPxOffset(context, 40.0F);
        descParam.rightMargin = DisplayUtils.dpToPxOffset(context, 40.0F);
        descParam.topMargin = DisplayUtils.dpToPxOffset(context, 5.0F);
        infoContainer.addView(descriptionView, descParam);

        // This RelativeLayout fills the rest of the column, so the CTA can be pinned to its bottom
        // with a 50dp margin.
        RelativeLayout group = new RelativeLayout(context);
        LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        infoContainer.addView(group, groupParam);

        ctaButton = new TextView(context);
        ctaButton.setId(ctaViewId);
        ctaButton.setTextColor(Color.WHITE);
        ctaButton.setBackgroundColor(Color.parseColor(AdConstants.COLOR_CTA_BASE));
        RelativeLayout.LayoutParams ctaParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxOffset(context, 60.0F));
        ctaParam.leftMargin = DisplayUtils.dpToPxOffset(context, 20.0F);
        ctaParam.rightMargin = DisplayUtils.dpToPxOffset(context, 20.0F);
        ctaParam.bottomMargin = DisplayUtils.dpToPxOffset(context, 50.0F);
        ctaParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ctaButton.setGravity(Gravity.CENTER);
        ctaButton.setTextSize(15.0F);
        ctaButton.setBackgroundDrawable(DisplayUtils.stateDrawable(DisplayUtils.roundedRect(DisplayUtils.dpToPx(context, 5.0F), Color.parseColor(AdConstants.COLOR_CTA_PRESSED)),
                DisplayUtils.roundedRect(DisplayUtils.dpToPx(context, 5.0F), Color.parseColor(AdConstants.COLOR_CTA_NORMAL))));
        // The 60dp-tall CTA is wrapped in a CtaContainer, and the button fills the container.
        CtaContainer ctaContainer = new CtaContainer(context);
        group.addView(ctaContainer, ctaParam);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ctaContainer.addView(ctaButton, containerParam);

        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxOffset(context, 1.0F));
        lineParam.addRule(RelativeLayout.ABOVE, ctaViewId);
        lineParam.bottomMargin = DisplayUtils.dpToPxOffset(context, 16.0F);
    }

    /**
     * setRenderData must run first, because adInfo is dereferenced directly. Null texts become
     * empty strings, and others are trimmed. The first image load reports back through this view's
     * onImageLoaded or onImageFailed. The second load goes straight into the icon view.
     */
    @Override
    public void bindViews() {
        ctaButton.setText(adInfo.getCtaText() == null ? "" : adInfo.getCtaText().trim());
        titleView.setText(adInfo.getPackageId() == null ? "" : adInfo.getPackageId().trim());
        descriptionView.setText(adInfo.getDescription() == null ? "" : adInfo.getDescription().trim());
        ImageLoader2.with(context).load(adInfo.getClickUrl()).listener(this).start();
        ImageLoader2.with(context).load(adInfo.getDescription()).into(iconView).start();
        mediaContainer.setOnClickListener(this);
        // LinearLayout.VERTICAL equals 1, so the info area gets its own listener only in layout
        // type 1. In the other layout it is a child of mediaContainer.
        if (layoutType == LinearLayout.VERTICAL) {
            infoContainer.setOnClickListener(this);
        }
    }

    /**
     * Rebuilds only when the type changes. All children are removed, the matching builder creates
     * fresh views in the same fields, and bindViews refills texts and restarts image loads. Errors
     * are swallowed.
     */
    @Override
    public void switchLayout(int newLayoutType) {
        try {
            if (this.layoutType != newLayoutType) {
                this.removeAllViews();
                this.layoutType = newLayoutType;
                if (newLayoutType != 1) {
                    buildPortraitLayout();
                } else {
                    buildLandscapeLayout();
                }
                bindViews();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * The strip starts at 35% of the width and spans 20% of it at full height. For example, a
     * 1000x600 cover yields a 200x600 strip starting at x=350. The strip is then passed to
     * BitmapUtils.blur with 40 and false. The views are updated through a posted
     * CoverBitmapUpdater, not here. Any failure, such as a null source, is swallowed and the
     * placeholders stay.
     */
    @Override
    public void onImageLoaded(Bitmap source) {
        try {
            fullBitmap = source;
            // a blurred vertical strip of the cover becomes the background
            sourceBitmap = Bitmap.createBitmap(fullBitmap, (int) (fullBitmap.getWidth() * 0.35), 0, (int) (fullBitmap.getWidth() * 0.2), fullBitmap.getHeight());
            blurredBitmap = BitmapUtils.blur(sourceBitmap, 40, false);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurredBitmap);
            ThreadUtils.post(new CoverBitmapUpdater(this, drawable));
        } catch (Throwable e) {

        }
    }

    /**
     * Clears the render info, detaches all children, then recycles the views and all three
     * bitmaps. Exceptions are swallowed, so this can run at any stage.
     */
    @Override
    public void release() {
        try {
            renderInfo = null;
            this.removeAllViews();
            DisplayUtils.recycleViews(mediaContainer, infoContainer, coverImage, coverView, iconView, ctaButton, closeContainer, closeIcon, titleView, descriptionView);
            Bitmap[] bitmaps = {sourceBitmap, blurredBitmap, fullBitmap};
            DisplayUtils.recycleBitmaps(bitmaps);
        } catch (Throwable e) {

        }
    }


    /**
     * A failed cover load leaves the placeholder image in place.
     */
    @Override
    public void onImageFailed(String url) {

    }

    /**
     * Recycling is scheduled with a delay of 300 before the base close notification runs, so the
     * bitmaps outlive this call.
     */
    @Override
    protected void notifyClose() {
        try {
            ThreadUtils.postDelayed(new BitmapRecycler(this), 300);
            super.notifyClose();
        } catch (Throwable e) {

        }
    }

    /**
     * Any registered view other than the close container counts as an ad click: it calls
     * handleAction with no URL, then closes. The close container only closes.
     */
    @Override
    public void onClick(View v) {
        if (v != this.closeContainer) {
            handleAction((String) null);
            notifyClose();

        } else if (v == this.closeContainer) {
            notifyClose();
        }
    }

    /**
     * Keeps only the creative from the request. It must precede bindViews.
     */
    @Override
    public void setRenderData(AdRequestInfo reqInfo) {
        adInfo = reqInfo.getConfig().getCreative();

    }


}
