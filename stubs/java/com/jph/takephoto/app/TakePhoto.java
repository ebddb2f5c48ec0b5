// Working replacement of TakePhoto 4.x TakePhoto (not served): picks a photo from the album or the camera and reports it to a TakeResultListener.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;

/**
 * Only gallery and camera picks exist here; TakePhoto also declares multiple-pick, crop, compress
 * and options calls.
 */
public interface TakePhoto {
    void onPickFromGallery();

    void onPickFromCapture(Uri outPutUri);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void permissionNotify(PermissionManager.TPermissionType type);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
