/*
 * A thin load bar. setProgress clamps its value to 0..100 and requests a redraw. Below 100, onDraw
 * fills the left part in proportion. At 100, each frame erases one more stripe from the left and
 * schedules the next frame, until the bar is empty and progress resets to 0. onDraw itself changes
 * progress and scrollOffset, so the sweep's state lives in this view.
 */
package video.download.tube.player.browse.blion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import video.download.tube.player.browse.blion.R;

public class ProgressBar extends View {
    public Paint paint;
    /**
     * 0 means nothing is drawn. This is also the state the sweep ends in.
     */
    public int progress = 0;
    public int color;
    public int stripeWidth = 30;
    /**
     * Left edge of the sweep at 100. It is reset to 0 whenever a partial value is drawn.
     */
    public int scrollOffset = 0;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        // Without attrs, color stays 0 (transparent) and stripeWidth keeps its 30 px, so at 100 the
        // offset still grows and the redraw loop ends.
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadProgressBar);
            int backgroundColor = ta.getColor(R.styleable.LoadProgressBar_pb_bgColor, 0);
            color = ta.getColor(R.styleable.LoadProgressBar_pb_barColor, 0xff00b7ee);
            stripeWidth = ta.getDimensionPixelOffset(R.styleable.LoadProgressBar_pb_stripeWidth, 30);
            ta.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress == 0) return;

        int width = getWidth();
        int height = getHeight();
        if (progress < 100) {
            // For example, progress 40 on a 1000 px wide view fills 0 to 400 px.
            float progressWidth = (progress * 1.0f / 100) * width;
            canvas.drawRect(0, 0, progressWidth, height, paint);
            // Resetting here means the next time 100 is reached, the sweep starts from the left
            // edge.
            scrollOffset = 0;
        } else {
            // With width 300 and stripe 30, frames draw from offsets 30 through 270. At 300 the
            // bar is cleared and the loop stops.
            scrollOffset = scrollOffset + stripeWidth;
            if (scrollOffset >= width) {
                progress = 0;
                return;
            }
            canvas.drawRect(scrollOffset, 0, width, height, paint);
            // Schedules the next sweep frame. This self-invalidation drives the animation.
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        } else if (this.progress > 100) {
            this.progress = 100;
        }
        // postInvalidate lets the progress be set from threads other than the UI thread.
        postInvalidate();
    }
}
