/*
 * A weather entry that adds no fields to those BaseEntity holds.
 */
package vcc.mobilenewsreader.entity;

public class WeatherEntity extends BaseEntity {
}
