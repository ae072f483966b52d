// Stand-in for Braze's deep link handler interface (com.braze.IBrazeDeeplinkHandler).
package com.braze;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.braze.enums.Channel;
import com.braze.ui.actions.UriAction;

public interface IBrazeDeeplinkHandler {
    /**
     * Only one flag purpose is declared here, while Braze's own IntentFlagPurpose lists several
     * more.
     */
    enum IntentFlagPurpose {
        URI_ACTION_OPEN_WITH_ACTION_VIEW
    }

    void gotoUri(Context context, UriAction uriAction);

    int getIntentFlags(IntentFlagPurpose intentFlagPurpose);

    UriAction createUriActionFromUrlString(String url, Bundle extras, boolean openInWebView, Channel channel);

    UriAction createUriActionFromUri(Uri uri, Bundle extras, boolean openInWebView, Channel channel);
}
