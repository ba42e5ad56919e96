// Stand-in for the boxed vertical seek bar library (not served by any registry): a box filled from the bottom up to its value, set by dragging.
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BoxedVertical extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float corner = 10 * getResources().getDisplayMetrics().density;
    private int max = 100, value;
    private OnValuesChangeListener listener;

    public BoxedVertical(Context context) {
        this(context, null);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        // The attributes reach View only; the library reads its own XML attributes, this stub
        // none.
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        setValue(value);
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(max, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) listener.onStartTrackingTouch(this);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) listener.onStopTrackingTouch(this);
            return true;
        }
        int old = value;
        setValue(Math.round(max * (getHeight() - event.getY()) / Math.max(1, getHeight())));
        if (value != old && listener != null) listener.onPointsChanged(this, value);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        float fill = max == 0 ? 0 : getHeight() * (1f - (float) value / max);
        paint.setColor(0x80333333);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), corner, corner, paint);
        canvas.clipRect(0, fill, getWidth(), getHeight());
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), corner, corner, paint);
        canvas.restoreToCount(save);
    }

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedPoints, int points);

        void onStartTrackingTouch(BoxedVertical boxedPoints);

        void onStopTrackingTouch(BoxedVertical boxedPoints);
    }
}
