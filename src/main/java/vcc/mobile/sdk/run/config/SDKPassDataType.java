package vcc.mobile.sdk.run.config;

/**
 * Pass user data type
 */
public enum SDKPassDataType {
	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes ordinals.
	 */
	PASS_BY_LOGIN,
	PASS_BY_VERIFY_MOBILE,
}
