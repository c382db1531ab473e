package vcc.mobilenewsreader.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast when run; posted to the main thread's handler.
 */
public class ShowMessenger implements Runnable {
	private String message;
	private Context context;

	public ShowMessenger(String message, Context context) {
		this.message = message;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
