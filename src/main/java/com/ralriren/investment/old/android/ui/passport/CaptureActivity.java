/*
 * Runs the camera preview and tries to decode a QR code from every preview frame; the first
 * decoded text goes to the login confirmation screen. The surface callbacks and onResume share
 * mHasSurface, so the camera opens whichever comes last: onResume opens it at once if the surface
 * already exists, or else registers for surfaceCreated. onPause always releases the camera, and
 * onResume opens it again. handleDecode also closes the camera before it leaves, so no more frames
 * arrive after a result.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.ToastBuilder;

/**
 * 扫码：从相机预览帧中识别二维码，识别出的内容作为 keycode 交给 SecurityLoginConfirmActivity 确认登录。
 * The camera preview starts once the surface exists; each frame is decoded until one holds a QR
 * code.
 */
public class CaptureActivity extends CommonBaseActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    private SurfaceView mSurfaceView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so it outlives a pause and tells
     * onResume whether the surface exists yet.
     */
    private boolean mHasSurface;
    private Camera mCamera;
    /**
     * One reader serves every frame; decode resets it after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) try {
            System.out.println(Hack.class);
        } catch (Throwable e) {
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.scan_login);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Removes every menu item, so this screen shows no menu.
        menu.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (mHasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // Only remove the callback if the surface never came. Once it exists, the callback stays
        // registered so that surfaceDestroyed can still clear mHasSurface.
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera again if surfaceCreated is delivered a second time.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Makes openCamera a no-op while a camera is held, so onResume and surfaceCreated cannot
        // open it twice.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns the first back-facing camera, or null when the device has
            // none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back-facing camera");
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Logger.e(TAG, e);
            closeCamera();
            new ToastBuilder("无法打开相机").show();
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            handleDecode(text);
        }
    }

    /**
     * Reads the luminance (Y) plane of an NV21 preview frame; null when it holds no QR code.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame. A 640x480 preview, for example, reads the first 640*480
        // bytes, which are the Y plane of NV21.
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void handleDecode(String text) {
        // Stops the preview callback first, so a later frame cannot start the confirmation screen
        // a second time.
        closeCamera();
        Intent intent = new Intent(this, SecurityLoginConfirmActivity.class);
        intent.putExtra("keycode", text);
        startActivity(intent);
        finish();
    }
}
