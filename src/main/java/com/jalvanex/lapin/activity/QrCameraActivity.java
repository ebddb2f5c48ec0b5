/*
 * Scans a QR code from back-camera preview frames or from a picked gallery image and routes the
 * decoded text to one outcome. onResume checks or requests the camera permission and opens the
 * camera. Both openCamera and surfaceCreated start the preview only once the camera and the
 * surface both exist, so either may happen first. Preview frames and album images are decoded on
 * ExecutorUtils, and results come back through runOnUiThread to onDecoded. onPause and onDestroy
 * release the camera, and the next onResume opens it again.
 */
package com.jalvanex.lapin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.helper.PermissionHelper;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.QrCodeUtils;
import com.jalvanex.lapin.utils.ToastUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 扫一扫：从后置摄像头的预览画面（NV21）或相册图片中识别二维码。
 * With needResult the decoded text is returned as "url"; otherwise a link is opened through
 * SchemeActivity and other text is shown for copying.
 */
public class QrCameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code for the album picker, matched again in onActivityResult.
     */
    private static final int REQUEST_PICK = 1;

    Toolbar toolbar;
    SurfaceView sv_qr_preview;
    ImageView iv_qr_frame;
    TextView tv_qr_tip;
    TextView tv_qr_result;

    /**
     * Read from the "needResult" extra in initData; when true the decoded text is returned to the
     * caller instead of being handled here.
     */
    private boolean needResult;
    private Camera camera;
    /**
     * Index of the opened camera; startPreview reads its CameraInfo again to get the sensor
     * orientation.
     */
    private int cameraId;
    /**
     * Read once the focus parameters are set, and used as the frame width and height for every
     * preview buffer in onPreviewFrame.
     */
    private Camera.Size previewSize;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera checks it to decide whether it
     * may start the preview at once.
     */
    private boolean hasSurface;
    /**
     * Ensures the permission prompt is shown at most once per activity instance, so a denial
     * doesn't cause a new prompt on every later onResume.
     */
    private boolean permissionAsked;
    /** A frame is being decoded, or a code was found: later frames are skipped. */
    private boolean decoding;

    /**
     * Uses needResult false, so a scanned code is handled inside this screen.
     */
    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity, false));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Pass needResult true together with startActivityForResult; the decoded text then comes back
     * in the "url" extra with RESULT_OK.
     */
    public static Intent createIntent(Activity activity, boolean needResult) {
        Intent intent = new Intent(activity, QrCameraActivity.class);
        intent.putExtra("needResult", needResult);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_qr_camera;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sv_qr_preview = (SurfaceView) findViewById(R.id.sv_qr_preview);
        iv_qr_frame = (ImageView) findViewById(R.id.iv_qr_frame);
        tv_qr_tip = (TextView) findViewById(R.id.tv_qr_tip);
        tv_qr_result = (TextView) findViewById(R.id.tv_qr_result);
        setupToolbar(toolbar);
        setActionBarTitle("扫一扫");

        needResult = getIntent().getBooleanExtra("needResult", false);
        findViewById(R.id.btn_qr_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                // startActivityForResult throws if no app can handle ACTION_PICK; the failure is
                // caught and shown as a toast.
                try {
                    startActivityForResult(pick, REQUEST_PICK);
                } catch (Exception e) {
                    ToastUtils.showShortToastText(QrCameraActivity.this, "无法打开相册");
                }
            }
        });
        // Registering here lets surfaceCreated start the preview when the camera opened first.
        sv_qr_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the permission already granted, the camera is opened on every resume, because
        // onPause released it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!permissionAsked) {
            permissionAsked = true;
            PermissionHelper.requestPermissions(this, PermissionHelper.REQUEST_CAMERA, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    openCamera();
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // On denial the camera stays closed and only the album button can still
                    // produce a result.
                    tv_qr_tip.setText(R.string.permission_camera_no_tip);
                }
            }, getString(R.string.permission_camera_tip), Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is not held while paused; openCamera reopens
        // it on resume.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Calling release a second time does nothing, because releaseCamera returns early once
        // camera is null.
        releaseCamera();
        super.onDestroy();
    }

    /** Opens the first back camera; its preview starts once the preview surface exists. */
    private void openCamera() {
        // Guards against opening twice, because both onResume and the permission callback call
        // this method.
        if (camera != null || isFinishing()) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first back camera that opens. If Camera.open throws, for example because
        // the camera is in use, the loop goes on to the next back camera.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(i);
                    cameraId = i;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when there is no back camera or every open attempt failed.
        if (camera == null) {
            tv_qr_tip.setText("未检测到摄像头，可从相册选择二维码图片");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it; otherwise the camera's
        // default focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        previewSize = camera.getParameters().getPreviewSize();
        // If the surface already exists, the preview starts now; otherwise surfaceCreated starts
        // it later.
        if (hasSurface) {
            startPreview(sv_qr_preview.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation returns 0 to 3 for 0 to 270 degrees. For a sensor orientation of 90,
        // portrait (0) gives (90-0+360)%360 = 90, and rotation 1 gives (90-90+360)%360 = 0.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            // If the display cannot be attached, the preview and the frame callback are never
            // started.
            return;
        }
        camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
        // The callback is registered before startPreview so that the first frames also reach
        // onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stop and release so that no frame is delivered for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated create calls while the flag is already set do not start the preview a second
        // time.
        if (!hasSurface) {
            hasSurface = true;
            if (camera != null) {
                startPreview(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag lets the next surfaceCreated start the preview again; the camera
        // itself is released in onPause, not here.
        hasSurface = false;
    }

    /** A preview frame in NV21: its first width x height bytes are the luminance the QR path reads. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames are dropped while one is being decoded or after a code was found, so at most one
        // decode job runs at a time.
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        // The size is captured before the job is handed off. The luminance crop is the full frame
        // (0, 0, width, height), not mirrored.
        final int width = previewSize.width;
        final int height = previewSize.height;
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                final String content = QrCodeUtils.decodeQrCode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a hit, decoding stays true, so later frames cannot replace the
                        // result already on screen.
                        if (content != null) {
                            onDecoded(content);
                        } else {
                            // Only a failed frame reopens the gate for the next preview frame.
                            decoding = false;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content URI is handled; a cancel falls through
        // with nothing done.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            InputStream is = null;
            try {
                is = getContentResolver().openInputStream(data.getData());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                // The bounds pass consumed the stream, so it is opened again below for the real
                // decode.
                is.close();
                int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                options.inSampleSize = 1;
                // Doubles the sample size until the longest side fits the longest screen side. For
                // a 4000x3000 image on a 1920x1080 screen: 4000/1 and 4000/2=2000 both exceed
                // 1920, and 4000/4=1000 fits, so the sample size is 4.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                is = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                // Any failure while opening or decoding leaves bitmap null, and decodeFrame then
                // reports that the image could not be read.
                e.printStackTrace();
            } finally {
                try {
                    // Closes whichever stream is still open: the second one, or the first one if
                    // an exception came before it was replaced.
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
            }
            // Called outside the try, so a null bitmap reaches the error branch of decodeFrame.
            decodeFrame(bitmap);
        }
    }

    private void decodeFrame(final Bitmap frame) {
        if (frame == null) {
            tv_qr_tip.setText("无法读取图片");
            return;
        }
        // The picked image is shown in the frame view while recognition runs.
        iv_qr_frame.setImageBitmap(frame);
        tv_qr_tip.setText("正在识别…");
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the executor thread; both callbacks hand their result back to
                // the UI thread before touching views.
                QrCodeUtils.decodeQrCode(frame, new QrCodeUtils.DecodeCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, final String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDecoded(content);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_qr_tip.setText("未识别到二维码");
                            }
                        });
                    }
                });
            }
        });
    }

    private void onDecoded(final String content) {
        // A decode that finishes after the activity began finishing is ignored, so no result or
        // navigation happens twice.
        if (isFinishing()) {
            return;
        }
        if (needResult) {
            Intent data = new Intent();
            data.putExtra("url", content);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // A true return means the content was handed to SchemeActivity, so the scanner closes;
        // otherwise the text stays here.
        if (SchemeActivity.handleScheme(this, content, true)) {
            finish();
            return;
        }
        tv_qr_tip.setText("识别结果（点击复制）");
        tv_qr_result.setText(content);
        // The listener captures this content, so tapping copies the latest result shown.
        tv_qr_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyToClipboard(QrCameraActivity.this, content);
                ToastUtils.showShortToastText(QrCameraActivity.this, "已复制");
            }
        });
    }
}
