package vcc.mobilenewsreader.helper;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Keeps the VietID email and token on the sdcard, one per line, so they outlive the app's data.
 */
public class VietIdHelper {
	private File file = new File(Environment.getExternalStorageDirectory(), ".vietid");

	public void saveInformation(String email, String token) {
		try {
			FileUtils.writeStringToFile(file, email + "\n" + token, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean hasInformation() {
		return file.exists();
	}

	/** [0] the email, [1] the token; null when nothing (or not both) can be read. */
	public String[] readInformation() {
		try {
			List<String> lines = FileUtils.readLines(file, "UTF-8");
			return lines.size() < 2 ? null : new String[] { lines.get(0), lines.get(1) };
		} catch (IOException e) {
			return null;
		}
	}

	public void delelteInformation() {
		file.delete();
	}
}
