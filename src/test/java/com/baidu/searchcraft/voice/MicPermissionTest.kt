package com.baidu.searchcraft.voice

import android.Manifest
import android.content.pm.PackageManager
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.common.WakeUpSwitch
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.prompt.MicPermissionDialog
import com.baidu.searchcraft.model.DatabaseHolder
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.settings.SSVoiceSettingActivity
import com.baidu.searchcraft.settings.views.SSSettingsSwitchButtonView
import com.baidu.searchcraft.voice.utils.VoiceDatabase
import com.baidu.searchcraft.voice.vglog.VgLogInfo
import com.jhgd.zuoye3.ssk.R
import android.view.View
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Wake-up listening once the server's config turns it on: the mic permission is asked for first,
 * and a refusal shows the guide dialog; with the permission the wake-up engine is started, and its
 * licence refusal is logged.
 */
@RunWith(RobolectricTestRunner::class)
class MicPermissionTest {
    private val server = MockWebServer()
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // Zeroed before each test as well as after it, so a fetch time left from earlier does not
        // hold back this test's config request.
        ResourceConfigManager.lastUpdateTime = 0
    }

    @After
    fun tearDown() {
        // The activity goes through pause, stop and destroy so it does not carry into the next
        // test.
        controller?.pause()?.stop()?.destroy()
        server.shutdown()
        // The database and settings outlive one test in this JVM: later tests start unconfigured.
        DatabaseHolder.getDaoSession().baseConfigDao.deleteAll()
        AppConfig.setString(AppConfig.serverHostKey(), null)
        ResourceConfigManager.lastUpdateTime = 0
        // Some tests turn the user's choice off; the next test starts with it on.
        WakeUpSwitch.setWakeUpUserEnabled(true)
    }

    /** Starts the app, then the server's config arrives turning wake-up on with its model file. */
    private fun startAndConfigureWakeUp(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // 500 ms lets startup run its own work before the config server exists.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val model = File(app.filesDir, "wakeup.dat")
        model.writeText("model")
        // A config at version "5" with wake-up enabled ("1") and the path of the model file just
        // written.
        server.enqueue(MockResponse().setBody("""{"code":0,"base":{"version":"5","data":""" +
                """{"kSSConfigWakeUpEnable":"1","kSSConfigFileWakeUpModel":"${model.absolutePath}"}}}"""))
        AppConfig.setString(AppConfig.serverHostKey(), server.url("/").toString().trimEnd('/'))
        ResourceConfigManager.lastUpdateTime = 0 // the start's own fetch found no server
        ResourceConfigManager.subscribeEvents()
        // The config is fetched and applied in the background.
        awaitMain { WakeUpSwitch.isWakeUpEnabled() }
        return controller!!.get()
    }

    @Test
    fun withoutThePermissionItIsAskedAndARefusalShowsTheGuide() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = startAndConfigureWakeUp()
        // The permission request comes after the config is applied, so the test waits until it
        // names RECORD_AUDIO.
        awaitMain { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.RECORD_AUDIO) == true }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1001, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions)

        // Robolectric does not answer permission requests, so a denial is delivered by hand with
        // the same request code.
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.RECORD_AUDIO),
                intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is MicPermissionDialog && dialog.isShowing)
        // A refusal also turns off the user's stored wake-up choice.
        assertFalse(WakeUpSwitch.isWakeUpUserEnabled())
    }

    @Test
    fun withThePermissionWakeUpStartsAndTheLicenceRefusalIsLogged() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = startAndConfigureWakeUp()
        val logs = VoiceDatabase.getInstance(activity).database
        // The log entry for the licence refusal is matched by its text.
        awaitMain { logs.query(VgLogInfo::class.java, null, "id").any { (it as VgLogInfo).info.contains("iswake=1&reasonCode=9001") } }
        // With the permission granted, nothing is requested, no guide is shown and the choice
        // stays on.
        assertFalse(shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.RECORD_AUDIO) == true)
        assertFalse(ShadowDialog.getLatestDialog() is MicPermissionDialog)
        assertTrue(WakeUpSwitch.isWakeUpUserEnabled())
    }

    /** Voice settings show the wake-up switch once it is offered; turning it on asks for the mic, and a refusal turns it off again. */
    @Test
    fun voiceSettingsWakeUpSwitchAsksForTheMicAndARefusalTurnsItOff() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        startAndConfigureWakeUp()
        val settings = Robolectric.buildActivity(SSVoiceSettingActivity::class.java).setup().get()
        val row = settings.findViewById<View>(R.id.settings_wakeup)
        // The row shows only because the config offered wake-up.
        assertEquals(View.VISIBLE, row.visibility)
        val switch = row.findViewById<SSSettingsSwitchButtonView>(R.id.settings_item_switch)
        // With the mic allowed, this click only turns the switch off.
        switch.performClick()
        awaitMain { !WakeUpSwitch.isWakeUpUserEnabled() } // saved in the background

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // The switch re-reads the stored choice at once; let a stored "on" be there already.
        WakeUpSwitch.setWakeUpUserEnabled(true)
        awaitMain { WakeUpSwitch.isWakeUpUserEnabled() }
        switch.performClick()
        ShadowLooper.idleMainLooper() // the click handler runs as a coroutine on the main thread
        val request = shadowOf(settings).lastRequestedPermission
        assertEquals(1001, request.requestCode)
        settings.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.RECORD_AUDIO),
                intArrayOf(PackageManager.PERMISSION_DENIED))
        // The switch unchecks at once; the stored choice follows later.
        assertFalse(switch.isChecked)
        awaitMain { !WakeUpSwitch.isWakeUpUserEnabled() }
    }
}
