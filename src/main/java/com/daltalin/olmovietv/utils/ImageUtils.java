package com.daltalin.olmovietv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImageUtils {

    /**
     * Okhttp calls back on its own threads, but views may only be touched on the main thread, so
     * results are posted through this handler.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, 0, 0);
    }

    /**
     * Loads the picture off the main thread, sampled down towards width x height (when given),
     * and shows it only if the view still wants that address. A null or failing address leaves
     * the view as it is.
     */
    public static void displayImage(final ImageView imageView, final String url, final int width, final int height) {
        // The tag is set before anything else, even for a null address. An older request still in
        // flight then fails the tag check and cannot overwrite the newer picture.
        imageView.setTag(url);
        if (url == null) return;
        HttpUtils.asyncGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Testing:", "image failed: " + url + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                byte[] bytes = response.body().bytes();
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (width > 0 && height > 0) {
                    // This pass reads only the picture's size into outWidth and outHeight. It
                    // allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    int sample = 1;
                    // The sample doubles only while both halved sides still reach the target, so
                    // the decoded picture never drops below width x height. For example, 1920x1080
                    // into 300x450 gives sample 2 (960x540), because a sample of 4 would make the
                    // height 270.
                    while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                        sample *= 2;
                    }
                    options.inSampleSize = sample;
                    options.inJustDecodeBounds = false;
                }
                // This is null when the bytes are not a picture BitmapFactory can decode. The view
                // is then left as it is.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                if (bitmap == null) return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view has been given another address, or null, in the meantime,
                        // this picture is dropped.
                        if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * A portrait (2:3) poster for a grid of that many columns across three fifths of the screen
     * width.
     */
    public static Point getGridVerPosterSize(Context context, int columns) {
        // For example, a 1920 px wide screen and 4 columns give 1920 * 3 / 5 / 4 = 288, so the
        // poster is 288 x 432.
        int width = (int) (DensityUtil.getWidthInPx(context) * 3 / 5 / columns);
        return new Point(width, width * 3 / 2);
    }
}
