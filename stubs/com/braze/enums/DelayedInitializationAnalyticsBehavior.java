// Stand-in for Braze's choice of what happens to analytics while initialization is delayed.
package com.braze.enums;

public enum DelayedInitializationAnalyticsBehavior {
    QUEUE,
    DROP
}
