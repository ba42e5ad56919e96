// Stand-in for the spotlight library 1.x (not served by any registry): dims the activity and shows its targets one after another, a tap moving on.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class Spotlight {

    private final Activity activity;
    private ViewGroup decor;
    private long duration = 1000L;
    private int overlayColor = 0xCC000000;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private SimpleTarget[] targets = new SimpleTarget[0];
    private OnSpotlightStartedListener startedListener;
    private OnSpotlightEndedListener endedListener;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setOnSpotlightStartedListener(OnSpotlightStartedListener listener) {
        startedListener = listener;
        return this;
    }

    public Spotlight setOnSpotlightEndedListener(OnSpotlightEndedListener listener) {
        endedListener = listener;
        return this;
    }

    public void start() {
        decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(new Overlay(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface OnSpotlightStartedListener {
        void onStarted();
    }

    public interface OnSpotlightEndedListener {
        void onEnded();
    }

    private class Overlay extends FrameLayout {

        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int index = -1;
        private float radius;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_HARDWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(v -> next());
            setAlpha(0f);
            animate().alpha(1f).setDuration(duration).start();
            if (startedListener != null) startedListener.onStarted();
            next();
        }

        private void next() {
            if (index >= targets.length) return;
            removeAllViews();
            index++;
            if (index == targets.length) {
                animate().alpha(0f).setDuration(duration).withEndAction(() -> {
                    decor.removeView(this);
                    if (endedListener != null) endedListener.onEnded();
                }).start();
                return;
            }
            addView(targets[index].view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ValueAnimator grow = ValueAnimator.ofFloat(0f, targets[index].radius);
            grow.setDuration(duration);
            grow.setInterpolator(animation);
            grow.addUpdateListener(a -> {
                radius = (float) a.getAnimatedValue();
                invalidate();
            });
            grow.start();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (getChildCount() == 0) return;
            SimpleTarget target = targets[index];
            View text = getChildAt(0);
            text.setY(target.point.y < getHeight() / 2f ? target.point.y + target.radius : target.point.y - target.radius - text.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlayColor);
            if (index < targets.length) canvas.drawCircle(targets[index].point.x, targets[index].point.y, radius, clear);
        }
    }
}
