/*
 * Holds endpoint roots as UTF-8 byte arrays and fills in the parameters for each request.
 * appendQuery appends query-string pairs to a caller's StringBuilder for CARD_LIST and
 * MISC_CHECK_TOKEN. putParams fills a caller's map with form fields for the other requests. Both
 * choose their fields by ApiMethod and read positional params in a fixed order for each case, and
 * every parameter name is a StorageKeys byte constant passed through decode. ApiMethod.getUrl
 * reads the non-final apiUrl, webViewUrl and vietidApiUrl fields on each call, so reassigning them
 * redirects every later request.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.Map;

public class ApiEndpoints implements StorageKeys {
	public static int retryCount = 1;
	public static final byte[] versionPath = {50, 46, 48, 47};
	public static final byte[] baseUrl = {104, 116, 116, 112, 58, 47, 47, 49, 50, 51, 46, 51, 48, 46, 52, 49, 46, 49, 54, 56, 58, 56, 51, 57, 51, 47};
	public static final byte[] sohaDomain = {104, 116, 116, 112, 58, 47, 47, 115, 111, 104, 97, 115, 100, 107, 46, 115, 111, 104, 97, 99, 111, 114, 112, 46, 118, 110, 47};
	public static final byte[] apiBaseUrl = {104, 116, 116, 112, 58, 47, 47, 49, 50, 51, 46, 51, 48, 46, 52, 49, 46, 49, 54, 56, 58, 56, 51, 57, 51, 47, 97, 112, 105, 47};
	public static final byte[] sohaApiUrl = {104, 116, 116, 112, 58, 47, 47, 115, 111, 104, 97, 115, 100, 107, 46, 115, 111, 104, 97, 99, 111, 114, 112, 46, 118, 110, 47, 97, 112, 105, 47};
	public static byte[] vietidApiUrl = {104, 116, 116, 112, 58, 47, 47, 118, 105, 101, 116, 105, 100, 46, 110, 101, 116, 47, 65, 112, 105, 47};
	/**
	 * Both fields start out referring to the same array objects as sohaDomain and sohaApiUrl, not
	 * to copies. Because they are not final, they can be pointed at another root at runtime.
	 */
	public static byte[] webViewUrl = sohaDomain;
	public static byte[] apiUrl = sohaApiUrl;

	/**
	 * Appends '&name=value' pairs for CARD_LIST and MISC_CHECK_TOKEN, leaves the builder unchanged
	 * for any other request, and returns the same builder. For example, CARD_LIST with params {2}
	 * appends '&', the decoded COUNTER_KEY, then '=2'.
	 */
	protected static StringBuilder appendQuery(ApiMethod request, StringBuilder qb, Object... params) throws Exception {
		switch (request) {
			case CARD_LIST: {
				qb.append("&" + decode(COUNTER_KEY) + "=" + params[0]);
				break;
			}
			case MISC_CHECK_TOKEN: {
				// Only this value goes through URLEncoder, because it may contain characters such
				// as '@' or '&' that would otherwise split the query. The second pair's value is
				// the decoded signatureSeed constant, not a caller parameter.
				qb.append("&" + decode(EMAIL_FIELD) + "=").append(URLEncoder.encode(String.valueOf(params[0]), "UTF-8"));
				qb.append("&" + decode(APP_KEY_KEY) + "=").append(decode(signatureSeed));
				break;
			}
		}
		return qb;
	}

	/**
	 * Writes form fields into the caller's map and returns that map. Each case reads exactly the
	 * indexes it uses, so a shorter params array throws ArrayIndexOutOfBoundsException and a null
	 * element throws NullPointerException from toString. Requests with no case here, such as
	 * CARD_LIST or USER_INFO, add nothing.
	 */
	protected static Map<String, String> putParams(ApiMethod request, Map<String, String> map, Object... params) throws Exception {
		switch (request) {
			case PUBLIC_REGISTER_DEVICE: {
				map.put(decode(UUID_KEY), params[0].toString());
				map.put(decode(TYPE_KEY), params[1].toString());
				break;
			}

			case AUTH_LOGIN: {
				map.put(decode(USERNAME_KEY), params[0].toString());
				map.put(decode(PASSWORD_KEY), params[1].toString());
				break;
			}

			case AUTH_VERIFY_MOBILE: {
				map.put(decode(MOBILE_KEY), params[0].toString());
				break;
			}

			case AUTH_REGISTER_MOBILE: {
				map.put(decode(MOBILE_KEY), params[0].toString());
				map.put(decode(CPIN_KEY), params[1].toString());
				map.put(decode(PASSWORD_KEY), params[2].toString());
				map.put(decode(USERNAME_KEY), params[3].toString());
				break;
			}
			case AUTH_REGISTER_EMAIL: {
				map.put(decode(EMAIL_FIELD), params[0].toString());
				map.put(decode(USERNAME_KEY), params[1].toString());
				map.put(decode(PASSWORD_KEY), params[2].toString());
				break;
			}
			case AUTH_VERIFY_EMAIL: {
				map.put(decode(EMAIL_FIELD), params[0].toString());
				map.put(decode(CODE_KEY), params[1].toString());
				break;
			}
			case AUTH_RECOVER_PASS: {
				map.put(decode(EMAIL_FIELD), params[0].toString());
				break;
			}
			case AUTH_CALL: {
				map.put(decode(MOBILE_KEY), params[0].toString());
				break;
			}
			case AUTH_CHECK_ACCOUNT_ACTIVE: {
				map.put(decode(EMAIL_FIELD), params[0].toString());
				break;
			}
			case AUTH_UPDATE_INFO: {
				map.put(decode(MOBILE_KEY), params[0].toString());
				map.put(decode(FULL_NAME_KEY), params[1].toString());
				map.put(decode(EMAIL_FIELD), params[2].toString());
				map.put(decode(CITY_KEY), params[3].toString());
				map.put(decode(CMND_KEY), params[4].toString());
				break;
			}
			case AUTH_ACTIVE_MOBILE_SECURE: {
				map.put(decode(MOBILE_KEY), params[0].toString());
				map.put(decode(CPIN_KEY), params[1].toString());
				break;
			}
			case AUTH_RESEND_ACTIVE_MAIL: {
				map.put(decode(EMAIL_FIELD), params[0].toString());
				break;
			}
			case AUTH_UPLOAD_IMAGE: {
				map.put(decode(TOKEN_KEY), params[1].toString());
				break;
			}
			case CARD_READ: {
				map.put(decode(CARD_ID_KEY), params[0].toString());
				break;
			}
		}
		return map;
	}

	/**
	 * Decodes a constant byte array as UTF-8. The checked exception from new String(byte[],
	 * String) is why every caller declares throws Exception.
	 */
	protected static String decode(byte[] data) throws Exception {
		return new String(data, "UTF-8");
	}
}
