/*
 * Loads the url from the intent's "url" extra into an AdvancedWebView with JavaScript and DOM
 * storage enabled. A plain WebViewClient keeps link navigation inside this view, and
 * WebToAppChromeClient receives both the view and the progress bar.
 */
package ir.rendanex.film;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import ir.rendanex.film.utils.AdvancedWebView;
import ir.rendanex.film.utils.WebToAppChromeClient;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_web_view);
        AdvancedWebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebToAppChromeClient(webView, findViewById(R.id.progress_bar)));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
