/*
 * Shares byte array constants through an interface; its fields are implicitly public, static and
 * final, so classes that implement it can use them unqualified.
 */
package unnamed;

public interface StorageKeys {
	/**
	 * final fixes only each reference; the array elements can still be written by any code that
	 * holds the field, and every other user then sees the change.
	 */
	public static final byte[] COUNTER_KEY = {99, 111, 117, 110, 116, 101, 114};
	public static final byte[] EMAIL_FIELD = {101, 109, 97, 105, 108};
	public static final byte[] APP_KEY_KEY = {97, 112, 112, 95, 107, 101, 121};
	public static final byte[] UUID_KEY = {117, 117, 105, 100};
	public static final byte[] TYPE_KEY = {116, 121, 112, 101};
	public static final byte[] USERNAME_KEY = {117, 115, 101, 114, 110, 97, 109, 101};
	public static final byte[] PASSWORD_KEY = {112, 97, 115, 115, 119, 111, 114, 100};
	public static final byte[] MOBILE_KEY = {109, 111, 98, 105, 108, 101};
	public static final byte[] CPIN_KEY = {99, 112, 105, 110};
	public static final byte[] CODE_KEY = {99, 111, 100, 101};
	public static final byte[] FULL_NAME_KEY = {102, 117, 108, 108, 110, 97, 109, 101};
	public static final byte[] CITY_KEY = {99, 105, 116, 121};
	public static final byte[] CMND_KEY = {99, 109, 110, 100};
	public static final byte[] TOKEN_KEY = {116, 111, 107, 101, 110};
	public static final byte[] CARD_ID_KEY = {99, 97, 114, 100, 95, 105, 100};
	public static final byte[] signatureSeed = {};
}
