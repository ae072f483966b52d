/*
 * Answers Braze deep-link requests by sending Unity a JSON message holding the URI, a source label
 * and the action's extras. While the gate is closed, nothing is sent. Intent flags and UriAction
 * creation pass straight through to Braze's default handler.
 */
package com.zalvaza.braze;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.braze.IBrazeDeeplinkHandler;
import com.braze.enums.Channel;
import com.braze.ui.BrazeDeeplinkHandler;
import com.braze.ui.actions.UriAction;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZalvazaBrazeDeeplinkHandler implements IBrazeDeeplinkHandler
{
    private static final String GAME_OBJECT = "Zalvaza.Braze.CallbackReceiver";
    private static final String CALLBACK = "OnBrazeDeepLinkOpened";

    /**
     * Braze's stock handler, used only for the pass-through methods.
     */
    private final IBrazeDeeplinkHandler defaultHandler = new BrazeDeeplinkHandler();

    // Deep links are reported to Unity instead of being opened here.
    @Override
    public void gotoUri(Context context, UriAction action)
    {
        if (!BrazeLifecycleGate.isEnabled())
        {
            return;
        }

        try
        {
            JSONObject payload = new JSONObject();
            payload.put("uri", action.getUri().toString());
            payload.put("source", source(action.getChannel()));
            // rawPayload is a JSON string nested inside the payload, so Unity must parse it a
            // second time. A null extras bundle gives "{}".
            payload.put("rawPayload", BrazeJson.fromBundle(action.getExtras()).toString());
            UnityCallback.send(GAME_OBJECT, CALLBACK, payload.toString());
        }
        catch (JSONException ignored) { }
    }

    @Override
    public int getIntentFlags(IntentFlagPurpose purpose)
    {
        return defaultHandler.getIntentFlags(purpose);
    }

    @Override
    public UriAction createUriActionFromUrlString(String url, Bundle extras, boolean useWebview, Channel channel)
    {
        return defaultHandler.createUriActionFromUrlString(url, extras, useWebview, channel);
    }

    @Override
    public UriAction createUriActionFromUri(Uri uri, Bundle extras, boolean useWebview, Channel channel)
    {
        return defaultHandler.createUriActionFromUri(uri, extras, useWebview, channel);
    }

    /**
     * Labels a channel by a substring of its enum name: a name containing PUSH gives Push, one
     * containing CONTENT gives ContentCard, and anything else, including a null channel, gives
     * InAppMessage.
     */
    private static String source(Channel channel)
    {
        String name = channel == null ? "" : channel.name();
        if (name.contains("PUSH")) return "Push";
        if (name.contains("CONTENT")) return "ContentCard";
        return "InAppMessage";
    }
}
