/*
 * Draws a toggle switch: a rounded track filled with onBgColor or offBgColor according to checked,
 * and a round thumb whose horizontal position follows progress, from 0 at the left end to 1 at the
 * right end. setCheck either sets progress directly, before the view has a width, or starts the
 * ValueAnimator from the current progress toward the new end. The animator's update listener
 * writes progress and invalidates, so draw repaints each frame. onMeasure keeps the view at least
 * WIDTH_DEF by HEIGHT_DEF. onTouchEvent only tracks press and drag state and never changes
 * checked.
 */
package com.base.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.FileUtils;

public class CheckBoxer extends View {

    /**
     * Default and minimum measured size, used by onMeasure for both the size it chooses and the
     * lower bound it enforces.
     */
    public final int WIDTH_DEF = FileUtils.dpToPx(38);
    public final int HEIGHT_DEF = FileUtils.dpToPx(22);

    public Paint paint;
    public RectF rect;
    public int inset;
    public ValueAnimator animator;

    public boolean checked;
    /**
     * Thumb position, kept in 0..1 by setCheck and by the animator's end values.
     */
    public float progress = 0.0f;
    /**
     * A finger must move more than this on either axis before a gesture counts as a drag.
     */
    public float touchSlop;

    public boolean allowTouch = true;
    public float downX;
    public float downY;
    public boolean moved;
    public boolean pressed;
    // 滑块，手柄颜色
    public int pointColor;
    // 关闭，背景颜色
    public int offBgColor;
    // 打开，背景颜色
    public int onBgColor;

    public CheckBoxer(Context context, AttributeSet attrs) {
        super(context, attrs);

        checked = false;
        pressed = false;
        pointColor = 0xFFfafafa;
        offBgColor = 0xFF888888;
        onBgColor = 0xFF00b7ee;

        inset = FileUtils.dpToPx(2);
        touchSlop = FileUtils.dpToPx(22);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        animator = new ValueAnimator();
        animator.setDuration(200);
        // The 200 ms animator is reused for every change; setCheck only resets its float values
        // before each start.
        animator.addListener(new AnimationStateAdapter());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // With a 38x22 dp content area and a 2 dp inset, radius = (22 - 4) / 2 = 9 dp and offsetY
        // = 11 dp.
        float radius = (contentHeight - inset * 2) / 2.0f;
        float offsetY = inset + radius;

        // draw track
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The track colour follows checked at once, while the thumb is still moving to its new
        // place.
        paint.setColor(checked ? onBgColor : offBgColor);
        rect.set(0, 0, contentWidth, contentHeight);
        canvas.drawRoundRect(rect, contentHeight / 2.0f, contentHeight / 2.0f, paint);

        // draw point
        float offsetX = progress * (contentWidth - inset * 2 - radius * 2);
        // Thumb travel is width minus both insets and the diameter: 38 - 4 - 18 = 16 dp, so
        // progress 0.5 puts the centre at 2 + 9 + 8 = 19 dp, the middle.
        offsetX = inset + radius + offsetX;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointColor);
        canvas.drawCircle(offsetX, offsetY, radius, paint);

        canvas.restore();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates once the view has left the window.
        animator.cancel();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth = WIDTH_DEF;
        int defHeight = HEIGHT_DEF;

        int finalWidth, finalHeight;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST and UNSPECIFIED both take the default size; only EXACTLY uses the size from the
        // spec.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            finalWidth = defWidth;
        } else {
            finalWidth = widthSpecSize;
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            finalHeight = defHeight;
        } else {
            finalHeight = heightSpecSize;
        }
        // Even an exact size is raised to the default, so an EXACTLY width of 20 dp is measured as
        // 38 dp.
        if (finalWidth < defWidth) {
            finalWidth = defWidth;
        }
        if (finalHeight < defHeight) {
            finalHeight = defHeight;
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!allowTouch) {
            // Returning false lets the parent receive the events.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.pressed = true;
                downX = event.getX();
                downY = event.getY();
                moved = false;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once a drag is seen it lasts until the next ACTION_DOWN, so later moves are not
                // measured again.
                if (moved) {
                    return true;
                }
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                if (dx > touchSlop || dy > touchSlop) {
                    moved = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                invalidate();
                // pressed is cleared only when the gesture was not a drag.
                if (moved) {
                    break;
                }
                if (pressed) {
                    this.pressed = false;
                }
                break;
            }
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    public void setCheck(boolean checked) {
        // A width of 0 means the view has not been laid out yet, so the state is set at once with
        // no animation.
        if (getWidth() == 0) {
            this.checked = checked;
            progress = checked ? 1.0f : 0.0f;
            postInvalidate();
        } else {
            if (this.checked == checked) {
                return;
            }
            // The new animation starts from the current progress, so reversing partway through
            // continues from where the thumb is.
            if (animator.isRunning()) {
                animator.cancel();
            }
            this.checked = checked;
            if (this.checked) {
                animator.setFloatValues(progress, 1.0F);
            } else {
                animator.setFloatValues(progress, 0.0F);
            }
            animator.start();
        }
    }

    public boolean getCheck() {
        return checked;
    }

    public void setAllowTouch(boolean allow) {
        allowTouch = allow;
    }

    public void setOnBgColor(int color) {
        onBgColor = color;
        postInvalidate();
    }

    public void setOffBgColor(int color) {
        offBgColor = color;
        postInvalidate();
    }

    public void setPointColor(int color) {
        pointColor = color;
        postInvalidate();
    }

    public void setListener(OnCheckedChangeListener listener) {

    }

    public interface OnCheckedChangeListener{}
}
