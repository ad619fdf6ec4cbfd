package com.garvimex.modules.qrcodescanner;

import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.karics.library.zxing.camera.CameraManager;
import com.karics.library.zxing.decode.DecodeThread;

/**
 * Runs on the thread that builds it; decode results come back here as messages, and each one
 * queues the next preview frame, so scanning loops until the view is torn down and quits it.
 */
public final class QrcsHandler extends Handler {
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private final String characterSet = "";
    private final ThemedReactContext reactContext;

    public QrcsHandler(CameraManager cameraManager, ThemedReactContext reactContext) {
        super();
        this.reactContext = reactContext;
        // The decode thread is created and started before any frame is requested, because
        // restartPreviewAndDecode needs its handler.
        decodeThread = new DecodeThread(this, cameraManager, null, null, null, resultPointCallback);
        decodeThread.start();
        this.cameraManager = cameraManager;
        this.cameraManager.startPreview();
        // Preview must be running before the first frame request, so startPreview comes first.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == QrcsMessageType.RestartPreview) {
            restartPreviewAndDecode();
        } else if (message.what == QrcsMessageType.DecodeFailed) {
            restartPreviewAndDecode();
        } else if (message.what == QrcsMessageType.DecodeSucceeded) {
            // The next frame is requested before the result is sent, so scanning keeps going and
            // the same code can be reported again.
            restartPreviewAndDecode();
            WritableMap eventData = Arguments.createMap();
            // message.obj must be non-null; its toString() is sent to JS as "content".
            eventData.putString("content", message.obj.toString());
            reactContext.getJSModule(
                    DeviceEventManagerModule.RCTDeviceEventEmitter.class
            ).emit("getQrcodeContent", eventData);
        }
    }

    /**
     * Ends the decode thread's looper; the view calls it when its surface is destroyed.
     */
    public void quit() {
        Message.obtain(decodeThread.getHandler(), QrcsMessageType.Quit).sendToTarget();
    }

    public void restartPreviewAndDecode() {
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), QrcsMessageType.Decode);
    }

    /**
     * Possible result points are ignored.
     */
    private ResultPointCallback resultPointCallback = new ResultPointCallback() {
        @Override
        public void foundPossibleResultPoint(ResultPoint point) {

        }
    };
}
