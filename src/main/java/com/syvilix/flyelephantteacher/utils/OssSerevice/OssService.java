package com.syvilix.flyelephantteacher.utils.OssSerevice;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.syvilix.flyelephantteacher.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads local files to one OSS bucket through MyApplication.getOss(). Each file becomes the
 * object "teacher/yyyyMMdd/<uuid>.<ext>"; its URL is oss.presignPublicObjectURL(bucket, key).
 * Uploads run one after another on a background thread; the listener is called on the main thread.
 */
public class OssService {
    private final String bucketName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OssService(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Uploads every path in order. successList holds the URLs of the uploaded files in that order,
     * faildList the paths that failed; allSuccess is true when none failed.
     */
    public void putByList(List<String> paths, final OnUpImageListListener listener) {
        final List<String> toUpload = new ArrayList<>(paths);
        new Thread(() -> {
            final ArrayList<String> successList = new ArrayList<>();
            final ArrayList<String> faildList = new ArrayList<>();
            for (String path : toUpload) {
                String url = put(path, "jpg");
                if (url != null) {
                    successList.add(url);
                } else {
                    faildList.add(path);
                }
            }
            mainHandler.post(() -> listener.onUpladImageDone(faildList.isEmpty(), successList, faildList));
        }).start();
    }

    /**
     * Uploads one video; url is null when it failed.
     */
    public void putVideo(final String path, final OnUpVideoListener listener) {
        new Thread(() -> {
            final String url = put(path, "mp4");
            mainHandler.post(() -> listener.onUoloadVideoDone(url != null, url));
        }).start();
    }

    private String put(String path, String defaultExt) {
        String key = "teacher/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                + "/" + UUID.randomUUID().toString().replace("-", "") + "." + extension(path, defaultExt);
        OSS oss = MyApplication.getOss();
        try {
            oss.putObject(new PutObjectRequest(bucketName, key, path));
            return oss.presignPublicObjectURL(bucketName, key);
        } catch (ClientException | ServiceException e) {
            return null;
        }
    }

    private static String extension(String path, String defaultExt) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return defaultExt;
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public interface OnUpImageListListener {
        void onUpladImageDone(boolean allSuccess, ArrayList<String> successList, ArrayList<String> faildList);
    }

    public interface OnUpVideoListener {
        void onUoloadVideoDone(boolean success, String url);
    }
}
