// Part of the Play Games Services v2 stand-in: an achievement of the in-memory account.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final int type;
    private final int totalSteps;
    private int currentSteps;
    private int state = STATE_REVEALED;

    public Achievement(String achievementId, int type, int totalSteps) {
        this.achievementId = achievementId;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getState() {
        return state;
    }

    /** Raises the steps to numSteps, up to the total; reaching the total unlocks. A standard one has none. */
    public void reach(int numSteps) {
        currentSteps = Math.max(currentSteps, Math.min(numSteps, totalSteps));
        if (currentSteps >= totalSteps) {
            state = STATE_UNLOCKED;
        }
    }
}
