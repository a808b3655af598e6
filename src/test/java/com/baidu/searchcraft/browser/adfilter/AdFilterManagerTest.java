/*
 * Tests the AdFilterManager and ResourceConfigManager singletons under Robolectric. The first test
 * adds a rule for one host with two selectors and waits until ModelDataDao lists the host. It then
 * checks that only that host gets a script naming both selectors, and that refreshHost removes
 * both the script and the stored host. The second test writes a white-list file and serves a
 * config naming its path. It points the app's server host at the mock server and checks
 * isWhiteListed before and after the list has been read. Every asynchronous step is awaited with
 * settle.
 */
package com.baidu.searchcraft.browser.adfilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.searchcraft.library.utils.common.AppConfig;
import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.model.ResourceConfigManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

/**
 * Ad filter: a rule a page sends for its host is stored, applied to pages of that host only, and
 * dropped again when the host is cleared in the ad-block settings; hosts on the white list that the
 * server config names are told apart from the others.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFilterManagerTest {

    /**
     * Polls up to 300 times, idling the main looper, checking and sleeping 10 ms, about 3 seconds
     * of sleep; on timeout it returns quietly and the following asserts report the failure.
     */
    private static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void hostRulesAreStoredAppliedAndCleared() throws Exception {
        final AdFilterManager manager = AdFilterManager.INSTANCE;
        final String host = "news.example.com";
        manager.addRule(new JSONObject("{\"host\":\"news.example.com\",\"selectors\":[\"#banner\",\".ad-box\"]}"));
        settle(() -> ModelDataDao.getAdFilterHosts().contains(host));
        assertTrue(ModelDataDao.getAdFilterHosts().contains(host));

        // the first lookup starts loading the stored rules; later lookups give the script
        settle(() -> manager.getSelectorsForHost(host) != null);
        String script = manager.getSelectorsForHost(host);
        assertTrue(script, script.contains("#banner") && script.contains(".ad-box"));
        assertNull(manager.getSelectorsForHost("other.example.com"));
        // A null host gives null rather than an exception.
        assertNull(manager.getSelectorsForHost(null));

        final boolean[] cleared = {false};
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE;
        // the ok flag it receives is what settle waits on.
        manager.refreshHost(host, (h, ok) -> {
            cleared[0] = ok;
            return kotlin.Unit.INSTANCE;
        });
        settle(() -> cleared[0]);
        assertNull(manager.getSelectorsForHost(host));
        assertFalse(ModelDataDao.getAdFilterHosts().contains(host));
    }

    @Test
    public void whiteListComesFromTheServerConfig() throws Exception {
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "adfilter_white.json");
        try (FileWriter writer = new FileWriter(list)) {
            writer.write("{\"white\":[\"example.org\"]}");
        }
        final String path = list.getAbsolutePath();
        MockWebServer server = new MockWebServer();
        // The config names the written file's path under kSSHandADFilterWhiteList, which
        // getConfigPath is expected to return below.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"base\":{\"version\":\"3\",\"data\":"
                + "{\"kSSHandADFilterWhiteList\":\"" + path + "\"}}}"));
        server.start();
        try {
            String host = server.url("/").toString();
            // The server URL ends in "/", which is cut off before it is stored as the server host.
            AppConfig.setString(AppConfig.serverHostKey(), host.substring(0, host.length() - 1));
            ResourceConfigManager.INSTANCE.subscribeEvents();
            // Waiting on the served path shows that subscribing fetched the config from the mock
            // server.
            settle(() -> path.equals(ResourceConfigManager.INSTANCE.getConfigPath("kSSHandADFilterWhiteList")));
        } finally {
            // In finally, so the server stops even if the fetch or the wait throws.
            server.shutdown();
        }

        final AdFilterManager manager = AdFilterManager.INSTANCE;
        // until the list is read the caller's default stands
        assertTrue(manager.isWhiteListed("other.net", true));
        // The default is still true here, so a false answer for an unlisted host shows the list
        // has been read.
        settle(() -> !manager.isWhiteListed("other.net", true));
        // A host on the list answers true even when the caller's default is false.
        assertTrue(manager.isWhiteListed("example.org", false));
        assertFalse(manager.isWhiteListed("other.net", true));
    }
}
