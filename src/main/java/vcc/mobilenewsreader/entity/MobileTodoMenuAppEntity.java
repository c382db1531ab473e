/*
 * Maps the menu response: flags arrive as strings, update parses into a nested entity, and result
 * fills when its element class directly extends BaseEntity.
 */
package vcc.mobilenewsreader.entity;

import java.util.List;

public class MobileTodoMenuAppEntity extends BaseEntity {
	public String status;
	public String msg;
	public String allow_share_fb;
	public String force_clear_cache;
	public String time_thumnail;
	public String allow_show_breaking_news;
	public UpdateItemEntity update;
	public List<MobileTodoMenuItemEntity> result;
}
