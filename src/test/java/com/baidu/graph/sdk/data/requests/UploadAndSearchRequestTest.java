/*
 * Tests the image upload-and-search request against a local MockWebServer whose address becomes
 * the API base. Each test calls upload, which sends one request with fixed arguments. It then
 * waits, idling the main looper, until the success or the failure callback has stored its response
 * in the matching field. The first test decodes the posted form body to check the image, category
 * and session fields, then checks the parsed reply. The second answers with 500 and expects only
 * the failure callback.
 */
package com.baidu.graph.sdk.data.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.graph.sdk.data.http.IResponse;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadAndSearchRequestTest {
    private MockWebServer server;
    /**
     * Both fields are written by callbacks on the thread that delivers them and read by the test
     * thread. JUnit makes a new instance for each test, so each test starts with both fields
     * empty.
     */
    private final AtomicReference<UploadAndSearchRequest.UploadAndSearchResponse> success = new AtomicReference<>();
    private final AtomicReference<UploadAndSearchRequest.UploadAndSearchResponse> failure = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = url.substring(0, url.length() - 1);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits at most 250 rounds of 20 ms, about five seconds. It returns without error if neither
     * callback has fired, and the asserts then fail.
     */
    private void upload() throws Exception {
        UploadAndSearchRequest request = new UploadAndSearchRequest(RuntimeEnvironment.getApplication(),
                "aW1hZ2VkYXRh", "GENERAL", "key-1", "", "", "0", "session-0", 0.5f, 80);
        request.setMResponse(new IResponse<UploadAndSearchRequest.UploadAndSearchResponse>() {
            @Override
            public void onSuccess(UploadAndSearchRequest.UploadAndSearchResponse response) {
                success.set(response);
            }

            @Override
            public void onFailure(UploadAndSearchRequest.UploadAndSearchResponse response) {
                failure.set(response);
            }
        });
        request.request();
        for (int i = 0; i < 250 && success.get() == null && failure.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void postsImageAndParsesReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"imgsearch\":{\"qpsearch\":{\"status\":\"0\","
                + "\"dataset\":{\"command\":{\"action\":\"android.intent.action.VIEW\",\"url\":\"https://result\"},"
                + "\"session\":\"session-1\",\"imgkey\":\"key-1\",\"imagestatus\":\"0\",\"recoverLang\":\"en\"}}}}}"));
        upload();

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertTrue(recorded.getPath(), recorded.getPath().startsWith("/api/bdbox?path=bdboxn/4/qpupload"));
        // The body is URL-encoded form data; once it is decoded, the text after the first '=' is
        // the JSON object of request fields.
        String body = URLDecoder.decode(recorded.getBody().readUtf8(), "utf-8");
        JSONObject data = new JSONObject(body.substring(body.indexOf('=') + 1));
        assertEquals("aW1hZ2VkYXRh", data.getString("image"));
        assertEquals("GENERAL", data.getString("category"));
        assertEquals("session-0", data.getString("session"));

        UploadAndSearchRequest.UploadAndSearchResponse response = success.get();
        assertNotNull(response);
        // The request sent session-0 and the reply says session-1, so this value proves the
        // reply's nested data.imgsearch.qpsearch.dataset was parsed and not just echoed.
        assertEquals("session-1", response.session);
        assertEquals("key-1", response.imgkey);
        assertEquals("en", response.recoverLang);
        // command is kept as a raw JSON object and has to be cast before its fields can be read.
        assertEquals("https://result", ((JSONObject) response.command).getString("url"));
    }

    @Test
    public void failedRequestReachesErrorCallback() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        upload();
        assertNull(success.get());
        // The HTTP status 500 reaches the failure callback as the response's statusCode.
        assertEquals(500, failure.get().statusCode);
    }
}
