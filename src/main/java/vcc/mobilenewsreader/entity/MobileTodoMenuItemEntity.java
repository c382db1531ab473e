package vcc.mobilenewsreader.entity;

import java.util.List;

public class MobileTodoMenuItemEntity extends BaseEntity {
	public List<MobileTodoMenuChildEntity> childs;
}
