/*
 * Stand-in for the karics zxing camera library, which no registry serves: a thread with its own
 * looper that decodes the preview frames it is sent (zxing does the decoding) and answers the
 * handler it was built with. It does not keep the process alive.
 */
package com.karics.library.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvimex.modules.qrcodescanner.QrcsMessageType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.karics.library.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {
    private final Handler mResultHandler;
    private final CameraManager mCameraManager;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final CountDownLatch mHandlerReady = new CountDownLatch(1);
    private Handler mHandler;

    /** Without formats it reads QR codes. */
    public DecodeThread(Handler resultHandler, CameraManager cameraManager, Collection<BarcodeFormat> decodeFormats,
                        Map<DecodeHintType, ?> baseHints, String characterSet, ResultPointCallback resultPointCallback) {
        mResultHandler = resultHandler;
        mCameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null ? decodeFormats : EnumSet.of(BarcodeFormat.QR_CODE));
        if (characterSet != null && !characterSet.isEmpty()) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        mReader.setHints(hints);
        setDaemon(true);
    }

    public Handler getHandler() {
        try {
            mHandlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == QrcsMessageType.Decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QrcsMessageType.Quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        mHandlerReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(mCameraManager.buildLuminanceSource(data, width, height))));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
        if (result != null) {
            Message.obtain(mResultHandler, QrcsMessageType.DecodeSucceeded, result).sendToTarget();
        } else {
            Message.obtain(mResultHandler, QrcsMessageType.DecodeFailed).sendToTarget();
        }
    }
}
