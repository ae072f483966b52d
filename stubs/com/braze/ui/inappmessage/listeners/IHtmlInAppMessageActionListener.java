// Stand-in for Braze's HTML in-app message action listener; its defaults do nothing.
package com.braze.ui.inappmessage.listeners;

import android.os.Bundle;

import com.braze.models.inappmessage.IInAppMessage;

public interface IHtmlInAppMessageActionListener {
    default boolean onOtherUrlAction(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        return false;
    }

    default void onCloseClicked(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
    }

    default boolean onCustomEventFired(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        return false;
    }
}
