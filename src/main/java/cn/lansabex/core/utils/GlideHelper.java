package cn.lansabex.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Image loading through Glide.
 */
public class GlideHelper {

    /**
     * cannot be instantiated
     */
    private GlideHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Loads any Glide model (URL or path String, drawable resource id, File, Uri) into view.
     */
    public static void displayImage(Context context, Object model, ImageView view) {
        Glide.with(context).load(model).into(view);
    }

    /**
     * Loads url into view, showing placeholder while loading and when loading fails.
     */
    public static void displayImage(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(view);
    }

    /**
     * Loads url cropped to a circle (avatars).
     */
    public static void displayCricleImage(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(view);
    }

    /**
     * Loads url with corners rounded by 2 dp.
     */
    public static void displayImage2CircleDp(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dip2px(context, 2))))
                .into(view);
    }

    /**
     * Loads url center-cropped and blurred, for use as a backdrop.
     */
    public static void displayImageBlur(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new BlurTransformation())))
                .into(view);
    }

    /**
     * Loads a video's cover image center-cropped.
     */
    public static void displayVideoCoverImage(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.centerCropTransform())
                .into(view);
    }

    /**
     * Blurs by shrinking the bitmap to 1/8 with filtering and smoothing it with a box blur; the
     * view then scales the small bitmap back up.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "cn.lansabex.core.utils.GlideHelper.BlurTransformation";
        private static final int SAMPLING = 8;
        private static final int RADIUS = 2;

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = Math.max(1, toTransform.getWidth() / SAMPLING);
            int height = Math.max(1, toTransform.getHeight() / SAMPLING);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] blurred = boxBlur(pixels, width, height);
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(blurred, 0, width, 0, 0, width, height);
            return result;
        }

        /**
         * Averages each channel over a (2 * RADIUS + 1) square around every pixel, clipped at the
         * edges.
         */
        private static int[] boxBlur(int[] src, int w, int h) {
            int[] out = new int[src.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                        int yy = y + dy;
                        if (yy < 0 || yy >= h) continue;
                        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                            int xx = x + dx;
                            if (xx < 0 || xx >= w) continue;
                            int c = src[yy * w + xx];
                            a += (c >>> 24) & 0xff;
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                    out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
            return out;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + SAMPLING + RADIUS).getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }
}
