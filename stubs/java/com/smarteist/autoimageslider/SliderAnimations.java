// Stand-in for the auto image slider library (not served by any registry): page transition used by SliderView.
package com.smarteist.autoimageslider;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public enum SliderAnimations implements ViewPager.PageTransformer {
    /**
     * The library's enum offers many transitions; this stub has only this one.
     */
    SIMPLETRANSFORMATION;

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
        page.setVisibility(Math.abs(position) < 1f ? View.VISIBLE : View.INVISIBLE);
    }
}
