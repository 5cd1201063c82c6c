/*
 * Runs Glide 3 image loads into a view. Each public method starts a load on Glide.with(context).
 * The rounded and circle variants add a BitmapTransformation that center-crops the decoded bitmap
 * and paints it through a BitmapShader onto a new ARGB_8888 bitmap shaped by the drawn outline.
 * The class has no instance fields, so the shared instance carries nothing between calls. Glide
 * keys transformed results by the getId strings, so two transforms that draw differently need
 * different ids.
 */
package com.miberen.bbdb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.miberen.bbdb.R;

/**
 * Image loads through Glide 3: plain, rounded corners, circle (avatars) and whole-bitmap.
 */
public class GlideLoadUtils {

    private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Glide fits the load to the view's size, and the bundled placeholder shows both while loading
     * and after a failed load.
     */
    public void glideLoad(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView);
    }

    /**
     * Center-cropped with 4dp rounded corners.
     */
    public void glideLoadRound(Context context, String url, ImageView imageView, int placeholder) {
        // The caller's placeholder is used for both loading and errors, and the 4dp radius is
        // converted to pixels once per call by Utils.dip2px.
        Glide.with(context).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new RoundTransform(context, Utils.dip2px(context, 4)))
                .into(imageView);
    }

    /**
     * Cropped to a circle, for avatars.
     */
    public void glideCircleHeader(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    /**
     * Loads the whole bitmap and sets it, so the view shows the picture as the server sends it
     * (not scaled down to the view's current size).
     */
    public void glideLoadTarget(Context context, String url, final ImageView imageView) {
        // asBitmap makes the request decode a Bitmap, which the target below hands to the view as
        // it is.
        Glide.with(context).load(url).asBitmap()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(new SimpleTarget<Bitmap>() {
                    // The no-argument SimpleTarget asks Glide for the original size, so the bitmap
                    // is not fitted to the view and the view's own scaleType decides how it shows.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The diameter is the shorter side, so a 300x200 picture gives a 200px circle cut from
            // its middle; the result size comes from the picture, not from outWidth and outHeight.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap square = TransformationUtils.centerCrop(null, toTransform, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The centre and radius are both half the side, so the circle touches all four edges
            // and the corners of the ARGB_8888 result stay transparent.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return "GlideLoadUtils.CircleTransform";
        }
    }

    private static class RoundTransform extends BitmapTransformation {

        private final int radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Unlike the circle, this crops to the requested outWidth by outHeight, so the corners
            // are rounded at the size the view will show.
            Bitmap cropped = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
            Bitmap result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so results with different radii are cached apart.
            return "GlideLoadUtils.RoundTransform" + radius;
        }
    }
}
