/*
 * Draws a gray track and an accent-colored span between two round thumbs, and moves whichever
 * thumb a touch picks. Setting the min or max also resets that end of the selection, touches are
 * rounded to whole values, and each change goes to the listener. Positions pass through mirror
 * both when drawing and when reading touches, so right-to-left layouts stay consistent.
 */
package ir.rendanex.film.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import ir.rendanex.film.R;

/**
 * A bar with two thumbs that select a whole-number range between a min and a max value.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min = 0, max = 100, selMin = 0, selMax = 100;
    private int dragging;
    private OnRangeSeekbarChangeListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb radius is 10 dp and the stroke is a third of it; left() and width() inset the
        // track by this radius so the end thumbs are not clipped.
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    public void setMinValue(float value) {
        // Also moves the selected end to the new bound, which discards any earlier selection of
        // that end.
        min = selMin = value;
        invalidate();
    }

    public void setMaxValue(float value) {
        max = selMax = value;
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        // Reports the current selection at once so the new listener starts in sync.
        report();
    }

    private void report() {
        if (listener != null) listener.valueChanged(Math.round(selMin), Math.round(selMax));
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float width() {
        return getWidth() - getPaddingRight() - radius - left();
    }

    // In a right-to-left layout the min value sits at the right end.
    private float mirror(float fraction) {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1 - fraction : fraction;
    }

    private float xOf(float value) {
        // When max equals min, every value maps to the start instead of dividing by zero. Example:
        // min 0, max 100, value 25, left 30 and width 200 give 80 in left-to-right and 180 in
        // right-to-left.
        return left() + mirror(max == min ? 0 : (value - min) / (max - min)) * width();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus vertical padding, fitted to the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, x1 = xOf(selMin), x2 = xOf(selMax);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left(), y, left() + width(), y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        canvas.drawLine(x1, y, x2, y, paint);
        canvas.drawCircle(x1, y, radius, paint);
        canvas.drawCircle(x2, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamps the touch to the track, maps it back through mirror (which is its own inverse),
        // then rounds the result to a whole value.
        float f = mirror(width() > 0 ? Math.max(0, Math.min(1, (event.getX() - left()) / width())) : 0);
        float value = Math.round(min + f * (max - min));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the nearer thumb; a tie goes to max unless the touch is below selMin. With
                // selMin 20 and selMax 60, a touch at 40 moves max; with both at 50, a touch at 30
                // moves min and one at 70 moves max.
                dragging = Math.abs(value - selMin) < Math.abs(value - selMax) || value < selMin ? 1 : 2;
                // Stops a scrolling parent from taking over the drag. No break follows, so the
                // down event also moves the chosen thumb.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                // Each thumb is clamped at the other, so selMin never passes selMax.
                if (dragging == 1) selMin = Math.min(value, selMax);
                else if (dragging == 2) selMax = Math.max(value, selMin);
                invalidate();
                report();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
