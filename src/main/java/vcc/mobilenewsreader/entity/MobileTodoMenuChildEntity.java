/*
 * One app-menu entry: its title, Android package name and url.
 */
package vcc.mobilenewsreader.entity;

public class MobileTodoMenuChildEntity extends BaseEntity {
	public String title;
	public String package_name;
	public String url;
}
