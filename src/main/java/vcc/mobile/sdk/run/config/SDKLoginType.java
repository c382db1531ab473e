package vcc.mobile.sdk.run.config;

/**
 * Enum login type, each mapped to its properties file
 */
public enum SDKLoginType {

	VIETID("VietID.properties"),
	MYSOHA("MySoha.properties"),
	SOHAGAME("SohaGame.properties"),
	SOHACORP("SohaCorp.properties");

	private String fileName = null;

	private SDKLoginType(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the properties file name given to the constant; nothing here throws.
	 */
	public final String getType() throws Exception {
		return this.fileName;
	}
}
