// Stand-in for Braze's push event types.
package com.braze.enums;

public enum BrazePushEventType {
    NOTIFICATION_OPENED
}
