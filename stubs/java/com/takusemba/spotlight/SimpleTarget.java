// Stand-in for the spotlight library 1.x (not served by any registry): a spot on the screen with its title and description.
package com.takusemba.spotlight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleTarget {

    final PointF point;
    final float radius;
    final View view;

    private SimpleTarget(PointF point, float radius, View view) {
        this.point = point;
        this.radius = radius;
        this.view = view;
    }

    public static class Builder {

        private final Activity context;
        private PointF point = new PointF();
        private float radius = 100f;
        private CharSequence title, description;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setPoint(float x, float y) {
            point = new PointF(x, y);
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public SimpleTarget build() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(text(title, 22));
            layout.addView(text(description, 16));
            return new SimpleTarget(point, radius, layout);
        }

        private TextView text(CharSequence s, float size) {
            TextView t = new TextView(context);
            t.setText(s);
            t.setTextSize(size);
            t.setTextColor(Color.WHITE);
            t.setGravity(Gravity.CENTER);
            return t;
        }
    }
}
