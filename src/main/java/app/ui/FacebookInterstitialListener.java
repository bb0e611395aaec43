package app.ui;

import com.bradavo.miband4.views.FaceDetailBluetooth;
import com.facebook.ads.InterstitialAdListener;

/**
 * Listener of the Bluetooth screen's interstitial. Ads never fill, so nothing calls it.
 */
public class FacebookInterstitialListener implements InterstitialAdListener {
    public FacebookInterstitialListener(FaceDetailBluetooth owner) {
    }
}
