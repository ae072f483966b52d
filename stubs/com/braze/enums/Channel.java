// Stand-in for Braze's message channels.
package com.braze.enums;

public enum Channel {
    PUSH,
    INAPP_MESSAGE,
    CONTENT_CARD
}
