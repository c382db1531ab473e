/*
 * Holds the user's display name and image as static fields, which clearData resets to their
 * starting values.
 */
package vcc.mobilenewsreader.helper;

public class GlobalVariable {
    public static String facebookName = "user name";
    public static String facebookImage = "";

    public GlobalVariable() {

    }

    public static void clearData() {
        facebookName = "user name";
        facebookImage = "";
    }
}
