/*
 * Glide passes the fetched file to onResourceReady. That method first records the file on the
 * SkinManager passed in, then starts a second Glide request through Glide.with(activity), so the
 * image load follows the activity's lifecycle.
 */
package app.sync;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * Receives the downloaded preview file, keeps it as the view model's gifFile for the skin
 * install, and shows it.
 */
public final class GifLoadTarget extends CustomTarget<File> {
    public final SkinManager viewModel;
    public final Activity activity;
    public final GifImageView imageView;

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        this.viewModel.gifFile = resource;
        Glide.with(this.activity).load(resource).into(this.imageView);
    }

    /**
     * Nothing is held here that needs releasing: the file stays on the view model, and the view is
     * filled by its own request.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    public GifLoadTarget(SkinManager viewModel, Activity activity, GifImageView imageView) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.imageView = imageView;
    }
}
