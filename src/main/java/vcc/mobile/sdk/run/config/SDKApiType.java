package vcc.mobile.sdk.run.config;

/**
 * Software configure type setup
 */
public enum SDKApiType {
	DEVELOPMENT,
	RELEASE,
	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes ordinals.
	 */
	NO_SETTING
}
