/*
 * Stand-in for the Alibaba Cloud OSS server, which can't be had here: an HTTPS server on
 * 127.0.0.1:443 that takes the OSS SDK's PUT of an object, accepts only requests signed with the
 * STS key pair that it was given, and keeps the bytes by bucket and key. Its certificate is the
 * one in the JVM's trust store (made at build time), so the SDK trusts it.
 */
package com.alibaba.sdk.android.oss.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OSSServer {
    private final String mAccessKeyId, mAccessKeySecret, mSecurityToken;
    private final Map<String, byte[]> mObjects = new ConcurrentHashMap<>();
    private final HttpsServer mServer;

    /** Starts the server with the STS key pair that it accepts, as the app's server hands it out. */
    public OSSServer(String accessKeyId, String accessKeySecret, String securityToken) throws Exception {
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
        mSecurityToken = securityToken;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        // The default provider: under Robolectric that is Conscrypt, as for the SDK's side.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The bytes stored under that bucket and key, or null. */
    public byte[] getObject(String bucket, String key) {
        return mObjects.get(bucket + "/" + key);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String bucket = host.substring(0, host.indexOf('.'));
        String resource = "/" + bucket + exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String code = null;
        // Only PUT is stored. Any other method, including the GET, HEAD and DELETE that real OSS
        // serves, gets a 403 MethodNotAllowed here.
        if (!"PUT".equals(exchange.getRequestMethod())) {
            code = "MethodNotAllowed";
        } else if (!mSecurityToken.equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
            code = "InvalidSecurityToken";
        } else if (!("OSS " + mAccessKeyId + ":" + sign(exchange, resource)).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = "SignatureDoesNotMatch";
        }
        String requestId = UUID.randomUUID().toString();
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        if (code == null) {
            mObjects.put(resource.substring(1), body);
            // Real OSS gives the body's MD5 as the ETag; this gives a hex hash instead.
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else {
            byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>request refused: " + code
                    + "</Message><RequestId>" + requestId + "</RequestId><HostId>" + host + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(403, error.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(error);
            }
        }
        exchange.close();
    }

    /** OSS's signature: HMAC-SHA1 of verb, Content-MD5, Content-Type, Date, the x-oss- headers and the resource. */
    private String sign(HttpExchange exchange, String resource) {
        StringBuilder toSign = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String header : new String[] {"Content-MD5", "Content-Type", "Date"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            toSign.append(value == null ? "" : value).append('\n');
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            String name = header.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) ossHeaders.put(name, header.getValue().get(0).trim());
        }
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        toSign.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mAccessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
