/*
 * Deferred task that passes an end card's strip, blurred strip and full cover bitmaps to the
 * shared recycling helper.
 */
package com.obrivio.bd.endcard;

import android.graphics.Bitmap;

import com.obrivio.bd.util.DisplayUtils;

class BitmapRecycler implements Runnable {
    final EndCardView view;

    BitmapRecycler(EndCardView endCardView) {
        this.view = endCardView;
    }

    @Override
    public void run() {
        DisplayUtils.recycleBitmaps(new Bitmap[]{this.view.sourceBitmap, this.view.blurredBitmap, this.view.fullBitmap});

    }
}
