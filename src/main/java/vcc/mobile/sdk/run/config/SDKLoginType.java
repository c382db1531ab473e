package vcc.mobile.sdk.run.config;

/**
 * Enum login type, each mapped to its properties file
 */
public enum SDKLoginType {

	VIETID("VietID.properties"),
	MYSOHA("MySoha.properties"),
	SOHAGAME("SohaGame.properties"),
	SOHACORP("SohaCorp.properties");

	private String tag = null;

	private SDKLoginType(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the properties file name given to the constant; nothing here throws.
	 */
	public final String getType() throws Exception {
		return this.tag;
	}
}
