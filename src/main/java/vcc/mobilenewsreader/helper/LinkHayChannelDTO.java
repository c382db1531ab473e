package vcc.mobilenewsreader.helper;

/**
 * One LinkHay channel as JsonProvinceLinkHay reads it.
 */
public class LinkHayChannelDTO {
	private String catId;
	private String catName;

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
