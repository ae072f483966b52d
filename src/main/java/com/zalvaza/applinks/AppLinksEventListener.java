package com.zalvaza.applinks;

/** Implemented on Unity's side; told when the activity gets a new intent. */
public interface AppLinksEventListener {
    void OnNewIntentReceived();
}
