/*
 * Runs one web service request off the main thread and reports the outcome to a listener. The
 * caller configures the task with setInterface, the credential setters and setType before calling
 * execute, then passes the request's arguments as the String varargs. doInBackground picks the
 * WebServices call from currentType and stores its DTO in the result field, returning only an
 * error message or null. onPostExecute then routes on that field, not on the returned string: a
 * non-null DTO goes to complete and anything else goes to error with the message.
 */
package vcc.sohasdk.controller.webservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import vcc.sohasdk.model.BaseDTO;
import vcc.sohasdk.model.action.WebAction;
import vcc.sohasdk.util.Logger;
import vcc.sohasdk.view.listenner.IWebServiceController;

public class WebServiceAsyncTask extends AsyncTask<String, Void, String> {
    private WebServices WEB_SERVICE 				= null;
    private IWebServiceController iWebServiceController 	= null;
    /**
     * Written on the background thread and read in onPostExecute and onProgressUpdate. A non-null
     * value here is what marks a call as successful.
     */
    private BaseDTO result               			= null;
    private Context context							= null;
    /**
     * Left at the default, execute makes no request, result stays null, and the listener gets
     * error with a null message.
     */
    private WebAction currentType  			= WebAction.SOHA_DO_NOTHING;

    public WebServiceAsyncTask(Context context) {
        super();
        this.context = context;
        WEB_SERVICE = new WebServices(context);
    }

    /**
     * Set interface controller
     * @param iWebServiceController
     */
    public void setInterface(IWebServiceController iWebServiceController) {
        this.iWebServiceController = iWebServiceController;
    }

    /**
     * Set the information required to call API
     * @param appId
     * @throws Exception
     */
    public void setAppId(String appId) throws Exception {

        this.WEB_SERVICE.setAppId(appId);
    }

    /**
     * Set the information required to call API.
     * @param deviceId
     * @throws Exception
     */
    public void setDeviceId(String deviceId) throws Exception {
        this.WEB_SERVICE.setDeviceId(deviceId);
    }

    /**
     * Set the information required to call API.
     * @param tokenId
     * @throws Exception
     */
    public void setTokenId(String tokenId) throws Exception {
        this.WEB_SERVICE.setTokenId(tokenId);
    }

    /**
     * Set the current task
     * @param currentType
     */
    public void setType(WebAction currentType) {
        this.currentType = currentType;
    }

    /**
     * Get the current task
     * @return current task
     */
    public WebAction getType() {
        return this.currentType;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
        	// check the internet connection
            if (!isNetworkAvailable(this.context)) {
                // This text becomes the errorMessage passed to error in onPostExecute.
                return "connection's off, turn on wifi or 3g";
            } else {
                // Each case reads a fixed number of positional params: SOHA_TRACKING_ADS_CLICK and
                // SOHA_VERIFY_ADD_PHONE need three, so passing two throws
                // ArrayIndexOutOfBoundsException, which the catch below turns into an error
                // callback.
                switch (this.currentType) {
                case SOHA_DO_NOTHING:
                    break;
                case SOHA_GET_NOTIFICATION:
                    result = WEB_SERVICE.getNotification();
                    break;
                case SOHA_GET_USER_INFORMATION:
                    result = WEB_SERVICE.getUserInformation();
                    break;
                case SOHA_REGISTER_DEVICE:
                    result = WEB_SERVICE.registerDevice(params[0], params[1]);
                    break;
                case SOHA_TRACKING_INSTALL_APPLICATION:
                    result = WEB_SERVICE.trackingInstallApplication();
                    break;
                case SOHA_TRACKING_ACTION:
                    result = WEB_SERVICE.trackingAction(params[0]);
                    break;
                case SOHA_TRACKING_ADS_CLICK:
                    result = WEB_SERVICE.trackingAdsClick(params[0], params[1],
                            params[2]);
                    break;
                case SOHA_LOGIN:
                    result = WEB_SERVICE.login(params[0], params[1]);
                    break;
                case SOHA_LOGIN_BY_PHONE:
                    result = WEB_SERVICE.loginByPhone(params[0]);
                    break;
                case SOHA_VERIFY_PHONE:
                    result = WEB_SERVICE.verifyPhone(params[0], params[1]);
                    break;
                case SOHA_VERIFY_CHANGE_PHONE:
                    result = WEB_SERVICE.verifyChangePhone(params[0], params[1]);
                    break;
                case SOHA_CALL_ACTIVE:
                    result = WEB_SERVICE.callActivePhone(params[0]);
                    break;
                case SOHA_GET_DETAIL_NOTIFICATION:
                    result = WEB_SERVICE.getDetailNotification(params[0]);
                    break;
                case SOHA_SKIP_UPDATE_INFO:
                    result = WEB_SERVICE.skipUpdateInfo();
                    break;
                case SOHA_UPDATE_PHONE:
                    result = WEB_SERVICE.updatePhoneInfo(params[0]);
                    break;
                case SOHA_ADD_PHONE:
                    result = WEB_SERVICE.addPhoneInfo(params[0], params[1]);
                    break;
                case SOHA_VERIFY_ADD_PHONE:
                    result = WEB_SERVICE.verifyAddPhone(params[0], params[1], params[2]);
                    break;    
                default:
                    break;
                }
            }
        } catch (Exception e) {
        	// getMessage can be null, so error may receive a null message even though the call
        	// failed.
        	return e.getMessage();
        }
        // Null here does not mean failure; if the service method returned null without throwing,
        // onPostExecute still reports error, with a null message.
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.iWebServiceController != null) {
            this.iWebServiceController.preLoad();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.d("TAG", "onPostExecute");
        if (this.iWebServiceController != null) {
            if (this.result != null) {
                Logger.d("TAG", "onPostExecute complete");
                this.iWebServiceController.complete(this.result);
            } else {
                Logger.d("TAG", "onPostExecute error");
                // Here result is the string parameter from doInBackground, which hides the DTO
                // field read as this.result above.
                this.iWebServiceController.error(currentType, result);
            }
        } else {
            Logger.d("TAG", "onPostExecute interface null");
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Runs only when publishProgress is called, and forwards the same DTO field that
        // onPostExecute later passes to complete.
        if (this.iWebServiceController != null && this.result != null) {
            this.iWebServiceController.update(this.result);
        }
    }

    /**
     * Check network connection is on/off
     * @param context
     * @return true if a wifi or mobile network is connected, or if the network state permission is missing
     */
    public static boolean isNetworkAvailable(Context context) {

        // Check permission to read networking control
        if (context
                .checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Reached only when ACCESS_NETWORK_STATE is granted; without that permission the
            // method skips the check and returns true at the end, so the request is attempted
            // anyway.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            } else {
                int nType = networkInfo.getType();
                // Only wifi and mobile count: an active network of any other type returns false,
                // and doInBackground then returns the connection-off message without calling the
                // service.
                if (nType == ConnectivityManager.TYPE_WIFI
                        || nType == ConnectivityManager.TYPE_MOBILE) {
                    return networkInfo.isConnected();
                } else {
                    return false;
                }
            }
        }
        return true;
    }
}
