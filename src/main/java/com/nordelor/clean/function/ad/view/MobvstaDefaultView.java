package com.nordelor.clean.function.ad.view;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.model.RecommendItem;
import com.nordelor.clean.utils.ServiceUtils;

/**
 * House card shown in an ad slot when no ad was loaded: it recommends the app's own junk file
 * cleaner. A tap opens that screen, then tells the listener, which usually closes the host.
 */
public class MobvstaDefaultView extends FrameLayout implements RecommendViewCard.CardClickListener {

    private final RecommendItem item;
    private MovstaClickListener movstaClickListener;

    public MobvstaDefaultView(Context context) {
        this(context, null);
    }

    public MobvstaDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        item = new RecommendItem();
        // RecommendViewCard reads the title from description, the text from iconUrl, the icon
        // from position and the button text from packageName.
        item.setDescription(context.getString(R.string.ad_native_recommend_advance_file_title));
        item.setIconUrl(context.getString(R.string.ad_native_recommend_advance_file_desc));
        item.setPosition(R.drawable.ad_native_clean_result_clean);
        item.setPackageName(context.getString(R.string.ad_native_recommend_card_file_clean_btn));
        item.setVisible(false);
        item.setComponent(new ComponentName(context.getPackageName(),
                "com.nordelor.clean.function.filemanager.FileManagerActivity"));

        RecommendViewCard card = new RecommendViewCard(context);
        card.setCardData(item);
        card.setCardClickListener(this);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMovstaClickListener(MovstaClickListener listener) {
        movstaClickListener = listener;
    }

    @Override
    public void onCardClick() {
        ServiceUtils.startComponent(getContext(), item.getComponent());
        if (movstaClickListener != null) {
            movstaClickListener.onAdClick();
        }
    }

    public interface MovstaClickListener {
        void onAdClick();
    }
}
