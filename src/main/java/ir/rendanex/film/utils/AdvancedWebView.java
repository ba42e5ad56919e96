/*
 * WebView subclass with only the two-argument constructor, so it can be inflated from layout XML
 * but cannot be built in code from a Context alone.
 */
package ir.rendanex.film.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
