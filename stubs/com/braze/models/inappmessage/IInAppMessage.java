// Stand-in for Braze's in-app message interface.
package com.braze.models.inappmessage;

import java.util.Map;

public interface IInAppMessage {
    Map<String, String> getExtras();

    void setAnimateOut(boolean animateOut);
}
