package app.ui;

import com.bradavo.miband4.views.FaceDetailBluetooth;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

/**
 * Listener of the Bluetooth screen's native banner. Ads never fill, so nothing calls it.
 */
public class NativeBannerAdListener implements NativeAdListener {
    public NativeBannerAdListener(FaceDetailBluetooth owner, NativeBannerAd ad) {
    }
}
