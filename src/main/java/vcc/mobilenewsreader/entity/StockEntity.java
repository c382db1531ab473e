/*
 * One market index: centre id and name, level, change, percent and value.
 */
package vcc.mobilenewsreader.entity;

public class StockEntity extends BaseEntity {
	public int CenterId;
	public String CenterName;
	public String CurrentIndex;
	public String Change;
	public String ChangePercent;
	public String Value;
}
