/*
 * Posted task that shows a loaded cover on an end card. In layout type 1 the bitmap goes into the
 * cover widget's image; otherwise it fills the full-size image and the blurred drawable becomes
 * the view background.
 */
package com.obrivio.bd.endcard;

import android.graphics.drawable.Drawable;

class CoverBitmapUpdater implements Runnable {
    final EndCardView view;
    final Drawable drawable;
    CoverBitmapUpdater(EndCardView endCardView, Drawable drawable) {
        this.view = endCardView;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // Failures are swallowed, so a missing view leaves the card unchanged.
        try {
            if (this.view.layoutType != 1) {
                this.view.coverImage.setImageBitmap(this.view.fullBitmap);
                this.view.setBackgroundDrawable(this.drawable);
            } else {
                this.view.coverView.getImageView().setImageBitmap(this.view.fullBitmap);
            }
        } catch (Exception e) {
        }
    }
}
