/*
 * Adds nothing to WebViewActivity; it opens the given url the same way under its own class.
 */
package ir.rendanex.film;

public class WebPlayActivity extends WebViewActivity {
}
