/*
 * Three request modes as enum constants, in this declaration order.
 */
package unnamed;

public enum RequestMode {
	REQUEST,
	REQUEST_VIETID,
	LOAD_WEBVIEW;
}
