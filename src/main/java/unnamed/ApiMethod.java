/*
 * Lists each server call with its path, the host kind it targets and a version number. getUrl
 * builds the full address by choosing a root from ApiEndpoints according to the RequestMode and
 * appending the path. The roots are read on every call, so the result follows any reassignment of
 * those static fields. DO_NOTHING uses the one-argument constructor, which defaults to REQUEST and
 * version 1.
 */
package unnamed;

public enum ApiMethod implements StorageKeys {
	PUBLIC_REGISTER_DEVICE("public/registerDevice", RequestMode.REQUEST, 1),
	AUTH_LOGIN("auth/login", RequestMode.REQUEST, 1),
	AUTH_VERIFY_MOBILE("auth/verifyMobile", RequestMode.REQUEST, 1),
	AUTH_REGISTER_MOBILE("auth/registerMobile", RequestMode.REQUEST, 1),
	AUTH_REGISTER_EMAIL("auth/registerEmail", RequestMode.REQUEST, 1),
	AUTH_VERIFY_EMAIL("auth/verifyEmail", RequestMode.REQUEST, 1),
	AUTH_RECOVER_PASS("auth/recoverPassword", RequestMode.REQUEST, 1),
	AUTH_CALL("auth/callActivePhone", RequestMode.REQUEST, 1),
	AUTH_CHECK_ACCOUNT_ACTIVE("auth/checkAccoutActive", RequestMode.REQUEST, 1),
	AUTH_UPDATE_INFO("user/updateInfo", RequestMode.REQUEST, 1),
	AUTH_ACTIVE_MOBILE_SECURE("user/activeMobileSecure", RequestMode.REQUEST, 1),
	AUTH_RESEND_ACTIVE_MAIL("user/resendActiveMail", RequestMode.REQUEST, 1),
	AUTH_GET_ADDRESS("public/listCity", RequestMode.REQUEST, 0),
	AUTH_UPLOAD_IMAGE("UploadImage", RequestMode.REQUEST_VIETID, 1),
	CARD_LIST("card/list", RequestMode.REQUEST, 0),
	CARD_READ("card/read", RequestMode.REQUEST, 1),
	USER_INFO("user/info", RequestMode.REQUEST, 0),
	MISC_CHECK_TOKEN("http://m.accounts.example/Login/CheckToken4Sdk", RequestMode.LOAD_WEBVIEW, 1),
	DO_NOTHING("");
	/**
	 * These initial values are always overwritten, because both constructors assign all three
	 * fields.
	 */
	private RequestMode hostType = RequestMode.REQUEST;
	private String path = null;
	private int version = 1;
	ApiMethod(String path, RequestMode hostType, int version) {
		this.path = path;
		this.hostType = hostType;
		this.version = version;
	}
	
	ApiMethod(String path) {
		this.path = path;
		this.hostType = RequestMode.REQUEST;
		this.version = 1;
	}
	
	/**
	 * For REQUEST the version segment sits between the root and the path: CARD_LIST gives decoded
	 * apiUrl + decoded versionPath + "card/list". LOAD_WEBVIEW keeps a path that already contains
	 * "://" as is, as MISC_CHECK_TOKEN does, and otherwise prefixes the web view root. Any other
	 * mode returns the bare path.
	 */
	public final String getUrl() throws Exception {
		switch(hostType) {
			case REQUEST: return decodeBytes(ApiEndpoints.apiUrl) + decodeBytes(ApiEndpoints.versionPath) + path;
			case REQUEST_VIETID: return decodeBytes(ApiEndpoints.vietidApiUrl) + path;
			case LOAD_WEBVIEW: return path.contains("://") ? path : decodeBytes(ApiEndpoints.webViewUrl) + path;
			default: return path;
		}
	}
	
	public final int getVersion() throws Exception {
		return this.version;
	}
	
	public final RequestMode getHostType() throws Exception {
		return this.hostType;
	}
		
	/**
	 * Performs the same UTF-8 decoding as ApiEndpoints.decode, kept as a private helper here.
	 */
	private static String decodeBytes(byte[] data) throws Exception {
		return new String(data, "UTF-8");
	}
}
