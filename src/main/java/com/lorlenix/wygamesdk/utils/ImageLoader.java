/*
 * Downloads images over HTTP and puts them into views: getBitmap does the blocking fetch and
 * decode, and the load methods run it on a new background thread, then post the bitmap to the
 * view's UI thread as its image or its background. There is no cache or cancelling; each call
 * fetches again, and a failed fetch leaves the view unchanged.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    // Downloads and decodes an image on the calling thread; null when it can't be had.
    public static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 8 seconds, which lands in the catch below.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data that isn't an image, so null also means
            // undecodable.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtils.e("load image failed: " + url);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void load(String url, ImageView view) {
        fetch(url, view, false);
    }

    public static void loadImage(String url, ImageView view) {
        fetch(url, view, false);
    }

    public static void loadBackground(String url, View view) {
        fetch(url, view, true);
    }

    private static void fetch(final String url, final View view, final boolean background) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                if (bitmap == null) {
                    return;
                }
                // Views may only be changed on their UI thread, so the bitmap is handed over
                // through post.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (background) {
                            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        } else {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
