// Stand-in for Braze's URI action: a link with its extras and the channel it came from.
package com.braze.ui.actions;

import android.net.Uri;
import android.os.Bundle;

import com.braze.enums.Channel;

public class UriAction {
    private final Uri uri;
    private final Bundle extras;
    private final Channel channel;

    public UriAction(Uri uri, Bundle extras, Channel channel) {
        this.uri = uri;
        this.extras = extras;
        this.channel = channel;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Channel getChannel() {
        return channel;
    }
}
