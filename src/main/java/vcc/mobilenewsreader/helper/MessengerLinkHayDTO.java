package vcc.mobilenewsreader.helper;

/**
 * The LinkHay share reply: its result and, when it is not "OK", the server's message.
 */
public class MessengerLinkHayDTO {
	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
