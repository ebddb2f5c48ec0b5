/*
 * Acts as an invisible bridge between a caller and the system content picker. onCreate launches a
 * GET_CONTENT chooser for images. onActivityResult collects the returned Uris, capped at maxCount,
 * and turns each into a readable file path through toPath. It then finishes with either RESULT_OK
 * and both lists, or RESULT_CANCELED. The activity holds no state across calls except maxCount,
 * which is read from the start intent.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks pictures from the device's gallery for the caller: it opens the system picker and hands
 * the chosen image Uris back as RESULT_OK with the list under "extra_result_selection" and their file
 * paths under "extra_result_selection_path" (the keys the album picker's result reader uses; a picture
 * that is not a file is copied into the cache directory). Shows no window of its own.
 */
public class AlbumSelectActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_SYSTEM_PICK = 1;

    private int maxCount;

    /**
     * @param requestCode the code the caller's onActivityResult gets
     * @param maxCount    how many pictures may be chosen at most
     */
    public static void start(Activity activity, int requestCode, int maxCount) {
        Intent intent = new Intent(activity, AlbumSelectActivity.class);
        intent.putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing, zero or negative extra becomes 1. For example, maxCount 0 gives 1, which also
        // turns off multi-select below.
        maxCount = Math.max(1, getIntent().getIntExtra("maxCount", 1));
        // Only on first creation. After a recreation such as a rotation, the picker is already
        // open and its result still arrives here, so launching it again would stack a second
        // picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // This is only a request to the picker, which may still return more items than asked
            // for. That is why the loop below enforces maxCount itself.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            try {
                startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_SYSTEM_PICK);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // A multi-selection arrives as ClipData; a single pick usually arrives only in
            // getData, which is why both are checked.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Stops at maxCount. For example, 5 pictures chosen with maxCount 3 keep only the
                // first 3.
                for (int i = 0; i < clipData.getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // A Uri whose copy fails is dropped from paths but kept in uris, so the two lists can
        // differ in length and their indices need not line up.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            String path = toPath(uris.get(i), i);
            if (path != null) {
                paths.add(path);
            }
        }
        // Success depends on the Uris alone. A pick whose copies all failed still returns
        // RESULT_OK with an empty path list.
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    // A file Uri gives its path; any other Uri is copied into the cache directory under its type's
    // extension (the compressor keeps a jpg/jpeg/png extension, anything else becomes png).
    private String toPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The extension comes from the content's MIME type, for example image/png gives png.
        String ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // The index is added because several pictures in one batch can be copied within the same
        // millisecond, and the timestamp alone would collide.
        File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + "_" + index + "." + ext);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the n
            // bytes actually read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return file.getPath();
        } catch (Exception e) {
            // Any failure while opening or copying yields null, and the caller then leaves this
            // picture out of paths.
            return null;
        }
    }
}
