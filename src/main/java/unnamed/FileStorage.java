/*
 * Reads the whole JSON file into memory on every call, then either returns one value for a read
 * op, or edits the object and rewrites the file for a write op. The static folder must be set
 * before the first call, which ApiClient's constructor does. load only forwards to execute.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's data kept in one JSON file: op 0/1 read/write the token, 3/4 the device id, 6/7 the
 * email, 10 signs out (drops token and email), 11 adds an account (user id, token, email), 12 reads
 * the accounts, 13/14 write/read the pair handed over by SohaGame (token, email).
 */
public class FileStorage {
	static File folder = null;

	/**
	 * args by op: 1, 4 and 7 take the value to store; 11 takes id, token and email; 13 takes token
	 * and email; read ops take none.
	 */
	public Object execute(int op, Object... args) throws Exception {
		File file = new File(folder, "vcc.sohasdk.json");
		JSONObject data = new JSONObject();
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
		}
		JSONArray accounts = data.optJSONArray("accounts");
		JSONObject pair = data.optJSONObject("pair");
		switch (op) {
			// Read ops return before the write below, so the file stays as it was; a key that is
			// absent gives null.
			case 0: return data.optString("token", null);
			case 3: return data.optString("device", null);
			case 6: return data.optString("email", null);
			case 12:
				if (accounts == null) return null;
				ArrayList<Account> list = new ArrayList<Account>();
				for (int i = 0; i < accounts.length(); i++) {
					Account account = new Account();
					// optString without a fallback gives an empty string when a stored account
					// lacks the field.
					account.username = accounts.getJSONObject(i).optString("email");
					account.password = accounts.getJSONObject(i).optString("token");
					list.add(account);
				}
				return list;
			case 14:
				if (pair == null) return null;
				Pair result = new Pair();
				result.first = pair.optString("email");
				result.second = pair.optString("token");
				return result;
			case 1: data.put("token", args[0]); break;
			case 4: data.put("device", args[0]); break;
			case 7: data.put("email", args[0]); break;
			case 10: data.remove("token"); data.remove("email"); break;
			case 11:
				JSONArray kept = new JSONArray();
				// Keeps each account whose id, compared as a String, differs from args[0], then
				// appends the new one; re-adding an id replaces its entry and moves it last.
				for (int i = 0; accounts != null && i < accounts.length(); i++) {
					if (!accounts.getJSONObject(i).optString("id").equals(args[0])) kept.put(accounts.get(i));
				}
				data.put("accounts", kept.put(new JSONObject().put("id", args[0]).put("token", args[1]).put("email", args[2])));
				break;
			case 13: data.put("pair", new JSONObject().put("token", args[0]).put("email", args[1])); break;
			// Any other op returns null and writes nothing.
			default: return null;
		}
		// Writes the whole object back, every key and not only the changed one.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data.toString().getBytes("UTF-8"));
		}
		return null;
	}

	public Object load(int op, Object... args) throws Exception {
		return execute(op, args);
	}
}
