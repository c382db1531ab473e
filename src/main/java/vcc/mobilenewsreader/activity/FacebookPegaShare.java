/*
 * An empty activity built on the support-library FragmentActivity, adding no behavior.
 */
package vcc.mobilenewsreader.activity;

import android.support.v4.app.FragmentActivity;

public class FacebookPegaShare extends FragmentActivity {
}
