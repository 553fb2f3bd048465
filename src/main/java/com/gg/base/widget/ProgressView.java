/*
 * Draws a circular loading indicator. A grey full ring sits under a colored arc that starts at the
 * top and sweeps in proportion to progress/maxProgress, plus a fixed dot and a moving dot. An
 * ObjectAnimator drives the "progress" property through setProgress, and each change redraws.
 * arcBounds is worked out again in onMeasure and onSizeChanged, so it stays null until the first
 * layout.
 */
package com.gg.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gg.game.overseas.DisplayUtil;

/**
 * 圆形进度条
 */
public class ProgressView extends View {
    /**
     * The one paint for both the background ring and the progress arc; onDraw changes its color
     * between the two.
     */
    private Paint progressPaint;

    // 圆弧宽度
    private int strokeWidth = 26;
    private ObjectAnimator animator;

    // 背景圆弧颜色
    private int bgColor = 0xFF7F7F7F;

    // 进度条颜色
    private int progressColor = 0xFF22E494;
    // 进度值
    private int progress = 0;
    // 进度最大值
    private int maxProgress = 60;
    /**
     * A square centered in the view and inset by strokeWidth, so the thick stroke stays inside the
     * view.
     */
    private RectF arcBounds;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void computeArcBounds(int h, int w) {
        // Uses the shorter side as the square's size. For example, with w=200, h=300 and stroke s,
        // this gives (s, 50+s, 200-s, 250-s).
        if (h > w) {
            arcBounds = new RectF(strokeWidth, h / 2 - w / 2 + strokeWidth, w - strokeWidth, h / 2 + w / 2 - strokeWidth);
        } else if (w > h) {
            arcBounds = new RectF(w / 2 - h / 2 + strokeWidth, strokeWidth, w / 2 + h / 2 - strokeWidth, h - strokeWidth);
        } else {
            arcBounds = new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        }
    }

    private void initView() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Replaces the 26 default with 10dp in pixels, before the paint and the bounds use it.
        strokeWidth = DisplayUtil.dp2px(getContext(), 10.0f);
        progressPaint.setStrokeWidth(strokeWidth);

        // ObjectAnimator finds setProgress by the property name. With max 60, progress runs from
        // -60 to 60, so the sweep goes from -360 to 360 degrees every 2.4 s and repeats forever.
        // The range is fixed here, so a later setMaxProgress doesn't change it.
        animator = ObjectAnimator.ofInt(this, "progress", -maxProgress, maxProgress);
        animator.setDuration(2400);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void start() {
        animator.start();
    }


    public void stop() {
        animator.end();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        progressPaint.setColor(bgColor);

        canvas.drawArc(arcBounds, 0, 360f, false, progressPaint);
        // For example, progress 15 of 60 gives 90 degrees. A negative progress gives a negative
        // sweep, drawn counterclockwise from the top.
        float progressAngle = (progress / (float) maxProgress) * 360f;

        progressPaint.setColor(progressColor);
        canvas.drawArc(arcBounds, 270f, progressAngle, false, progressPaint);

        // At exactly ±360 the arc is a full ring, so neither dot is drawn.
        if (Math.abs(progressAngle) != 360f) {
            float circleRadius = strokeWidth / 2;
            // leftMargin+2r comes to half the measured width, so the fixed dot sits at the top
            // center, and leftMargin is the radius of the moving dot's orbit.
            float leftMargin = (getMeasuredWidth() - circleRadius * 4) / 2;

            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(progressColor);
            circlePaint.setStrokeWidth(strokeWidth);
            circlePaint.setStyle(Paint.Style.FILL);

            canvas.drawArc(new RectF(leftMargin + circleRadius, circleRadius, leftMargin + circleRadius * 3, circleRadius * 3), 0, 360, true, circlePaint);
            double center = leftMargin + circleRadius * 2;

            // The angle is in whole degrees because of integer division. At progress 0 the dot
            // lands at (W/2, W/2 - leftMargin) = (W/2, 2r), right on the fixed dot. At progress 15
            // of 60 it moves leftMargin to the right of center.
            double cx = center + leftMargin * Math.sin((progress * 360 / maxProgress) * Math.PI / 180);
            double cy = center - leftMargin * Math.cos((progress * 360 / maxProgress) * Math.PI / 180);
            canvas.drawCircle((float) cx, (float) cy, strokeWidth / 2, circlePaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Bounds come from the spec sizes before layout, so the first draw has a non-null
        // arcBounds.
        computeArcBounds(h, w);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes only when the size really changes.
        if (w != oldw || h != oldh) {
            computeArcBounds(h, w);
            invalidate();
        }
    }

    /**
     * Not redrawn here; the color shows on the next redraw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Replaced again on the next measure or size change.
     */
    public void setArcBounds(RectF arcBounds) {
        this.arcBounds = arcBounds;
    }

    /**
     * Changes only the value used for the bounds and the dots. progressPaint keeps the stroke
     * width it already has.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressPaint(Paint progressPaint) {
        this.progressPaint = progressPaint;
    }
}
