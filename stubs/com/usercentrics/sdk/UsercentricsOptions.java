// Part of the Usercentrics stand-in: the options it is started with.
package com.usercentrics.sdk;

public class UsercentricsOptions {
    private final String settingsId;

    public UsercentricsOptions(String settingsId) {
        this.settingsId = settingsId;
    }

    public String getSettingsId() {
        return settingsId;
    }
}
