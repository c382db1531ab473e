/*
 * Gson-filled model of the VietID user-info reply: getMessage gives the status text and getData
 * the profile. The profile's fields have no setters, so they are only set by parsing. getData is
 * null when the reply carries no data object.
 */
package vcc.mobilenewsreader.entity;

/**
 * The VietID getInfo reply, filled by Gson: {"message":"SUCCESS","data":{...}}.
 */
public class UserInfor {
	private String message;
	private Data data;

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String id;
		private String fullname;
		private String avatar;
		private String name;
		private String email;
		private String birthday;

		public String getId() {
			return id;
		}

		public String getFullname() {
			return fullname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}

		public String getEmail() {
			return email;
		}

		public String getBirthday() {
			return birthday;
		}
	}
}
