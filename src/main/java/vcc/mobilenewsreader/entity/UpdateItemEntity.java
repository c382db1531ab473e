package vcc.mobilenewsreader.entity;

public class UpdateItemEntity extends BaseEntity {
	public int version;
	// milliseconds before a cancelled update is offered again
	public long remind_day;
	public int is_forced_update;
	public String update_url;
}
