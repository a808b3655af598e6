/*
 * Checks that statistics reach a local MockWebServer. setUp starts the server and writes its base
 * URL into the "sailor" preferences under StatisticsUploader.HOST_SETTING. Flushing a recorder
 * must then produce a POST to the t7_init statistics path whose body does not contain the recorded
 * value as plain text. Recording a search-id entry through the monitor engine singleton must
 * produce a request to the sailor_monitor path. awaitRequest alternates between running the main
 * looper and polling the server.
 */
package com.baidu.browser.sailor.platform.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.browser.sailor.platform.statistics.StatisticsRecorder;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MonitorUploadTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server on a fresh port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // commit() writes synchronously, so the host is stored before any upload reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sailor", Context.MODE_PRIVATE).edit()
                .putString(StatisticsUploader.HOST_SETTING, "http://127.0.0.1:" + server.getPort()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Up to 100 rounds, each advancing the main looper by 100 ms of simulated time and then
     * waiting up to 100 ms of real time. That gives about 10 s in all before it returns null,
     * which callers turn into a failure message.
     */
    private RecordedRequest awaitRequest() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void recordedInitParamsAndPageRecordsAreUploadedEncoded() throws Exception {
        StatisticsRecorder recorder = new StatisticsRecorder();
        recorder.addParam("engine", "kernel-test-value");
        recorder.flush();

        RecordedRequest init = awaitRequest();
        assertNotNull("no upload", init);
        assertEquals("POST", init.getMethod());
        assertEquals("/statistics?type=t7_init", init.getPath());
        String body = init.getBody().readUtf8();
        assertTrue(body.length() > 0);
        // Only proves the raw value does not appear in the body. Any encoding that hides the
        // literal string passes.
        assertFalse("data must go encrypted", body.contains("kernel-test-value"));

        // A record with a null first argument, a search URL and a JSON payload carrying a
        // searchid.
        BdSailorMonitorEngine.getInstance().record(
                new SearchIdRecord(null, "http://m.example/s?word=x", "{\"searchid\":\"1\"}"));
        RecordedRequest page = awaitRequest();
        assertNotNull("record not uploaded", page);
        assertEquals("/statistics?type=sailor_monitor", page.getPath());
    }
}
