/*
 * Draws a rounded bar centred vertically: a full-width track in one color, then a fill in another
 * color from the left edge out to progress times the width. setProgress clamps the value to 0..1
 * and uses postInvalidate, so it can be called from any thread.
 */
package com.base.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.base.common.FileUtils;

public class VideoIndicator extends View {

    public final int trackColor = 0xFF888888;
    public final int progressColor = 0xFF0B84FE;

    public Paint paint;
    public float barHeight;

    public float progress;

    public VideoIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        barHeight = FileUtils.dpToPx(6);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Centres the bar of barHeight in the view; for example, a view 20 px high with a 12 px
        // bar gives a top of 4.
        float top = (height - barHeight) / 2;
        float radius = height / 2;

        if (trackColor != 0) {
            paint.setColor(trackColor);
            canvas.drawRoundRect(0, top, width, top + barHeight, radius, radius, paint);
        }

        paint.setColor(progressColor);
        // For example, progress 0.25 on a 400 px view fills out to x = 100.
        canvas.drawRoundRect(0, top, progress * width, top + barHeight, radius, radius, paint);
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 1) {
            this.progress = 1;
        } else {
            this.progress = progress;
        }
        postInvalidate();
    }
}
