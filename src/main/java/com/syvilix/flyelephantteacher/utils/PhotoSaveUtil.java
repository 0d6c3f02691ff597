package com.syvilix.flyelephantteacher.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;

import com.syvilix.flyelephantteacher.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSaveUtil {

    /**
     * Saves a frame of the video (kind as in MediaStore.Images.Thumbnails, 1 = MINI_KIND) as a
     * JPEG in the app's cache dir and returns the file's path. When no frame can be read, a plain
     * grey picture is saved instead, so the path always exists.
     */
    public static String getVideoThumbnail(String videoPath, int kind) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        } catch (RuntimeException e) {
            // no frame
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        File dir = new File(MyApplication.getContext().getCacheDir(), "thumbnail");
        dir.mkdirs();
        File file = new File(dir, "thumb_" + Integer.toHexString(String.valueOf(videoPath).hashCode()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
