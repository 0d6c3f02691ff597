/*
 * Fixes the creation order of every screen and adds helpers for starting an activity by class and
 * for asking for one runtime permission. onCreate passes the intent extras to initParams before
 * setContentView, so a subclass reads its arguments before the layout exists. setView then gets
 * the saved state, and doBusiness runs last. Between reqeustPermission and
 * onRequestPermissionsResult one pending listener is kept in a field, and a second request made
 * before the first answer replaces it.
 */
package com.syvilix.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of every activity: onCreate runs initParams(extras), setContentView(bindLayout()),
 * setView(savedInstanceState), then doBusiness(this).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 1000;

    private requestPermissionListener permissionListener;

    public abstract void initParams(Bundle params);

    public abstract int bindLayout();

    public abstract void setView(Bundle savedInstanceState);

    public abstract void doBusiness(Context mContext);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is null when the activity was started without extras, and initParams then
        // receives that null.
        initParams(getIntent().getExtras());
        setContentView(bindLayout());
        setView(savedInstanceState);
        doBusiness(this);
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            // The extras go in as the Parcel round-trip copy made by copy, not as the caller's
            // bundle.
            intent.putExtras(copy(bundle));
        }
        startActivity(intent);
    }

    /** The extras as the platform hands them on when it sends an intent: a copy through a Parcel. */
    static Bundle copy(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Rewinding to the start makes readBundle read what writeBundle just wrote; without it the
        // read would begin past the data.
        parcel.setDataPosition(0);
        // The app's class loader lets readBundle rebuild the app's own Parcelable and Serializable
        // values.
        Bundle copy = parcel.readBundle(BaseActivity.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    /**
     * Asks for one permission. The listener gets onNext(permission, status) then onComplet():
     * status 1 granted, 2 refused, 3 refused for good ("don't ask again").
     */
    public void reqeustPermission(requestPermissionListener listener, String permission) {
        // A permission that is already granted answers at once with status 1, with no request and
        // no stored listener.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onNext(permission, 1);
            listener.onComplet();
            return;
        }
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for another request code, or with no pending listener, only reach the
        // superclass.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        // onNext may start the next request, which replaces the field: keep this one.
        requestPermissionListener listener = permissionListener;
        permissionListener = null;
        for (int i = 0; i < permissions.length; i++) {
            int status;
            // A cancelled request can deliver an empty grantResults; the length check keeps the
            // index in range and counts such a permission as not granted.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                status = 1;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                status = 2;
            } else {
                status = 3;
            }
            listener.onNext(permissions[i], status);
        }
        listener.onComplet();
    }

    public interface requestPermissionListener {
        void onNext(String name, int status);

        void onComplet();
    }
}
