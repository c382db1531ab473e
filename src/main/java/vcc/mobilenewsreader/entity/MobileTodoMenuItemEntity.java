package vcc.mobilenewsreader.entity;

import java.util.List;

/**
 * A group of the app menu. (Temporary copy; the data branch's class replaces it.)
 */
public class MobileTodoMenuItemEntity extends BaseEntity {
	public String title;
	public List<MobileTodoMenuChildEntity> childs;
}
