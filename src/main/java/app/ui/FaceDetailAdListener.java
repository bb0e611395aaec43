package app.ui;

import com.bradavo.miband4.views.FaceDetail;

/**
 * Native ad listener of the detail screen. Ads never fill, so nothing calls it.
 */
public class FaceDetailAdListener {
    public FaceDetailAdListener(FaceDetail owner) {
    }
}
