package vcc.mobilenewsreader.entity;

/**
 * _Type is set by the parser, since BaseEntity fills no enum.
 */
public class TopNews extends BaseEntity {
	public NewsType _Type;
	public String SchemeAD;
	public String URL;
	public String PublishDate;
	public String Image;
	public String Icon;
	public String Title;
	public String SourceName;
}
