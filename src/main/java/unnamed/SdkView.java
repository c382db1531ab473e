/*
 * Contract for an SDK screen. It covers lifecycle hooks and state restore; showing loading,
 * messages, retry prompts and errors; and switching fragments by tag. It also covers sending
 * ApiMethod requests with positional params and receiving a parsed ApiResponse in handleResponse.
 * Navigation methods cover login, registration, password recovery, adding account info, opening
 * web pages, going back and cancelling login.
 */
package unnamed;

import android.os.Bundle;
import android.widget.AdapterView;

public interface SdkView {
	/** -- initialize view -- **/
	public void onStart() throws Exception;
	public void onStop() throws Exception;
	public void onResume() throws Exception;
	public void dismiss2();
	public void onDestroy2() throws Exception;
	public void restoreState(Bundle restoredData) throws Exception;

	/** -- show -- **/
	public void showLoading() throws Exception;
	public void showMessage(String title, String message) throws Exception;
	public void showRetry() throws Exception;
	public void showFragment(String tag, Bundle arg, Object... params) throws Exception;
	public void showError(String code, String message) throws Exception;

	/** -- hide -- **/
	public void hideLoading() throws Exception;

	/** -- event -- **/
	public void handleResponse(String error, ApiResponse response, Bundle payload) throws Exception;
	public void sendRequest(ApiMethod request, int mode, String tag, Bundle data, Object... params) throws Exception;
	public void sendRequestWithToken(ApiMethod request, String tag, Object payload, Object... params) throws Exception;

	public void setOnItemClickListener(AdapterView.OnItemClickListener l);
	public void request(ApiMethod request, String tag, Bundle payload, Object... params) throws Exception;
	public void callApi(ApiMethod request, String tag, Bundle payload, Object... params) throws Exception;
	public void showLogin(String username, String password) throws Exception;
	public void showRegister() throws Exception;
	public void showForgotPassword() throws Exception;
	public void showSohaGameLogin() throws Exception;
	public void showAddInfo(Bundle args) throws Exception;
	public void openWebPage(String url, String title) throws Exception;
	public void clearImage() throws Exception;
	public void dismissPopup() throws Exception;
	public void goBack() throws Exception;
	public void cancelLogin() throws Exception;
	public void cancelForcedLogin() throws Exception;
}
