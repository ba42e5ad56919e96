// Stand-in for the auto image slider library (not served by any registry): pager of a SliderViewAdapter's pages that can cycle on its own.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The library's SliderView is a FrameLayout holding a pager and page indicator; this stub is
 * itself the ViewPager and shows no indicator.
 */
public class SliderView extends ViewPager {

    private long scrollMillis = 2000;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            slideToNextPosition();
            postDelayed(this, scrollMillis);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        setAdapter(adapter);
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        setPageTransformer(false, animation);
    }

    public void setScrollTimeInSec(int seconds) {
        scrollMillis = seconds * 1000L;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollMillis);
    }

    public void slideToNextPosition() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0) setCurrentItem((getCurrentItem() + 1) % count);
    }

    public void slideToPreviousPosition() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0) setCurrentItem((getCurrentItem() - 1 + count) % count);
    }
}
