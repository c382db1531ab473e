/*
 * Kind of a TopNews item, set by the parser that built it.
 */
package vcc.mobilenewsreader.entity;

public enum NewsType {
	TEXT_TOP_NEWS, VIDEO_TOP_NEWS, BREAKING_NEWS
}
