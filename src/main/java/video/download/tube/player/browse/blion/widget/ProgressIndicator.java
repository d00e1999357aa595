/*
 * A rounded progress bar that draws a full-width grey track and a blue fill whose width is a 0..1
 * fraction of the view. Using a corner radius of half the height gives both shapes rounded ends.
 */
package video.download.tube.player.browse.blion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressIndicator extends View {
    public Paint paint;

    /**
     * Fraction from 0 to 1, kept in range by setProgress.
     */
    public float progress;

    public final int backgroundColor;

    public final int progressColor;

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = 0xff888888; //bar背景
        progressColor = 0xff0b84fe; //进度颜色
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Half the height, so the ends are semicircles.
        float radius = h / 2.0f;
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(0, 0, w, h, radius, radius, paint);
        }
        paint.setColor(progressColor);
        // The fill width is the fraction times the width. For example, 0.25 on a 200 px view fills
        // 50 px.
        canvas.drawRoundRect(0, 0, progress * w, h, radius, radius, paint);
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are clamped before the redraw is posted.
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
