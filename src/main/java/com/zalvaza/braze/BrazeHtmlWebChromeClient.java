/*
 * Wraps a message WebView's existing chrome client to intercept new-window requests for one
 * session, forwarding every other callback unchanged. onCreateWindow first asks the owning handler
 * whether its session is still current. A user-tapped anchor whose URL passes the origin check is
 * handed to handleBlankUrl, with extras built from the URL, and no window is opened. Any other
 * request goes to the delegate. getDelegate lets the handler unwrap this client, so wrappers do
 * not stack.
 */
package com.zalvaza.braze;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.braze.ui.BrazeWebViewClient;

final class BrazeHtmlWebChromeClient extends WebChromeClient {
    /**
     * The client installed before wrapping. It is never itself this class, because
     * installBlankClient unwraps before constructing.
     */
    private final WebChromeClient delegate;
    private final BrazeHtmlMessageHandler owner;
    /**
     * Fixed for the wrapper's lifetime; a later message display installs a new wrapper with its
     * own session.
     */
    private final BrazeHtmlMessageHandler.Session session;
    private final BrazeHtmlLinkOrigin origin;

    BrazeHtmlWebChromeClient(
            WebChromeClient delegate,
            BrazeHtmlMessageHandler owner,
            BrazeHtmlMessageHandler.Session session,
            BrazeHtmlLinkOrigin origin) {
        this.delegate = delegate;
        this.owner = owner;
        this.session = session;
        this.origin = origin;
    }

    WebChromeClient getDelegate() {
        return this.delegate;
    }

    @Override
    public boolean onCreateWindow(
            WebView web_view,
            boolean dialog,
            boolean user_gesture,
            Message result_message
    ) {
        // For a stale session, returning false opens no window and skips the delegate entirely.
        if (!this.owner.isCurrent(this.session)) {
            return false;
        }
        // The hit-test result describes the last touched element. SRC_ANCHOR_TYPE is a plain link
        // whose URL is in getExtra.
        WebView.HitTestResult hit_test_result = web_view == null ? null : web_view.getHitTestResult();
        // All four conditions are required. A script window.open without a user gesture, an image
        // link, or a URL the origin rejects falls through to the delegate.
        if (user_gesture
                && hit_test_result != null
                && hit_test_result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                && this.origin.matches(hit_test_result.getExtra())) {
            String url = hit_test_result.getExtra();
            // Extras are built from the URL by the Braze helper, then checked again against the
            // session before reaching the listener chain.
            this.owner.handleBlankUrl(this.session, url, BrazeWebViewClient.Companion.getBundleFromUrl(url));
            // Returning false opens no window; the link is handled by the listener chain instead.
            return false;
        }
        // Requests that do not match keep the delegate's behavior, including its return value.
        return this.delegate.onCreateWindow(web_view, dialog, user_gesture, result_message);
    }

    @Override
    public void onProgressChanged(WebView web_view, int progress) {
        // The callbacks from here on forward unchanged, so wrapping does not alter progress,
        // dialogs, storage, permissions or media handling.
        this.delegate.onProgressChanged(web_view, progress);
    }

    @Override
    public void onReceivedTitle(WebView web_view, String title) {
        this.delegate.onReceivedTitle(web_view, title);
    }

    @Override
    public void onReceivedIcon(WebView web_view, Bitmap icon) {
        this.delegate.onReceivedIcon(web_view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView web_view, String url, boolean precomposed) {
        this.delegate.onReceivedTouchIconUrl(web_view, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        this.delegate.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requested_orientation, CustomViewCallback callback) {
        this.delegate.onShowCustomView(view, requested_orientation, callback);
    }

    @Override
    public void onHideCustomView() {
        this.delegate.onHideCustomView();
    }

    @Override
    public void onRequestFocus(WebView web_view) {
        this.delegate.onRequestFocus(web_view);
    }

    @Override
    public void onCloseWindow(WebView web_view) {
        this.delegate.onCloseWindow(web_view);
    }

    @Override
    public boolean onJsAlert(WebView web_view, String url, String message, JsResult result) {
        // Return values from the delegate are passed back as-is, so JS dialog handling stays with
        // the original client.
        return this.delegate.onJsAlert(web_view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView web_view, String url, String message, JsResult result) {
        return this.delegate.onJsConfirm(web_view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(
            WebView web_view,
            String url,
            String message,
            String default_value,
            JsPromptResult result
    ) {
        return this.delegate.onJsPrompt(web_view, url, message, default_value, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView web_view, String url, String message, JsResult result) {
        return this.delegate.onJsBeforeUnload(web_view, url, message, result);
    }

    @Override
    public void onExceededDatabaseQuota(
            String url,
            String database_identifier,
            long quota,
            long estimated_database_size,
            long total_quota,
            WebStorage.QuotaUpdater quota_updater
    ) {
        this.delegate.onExceededDatabaseQuota(
                url,
                database_identifier,
                quota,
                estimated_database_size,
                total_quota,
                quota_updater
        );
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        this.delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        this.delegate.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        this.delegate.onPermissionRequestCanceled(request);
    }

    @Override
    public boolean onJsTimeout() {
        return this.delegate.onJsTimeout();
    }

    @Override
    public void onConsoleMessage(String message, int line_number, String source_id) {
        this.delegate.onConsoleMessage(message, line_number, source_id);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage console_message) {
        return this.delegate.onConsoleMessage(console_message);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return this.delegate.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return this.delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        this.delegate.getVisitedHistory(callback);
    }

    @Override
    public boolean onShowFileChooser(
            WebView web_view,
            ValueCallback<Uri[]> callback,
            FileChooserParams file_chooser_params
    ) {
        // The delegate's result decides whether the chooser callback is used, so it is returned
        // unchanged.
        return this.delegate.onShowFileChooser(web_view, callback, file_chooser_params);
    }
}
