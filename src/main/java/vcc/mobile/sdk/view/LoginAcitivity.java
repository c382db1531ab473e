/*
 * Hosts the sign-in flow in one activity. onCreate builds a bare FrameLayout as the fragment
 * container and picks the first screen, and showFragment swaps each later screen into it. Screens
 * send their calls through request or its aliases, which register this activity as ApiClient's
 * listener under the call's tag. ApiClient then calls preLoad, complete or error. complete hands
 * the answer to handleResponse, which saves the token or user, opens the next screen, shows a
 * message or closes the activity, and lastRequest lets the retry dialog resend the latest call.
 */
package vcc.mobile.sdk.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.json.JSONObject;

import unnamed.AccountInfoFragment;
import unnamed.AccountListFragment;
import unnamed.ActivationFragment;
import unnamed.ApiMethod;
import unnamed.ApiResponse;
import unnamed.Callback;
import unnamed.ForgotPasswordFragment;
import unnamed.FragmentType;
import unnamed.ListDialog;
import unnamed.LoadingDialog;
import unnamed.LoginFragment;
import unnamed.MediaPathUtils;
import unnamed.OneButtonDialog;
import unnamed.RegisterFragment;
import unnamed.RegisterSuccessFragment;
import unnamed.SdkView;
import unnamed.TwoButtonDialog;
import unnamed.UpdateInfoFragment;
import unnamed.VerifyCodeFragment;

import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;

/**
 * Hosts the login and register screens (extra "params:isRegister" picks the first one). The
 * screens' requests go out through the SDK's ApiClient with this activity as their listener; each
 * answer moves the flow to the next screen or shows the server's message.
 */
public class LoginAcitivity extends FragmentActivity implements SdkView, Callback {

	/**
	 * The container's id is set in code; showFragment replaces whatever fragment sits under this
	 * id.
	 */
	private final int containerId = 0x70001;
	/**
	 * Request code that onActivityResult matches to recognise the image picker's answer.
	 */
	private final int pickImage = 1;

	private SohaSDK sdk = null;
	private LoadingDialog loadingDialog = null;
	private ListDialog listDialog = null;
	/** method, tag, payload and params of the last request, sent again by the retry dialog */
	private Object[] lastRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(containerId);
		setContentView(container);
		sdk = SohaSDK.getInstance();
		loadingDialog = new LoadingDialog(this);
		try {
			// On re-creation the fragment manager restores the current screen and back stack
			// itself, so adding a first screen again would put a duplicate on top.
			if (savedInstanceState != null) return;
			// showLogin(null, null) below takes its empty-form path, because both fields are
			// empty.
			if (getIntent().getBooleanExtra("params:isRegister", false)) showRegister();
			else if ("1".equals(sdk.properties.getProperty("enableMultiAcc"))) showFragment(FragmentType.SELECT_ACCOUNT.getTag(), null);
			else showLogin(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void onStart() { super.onStart(); }
	@Override public void onStop() { super.onStop(); }
	@Override public void onResume() { super.onResume(); }

	/**
	 * Closes both the loading dialog and the list dialog; an exception from either is only
	 * printed.
	 */
	public void dismiss2() {
		try {
			hideLoading();
			dismissPopup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy2() throws Exception { finish(); }

	public void restoreState(Bundle restoredData) throws Exception { onRestoreInstanceState(restoredData); }

	/** -- screens -- **/
	public void showFragment(String tag, Bundle arg, Object... params) throws Exception {
		Fragment fragment = null;
		// typeOf throws for a tag that no FragmentType has, so an unknown tag never reaches the
		// switch.
		switch (typeOf(tag)) {
			case RECOVER_PASSWORD: fragment = new ForgotPasswordFragment(); break;
			case LOGIN: fragment = new LoginFragment(); break;
			case SELECT_ACCOUNT: fragment = new AccountListFragment(); break;
			case REGISTER: fragment = new RegisterFragment(); break;
			case REGISTER_VERIFY: fragment = new VerifyCodeFragment(); break;
			case ACCOUNT_DETAIL: fragment = new AccountInfoFragment(); break;
			case ACCOUNT_ADD_INFO: fragment = new UpdateInfoFragment(); break;
			case ACCOUNT_PHONE_SUCCESS: fragment = new RegisterSuccessFragment(); break;
			case ACCOUNT_EMAIL_SUCCESS: fragment = new ActivationFragment(); break;
		}
		fragment.setArguments(arg);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment, tag);
		// The first screen goes in without a back stack entry, so Back on it leaves the activity;
		// each later screen is stacked, and Back returns to the screen before it.
		if (manager.findFragmentById(containerId) != null) transaction.addToBackStack(tag);
		transaction.commit();
	}

	/**
	 * Linear search by tag; for example, FragmentType.LOGIN.getTag() maps back to LOGIN.
	 */
	private static FragmentType typeOf(String tag) throws Exception {
		for (FragmentType type : FragmentType.values()) {
			if (type.getTag().equals(tag)) return type;
		}
		throw new IllegalArgumentException("no screen " + tag);
	}

	public void showLogin(String username, String password) throws Exception {
		// A stored account (email and token) signs in at once through the user info request.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("params:isAccountPicker", true);
			bundle.putString("params:selectedToken", password);
			bundle.putString("params:selectedAccount", username);
			// The token is handed to ApiClient before requestUserInfo, so that request carries it.
			sdk.getRequest().setToken(password);
			sdk.requestUserInfo(bundle);
			// The activity closes without waiting for the user info answer.
			finish();
			return;
		}
		Bundle args = new Bundle();
		// firstLogin is true only when op 12 returns null, that is, when no accounts list was ever
		// stored; a stored empty list gives false.
		args.putBoolean("params:firstLogin", sdk.getStorage().load(12) == null);
		// Reached when either field is empty, so the form can still get a username whose password
		// was empty.
		args.putString("params:selectedAccount", username);
		showFragment(FragmentType.LOGIN.getTag(), args);
	}

	public void showRegister() throws Exception { showFragment(FragmentType.REGISTER.getTag(), null); }
	public void showForgotPassword() throws Exception { showFragment(FragmentType.RECOVER_PASSWORD.getTag(), null); }
	public void showAddInfo(Bundle args) throws Exception { showFragment(FragmentType.ACCOUNT_ADD_INFO.getTag(), args); }

	/** SohaGame's sign-in reaches the host app as the stored pair that resume hands over. */
	public void showSohaGameLogin() throws Exception {
		sdk.resume();
		finish();
	}

	public void openWebPage(String url, String title) throws Exception {
		// If no installed app handles the URL, startActivity throws ActivityNotFoundException to
		// the caller.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The identity card row: pick a picture, shown by the add-info screen when it comes back. */
	public void clearImage() throws Exception {
		// The picked image comes back in onActivityResult under the pickImage request code.
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), pickImage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Ignores other request codes, a cancelled pick and a missing result.
			if (requestCode != pickImage || resultCode != RESULT_OK || data == null) return;
			// The add-info screen is found by the tag showFragment gave it, then receives the
			// picked image's path from MediaPathUtils.getDataColumn.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentType.ACCOUNT_ADD_INFO.getTag());
			((UpdateInfoFragment) fragment).setIdentityImage(MediaPathUtils.getDataColumn(this, data.getData(), null, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goBack() throws Exception {
		// Pops one stacked screen; the first screen has no back stack entry, so Back from it
		// closes the activity.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
		else finish();
	}

	public void cancelLogin() throws Exception { finish(); }

	/** Login is required by the host app, so giving it up closes the host too. */
	public void cancelForcedLogin() throws Exception {
		sdk.killApp();
		finish();
	}

	/** -- dialogs -- **/
	public void showLoading() throws Exception { loadingDialog.show(); }
	public void hideLoading() throws Exception { loadingDialog.dismiss(); }

	public void showMessage(String title, String message) throws Exception {
		// The title goes into the dialog's message slot, and the message into a text view set as
		// its custom view.
		OneButtonDialog dialog = new OneButtonDialog(this);
		dialog.setMessage(title);
		BaseTextView text = new BaseTextView(this);
		text.setText(message);
		dialog.setCustomView(text);
		dialog.show();
	}

	/**
	 * Every error shows its message under an empty title.
	 */
	public void showError(String code, String message) throws Exception { showMessage("", message); }

	public void showRetry() throws Exception {
		// OK sends lastRequest's four parts back through request, which records them again, so
		// repeated retries keep resending the same call.
		TwoButtonDialog dialog = new TwoButtonDialog(this) {
			@Override
			public void onOk() throws Exception {
				request((ApiMethod) lastRequest[0], (String) lastRequest[1], (Bundle) lastRequest[2], (Object[]) lastRequest[3]);
			}
		};
		BaseTextView text = new BaseTextView(this);
		text.setText("Không kết nối được máy chủ. Bấm OK để thử lại.");
		dialog.setCustomView(text);
		dialog.show();
	}

	/** The city list, from the list the SDK loaded at start. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		// One ListDialog is created on first use and kept; each call replaces its click listener
		// and shows it again.
		if (listDialog == null) listDialog = new ListDialog(this);
		listDialog.setOnItemClickListener(l);
		listDialog.show();
	}

	public void dismissPopup() throws Exception {
		// Does nothing when the list dialog was never created.
		if (listDialog != null) listDialog.dismiss();
	}

	/** -- requests -- **/
	public void request(ApiMethod request, String tag, Bundle payload, Object... params) throws Exception {
		// Recorded before sending, so the retry dialog of a failed call can resend it.
		lastRequest = new Object[] { request, tag, payload, params };
		// The listener must be registered first, because ApiClient.request looks it up by tag at
		// once and calls its preLoad before starting the thread.
		sdk.getRequest().addListener(this, tag);
		sdk.getRequest().request(request, tag, payload, params);
	}

	public void callApi(ApiMethod request, String tag, Bundle payload, Object... params) throws Exception {
		request(request, tag, payload, params);
	}

	public void sendRequest(ApiMethod request, int mode, String tag, Bundle data, Object... params) throws Exception {
		request(request, tag, data, params);
	}

	/**
	 * The payload is cast, so it must be a Bundle or null.
	 */
	public void sendRequestWithToken(ApiMethod request, String tag, Object payload, Object... params) throws Exception {
		request(request, tag, (Bundle) payload, params);
	}

	@Override
	public void preLoad(String requestToken, Object params, ApiMethod type) {
		try {
			showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void complete(ApiResponse response) {
		try {
			hideLoading();
			// The cast expects the payload that came back with the answer to be a Bundle or null.
			handleResponse(null, response, (Bundle) response.payload);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void error(String requestToken, ApiMethod type, String message) {
		// Any failure, whatever its message, offers the retry dialog instead of showing that
		// message.
		try {
			hideLoading();
			showRetry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** An error text, or a non-200 answer, shows its message; an accepted answer opens the next screen. */
	public void handleResponse(String error, ApiResponse response, Bundle payload) throws Exception {
		// complete always passes null here, so this branch is taken only when the caller supplies
		// an error text.
		if (error != null) {
			showError(null, error);
			return;
		}
		if (response.status != 200) {
			// The activation check runs on every resume; only its answer "active" matters.
			if (response.requestType != ApiMethod.AUTH_CHECK_ACCOUNT_ACTIVE) showError("" + response.status, response.message);
			return;
		}
		switch (response.requestType) {
			case AUTH_LOGIN:
				// saveUser gets the answer's JSON body, and the activity then closes.
				sdk.saveUser((JSONObject) response.response);
				finish();
				break;
			case AUTH_REGISTER_MOBILE:
			case AUTH_VERIFY_EMAIL:
				// The new account's token, for the requests of the screens after this one.
				String token = ((JSONObject) response.response).optString("vietid_token");
				// Op 1 stores the token in the SDK's file, and setToken puts it on later calls;
				// both run before the next screen can send anything.
				sdk.getStorage().execute(1, token);
				sdk.getRequest().setToken(token);
				showFragment(FragmentType.ACCOUNT_DETAIL.getTag(), payload);
				break;
			case AUTH_UPDATE_INFO:
				// A verifyType of 0 opens the email success screen; any other value falls through
				// to the verify code screen, as AUTH_VERIFY_MOBILE does. getInt gives 0 for a
				// missing key, and payload must not be null here.
				if (payload.getInt("params:verifyType") == 0) {
					showFragment(FragmentType.ACCOUNT_EMAIL_SUCCESS.getTag(), payload);
					break;
				}
			case AUTH_VERIFY_MOBILE:
			case AUTH_REGISTER_EMAIL:
				showFragment(FragmentType.REGISTER_VERIFY.getTag(), payload);
				break;
			case AUTH_ACTIVE_MOBILE_SECURE:
				showFragment(FragmentType.ACCOUNT_PHONE_SUCCESS.getTag(), payload);
				break;
			// These answers only show the server's message and leave the current screen in place.
			case AUTH_RECOVER_PASS:
			case AUTH_RESEND_ACTIVE_MAIL:
				showMessage("", response.message);
				break;
			// The success answers of all other methods change nothing here.
			default:
				break;
		}
	}
}
