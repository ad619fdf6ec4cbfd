/*
 * Uploads files with RCTAliyunAPI.uploadFile through the OSS SDK to an OSSServer started per test,
 * which accepts only the credentials it was made with. Each test writes two cache files, describes
 * them in a config map as JS would and waits for the AliOSS_Resp event that answers the whole
 * batch. A missing part of the config makes the module answer nothing at all.
 */
package com.garvimex.modules.alioss;

import static com.facebook.react.bridge.JavaOnlyMap.of;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.sdk.android.oss.server.OSSServer;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.garvimex.business.AppTestCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** RCTAliyunAPI.uploadFile, through the real OSS SDK, against the stand-in OSS server. */
public class UploadTest extends AppTestCase {
    private OSSServer server;
    private JavaOnlyMap files;

    @Before
    public void startServer() throws Exception {
        // The server accepts only this key id, secret and security token; config passes the secret
        // in, so any other secret has its signature refused.
        server = new OSSServer("STS.key", "secret", "sts-token");
        startMainActivity();
        files = of();
        for (String name : new String[] {"a.txt", "b.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            Files.write(file.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
            // Each entry maps a local name to its object key under up/ and its file path; results
            // come back keyed by that object key.
            files.putMap(name, of("name", "up/" + name, "path", file.getPath()));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * An expiration far in the future keeps the STS credentials valid for the SDK.
     */
    private JavaOnlyMap config(String secret) {
        return of("sts_auth", of("AccessKeyId", "STS.key", "AccessKeySecret", secret, "Expiration", "2099-01-01T00:00:00Z", "SecurityToken", "sts-token"),
                "oss_bucket", "test-bucket", "files", files);
    }

    private ReadableMap response() throws InterruptedException {
        // The upload finishes after the call returns; waitFor idles the main looper until a
        // response is emitted.
        waitFor(() -> !events("AliOSS_Resp").isEmpty());
        return (ReadableMap) events("AliOSS_Resp").get(0);
    }

    @Test
    public void filesLandInTheBucket() throws Exception {
        // uploadFile calls back at once with no arguments; the result arrives later as the event.
        assertEquals(0, call("RCTAliyunAPI", "uploadFile", config("secret")).length);
        // One errCode for the batch, plus success for each object key.
        assertEquals("{errCode=0, type=aliOSSReturn, results={up/b.jpg=success, up/a.txt=success}}", response().toString());
        assertArrayEquals("bytes of a.txt".getBytes(StandardCharsets.UTF_8), server.getObject("test-bucket", "up/a.txt"));
        assertArrayEquals("bytes of b.jpg".getBytes(StandardCharsets.UTF_8), server.getObject("test-bucket", "up/b.jpg"));
    }

    @Test
    public void aRefusedSignatureFailsEveryFile() throws Exception {
        call("RCTAliyunAPI", "uploadFile", config("wrong"));
        ReadableMap response = response();
        // When the signature is refused, errCode is the string 1, every file is marked failure and
        // errMsg is set.
        assertEquals("1", response.getString("errCode"));
        assertEquals("{up/b.jpg=failure, up/a.txt=failure}", response.getMap("results").toString());
        assertNotNull(response.getString("errMsg"));
        assertNull(server.getObject("test-bucket", "up/a.txt"));
        // Keeps only a.txt, so the retry is a one-file batch and its results hold only up/a.txt.
        files = of("a.txt", files.getMap("a.txt"));
        call("RCTAliyunAPI", "uploadFile", config("secret"));
        // The failed batch's response stays at index 0, so the retry's answer is at index 1.
        waitFor(() -> events("AliOSS_Resp").size() > 1);
        assertEquals("{errCode=0, type=aliOSSReturn, results={up/a.txt=success}}", events("AliOSS_Resp").get(1).toString());
    }

    @Test
    public void anIncompleteConfigIsNotAnswered() throws Exception {
        JavaOnlyMap noFiles = of("sts_auth", config("secret").getMap("sts_auth"), "oss_bucket", "test-bucket");
        // A config without files, or an sts_auth without SecurityToken, returns without calling
        // the callback, so call gives null.
        assertNull(call("RCTAliyunAPI", "uploadFile", noFiles));
        JavaOnlyMap withoutToken = of("sts_auth", of("AccessKeyId", "STS.key", "AccessKeySecret", "secret", "Expiration", "x"), "oss_bucket", "test-bucket", "files", files);
        assertNull(call("RCTAliyunAPI", "uploadFile", withoutToken));
        // Gives any upload time to land before checking that none did and that no event came.
        Thread.sleep(300);
        assertNull(server.getObject("test-bucket", "up/a.txt"));
        assertEquals(0, events("AliOSS_Resp").size());
    }
}
