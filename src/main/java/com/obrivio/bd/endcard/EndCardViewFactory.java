/*
 * Builds the end card view for an ad request from its strategy's display mode. Modes 1 and 2 get
 * an HtmlEndCardView and mode 4 gets the native EndCardView. Any other mode, or a null request,
 * returns null. A created view is given the request data and starts hidden as GONE.
 */
package com.obrivio.bd.endcard;

import android.content.Context;
import android.view.View;

import com.obrivio.ads.AdConstants;
import com.obrivio.bd.request.model.AdRequestInfo;
import com.obrivio.bd.video.AdView2;
import com.obrivio.common.Preconditions;

public class EndCardViewFactory {
    private static final String renderTag = AdConstants.TAG_RENDER;

    public static AdView2 create(Context context, AdRequestInfo reqInfo) {
        AdView2<AdRequestInfo> result = null;
        if (reqInfo != null) {
            Preconditions.checkNotNull(reqInfo);
            int type = reqInfo.getConfig().getStrategy().getDisplayMode();
            switch (type) {
                case 1:
                case 2:
                    HtmlEndCardView htmlView = new HtmlEndCardView(context);
                    result = htmlView;
                    break;
                case 4:
                    EndCardView endView = new EndCardView(context);
                    result = endView;
                    break;
                default:
                    break;
            }

            if (result != null) {
                // The render data is set before returning, so the caller can bind and show the
                // view later.
                result.setRenderData(reqInfo);
                result.setVisibility(View.GONE);
            }
        }
        return result;
    }
}
