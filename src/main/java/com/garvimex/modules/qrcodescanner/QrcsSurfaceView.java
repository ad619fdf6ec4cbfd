/*
 * Hosts the camera preview for the scanner. Creating the surface opens the camera and starts a
 * handler that keeps decoding frames. Destroying the surface stops that loop and closes the
 * camera. The camera and handler are created lazily and dropped on teardown, so each new surface
 * starts fresh.
 */
package com.garvimex.modules.qrcodescanner;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.karics.library.zxing.camera.CameraManager;

import java.io.IOException;

public class QrcsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, SurfaceHolder.Callback2 {
    private static final String TAG = "QrcodeScanner";

    /**
     * Keeps the camera from being set up twice if surfaceCreated arrives again before
     * surfaceDestroyed.
     */
    private boolean hasSurface = false;
    private CameraManager cameraManager;
    private QrcsHandler handler;
    private final ThemedReactContext reactContext;

    private int frameHeight = 0;
    private int frameWidth = 0;


    public QrcsSurfaceView(ThemedReactContext reactContext) {
        super(reactContext);
        getHolder().addCallback(this); //注册监听
        DisplayMetrics dm = reactContext.getResources().getDisplayMetrics();
        this.reactContext = reactContext;
        // Both sizes default to the screen width, which gives a square frame, for example 1080 by
        // 1080 on a screen 1080 pixels wide.
        this.frameWidth = dm.widthPixels;
        this.frameHeight = dm.widthPixels;
    }

    public void setFrameWidth(int width) {
        this.frameWidth = width;
    }

    public void setFrameHeight(int height) {
        this.frameHeight = height;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        getHolder().getSurface().release();
        // The decode thread ends and the preview is stopped before the driver closes, and both
        // fields are cleared so the next surfaceCreated builds a fresh camera and handler.
        if (handler != null) {
            handler.quit();
        }
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        cameraManager = null;
        handler = null;
    }

    private void initCamera() {
        SurfaceHolder surfaceHolder = getHolder();
        if (cameraManager == null) {
            cameraManager = new CameraManager(getContext(), this.frameWidth, this.frameHeight);
        }
        if (!cameraManager.isOpen()) {
            try {
                cameraManager.openDriver(surfaceHolder);
                // The handler is built only after the driver opens, because its constructor starts
                // the preview and requests the first frame.
                if (handler == null) {
                    handler = new QrcsHandler(cameraManager, this.reactContext);
                }
            } catch (IOException ioe) {
                Log.w(TAG, ioe);
            }
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }
}
