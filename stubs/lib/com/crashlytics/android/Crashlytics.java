// Stand-in for Crashlytics: a Fabric Kit that sends no crash reports.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
