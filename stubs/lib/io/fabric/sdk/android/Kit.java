// Stand-in for the Fabric SDK's Kit: a part that Fabric.with starts; kits here do nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
