/*
 * Stand-in for the AppLovin MAX SDK's settings.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    boolean creativeDebuggerEnabled;

    public void setCreativeDebuggerEnabled(boolean creativeDebuggerEnabled) {
        this.creativeDebuggerEnabled = creativeDebuggerEnabled;
    }
}
