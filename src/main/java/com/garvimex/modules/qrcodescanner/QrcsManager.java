/*
 * Registers the scanner surface view with React Native as QrcodeScannerView and passes the
 * frameWidth and frameHeight props straight to it.
 */
package com.garvimex.modules.qrcodescanner;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class QrcsManager  extends SimpleViewManager<QrcsSurfaceView> {
    @Override
    public String getName() {
        return "QrcodeScannerView";
    }

    /**
     * A new size only reaches the camera if it is set before the surface is created, because the
     * camera is built once from these values.
     */
    @ReactProp(name = "frameWidth")
    public void setFrameWidth(QrcsSurfaceView view, int width) {
        view.setFrameWidth(width);
    }
    @ReactProp(name = "frameHeight")
    public void setFrameHeight(QrcsSurfaceView view, int height) {
        view.setFrameHeight(height);
    }

    @Override
    protected QrcsSurfaceView createViewInstance(ThemedReactContext reactContext) {
        return new QrcsSurfaceView(reactContext);
    }
}
