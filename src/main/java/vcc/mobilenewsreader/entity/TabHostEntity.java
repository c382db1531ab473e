package vcc.mobilenewsreader.entity;

/**
 * A top-menu entry of the app config. (Temporary copy; the data branch's class replaces it.)
 */
public class TabHostEntity extends BaseEntity {
	public String title;
	public String url;
}
