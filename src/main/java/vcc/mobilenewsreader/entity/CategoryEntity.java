/*
 * A config category: its display title and the url of its page.
 */
package vcc.mobilenewsreader.entity;

public class CategoryEntity extends BaseEntity {
	public String catUrl;
	public String title;
}
