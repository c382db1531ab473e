/*
 * Gson-filled model of the LinkHay login reply; callers reach the token through
 * getData().getLinkhayToken().
 */
package vcc.mobilenewsreader.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The LinkHay login reply: {"result":"OK","data":{"linkhay_token":...}}, or a result with a code.
 */
public class AuthenLinkHay {
	private String result;
	private String code;
	private Data data;

	public void setResult(String result) {
		this.result = result;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * Maps the JSON key onto the camel-case field; Gson otherwise matches by field name.
		 */
		@SerializedName("linkhay_token")
		private String linkhayToken;

		public String getLinkhayToken() {
			return linkhayToken;
		}
	}
}
