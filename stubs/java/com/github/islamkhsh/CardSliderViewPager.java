// Stand-in for the card slider library (not served by any registry): pager of a CardSliderAdapter's cards that drives the nearest CardSliderIndicator.
package com.github.islamkhsh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CardSliderViewPager extends ViewPager {

    private CardSliderIndicator indicator;

    public CardSliderViewPager(Context context) {
        this(context, null);
    }

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage();
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    showPage();
                }
            });
        }
        showPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPage();
    }

    private void showPage() {
        // The indicator here is the first CardSliderIndicator found in the subtrees of this
        // pager's ancestors, nearest first, and is then kept; the library's pager is instead
        // linked to an indicator named by an XML attribute.
        for (ViewParent p = getParent(); indicator == null && p instanceof ViewGroup; p = p.getParent()) {
            indicator = find((ViewGroup) p);
        }
        if (indicator != null) {
            indicator.show(getAdapter() == null ? 0 : getAdapter().getCount(), getCurrentItem());
        }
    }

    private static CardSliderIndicator find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            CardSliderIndicator found = child instanceof CardSliderIndicator ? (CardSliderIndicator) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }
}
