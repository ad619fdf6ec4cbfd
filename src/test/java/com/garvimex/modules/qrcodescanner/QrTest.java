/*
 * Creates a QrcodeScannerView through the UIManager on the started main screen and feeds it NV21
 * preview frames through Robolectric's shadow camera. The shadow SurfaceView below gives the view
 * a holder with a real Surface, and surface() plays that holder's callbacks, which is how the view
 * opens and closes its camera. Decoded text reaches JS as getQrcodeContent events, read back with
 * contents(), while waitFor idles the main looper as decoding runs on the view's decode thread.
 */
package com.garvimex.modules.qrcodescanner;

import static com.facebook.react.bridge.JavaOnlyMap.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.garvimex.business.AppTestCase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The QrcodeScannerView that RN puts on the main screen, shown QR codes through Robolectric's camera. */
@Config(shadows = QrTest.ShadowSurfaceViewWithSurface.class)
public class QrTest extends AppTestCase {
    /** The window's part: a holder whose surface is real, as a device's is. */
    @Implements(SurfaceView.class)
    public static class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * One holder per shadow, built on a SurfaceTexture, so getSurface returns a Surface object
         * the camera code can use.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        /**
         * Every getHolder call returns this same holder, so the callbacks the view registers are
         * the ones surface() invokes.
         */
        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private QrcsSurfaceView view;

    @Before
    public void showScanner() {
        startMainActivity();
        UIManagerModule uiManager = (UIManagerModule) react().getNativeModule("UIManager");
        // frameWidth and frameHeight of 400 are passed as the view's initial props.
        view = (QrcsSurfaceView) uiManager.createView("QrcodeScannerView", of("frameWidth", 400, "frameHeight", 400));
        // Playing surfaceCreated is what gets the camera opened and previewing, as the first
        // assertions check.
        surface(true);
    }

    private void surface(boolean created) {
        // Iterates a copy, so a callback that changes the holder's callback list can't break the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks())) {
            if (created) callback.surfaceCreated(view.getHolder());
            else callback.surfaceDestroyed(view.getHolder());
        }
    }

    private Camera camera() {
        // Reads the view's cameraManager and then its mCamera field by reflection; the camera
        // changes each time the surface is recreated.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "cameraManager"), "mCamera");
    }

    /** A 640x480 NV21 preview frame, white, with the QR code of the text (if any) in its Y plane. */
    private static byte[] frame(String text) throws Exception {
        // 640*480 luma bytes plus half as many interleaved chroma bytes: 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 255 everywhere makes a white Y plane.
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            // A 300x300 code placed at x 170 and y 90 sits centred, since 170 = (640-300)/2 and 90
            // = (480-300)/2.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // Dark modules become 0 in the Y plane, row-major with a stride of 640.
                    if (code.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
                }
            }
        }
        return frame;
    }

    private List<String> contents() {
        List<String> contents = new ArrayList<>();
        for (Object event : events("getQrcodeContent")) contents.add(((ReadableMap) event).getString("content"));
        return contents;
    }

    @Test
    public void codesShownToTheCameraReachJs() throws Exception {
        assertTrue(shadowOf(camera()).isPreviewing());
        // Each decoded frame emits one event, and the next frame is fed only after waitFor,
        // because the view must ask for another preview frame first.
        shadowOf(camera()).invokePreviewCallback(frame("order:42"));
        waitFor(() -> contents().size() == 1);
        shadowOf(camera()).invokePreviewCallback(frame("order:43"));
        waitFor(() -> contents().size() == 2);
        assertEquals(Arrays.asList("order:42", "order:43"), contents());
    }

    @Test
    public void aFrameWithoutACodeAsksForTheNextOne() throws Exception {
        // The shadow's current previewCallback is kept so the test can tell when the view
        // registers a new one.
        Object request = ReflectionHelpers.getField(shadowOf(camera()), "previewCallback");
        shadowOf(camera()).invokePreviewCallback(frame(null));
        // A frame with no code must make the view set a fresh preview callback, asking for the
        // next frame, and emit nothing.
        waitFor(() -> ReflectionHelpers.getField(shadowOf(camera()), "previewCallback") != request);
        assertTrue(contents().isEmpty());
    }

    @Test
    public void theCameraClosesWithTheSurfaceAndOpensWithTheNext() throws Exception {
        Camera first = camera();
        // The decode thread belongs to the view's handler and must end once the surface is
        // destroyed.
        Thread decodeThread = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "handler"), "decodeThread");
        surface(false);
        // Waits at most one second for it to finish.
        decodeThread.join(1000);
        assertFalse(decodeThread.isAlive());
        // The first camera is stopped and released with the surface.
        assertFalse(shadowOf(first).isPreviewing());
        assertTrue(shadowOf(first).isReleased());
        surface(true);
        // A new surface opens a different Camera, and decoding works on it.
        assertNotSame(first, camera());
        assertTrue(shadowOf(camera()).isPreviewing());
        shadowOf(camera()).invokePreviewCallback(frame("again"));
        waitFor(() -> contents().equals(Arrays.asList("again")));
    }
}
