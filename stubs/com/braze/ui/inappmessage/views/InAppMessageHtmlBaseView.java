// Stand-in for Braze's HTML in-app message view: a frame holding the message's WebView, which
// supports multiple windows.
package com.braze.ui.inappmessage.views;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class InAppMessageHtmlBaseView extends FrameLayout {
    private final WebView messageWebView;

    public InAppMessageHtmlBaseView(Context context, String html) {
        super(context);
        messageWebView = new WebView(context);
        messageWebView.getSettings().setSupportMultipleWindows(true);
        messageWebView.setWebChromeClient(new WebChromeClient());
        messageWebView.loadData(html, "text/html", "utf-8");
        addView(messageWebView);
    }

    public WebView getMessageWebView() {
        return messageWebView;
    }
}
