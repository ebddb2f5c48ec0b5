package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.QrCodeUtils;
import com.jalvanex.lapin.utils.ToastUtils;

import java.io.InputStream;

/**
 * 扫一扫：从相机画面（intent 中 "frameFile" 指定的图片文件）或相册图片中识别二维码。
 * With needResult the decoded text is returned as "url"; otherwise a link is opened through
 * SchemeActivity and other text is shown for copying.
 */
public class QrCameraActivity extends BaseActivity {

    public static final String EXTRA_FRAME_FILE = "frameFile";
    private static final int REQUEST_PICK = 1;

    Toolbar toolbar;
    ImageView iv_qr_frame;
    TextView tv_qr_tip;
    TextView tv_qr_result;

    private boolean needResult;

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity, false));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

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
                try {
                    startActivityForResult(pick, REQUEST_PICK);
                } catch (Exception e) {
                    ToastUtils.showShortToastText(QrCameraActivity.this, "无法打开相册");
                }
            }
        });

        String frameFile = getIntent().getStringExtra(EXTRA_FRAME_FILE);
        if (!TextUtils.isEmpty(frameFile)) {
            decodeFrame(BitmapFactory.decodeFile(frameFile));
        } else {
            tv_qr_tip.setText("未检测到摄像头，可从相册选择二维码图片");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            InputStream is = null;
            try {
                is = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
            }
            decodeFrame(bitmap);
        }
    }

    private void decodeFrame(final Bitmap frame) {
        if (frame == null) {
            tv_qr_tip.setText("无法读取图片");
            return;
        }
        iv_qr_frame.setImageBitmap(frame);
        tv_qr_tip.setText("正在识别…");
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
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
        if (SchemeActivity.handleScheme(this, content, true)) {
            finish();
            return;
        }
        tv_qr_tip.setText("识别结果（点击复制）");
        tv_qr_result.setText(content);
        tv_qr_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyToClipboard(QrCameraActivity.this, content);
                ToastUtils.showShortToastText(QrCameraActivity.this, "已复制");
            }
        });
    }
}
