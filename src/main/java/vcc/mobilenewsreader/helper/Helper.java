package vcc.mobilenewsreader.helper;

import unnamed.AppUtils;

/**
 * The app's string helpers are those of AppUtils (isEmpty).
 */
public class Helper extends AppUtils {
}
