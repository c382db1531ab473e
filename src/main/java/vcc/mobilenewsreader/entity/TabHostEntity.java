/*
 * A top-menu tab: its title and the url it opens.
 */
package vcc.mobilenewsreader.entity;

public class TabHostEntity extends BaseEntity {
	public String url;
	public String title;
}
