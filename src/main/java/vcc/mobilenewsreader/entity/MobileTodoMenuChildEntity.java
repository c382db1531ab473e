package vcc.mobilenewsreader.entity;

/**
 * An app of the app menu. (Temporary copy; the data branch's class replaces it.)
 */
public class MobileTodoMenuChildEntity extends BaseEntity {
	public String title;
	public String package_name;
	public String url;
}
