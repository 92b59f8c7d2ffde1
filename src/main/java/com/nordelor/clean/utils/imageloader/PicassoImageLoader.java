/*
 * Holds one shared Picasso instance, created on first use and given the package icon handler, so
 * every string passed to display is loaded through that handler into the given view.
 */
package com.nordelor.clean.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoImageLoader {

    private Picasso picasso;
    private static PicassoImageLoader instance;

    private PicassoImageLoader(Context context) {
        picasso = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(new PackageRequestHandler(context)).build();

    }

    /**
     * Later calls return the first instance, whatever context they pass.
     */
    public static PicassoImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (PicassoImageLoader.class) {
                if (instance == null) {
                    instance = new PicassoImageLoader(context);
                }
            }
        }
        return instance;
    }


    public void display(ImageView imageView, String url) {
        picasso.load(url).into(imageView);
    }

}
