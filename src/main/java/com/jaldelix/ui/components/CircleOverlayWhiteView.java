package com.jaldelix.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaldelix.R;

/**
 * CircleOverlayView
 */
@SuppressWarnings("unused")
public class CircleOverlayWhiteView extends LinearLayout {

    private Bitmap bitmap;
    private int backgroundResId = R.color.colorWhite;

    public CircleOverlayWhiteView(Context context) {
        super(context);
    }

    public CircleOverlayWhiteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context-only constructor skips this and keeps the default.
        manageAttributes(context, attrs);
    }

    public CircleOverlayWhiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        manageAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleOverlayWhiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        manageAttributes(context, attrs);
    }

    public void manageAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally, even if reading fails. The overlayBackground
        // attribute is read as an int and defaults to the white colour resource.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes, 0, 0);
        try {
            backgroundResId = arr.getInt(R.styleable.MyCustomAttributes_overlayBackground, R.color.colorWhite);
        } finally {
            arr.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Built lazily on the first draw after each layout. onLayout drops it, so a size change
        // rebuilds it.
        if (bitmap == null) {
            createWindowFrame();
        }

        // Drawn after the children, so the overlay covers them except inside the circle.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    protected void createWindowFrame() {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas osCanvas = new Canvas(bitmap);

        RectF outerRectangle = new RectF(0, 0, getWidth(), getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setAlpha(255);

        osCanvas.drawRect(outerRectangle, paint);

        paint.setColor(Color.TRANSPARENT);
        // SRC_OUT with a transparent paint erases what it draws over, leaving a transparent circle
        // in the white fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius is half the height. For example, 300x200 gives centre (150, 100) and radius
        // 100, touching top and bottom.
        int radius = getHeight() / 2;

        osCanvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bitmap = null;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
