package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores one int, the status bar height, in a private SharedPreferences file named by prefsKey.
 * setStatusBarHeight writes it synchronously with commit. getStatusBarHeight returns -1 until a
 * value has been stored.
 */
public class StatusBarHeightStore {

	public static final String prefsKey = "vcc.sohasdk:" + StatusBarHeightStore.class.getName();
    
	private SharedPreferences prefs = null;
	
	public StatusBarHeightStore(Context context)
	{
		prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
	}

	public final void setStatusBarHeight(int field)
			throws Exception {
		try {
			SharedPreferences.Editor editor = prefs.edit();

			editor.putInt("vcc.sohasdk:statusBarHeight", field);

			editor.commit();

		} catch (Exception e) {
			throw e;
		}
	}

	public final int getStatusBarHeight() throws Exception {
		try {

			return prefs.getInt("vcc.sohasdk:statusBarHeight", -1);

		} catch (Exception e) {
			throw e;
		}
	}
}
