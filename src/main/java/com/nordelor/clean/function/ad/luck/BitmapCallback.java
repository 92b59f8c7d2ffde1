package com.nordelor.clean.function.ad.luck;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * Receives ad-loading progress as a Message code plus an optional icon and background bitmap.
 */
public interface BitmapCallback {
    void onAdReady(Message msg, final Bitmap icon, final Bitmap bgBitmap);
}
