/*
 * Stand-in for the karics zxing camera library, which no registry serves: opens the device camera,
 * shows its preview on a surface and hands preview frames to a handler. The frame size given at
 * construction is the part of the preview, at its centre, that is scanned.
 */
package com.karics.library.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CameraManager {
    private final int mFrameWidth;
    private final int mFrameHeight;
    private Camera mCamera;
    private boolean mPreviewing;

    public CameraManager(Context context, int frameWidth, int frameHeight) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("no camera");
        }
        camera.setPreviewDisplay(holder);
        mCamera = camera;
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** Hands the next preview frame to the handler as message "what", with its width and height. */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** The scanned part of a preview frame in NV21, as zxing reads it. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = new Rect(0, 0, Math.min(mFrameWidth, width), Math.min(mFrameHeight, height));
        rect.offset((width - rect.width()) / 2, (height - rect.height()) / 2);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
