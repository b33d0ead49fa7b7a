/*
 * Stand-in for the AppLovin MAX SDK's reward.
 */
package com.applovin.mediation;

public interface MaxReward {
}
