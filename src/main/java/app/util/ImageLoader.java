/*
 * Wraps Glide and Toast. loadImage ties the request to the image view itself. showMessage and
 * showError both end in showToast, so both kinds of message look alike and stay up for
 * Toast.LENGTH_LONG.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

/**
 * Loads face images with Glide and shows short messages as toasts.
 */
public final class ImageLoader {
    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
