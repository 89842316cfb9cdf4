/*
 * Star rating view. onMeasure sizes five 14dp stars with gaps between them. onDraw paints each
 * star grey, then clips a golden copy to the lit fraction. setStar holds the single rating value
 * that drawing and touch share. Touches while enabled become a whole-star rating routed through
 * setStar, so clamping, redrawing and notifying the listener happen in one place.
 */
package com.norretra.dkap.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评分星条：5 颗星，setStar 给出分数（0-5，可带小数，按比例点亮）；可用（enabled）时点按或滑动按整颗星评分，
 * 分数变化时通知 OnRatingChangeListener
 */
public class CustomRatingbar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starStep = 0f;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public CustomRatingbar(Context context) {
        this(context, null);
    }

    public CustomRatingbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        offPaint.setColor(Color.parseColor("#E0E0E0"));
        onPaint.setColor(Color.parseColor("#D7AD71"));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setStar(float star) {
        float step = Math.max(0f, Math.min(STAR_COUNT, star));
        // An unchanged value neither redraws nor notifies, so dragging within one star fires the
        // listener only once.
        if (step == starStep) return;
        starStep = step;
        invalidate();
        if (onRatingChangeListener != null) onRatingChangeListener.onRatingChange(starStep);
    }

    public float getStarStep() {
        return starStep;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Example: a width of 100 and x of 45 give 2.25, rounded up to 3 stars. An x at or
            // left of 0 gives 0, and an x past the right edge is clamped to 5 by setStar.
            setStar((float) Math.ceil(event.getX() / getWidth() * STAR_COUNT));
        }
        // Returning true keeps the later move and up events coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        int gap = size / 3;
        // Example at density 2: each star is 28px and each gap 9px, so the wanted size is 176 by
        // 28.
        setMeasuredDimension(resolveSize(STAR_COUNT * size + (STAR_COUNT - 1) * gap, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        // Stars are as tall as the view, and the leftover width is split into the four gaps.
        float gap = (getWidth() - STAR_COUNT * size) / (STAR_COUNT - 1);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (size + gap);
            buildStar(left, size);
            canvas.drawPath(star, offPaint);
            // Example: a rating of 3.5 fully lights stars 0 to 2, half of star 3, and none of star
            // 4.
            float lit = Math.min(1f, starStep - i);
            if (lit > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + size * lit, size);
                canvas.drawPath(star, onPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        // The ten points alternate between the outer radius and an inner radius 0.4 times as long,
        // 36 degrees apart, starting straight up. y is subtracted because canvas y grows downward.
        float cx = left + size / 2, cy = size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 2 + p * Math.PI / 5;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy - (float) (r * Math.sin(angle));
            if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
