/*
 * Callbacks through which SohaSDK hands login outcomes, errors and the no-login case back to the
 * host app.
 */
package vcc.mobile.sdk.run;

public interface SohaReceive {

    void loginSuccess(String token, String email);

    void receiveError(String message);

    void shareNotification(Object notification);

    void loginFromSohaGame(String token, String email);
    
    void openUrlInApplication(String url);
    
    void noLogin();
}
