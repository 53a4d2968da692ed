package com.evtanix.imagepickerlib.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * How the image picker loads pictures into its grid and preview. Kept in the picker's settings,
 * which are saved with the activity state, hence Serializable.
 */
public interface ImageLoader extends Serializable {

    /** A thumbnail of the file at {@code path}, at most {@code width} x {@code height}. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /** The file at {@code path} for the full-size preview. */
    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
