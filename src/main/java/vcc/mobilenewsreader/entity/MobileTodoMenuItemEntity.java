/*
 * A titled group of the app menu, holding its child entries.
 */
package vcc.mobilenewsreader.entity;

import java.util.List;

public class MobileTodoMenuItemEntity extends BaseEntity {
	public String title;
	public List<MobileTodoMenuChildEntity> childs;
}
