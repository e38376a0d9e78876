package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's configuration handed to the init listener (no member is read). */
public class AppLovinSdkConfiguration {
}
