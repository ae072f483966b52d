/*
 * Routes Braze HTML in-app-message URL actions through a per-display Session, so a link is acted
 * on at most once and only while its message is still shown. install wraps the manager's
 * process-global HTML action listener and manager listener, keeping the previously set callbacks
 * as delegates. ManagerListener records a Session when a message view opens and clears it when
 * that view closes. For messages with a parsable link-origin extra on API 26 and above, the
 * WebView's chrome client is also wrapped, so new-window anchor taps reach handleBlankUrl.
 * install, resume, suspend and beforeOpened run under the static ROUTING_LOCK shared by every
 * instance.
 */
package com.zalvaza.braze;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapts Braze HTML in-app-message actions.
 *
 * <p>Braze setters are process-global. An HTML URL action is accepted only while its session is current.
 * Inner listeners capture their owner directly.
 */
public final class BrazeHtmlMessageHandler {

    /**
     * Static because the manager's listener slots are process-global, so handlers taking over from
     * one another must serialize on a single lock.
     */
    private static final Object ROUTING_LOCK = new Object();
    private final BrazeInAppMessageManager manager;
    private final int sdkInt;
    /**
     * These fields are volatile because callbacks read them without holding the lock.
     */
    private volatile boolean suspended;
    /**
     * The Session of the message now shown, or null. isCurrent requires this exact object, so a
     * session left over from an earlier display is rejected.
     */
    private volatile Session activeSession;
    private volatile HtmlListener htmlListener;

    public BrazeHtmlMessageHandler() {
        this(BrazeInAppMessageManager.getInstance(), Build.VERSION.SDK_INT);
    }

    /**
     * Lets the manager and API level be supplied directly. For example, an sdkInt of 25 skips
     * chrome-client wrapping in beforeOpened.
     */
    BrazeHtmlMessageHandler(BrazeInAppMessageManager manager, int sdkInt) {
        this.manager = manager;
        this.sdkInt = sdkInt;
    }

    /**
     * Installs forwarding wrappers while preserving any previous Unity callbacks.
     *
     * <p>If another handler's wrappers are installed, that handler is suspended and the callbacks it
     * wrapped are reused.
     */
    public void install() {
        synchronized (ROUTING_LOCK) {
            IHtmlInAppMessageActionListener current = manager.getHtmlInAppMessageActionListener();
            // Re-installing the same handler reuses its existing wrapper instead of wrapping it a
            // second time.
            if (current instanceof HtmlListener && ((HtmlListener) current).owner == this) {
                htmlListener = (HtmlListener) current;
            } else {
                // Taking over from another handler suspends it and wraps the callback that handler
                // had wrapped, so wrappers never nest. If B installs over A, B wraps A's inner
                // listener, not A's wrapper.
                if (current instanceof HtmlListener) {
                    ((HtmlListener) current).owner.suspend();
                    current = ((HtmlListener) current).unityListener;
                }
                htmlListener = new HtmlListener(this, current);
                manager.setCustomHtmlInAppMessageActionListener(htmlListener);
            }

            // Same takeover rule for the manager listener. If the slot already holds this
            // handler's wrapper, nothing changes.
            IInAppMessageManagerListener managerListener = manager.getInAppMessageManagerListener();
            if (!(managerListener instanceof ManagerListener)
                    || ((ManagerListener) managerListener).owner != this) {
                if (managerListener instanceof ManagerListener) {
                    ((ManagerListener) managerListener).owner.suspend();
                    managerListener = ((ManagerListener) managerListener).unityListener;
                }
                manager.setCustomInAppMessageManagerListener(new ManagerListener(this, managerListener));
            }
        }
    }

    /** Re-enables dispatch without installing another listener wrapper. */
    public void resume() {
        // Only the flag changes; the listener slots are left as they are.
        synchronized (ROUTING_LOCK) {
            suspended = false;
        }
    }

    /** Rejects late callbacks and clears the active session. */
    public void suspend() {
        synchronized (ROUTING_LOCK) {
            // Clearing activeSession makes every existing Session fail isCurrent, even after a
            // later resume, until beforeOpened records a new one.
            suspended = true;
            activeSession = null;
        }
    }

    /**
     * Every check must hold: not suspended, gate enabled, the recorded session, a live attached
     * view, a live activity equal to the manager's, and a message displayed. A null session fails
     * because its view resolves to null.
     */
    boolean isCurrent(Session session) {
        View session_view = session == null ? null : session.view.get();
        Activity session_activity = session == null ? null : session.activity.get();
        return !suspended
                && BrazeLifecycleGate.isEnabled()
                && activeSession == session
                && session_view != null
                && session_view.isAttachedToWindow()
                && session_activity != null
                && manager.getActivity() == session_activity
                && manager.isCurrentlyDisplayingInAppMessage();
    }

    /**
     * Handles a new-window link with the exact session that generated the callback.
     *
     * @param session callback provenance.
     * @param url link URL from the hit-test result.
     * @param extras callback extras.
     */
    void handleBlankUrl(Session session, String url, Bundle extras) {
        // Drops window callbacks from a display that has been superseded or closed.
        if (!isCurrent(session)) {
            return;
        }
        HtmlListener listener = htmlListener;
        if (listener != null) {
            // Goes through the wrapper, so the blank-target link gets handleUrl's single-claim and
            // hide logic.
            listener.onOtherUrlAction(session.message, url, extras);
        }
    }

    private void beforeOpened(View view, IInAppMessage message) {
        synchronized (ROUTING_LOCK) {
            // Cleared first, so a message that fails the checks below leaves no session from the
            // previous message.
            activeSession = null;
            if (suspended || !BrazeLifecycleGate.isEnabled() || !(view instanceof InAppMessageHtmlBaseView)) {
                return;
            }
            // Captures the manager's activity at open time; isCurrent later compares against it.
            Session session = new Session(message, view, manager.getActivity());
            activeSession = session;
            Map<String, String> extras = message.getExtras();
            // only wrap the WebView for messages that carry our origin marker
            BrazeHtmlLinkOrigin origin = BrazeHtmlLinkOrigin.parse(
                    extras == null ? null : extras.get("core_html_external_link_origin"));
            // When parse yields null or the API is below 26, the session still governs URL
            // actions, but the WebView is not wrapped.
            if (origin == null || sdkInt < Build.VERSION_CODES.O) {
                return;
            }
            installBlankClient((InAppMessageHtmlBaseView) view, session, origin);
        }
    }

    private void installBlankClient(InAppMessageHtmlBaseView view, Session session, BrazeHtmlLinkOrigin origin) {
        WebView message_web_view = view.getMessageWebView();
        // New-window callbacks need multiple-window support in the WebView, so wrapping is
        // pointless without it.
        if (message_web_view == null || !message_web_view.getSettings().supportMultipleWindows()) {
            return;
        }
        WebChromeClient current_web_chrome_client = message_web_view.getWebChromeClient();
        // With no existing client there is nothing to delegate to, so the WebView is left
        // untouched.
        if (current_web_chrome_client == null) {
            return;
        }
        // unwrap an existing wrapper so wrappers never stack
        WebChromeClient base = current_web_chrome_client instanceof BrazeHtmlWebChromeClient
                ? ((BrazeHtmlWebChromeClient) current_web_chrome_client).getDelegate()
                : current_web_chrome_client;
        // Each wrapper is bound to one session, so a later display gets a fresh wrapper with its
        // own session.
        message_web_view.setWebChromeClient(new BrazeHtmlWebChromeClient(base, this, session, origin));
    }

    private void beforeClosed(View view, IInAppMessage message) {
        Session session = activeSession;
        // Only the close of the recorded message and view clears the session. A close for any
        // other message leaves it in place.
        if (session != null && session.message == message && session.view.get() == view) {
            activeSession = null;
        }
    }

    private boolean handleUrl(IHtmlInAppMessageActionListener wrapped, IInAppMessage message, String url, Bundle extras) {
        // Every path returns true, reporting the action as handled to the caller, even when it is
        // rejected.
        if (!BrazeLifecycleGate.isEnabled()) {
            return true;
        }
        Session session = activeSession;
        // The isCurrent check runs first, so a null session is never dereferenced. compareAndSet
        // lets only the first URL action of a session through; a second tap on the same display
        // returns without forwarding.
        if (!isCurrent(session) || session.message != message || !session.navigationClaimed.compareAndSet(false, true)) {
            return true;
        }
        try {
            wrapped.onOtherUrlAction(message, url, extras);
        } catch (RuntimeException exception) {
            Log.e("Zalvaza.Braze", "Braze :: BrazeHtmlMessageHandler.handleUrl :: HTML callback failed.");
            return true;
        }
        // Rechecked because the delegate may have closed the message or switched activity. The
        // message is hidden without animation only if still current.
        if (isCurrent(session)) {
            message.setAnimateOut(false);
            manager.hideCurrentlyDisplayingInAppMessage(false);
        }
        return true;
    }

    /**
     * Only URL actions are routed through owner; close and custom-event callbacks go straight to
     * the wrapped listener. unityListener is kept so a later install can unwrap it.
     */
    private static final class HtmlListener implements IHtmlInAppMessageActionListener {
        final BrazeHtmlMessageHandler owner;
        final IHtmlInAppMessageActionListener unityListener;

        HtmlListener(BrazeHtmlMessageHandler owner, IHtmlInAppMessageActionListener unityListener) {
            this.owner = owner;
            this.unityListener = unityListener;
        }

        @Override public boolean onOtherUrlAction(IInAppMessage message, String url, Bundle extras) {
            return owner.handleUrl(unityListener, message, url, extras);
        }

        @Override public void onCloseClicked(IInAppMessage message, String buttonId, Bundle extras) {
            unityListener.onCloseClicked(message, buttonId, extras);
        }

        @Override public boolean onCustomEventFired(IInAppMessage message, String eventName, Bundle extras) {
            return unityListener.onCustomEventFired(message, eventName, extras);
        }
    }

    /**
     * Every callback reaches the prior listener. On open, owner runs after the delegate; on close,
     * it runs before the delegate. So the session exists only between those two points.
     */
    private static final class ManagerListener implements IInAppMessageManagerListener {
        final BrazeHtmlMessageHandler owner;
        final IInAppMessageManagerListener unityListener;

        ManagerListener(BrazeHtmlMessageHandler owner, IInAppMessageManagerListener unityListener) {
            this.owner = owner;
            this.unityListener = unityListener;
        }

        @Override public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage message) {
            return unityListener.beforeInAppMessageDisplayed(message);
        }
        @Override public boolean onInAppMessageClicked(IInAppMessage message) {
            return unityListener.onInAppMessageClicked(message);
        }
        @Override public boolean onInAppMessageButtonClicked(IInAppMessage message, MessageButton button) {
            return unityListener.onInAppMessageButtonClicked(message, button);
        }
        @Override public void onInAppMessageDismissed(IInAppMessage message) {
            unityListener.onInAppMessageDismissed(message);
        }
        @Override public void beforeInAppMessageViewOpened(View view, IInAppMessage message) {
            unityListener.beforeInAppMessageViewOpened(view, message);
            owner.beforeOpened(view, message);
        }
        @Override public void afterInAppMessageViewOpened(View view, IInAppMessage message) {
            unityListener.afterInAppMessageViewOpened(view, message);
        }
        @Override public void beforeInAppMessageViewClosed(View view, IInAppMessage message) {
            owner.beforeClosed(view, message);
            unityListener.beforeInAppMessageViewClosed(view, message);
        }
        @Override public void afterInAppMessageViewClosed(IInAppMessage message) {
            unityListener.afterInAppMessageViewClosed(message);
        }
    }

    static final class Session {
        // weak refs so a session does not keep the view or activity alive
        final IInAppMessage message;
        /**
         * Weak references, so a session does not keep the view or activity alive. A cleared
         * reference makes isCurrent fail.
         */
        final WeakReference<View> view;
        final WeakReference<Activity> activity;
        /**
         * Starts false and is set at most once, by the first URL action handleUrl accepts.
         */
        final AtomicBoolean navigationClaimed = new AtomicBoolean(false);

        Session(IInAppMessage message, View view, Activity activity) {
            this.message = message;
            this.view = new WeakReference<>(view);
            this.activity = new WeakReference<>(activity);
        }
    }
}
