package vcc.mobilenewsreader.entity;

import java.util.List;

/**
 * The app config: the top menu (its first entry is the home page), the categories and the newest
 * news page.
 */
public class ConfigEntity extends BaseEntity {
	public List<TabHostEntity> top_menu;
	public List<CategoryEntity> categories;
	public String new_url;
}
