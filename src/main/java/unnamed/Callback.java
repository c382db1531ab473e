/*
 * ApiClient calls preLoad on the requesting thread, then complete or error on the main thread.
 */
package unnamed;

public interface Callback {
	public void preLoad(String requestToken, Object params, ApiMethod type);
	public void complete(ApiResponse response);
	public void error(String requestToken, ApiMethod type, String message);
}
