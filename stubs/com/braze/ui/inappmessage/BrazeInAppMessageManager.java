// Stand-in for Braze's in-app message manager: it shows one HTML message at a time in the registered
// activity, calling the manager listener around opening and closing it.
package com.braze.ui.inappmessage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.InAppMessageHtml;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView;

public class BrazeInAppMessageManager {
    private static final BrazeInAppMessageManager INSTANCE = new BrazeInAppMessageManager();
    private static final IHtmlInAppMessageActionListener DEFAULT_HTML_LISTENER = new IHtmlInAppMessageActionListener() { };
    private static final IInAppMessageManagerListener DEFAULT_MANAGER_LISTENER = new IInAppMessageManagerListener() { };

    private IHtmlInAppMessageActionListener htmlListener = DEFAULT_HTML_LISTENER;
    private IInAppMessageManagerListener managerListener = DEFAULT_MANAGER_LISTENER;
    private Activity activity;
    private IInAppMessage displayedMessage;
    private View displayedView;

    public static BrazeInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public IHtmlInAppMessageActionListener getHtmlInAppMessageActionListener() {
        return htmlListener;
    }

    public IInAppMessageManagerListener getInAppMessageManagerListener() {
        return managerListener;
    }

    public void setCustomHtmlInAppMessageActionListener(IHtmlInAppMessageActionListener listener) {
        htmlListener = listener == null ? DEFAULT_HTML_LISTENER : listener;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        managerListener = listener == null ? DEFAULT_MANAGER_LISTENER : listener;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
    }

    public void unregisterInAppMessageManager(Activity activity) {
        if (this.activity == activity) {
            hideCurrentlyDisplayingInAppMessage(false);
            this.activity = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /** Shows the message at once in the registered activity, unless one is shown or the listener says not to. */
    public void addInAppMessage(IInAppMessage message) {
        // This stub drops the message when no activity is registered, one is already shown, or the
        // listener answers DISPLAY_LATER or DISCARD. Braze instead keeps such messages in a stack
        // and shows them later, dropping only on DISCARD.
        if (activity == null || displayedMessage != null
                || managerListener.beforeInAppMessageDisplayed(message) != InAppMessageOperation.DISPLAY_NOW) {
            return;
        }
        displayedMessage = message;
        // Only HTML messages can be shown here, since any other IInAppMessage fails this cast;
        // Braze also displays slideup, modal and full messages.
        displayedView = new InAppMessageHtmlBaseView(activity, ((InAppMessageHtml) message).getMessage());
        managerListener.beforeInAppMessageViewOpened(displayedView, message);
        activity.addContentView(displayedView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        managerListener.afterInAppMessageViewOpened(displayedView, message);
    }

    public boolean isCurrentlyDisplayingInAppMessage() {
        return displayedMessage != null;
    }

    public void hideCurrentlyDisplayingInAppMessage(boolean dismissed) {
        IInAppMessage message = displayedMessage;
        View view = displayedView;
        if (message == null) {
            return;
        }
        managerListener.beforeInAppMessageViewClosed(view, message);
        ((ViewGroup) view.getParent()).removeView(view);
        displayedMessage = null;
        displayedView = null;
        managerListener.afterInAppMessageViewClosed(message);
        if (dismissed) {
            managerListener.onInAppMessageDismissed(message);
        }
    }
}
