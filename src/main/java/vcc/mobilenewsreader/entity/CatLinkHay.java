package vcc.mobilenewsreader.entity;

import java.util.List;

/**
 * The LinkHay channel list: {"result":"OK","data":[{"id":...,"name":...}]}, filled by Gson.
 */
public class CatLinkHay {
	private List<Datum> data;

	public List<Datum> getData() {
		return data;
	}

	public static class Datum {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
