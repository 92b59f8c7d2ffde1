/*
 * Turns an image request into an app icon bitmap for Picasso. A URI string ending in ".apk" is
 * read as an archive file path, and any other string is read as an installed package name. The
 * package manager supplies the icon drawable. That drawable is used directly when it wraps a
 * bitmap, or rendered onto a new bitmap when it is a nine-patch. Any failure, or any other
 * drawable type, yields null instead of a result.
 */
package com.nordelor.clean.utils.imageloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class PackageRequestHandler extends RequestHandler {
    private Context context;

    public PackageRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return true;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        if (request == null) {
            return null;
        }
        if (request.uri == null) {
            return null;
        }
        final String originalUri = request.uri.toString();
        if (originalUri == null) {
            return null;
        }
        try {
            Bitmap bitmap = null;
            // Exceptions thrown anywhere in this block, such as an unknown package name or an
            // unreadable archive, are printed and fall through to the null return.
            PackageManager packageManager = context.getPackageManager();
            Drawable drawable = null;
            if (originalUri.endsWith(".apk")) {
                PackageInfo apkInfo = packageManager.getPackageArchiveInfo(originalUri.toString(),
                        PackageManager.GET_ACTIVITIES);
                ApplicationInfo apkAppInfo = apkInfo.applicationInfo;
                // The icon is looked up in the archive's own resources, which the package manager
                // finds through these two paths.
                apkAppInfo.sourceDir = originalUri;
                apkAppInfo.publicSourceDir = originalUri;
                drawable = packageManager.getApplicationIcon(apkAppInfo);
            } else {
                drawable = packageManager.getApplicationIcon(originalUri);
            }
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else
                if (drawable instanceof NinePatchDrawable) {
                    // Opaque drawables get the two-byte RGB_565 format, while anything with
                    // transparency keeps an alpha channel in ARGB_8888.
                    Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565;
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
                    Canvas canvas = new Canvas(bitmap);
                    // A drawable's bounds start empty, so without this it would paint nothing onto
                    // the canvas.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                }
            if (bitmap != null) {
                return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
