/*
 * Picasso transformation that redraws a bitmap into a new ARGB_8888 bitmap of the same size,
 * clipped to a rounded rectangle shrunk by inset on every side, then strokes a gray 2-pixel circle
 * centred on it.
 */
package com.evvodor.ludo.common.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedBitmapTransform implements Transformation {
    private final int radius;
    private final int inset;

    public RoundedBitmapTransform(final int radius, final int inset) {
        this.radius = radius;
        this.inset = inset;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats edge pixels, but the rectangle lies inside the source bounds, so only the
        // source itself shows.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(inset, inset, source.getWidth() - inset, source.getHeight() - inset), radius, radius, paint);

        // Picasso requires recycling the source when a different bitmap is returned; after this
        // only output is touched.
        if (source != output) {
            source.recycle();
        }
        // The circle's radius follows the corner radius alone; inset and bitmap size do not change
        // it.
        final Paint borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2);
        // For a 100x100 source with inset 4, the center is (50, 50) and the circle radius is
        // radius-2.
        canvas.drawCircle(output.getWidth()/2f, output.getHeight()/2f, radius-2, //center and radius
                borderPaint);

        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key for caching, so it names radius and inset.
        return "rounded(radius=" + radius + ", inset=" + inset + ")";
    }
}
