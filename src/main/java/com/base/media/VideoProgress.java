/*
 * A seek bar that draws a track, a secondary fill (minor) and a primary fill with a round thumb
 * (major). All three are inset on each side by the thumb radius, so the thumb stays inside the
 * view. Touches set major from the finger position and report to a ProgressListener, but only
 * lifting or cancelling calls onSeek with the final fraction. While a drag is in progress,
 * setMajor ignores outside updates, so periodic progress pushes do not pull the thumb away from
 * the finger.
 */
package com.base.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.base.common.FileUtils;

public class VideoProgress extends View {

    public interface ProgressListener {
        void onSeekStart();
        void onSeekEnd();
        void onSeek(float progress);
    }

    public final int trackColor = 0xFF888888;
    public final int minorColor = 0xFF555555;
    public final int progressColor = 0xFF0B84FE;

    public Paint paint;
    public int barHalfHeight;
    public int horizontalPadding;
    public int thumbRadius;

    public float majorProgress;
    public float minorProgress;
    public boolean dragging;

    public ProgressListener eventListener;

    public VideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setWillNotDraw(false);
        thumbRadius = FileUtils.dpToPx(6);
        horizontalPadding = thumbRadius;
        barHalfHeight = FileUtils.dpToPx(2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        if (trackColor != 0) {
            paint.setColor(trackColor);
            canvas.drawRoundRect(horizontalPadding, height / 2 - barHalfHeight, width - horizontalPadding, height / 2 + barHalfHeight, barHalfHeight, barHalfHeight, paint);
        }

        paint.setColor(minorColor);
        // Minor is drawn before major so that major covers it; with width 300, padding 18 and
        // minor 0.5, the fill ends at 18 + 264 × 0.5 = 150.
        canvas.drawRoundRect(horizontalPadding, height / 2 - barHalfHeight, horizontalPadding + (width - horizontalPadding * 2) * minorProgress, height / 2 + barHalfHeight, barHalfHeight, barHalfHeight, paint);

        paint.setColor(progressColor);
        canvas.drawRoundRect(horizontalPadding, height / 2 - barHalfHeight, horizontalPadding + (width - horizontalPadding * 2) * majorProgress, height / 2 + barHalfHeight, barHalfHeight, barHalfHeight, paint);
        // The thumb's centre sits at the end of the major fill.
        canvas.drawCircle(horizontalPadding + (width - horizontalPadding * 2) * majorProgress, height / 2, thumbRadius, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        float x = event.getX();
        // The touch x is shifted by the padding and divided by the usable width, so the fraction
        // matches the drawn position.
        float width = getWidth() - horizontalPadding * 2;

        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                // Keeps parent views such as scroll containers from taking over the gesture while
                // the thumb is dragged.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            dragging = true;

            // Maps x into the inset track; for example, x 150 with padding 18 and width 300 gives
            // (150 − 18) / 264 = 0.5. Touches in the padding or beyond are clamped to 0 or 1.
            majorProgress = (x - horizontalPadding) / width;
            if (majorProgress < 0) {
                majorProgress = 0;
            } else if (majorProgress > 1) {
                majorProgress = 1;
            }

            if (eventListener != null) {
                eventListener.onSeekEnd();
                eventListener.onSeekStart();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            dragging = true;

            majorProgress = (x - horizontalPadding) / width;
            if (majorProgress < 0) {
                majorProgress = 0;
            } else if (majorProgress > 1) {
                majorProgress = 1;
            }

            if (eventListener != null) {
                eventListener.onSeekStart();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A cancel is handled like a release: it still seeks to the last x.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            dragging = false;

            majorProgress = (x - horizontalPadding) / width;
            if (majorProgress < 0) {
                majorProgress = 0;
            } else if (majorProgress > 1) {
                majorProgress = 1;
            }

            if (eventListener != null) {
                eventListener.onSeekEnd();
                // Only here does the host get a position to seek to; down and move just redraw the
                // thumb.
                eventListener.onSeek(majorProgress);
            }
        }

        invalidate();
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true;
    }

    public float getMajor() {
        return majorProgress;
    }

    public float getMinor() {
        return minorProgress;
    }

    public void setEventListener(ProgressListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMajor(float majorProgress) {
        // Ignores updates while the user drags, so the thumb follows the finger rather than the
        // playback.
        if (dragging) {
            return;
        }
        if (majorProgress < 0) {
            this.majorProgress = 0;
        } else if (majorProgress > 1) {
            this.majorProgress = 1;
        } else {
            this.majorProgress = majorProgress;
        }
        postInvalidate();
    }

    /**
     * Unlike setMajor, this is not blocked while dragging, so the buffer fill keeps updating
     * during a drag.
     */
    public void setMinor(float minorProgress) {
        if (minorProgress < 0) {
            this.minorProgress = 0;
        } else if (minorProgress > 1) {
            this.minorProgress = 1;
        } else {
            this.minorProgress = minorProgress;
        }
        postInvalidate();
    }
}
