/*
 * When the drawable is a bitmap, each draw scales it so its shorter side matches the circle's
 * diameter, centers it with a shader matrix and fills a circle with it. It then strokes the ring
 * over the outer band. Other drawables fall back to plain ImageView drawing. Ring color and width
 * are set through setters that request a redraw.
 */
package com.calrolin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Draws its image center-cropped into a circle, inside a ring of ringSize dp.
 */
public class BDCircleImageView extends ImageView {

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Ring width in pixels; it is 0 until setRingSize is called, and while it is 0 no ring is
     * drawn.
     */
    private int ringSize;

    public BDCircleImageView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
    }

    public BDCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
    }

    public void setCircleColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setRingSize(int dp) {
        // Converts dp to pixels, rounding to the nearest pixel the same way as
        // ScreenManager.parseDP.
        ringSize = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        ringPaint.setStrokeWidth(ringSize);
        invalidate();
    }

    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Color and other non-bitmap drawables cannot feed a BitmapShader, so ImageView draws them
        // as usual.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius comes from the padded area, while the center is the middle of the whole view.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: a 120x120 view gives radius 60, and a 300x200 bitmap gives scale 120 / 200 =
        // 0.6. The bitmap becomes 180x120, and the translate of 60 - 90 = -30 across and 0 down
        // crops 30 px off each side.
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        imagePaint.setShader(shader);
        // The image circle is shrunk by ringSize, and the stroke is centered half a ring inside
        // the edge. With radius 60 and ringSize 4, the picture ends at 56 and the 4 px ring
        // centered at 58 covers exactly 56 to 60.
        canvas.drawCircle(cx, cy, radius - ringSize, imagePaint);
        if (ringSize > 0)
            canvas.drawCircle(cx, cy, radius - ringSize / 2f, ringPaint);
    }
}
