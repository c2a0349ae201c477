/*
 * Stand-in for me.iwf.photopicker.utils.PhotoPickerIntent of the PhotoPicker library, which can't be
 * had here. Only the members the app calls: an Intent to the stand-in PhotoPickerActivity.
 */
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /** The most photos the user may tick. */
    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /** The camera is a device this picker doesn't offer, so the flag changes nothing. */
    public void setShowCamera(boolean showCamera) {
    }
}
