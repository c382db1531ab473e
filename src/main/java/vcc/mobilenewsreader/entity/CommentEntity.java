/*
 * An article's comment count, like count and link, all held as strings.
 */
package vcc.mobilenewsreader.entity;

public class CommentEntity extends BaseEntity {
	public String commentCount;
	public String likeCount;
	public String link;
}
