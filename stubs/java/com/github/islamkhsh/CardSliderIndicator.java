// Stand-in for the card slider library (not served by any registry): row of dots marking the CardSliderViewPager's current card.
package com.github.islamkhsh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CardSliderIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot = 8 * getResources().getDisplayMetrics().density;
    private int count, current;

    public CardSliderIndicator(Context context) {
        this(context, null);
    }

    /**
     * Attributes reach View unread and dots are fixed white and gray circles, unlike the library,
     * which reads its dot drawables from attributes.
     */
    public CardSliderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show(int count, int current) {
        if (count != this.count) requestLayout();
        this.count = count;
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (count * dot * 2), widthMeasureSpec), resolveSize((int) (dot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - count * dot * 2) / 2 + dot;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * dot * 2, getHeight() / 2f, dot / 2, paint);
        }
    }
}
