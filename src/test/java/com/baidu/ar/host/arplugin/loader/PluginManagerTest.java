/*
 * Exercises PluginManager under Robolectric. It builds a plugin zip from the build's compiled
 * manifest plus native libraries for two ABIs, and installs it either from a local file or through
 * a mock update server. The tests then check the installed bundle, its extracted library, its
 * class loader and context, and the recorded version. Each load is asynchronous: callback results
 * go into an Object array whose first slot flags completion, and the test polls that slot while
 * draining the main looper. tearDown releases whichever manager is current at the end, including
 * one that startUpdateServer swapped in.
 */
package com.baidu.ar.host.arplugin.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /**
     * Distinct byte patterns, so the library check can tell which ABI's copy was extracted.
     */
    private static final byte[] BEST_ABI_LIB = {1, 2, 3};
    private static final byte[] OTHER_ABI_LIB = {9, 9};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private PluginManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Null config; tests that need the update server replace this manager in
        // startUpdateServer.
        manager = new PluginManager(app, null);
    }

    @After
    public void tearDown() {
        // Releases the current manager, which may be one created by startUpdateServer or by a test
        // rather than the one from setUp.
        manager.release();
    }

    /**
     * A plugin archive: a package manifest (the app's own, as the build compiled it) and the
     * libraries of the best ABI and of an ABI the device lacks.
     */
    private File buildPlugin() throws Exception {
        File file = tmp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // Reads the manifest from the build's packaged resources at target/ssk.ap_, so the test
        // depends on that archive existing.
        ZipFile resources = new ZipFile("target/ssk.ap_");
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(read(resources.getInputStream(resources.getEntry("AndroidManifest.xml"))));
        resources.close();
        // Build.SUPPORTED_ABIS[0] is the device's most preferred ABI. The second library sits
        // under an ABI name no device has, so an install that picks by ABI must take BEST_ABI_LIB.
        zip.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/libarplugin.so"));
        zip.write(BEST_ABI_LIB);
        zip.putNextEntry(new ZipEntry("lib/no-such-abi/libarplugin.so"));
        zip.write(OTHER_ABI_LIB);
        zip.close();
        return file;
    }

    private static byte[] read(File file) throws Exception {
        return read(new FileInputStream(file));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies one byte at a time until end of stream, then closes the stream, so callers must
        // not reuse it.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    private static void waitFor(Object[] result) throws InterruptedException {
        // Polls for at most ten seconds; on timeout it returns quietly, and the assertions on the
        // still-null slots fail instead.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            // Each pass runs the main looper's pending tasks so posted callbacks can fire, then
            // sleeps 10 ms to let background work progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Installs the plugin archive from a local file; returns {done, PackageInfo, version}. */
    private Object[] installLocal(File plugin, String version) throws Exception {
        PluginLoadRequest request = new PluginLoadRequest();
        request.setPluginId("arplugin");
        request.setVersion(version);
        request.setFilePath(plugin.getAbsolutePath());
        request.setLoadType(2);
        final Object[] installed = new Object[3];
        manager.loadPlugin(request, new PluginManager.InstallCallback() {
            @Override
            public void onInstalled(PackageInfo installedPkg, String version) {
                installed[1] = installedPkg;
                installed[2] = version;
                // Set last, so waitFor stops only after the other two slots are filled.
                installed[0] = Boolean.TRUE;
            }
        });
        waitFor(installed);
        return installed;
    }

    @Test
    public void loadsPluginFromLocalFile() throws Exception {
        File plugin = buildPlugin();
        Object[] installed = installLocal(plugin, "1.0");

        assertNotNull(installed[1]);
        assertEquals("1.0", installed[2]);
        PluginInfo info = new PluginInfo();
        info.setName("arplugin");
        assertArrayEquals(BEST_ABI_LIB,
                read(new File(PluginFileHelper.getLibDir(info), "libarplugin.so")));
        PluginBundle bundle = manager.getInstalledPlugin("arplugin");
        assertEquals(plugin.getAbsolutePath(), bundle.getPluginInfo().getFilePath());
        // Robolectric defines no classes from a dex file, so the test stops at the class loader.
        assertTrue(bundle.getClassLoader() instanceof PluginClassLoader);
        // The plugin context must load classes through the bundle's own loader, and inflate
        // layouts with the plugin inflater.
        Context pluginContext = bundle.createContext(app);
        assertSame(bundle.getClassLoader(), pluginContext.getClassLoader());
        assertTrue(LayoutInflater.from(pluginContext) instanceof PluginLayoutInflater);

        // After release the cached plugin is gone, yet a fresh manager still reports 1.0, so the
        // version outlives the manager.
        manager.release();
        assertNull(PluginManager.getCachedPlugin("arplugin"));
        manager = new PluginManager(app, null);
        assertEquals("1.0", manager.getPluginVersion("arplugin"));
    }

    /**
     * Update server stand-in: answers the update check with {@code latest} and {@code strategy};
     * serves the plugin at /plugins/arplugin.zip and nothing else.
     */
    private MockWebServer startUpdateServer(final String latest, final int strategy,
            final String pluginPath, final File plugin) throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path starting with /update gets the JSON whatever its query. Its plugin_url
                // points back at this server at pluginPath, which may be a path the dispatcher
                // answers with 404.
                if (request.getPath().startsWith("/update")) {
                    return new MockResponse().setBody("{\"errorNum\":0,\"data\":{"
                            + "\"plugin_version\":\"" + latest + "\",\"update_strategy\":" + strategy
                            + ",\"plugin_url\":\"" + server.url(pluginPath) + "\"}}");
                }
                if (request.getPath().equals("/plugins/arplugin.zip")) {
                    try {
                        return new MockResponse().setBody(new Buffer().write(read(plugin)));
                    } catch (Exception e) {
                        // dispatch cannot throw checked exceptions, so a read failure is rethrown
                        // unchecked.
                        throw new RuntimeException(e);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port; server.url then reports the real one.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        DefaultPluginConfig config = new DefaultPluginConfig(app);
        config.setUpdateUrl(server.url("/update").toString());
        // Releases the setUp manager before building one with the update URL, so only one manager
        // is live.
        manager.release();
        manager = new PluginManager(app, config);
        return server;
    }

    /** Loads by name; returns {done, bundle, provided}. */
    private Object[] loadByName() throws Exception {
        final Object[] loaded = new Object[3];
        manager.loadPluginByName("arplugin", new PluginManager.PluginProvider<ClassLoader>() {
            @Override
            public ClassLoader provide(PluginBundle pluginBundle) {
                return pluginBundle.getClassLoader();
            }
        }, new PluginManager.LoadCallback<ClassLoader>() {
            @Override
            public void onLoaded(PluginBundle pluginBundle, ClassLoader result) {
                loaded[1] = pluginBundle;
                loaded[2] = result;
                loaded[0] = Boolean.TRUE;
            }
        });
        waitFor(loaded);
        return loaded;
    }

    @Test
    public void loadByNameDownloadsAndInstallsNewerVersion() throws Exception {
        MockWebServer server = startUpdateServer("1.2", 1, "/plugins/arplugin.zip", buildPlugin());
        Object[] loaded = loadByName();
        server.shutdown();

        // The first request is the update check, carrying the plugin name and a current version of
        // 1.0, which the offered 1.2 exceeds.
        assertEquals("/update?plugin_name=arplugin&plugin_version=1.0",
                server.takeRequest().getPath());
        PluginBundle bundle = (PluginBundle) loaded[1];
        assertEquals("1.2", bundle.getPluginInfo().getVersionName());
        assertSame(bundle.getClassLoader(), loaded[2]);
        assertEquals("1.2", manager.getPluginVersion("arplugin"));
        // The downloaded archive stays on disk at the path recorded in the bundle.
        assertTrue(new File(bundle.getPluginInfo().getFilePath()).isFile());
    }

    /** With {@code installed} in place the update server offers {@code latest}: the server and the loaded bundle. */
    private Object[] loadWhenOffered(File plugin, String installed, String latest) throws Exception {
        installLocal(plugin, installed);
        MockWebServer server = startUpdateServer(latest, 1, "/plugins/arplugin.zip", plugin);
        Object[] loaded = loadByName();
        server.shutdown();
        // Returns the server after shutdown, so callers can still count its requests.
        return new Object[] {server, loaded[1]};
    }

    @Test
    public void loadByNameKeepsInstalledPluginOfEqualVersion() throws Exception {
        File plugin = buildPlugin();
        Object[] offered = loadWhenOffered(plugin, "1.2", "1.2");

        PluginBundle bundle = (PluginBundle) offered[1];
        // With equal versions the bundle still points at the local file, and the single request
        // shows that only the update check was made.
        assertEquals(plugin.getAbsolutePath(), bundle.getPluginInfo().getFilePath());
        assertEquals(1, ((MockWebServer) offered[0]).getRequestCount());
    }

    /** A new major version is newer whatever its minor: 2.5 installed, 3.0 offered, 3.0 downloaded and loaded. */
    @Test
    public void loadByNameUpdatesAcrossAMajorVersion() throws Exception {
        Object[] offered = loadWhenOffered(buildPlugin(), "2.5", "3.0");

        // Two requests: the update check and the archive download.
        assertEquals(2, ((MockWebServer) offered[0]).getRequestCount());
        assertEquals("3.0", ((PluginBundle) offered[1]).getPluginInfo().getVersionName());
    }

    @Test
    public void failedDownloadReachesTheCallback() throws Exception {
        // The offered URL points at /plugins/missing.zip, which the dispatcher answers with 404.
        MockWebServer server = startUpdateServer("1.3", 1, "/plugins/missing.zip", buildPlugin());
        Object[] loaded = loadByName();
        server.shutdown();

        // The callback still fires, with a null bundle and result, so callers are not left
        // waiting.
        assertEquals(Boolean.TRUE, loaded[0]);
        assertNull(loaded[1]);
        assertNull(loaded[2]);
        // Both the update check and the failed download reached the server, and nothing was
        // installed.
        assertEquals(2, server.getRequestCount());
        assertNull(manager.getInstalledPlugin("arplugin"));
    }

    /** An archive that also lists its folders, as zip tools write it, installs too. */
    @Test
    public void loadsPluginWhoseArchiveListsItsFolders() throws Exception {
        File plugin = tmp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plugin));
        // A directory entry lib/ goes ahead of the files, as archive tools add one. The rest is
        // copied entry by entry from the archive buildPlugin writes.
        zip.putNextEntry(new ZipEntry("lib/"));
        ZipFile built = new ZipFile(buildPlugin());
        for (ZipEntry entry : java.util.Collections.list(built.entries())) {
            zip.putNextEntry(new ZipEntry(entry.getName()));
            zip.write(read(built.getInputStream(entry)));
        }
        built.close();
        zip.close();

        assertNotNull(installLocal(plugin, "1.0")[1]);
    }
}
