package com.baidu.ar.host.arplugin.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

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
    private static final byte[] BEST_ABI_LIB = {1, 2, 3};
    private static final byte[] OTHER_ABI_LIB = {9, 9};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private PluginManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = new PluginManager(app, null);
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /**
     * A plugin archive: a package manifest (the app's own, as the build compiled it) and the
     * libraries of the best ABI and of an ABI the device lacks.
     */
    private File buildPlugin() throws Exception {
        File file = tmp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        ZipFile resources = new ZipFile("target/ssk.ap_");
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(read(resources.getInputStream(resources.getEntry("AndroidManifest.xml"))));
        resources.close();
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
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    private static void waitFor(Object[] result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsPluginFromLocalFile() throws Exception {
        File plugin = buildPlugin();
        PluginLoadRequest request = new PluginLoadRequest();
        request.setPluginId("arplugin");
        request.setVersion("1.0");
        request.setFilePath(plugin.getAbsolutePath());
        request.setLoadType(2);
        final Object[] installed = new Object[2];
        manager.loadPlugin(request, new PluginManager.InstallCallback() {
            @Override
            public void onInstalled(PackageInfo installedPkg, String version) {
                installed[0] = installedPkg;
                installed[1] = version;
            }
        });
        waitFor(installed);

        assertNotNull(installed[0]);
        assertEquals("1.0", installed[1]);
        assertArrayEquals(BEST_ABI_LIB,
                read(new File(PluginFileHelper.getLibDir(request), "libarplugin.so")));
        PluginBundle bundle = manager.getInstalledPlugin("arplugin");
        assertEquals(plugin.getAbsolutePath(), bundle.getPluginInfo().getFilePath());
        // Robolectric defines no classes from a dex file, so the test stops at the class loader.
        assertTrue(bundle.getClassLoader() instanceof PluginClassLoader);

        manager.release();
        assertNull(PluginManager.getCachedPlugin("arplugin"));
        manager = new PluginManager(app, null);
        assertEquals("1.0", manager.getPluginVersion("arplugin"));
    }
}
