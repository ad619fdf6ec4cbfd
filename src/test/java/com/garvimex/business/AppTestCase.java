package com.garvimex.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.garvimex.modules.alioss.AliOSSModule;

import io.rong.imkit.ImKitHelper;
import io.rong.imkit.ImkitModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A started app, as Robolectric creates it from the manifest, driven as JS drives it: modules are
 * found by name among those that the host made from MainApplication's packages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MainApplication app;

    /** Each test is a new process: the process-wide state of the app's code starts anew. */
    @Before
    public void newProcess() throws Exception {
        // Static fields can outlive a test, so they are cleared by reflection. A module left from
        // an earlier test would still hold that test's context.
        setStatic(ImKitHelper.class, "module", null);
        setStatic(ImKitHelper.class, "context", null);
        setStatic(ImKitHelper.class, "userInfoProvider", null);
        setStatic(ImkitModule.class, "mainActivity", null);
        setStatic(AliOSSModule.class, "cloudPushService", null);
        setStatic(AliOSSModule.class, "extraMap", null);
        // isActive is reset to true, not null: the app counts as in front until a screen pauses.
        setStatic(AliOSSModule.class, "isActive", true);
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected ReactApplicationContext react() {
        return app.getReactNativeHost().getReactContext();
    }

    protected ActivityController<MainActivity> startMainActivity() {
        // setup() runs create, start, postCreate, resume and visible. The screen is resumed and
        // becomes the React context's current activity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Calls a module's method as JS does, with a callback last; gives what the callback got so far, or null. */
    protected Object[] call(String module, String method, Object... args) {
        // The lambda can only write through an effectively final holder, so a one-slot array is
        // used. The slot stays null if the callback never runs.
        final Object[][] answer = new Object[1][];
        Object[] withCallback = Arrays.copyOf(args, args.length + 1);
        // Callback takes varargs, so the answer is the argument array as JS would see it. A later
        // invocation replaces an earlier one.
        withCallback[args.length] = (Callback) got -> answer[0] = got;
        invoke(module, method, withCallback);
        return answer[0];
    }

    protected void invoke(String module, String method, Object... args) {
        NativeModule nativeModule = react().getNativeModule(module);
        for (Method m : nativeModule.getClass().getMethods()) {
            // Only name, @ReactMethod and argument count are matched, so the first public method
            // of that arity wins.
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class) && m.getParameterCount() == args.length) {
                try {
                    m.invoke(nativeModule, args);
                } catch (ReflectiveOperationException e) {
                    // Whatever the method threw arrives wrapped, and it fails the test with that
                    // cause.
                    throw new AssertionError(e);
                }
                return;
            }
        }
        fail("JS can't call " + module + "." + method);
    }

    /** The data of the events of that name that reached JS, in order. */
    protected List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        for (Pair<String, Object> event : react().getEvents()) {
            if (event.first.equals(name)) data.add(event.second);
        }
        return data;
    }

    /** Runs the main thread's tasks until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms make the five seconds. Each round idles the main looper so results
        // posted from worker threads get delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one met in the last round still passes.
        if (!condition.getAsBoolean()) fail("timed out");
    }
}
