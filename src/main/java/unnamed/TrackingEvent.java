/*
 * Names four kinds of tracking event; the enum carries no data or behaviour.
 */
package unnamed;

public enum TrackingEvent {
	TRACKING_INSTALL,
	TRACKING_LOG_CONFIRM,
	TRACKING_AD_CLICK,
	TRACKING_ACTION;
}
