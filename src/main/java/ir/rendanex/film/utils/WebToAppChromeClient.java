/*
 * Runs a WebView's browser-side callbacks. Popup windows open in popupView while the main browser
 * is hidden, and closing the popup shows the browser again. It mirrors page progress on a progress
 * bar, shows JavaScript alerts and permission requests as AlertDialogs, and keeps the fullscreen
 * video callback until the view is hidden. popupView must be assigned before a page opens a
 * window.
 */
package ir.rendanex.film.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

public class WebToAppChromeClient extends WebChromeClient {

    /**
     * Set by onShowCustomView and cleared by onHideCustomView.
     */
    public WebChromeClient.CustomViewCallback mCustomViewCallback;
    public ProgressBar progressBar;
    protected AdvancedWebView browser;
    protected WebView popupView;

    public WebToAppChromeClient(AdvancedWebView browser, ProgressBar progressBar) {
        this.browser = browser;
        this.progressBar = progressBar;
    }

    /**
     * Hides the main browser, sets up popupView and hands it to the WebView through the transport
     * object; sendToTarget completes the window creation, and returning true reports that a window
     * was created.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        browser.setVisibility(View.GONE);
        popupView.getSettings().setJavaScriptEnabled(true);
        popupView.setWebChromeClient(this);
        popupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Undoes onCreateWindow: the popup is hidden and the main browser is shown again.
        popupView.setVisibility(View.GONE);
        browser.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Shows the bar on each update and hides it once progress goes above 99, which means at
        // 100.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
        progressBar.incrementProgressBy(newProgress);
        if (newProgress > 99) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton("باشه", (dialog, which) -> {
                })
                .create()
                .show();
        // Confirms the alert at once, so the page continues without waiting for the user to close
        // the dialog.
        result.confirm();
        return true;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mCustomViewCallback = callback;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Does nothing below Lollipop. Otherwise it lists the origin and the requested resources;
        // the positive button grants all of them, and the negative button or cancelling denies the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(browser.getContext())
                    .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()))
                    .setPositiveButton("باشه", (dialog, which) -> request.grant(request.getResources()))
                    .setNegativeButton("لغو", (dialog, which) -> request.deny())
                    .setOnCancelListener(dialog -> request.deny())
                    .create()
                    .show();
        }
    }

    @Override
    public void onHideCustomView() {
        // onShowCustomView stored the callback. Clearing it means the callback is told only
        // once.
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }
}
