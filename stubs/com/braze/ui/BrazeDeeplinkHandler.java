// Stand-in for Braze's default deep link handler, and the holder of the handler that Braze uses.
package com.braze.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braze.IBrazeDeeplinkHandler;
import com.braze.enums.Channel;
import com.braze.ui.actions.UriAction;

public class BrazeDeeplinkHandler implements IBrazeDeeplinkHandler {
    private static volatile IBrazeDeeplinkHandler handler = new BrazeDeeplinkHandler();

    public static IBrazeDeeplinkHandler getInstance() {
        return handler;
    }

    public static void setBrazeDeeplinkHandler(IBrazeDeeplinkHandler brazeDeeplinkHandler) {
        handler = brazeDeeplinkHandler == null ? new BrazeDeeplinkHandler() : brazeDeeplinkHandler;
    }

    @Override
    public void gotoUri(Context context, UriAction uriAction) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uriAction.getUri())
                .addFlags(getIntentFlags(IntentFlagPurpose.URI_ACTION_OPEN_WITH_ACTION_VIEW));
        if (uriAction.getExtras() != null) {
            intent.putExtras(uriAction.getExtras());
        }
        context.startActivity(intent);
    }

    @Override
    public int getIntentFlags(IntentFlagPurpose intentFlagPurpose) {
        return Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    @Override
    public UriAction createUriActionFromUrlString(String url, Bundle extras, boolean openInWebView, Channel channel) {
        return url == null || url.trim().isEmpty()
                ? null
                : createUriActionFromUri(Uri.parse(url.trim()), extras, openInWebView, channel);
    }

    @Override
    public UriAction createUriActionFromUri(Uri uri, Bundle extras, boolean openInWebView, Channel channel) {
        // openInWebView is ignored in this stub, so links always go to ACTION_VIEW; Braze keeps it
        // and can open the link in its own web view.
        return new UriAction(uri, extras, channel);
    }
}
