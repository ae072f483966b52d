// Stand-in for Braze's HTML in-app message: its HTML and extras.
package com.braze.models.inappmessage;

import java.util.Map;

public class InAppMessageHtml implements IInAppMessage {
    private final String message;
    private final Map<String, String> extras;
    /**
     * In this stub the flag is only stored and never read, whereas Braze reads it to decide
     * whether a dismissed message animates out.
     */
    private boolean animateOut = true;

    public InAppMessageHtml(String message, Map<String, String> extras) {
        this.message = message;
        this.extras = extras;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public void setAnimateOut(boolean animateOut) {
        this.animateOut = animateOut;
    }
}
