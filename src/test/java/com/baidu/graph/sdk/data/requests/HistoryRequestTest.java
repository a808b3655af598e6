/*
 * Checks the history list and history delete requests against a local MockWebServer, whose address
 * replaces the shared API base before each test. A helper registers a callback, starts the
 * request, and idles the Robolectric main looper until the callback fires, so that callbacks
 * posted to the main thread reach the test. One test reads a listed entry, deletes it by its key
 * and checks both request paths. The other cuts the connection during the body and expects the
 * failure callback.
 */
package com.baidu.graph.sdk.data.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.data.http.IResponse;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistoryRequestTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        // The trailing slash is cut because the request paths asserted below already begin with a
        // slash.
        APIConstants.URL_GRAPH_BASE = url.substring(0, url.length() - 1);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the parsed success response, or null if none arrives within 250 rounds of 20 ms,
     * about five seconds. A failure also leaves it null, and the callers' asserts then report
     * that.
     */
    private static <T extends BaseResponse> T send(BaseRequest<T> request) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        request.setMResponse(new IResponse<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onFailure(T response) {
            }
        });
        request.request();
        // Each round sleeps so the network thread can work, then runs whatever it posted to the
        // main looper, where the callback is delivered.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }

    @Test
    public void historyIsListedAndDeletedOnTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"errno\":\"0\",\"data\":["
                + "{\"ek\":\"e1\",\"qr\":\"\",\"ts\":\"1700000000\",\"wd\":\"cat\",\"url\":\"https://r/1\",\"type\":3}]}"));
        HistoryRequest.HistoryResponse list = send(new HistoryRequest(RuntimeEnvironment.getApplication()));
        assertNotNull(list);
        assertEquals(1, list.data.size());
        assertEquals("cat", list.data.get(0).wd);
        assertEquals("https://r/1", list.data.get(0).url);
        // takeRequest returns requests in arrival order, so this is the list call, with the json
        // flag in its query.
        assertEquals("/his?json=1", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setBody("{\"status\":\"0\"}"));
        HistoryDeleteRequest.HistoryDeleteResponse deleted =
                send(new HistoryDeleteRequest(RuntimeEnvironment.getApplication(), "e1"));
        assertEquals("0", deleted.status);
        // The delete response carries the key it was asked to delete back in sign.
        assertEquals("e1", deleted.sign);
        assertEquals("/hisdata/delete?querys=e1", server.takeRequest().getPath());
    }

    @Test
    public void historyCutOffMidBodyIsReportedAsAFailure() throws Exception {
        // The socket closes partway through the body, so the JSON never arrives complete.
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"errno\":\"0\",\"data\":[]}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        final AtomicReference<HistoryRequest.HistoryResponse> failed = new AtomicReference<>();
        HistoryRequest request = new HistoryRequest(RuntimeEnvironment.getApplication());
        request.setMResponse(new IResponse<HistoryRequest.HistoryResponse>() {
            @Override
            public void onSuccess(HistoryRequest.HistoryResponse response) {
            }

            @Override
            public void onFailure(HistoryRequest.HistoryResponse response) {
                failed.set(response);
            }
        });
        request.request();
        for (int i = 0; i < 250 && failed.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(failed.get());
        // The failure callback still receives a response object, marked with the failure status
        // code.
        assertEquals(BaseResponse.STATUS_FAILURE, failed.get().statusCode);
    }
}
