// Stand-in for the Fabric SDK's Fabric: with() starts nothing, as its kits report nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static Fabric with(Context context, Kit... kits) {
		return new Fabric();
	}
}
