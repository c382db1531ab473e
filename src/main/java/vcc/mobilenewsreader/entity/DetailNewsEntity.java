/*
 * Holds a news article's details in public fields that BaseEntity.parseJson fills from JSON keys
 * of the same names.
 */
package vcc.mobilenewsreader.entity;

public class DetailNewsEntity extends BaseEntity {

	public String newsTitleFull;

	public String newsImageLink;

	public String commentUrl;

	public String newsUrl;

	public String newsTitle;

	public String content;

	public String linkShare;

	public String[] newsListImage;

	public String[] newsListImageOther;

	public boolean isLiveNews;

	public int commentCount;

	public int likeCount;
}
