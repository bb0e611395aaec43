/*
 * Opens the detail screen for one Parse watch face when its list row is tapped. It picks the
 * activity by Android version, copies the face's fields into the intent as string extras, and
 * starts it through the adapter's context.
 */
package app.faces.list;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.parse.ParseObject;
import com.bradavo.miband4.views.FaceDetail;
import com.bradavo.miband4.views.FaceDetailBluetooth;

public final class WatchFaceClickListener
implements View.OnClickListener {
    public final ParseObject watchFace;
    public final WatchFacesAdapter adapter;

    public WatchFaceClickListener(WatchFacesAdapter adapter, ParseObject watchFace) {
        this.adapter = adapter;
        this.watchFace = watchFace;
    }

    @Override
    public final void onClick(View view) {
        // Android 11 (API level R) and newer get the Bluetooth detail activity; older releases get
        // FaceDetail.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new Intent(this.adapter.context, FaceDetailBluetooth.class) : new Intent(this.adapter.context, FaceDetail.class);
        // Each listed field must hold a non-null value, because toString() is called on it
        // directly.
        intent.putExtra("image", this.watchFace.get("image").toString());
        intent.putExtra("language", this.watchFace.get("language").toString());
        intent.putExtra("downloads", this.watchFace.get("downloads").toString());
        intent.putExtra("specification", this.watchFace.get("specification").toString());
        intent.putExtra("timeformat", this.watchFace.get("timeformat").toString());
        intent.putExtra("type", this.watchFace.get("type").toString());
        intent.putExtra("background", this.watchFace.get("background").toString());
        intent.putExtra("image", this.watchFace.get("image").toString());
        intent.putExtra("title", this.watchFace.get("title").toString());
        intent.putExtra("url", this.watchFace.get("url").toString());
        // The object id comes from Parse metadata, not from a stored field.
        intent.putExtra("objectId", this.watchFace.getObjectId());
        intent.putExtra("author", this.watchFace.get("author").toString());
        this.adapter.context.startActivity(intent);
    }
}
