/*
 * String constants naming the keys of register, user-information, city and password-recovery data.
 * Several keys share the value "id", so a key is only distinct within its own group.
 */
package vcc.mobile.sdk.run.config;

public interface SDKKey {
	/**
	 * Register key & value
	 */
	final static String KEY_REGISTER_DEVICE                   = "device";
	final static String KEY_REGISTER_DEVICE_ID                = "id";

	/**
	 * User information key & value
	 */
	final static String KEY_USER_INFO_USER                    = "user";
	final static String KEY_USER_INFO_TOKEN                   = "vietid_token";
	final static String KEY_USER_INFO_USER_ID                 = "id";
	final static String KEY_USER_INFO_USER_EMAIL              = "email"; 

	final static String KEY_CITY_NAME                         = "name";
	final static String KEY_CITY_ID                           = "id";

	final static String KEY_RECOVER_PASSWORD_CODE             = "code";

}
