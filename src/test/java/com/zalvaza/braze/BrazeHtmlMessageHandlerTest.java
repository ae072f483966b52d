/*
 * Robolectric tests of BrazeHtmlMessageHandler and BrazeHtmlLinkOrigin. Setup builds the core
 * activity and adds a Unity-like URL listener to Braze's in-app message manager. It also captures
 * each opened HTML message's web view, gives that view a chrome client that logs window requests,
 * and enables Braze. Tests show an HTML message with an external-link origin in its extras. They
 * simulate taps through the web view's hit-test result, then check what reached Unity and whether
 * the message is still displayed.
 */
package com.zalvaza.braze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.InAppMessageHtml;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView;
import com.zalvaza.CoreActivity;
import com.zalvaza.Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrazeHtmlMessageHandlerTest {

    private final BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
    private WebView openedWebView;

    /** Unity's own listeners: they log what reaches them, and the opened view's chrome client does too. */
    @Before
    public void unityListensAndBrazeIsEnabled() {
        // The manager is a singleton, so any message still displayed is hidden before each test.
        manager.hideCurrentlyDisplayingInAppMessage(false);
        CoreActivity core = Robolectric.buildActivity(CoreActivity.class).setup().get();
        manager.setCustomHtmlInAppMessageActionListener(new IHtmlInAppMessageActionListener() {
            @Override
            public boolean onOtherUrlAction(IInAppMessage message, String url, Bundle extras) {
                // Logs the url and the extras' item value, which is null when the bundle has none.
                Log.i("Unity", "url " + url + " " + extras.getString("item"));
                return true;
            }
        });
        manager.setCustomInAppMessageManagerListener(new IInAppMessageManagerListener() {
            @Override
            public void beforeInAppMessageViewOpened(View view, IInAppMessage message) {
                // Keeps the message's web view so that tap can drive it. A "window" log line shows
                // that a tap fell through to this client.
                openedWebView = ((InAppMessageHtmlBaseView) view).getMessageWebView();
                openedWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(WebView webView, boolean dialog, boolean userGesture, Message result) {
                        Log.i("Unity", "window");
                        return true;
                    }
                });
            }
        });
        BrazeNativeBridge.enable(core, core);
    }

    private InAppMessageHtml show(String origin) {
        // A minimal HTML body with a target=_blank anchor, and the origin passed in the message
        // extras.
        InAppMessageHtml message = new InAppMessageHtml("<a target=\"_blank\">", Map.of("core_html_external_link_origin", origin));
        manager.addInAppMessage(message);
        return message;
    }

    private boolean tap(String url) {
        // Makes the web view report an anchor hit on this url, then asks for a user-gesture,
        // non-dialog window. The result is the installed chrome client's answer.
        shadowOf(openedWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        return openedWebView.getWebChromeClient().onCreateWindow(openedWebView, false, true, null);
    }

    @Test
    public void theFirstUrlActionReachesUnityAndHidesTheMessageAndASuspendedHandlerRoutesNothing() {
        BrazeHtmlMessageHandler handler = new BrazeHtmlMessageHandler();
        handler.install();
        IInAppMessage message = show("https://game.example");
        IHtmlInAppMessageActionListener braze = manager.getHtmlInAppMessageActionListener();

        // Both url actions count as handled, but only the first reaches Unity, and handling it
        // hides the message.
        assertTrue(braze.onOtherUrlAction(message, "https://game.example/a", new Bundle()));
        assertTrue(braze.onOtherUrlAction(message, "https://game.example/b", new Bundle()));
        assertFalse(manager.isCurrentlyDisplayingInAppMessage());

        // After suspend, a new message's url action still returns true, yet nothing more is
        // logged. The only Unity line stays the first url, whose empty bundle has no item.
        handler.suspend();
        IInAppMessage later = show("https://game.example");
        assertTrue(braze.onOtherUrlAction(later, "https://game.example/c", new Bundle()));
        assertEquals(List.of("url https://game.example/a null"), Logs.unity());
    }

    @Test
    public void aBlankLinkOnTheOriginIsRoutedAndOneElsewhereGoesToTheWrappedClient() {
        new BrazeHtmlMessageHandler().install();
        show("https://game.example");

        // A link to another origin falls through to the test's chrome client, which logs window
        // and returns true. A link on the message's origin returns false and reaches Unity's url
        // listener with item 7 in its extras, and the message is hidden.
        assertTrue(tap("https://other.example/shop?item=1"));
        assertFalse(tap("https://game.example/shop?item=7"));

        assertEquals(List.of("window", "url https://game.example/shop?item=7 7"), Logs.unity());
        assertFalse(manager.isCurrentlyDisplayingInAppMessage());
    }

    @Test
    public void anOriginMatchesOnlyTheSameSchemeHostAndPort() {
        // Null, blank, scheme-less, non-http and unparsable values all yield no origin.
        assertNull(BrazeHtmlLinkOrigin.parse(null));
        assertNull(BrazeHtmlLinkOrigin.parse("  "));
        assertNull(BrazeHtmlLinkOrigin.parse("game.example"));
        assertNull(BrazeHtmlLinkOrigin.parse("ftp://game.example"));
        assertNull(BrazeHtmlLinkOrigin.parse("https://game example"));

        // Surrounding spaces are trimmed and host case is ignored. Port 443 equals the https
        // default, while http, port 8443 or another host do not match.
        BrazeHtmlLinkOrigin origin = BrazeHtmlLinkOrigin.parse(" https://Game.example ");
        assertTrue(origin.matches("https://game.example:443/shop"));
        assertFalse(origin.matches("http://game.example/shop"));
        assertFalse(origin.matches("https://game.example:8443/shop"));
        assertFalse(origin.matches("https://other.example/shop"));
        assertFalse(origin.matches(null));
    }
}
