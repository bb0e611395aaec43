package app.ui;

/**
 * Ad event listener of the detail screen's native ad. Ads never fill, so nothing calls it.
 */
public class NativeAdEventListener {
}
