package kks.lib.helper;

/**
 * The library's logger is the SDK's one.
 */
public class Logger extends vcc.mobile.sdk.util.library.Logger {
}
