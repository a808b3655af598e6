/*
 * Turns text into speech through one shared SpeechSynthesizer and reports playback state to a
 * single IndexChangeListener as integer codes. The first speak call copies the license file and
 * then configures the synthesizer, both only once. Each speak call stores the listener, bumps a
 * generation counter, clamps pitch and speed, and starts speaking. The synthesizer calls back into
 * this object, which forwards start, finish, stop and error codes to the stored listener. The
 * finish handler clears that listener on the main thread, but only if no newer speak call has
 * replaced it in the meantime.
 */
package com.baidu.searchcraft.callback

import android.text.TextUtils
import com.baidu.searchcraft.common.TtsSwitch
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController
import com.baidu.searchcraft.voice.utils.VoiceToolUtils
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.jhgd.zuoye3.ssk.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SpeechManager : SpeechSynthesizerListener {

    /**
     * Set only after both setup steps return, so a throw in either leaves it false and the next
     * speak retries setup; stop also checks it.
     */
    private var initialized: Boolean = false
    private val STATE_START = 0
    private val TAG = "SSTTSManager"
    private var speakerId = "0"
    /**
     * Model file names are joined to resourceDirPath, and the license name to licenseDirPath, when
     * the synthesizer parameters are set.
     */
    private val speechModelFile = "bd_etts_speech_female.dat"
    private val textModelFile = "bd_etts_text.dat"
    private val resourceFolderName = "tts_resource_android"
    private val licenseFileName = "tts_license.txt"
    private val appId: String = "19"
    /**
     * Null until the first speak call that passes the switch check; every use goes through a safe
     * call.
     */
    private var synthesizer: SpeechSynthesizer? = null
    private var resourceDirPath: String? = null
    /**
     * The app's files directory, used both as the copy target for the license and as the license
     * path given to the synthesizer.
     */
    private var licenseDirPath: String? = null
    // 错误回调
    private var STATE_ERROR = 1
    // 结束回调
    private var STATE_FINISH = 2
    // 停止播放
    private var STATE_STOP = 3
    // 网络错误
    private var STATE_ERROR_NETWORK = 4
    // 禁用
    private var STATE_DISABLED = 5
    // 网络错误的error code
    private var ERROR_CODE_NETWORK = -2
    // 回调
    private var callback: IndexChangeListener? = null
    // 每次设置回调时递增
    private var listenerGeneration = 0

    /**
     * Expose the codes passed to onIndexChanged so callers can compare against them.
     */
    fun getStateStart()=STATE_START
    fun getStateFinish()=STATE_FINISH
    fun getStateStop()=STATE_STOP
    fun getStateDisabled()=STATE_DISABLED
    /**
     *  配置tts
     */
    private fun initIfNeeded() {

        if(!initialized){
            Logger.e(TAG,"initSpeechSynthesizer")
            // Must run before initTtsConfig, because that method reads licenseDirPath to build the
            // license parameter.
            initLicense()
            initTtsConfig()
            this.initialized = true
        }

    }

    private fun initLicense() {
        licenseDirPath = AppContext.getContext()?.filesDir?.absolutePath
        Logger.e(TAG,"mTTSLicenseDirPath-->$licenseDirPath")

        val licenseDir = File(licenseDirPath)
        if (!licenseDir.exists()) {
            licenseDir.mkdirs()
        }
        VoiceToolUtils.copyAssetToFile(AppContext.getContext(), false, licenseFileName, "$licenseDirPath/$licenseFileName")
    }

    private fun initTtsConfig() {
        Logger.debug(TAG,"initTtsConfig")

        // The listener is set to this object, so every synthesizer callback arrives in the
        // override methods below.
        synthesizer = SpeechSynthesizer.getInstance()
        synthesizer?.setContext(AppContext.getContext())
        synthesizer?.setSpeechSynthesizerListener(this)
        synthesizer?.setAppId(appId)

        // The resource directory is the configured path for the TTS resource key plus
        // "/tts_resource_android"; for a config path "/x" the text model becomes
        // "/x/tts_resource_android/bd_etts_text.dat".
        resourceDirPath = ResourceConfigManager.instance.getConfigPath(AppContext.getString(R.string.kSSConfigTtsResource)) + "/" + resourceFolderName

        synthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "$resourceDirPath/$textModelFile")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "$resourceDirPath/$speechModelFile")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, "$licenseDirPath/$licenseFileName")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, speakerId)
        synthesizer?.setParam(SpeechSynthesizer.PARAM_PRODUCT_ID, appId)
        synthesizer?.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT)

        // Initialized only after all parameters are set, in mixed mode.
        synthesizer?.initTts(TtsMode.MIX)
    }

    /**
     * 语音合成
     */
    fun speak(text: String?,pitch:Int?,speed:Int?,listener: IndexChangeListener?,switchOn:Boolean?=true) {
        // Returns without notifying any listener, and without touching the current one.
        if(TextUtils.isEmpty(text)||pitch==null||speed==null){
            return
        }
        Logger.e(TAG,"speak")
        // With the default switchOn of true and TTS turned off by the user, only STATE_DISABLED is
        // sent; nothing is initialized or paused. Passing false or null skips the user setting.
        if (switchOn == true && !TtsSwitch.isTtsUserEnabled()) {
                 //语音开关设为关
                listener?.onIndexChanged(STATE_DISABLED)

        }else {
            VideoPlayerController.pausePlayback()
            initIfNeeded()
            // The new listener replaces the old one, and the incremented generation makes any
            // pending clear from an earlier finish skip.
            callback= listener
            listenerGeneration++
            text?.let {
                if (it.isNotEmpty()) {
                    var pitchNum = pitch
                    // Values outside 0..9 fall back to 5; for example pitch 12 becomes 5 and 7
                    // stays 7.
                    if (pitchNum < 0 || pitchNum > 9) {
                        pitchNum = 5
                    }
                    var speedNum: Int = speed
                    if (speedNum < 0 || speedNum > 9) {
                        speedNum = 5
                    }
                    // Pitch and speed are set on the shared synthesizer before every speak, so
                    // each utterance uses its own values.
                    synthesizer?.setParam(SpeechSynthesizer.PARAM_PITCH, pitchNum.toString())
                    synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, speedNum.toString())
                    synthesizer?.speak(it)
                }
            }
        }

    }

    /**
     * 停止语音
     */
    fun stop() {
        // Before the first initialization, stop does nothing and sends no STATE_STOP.
        if(initialized){
            Logger.e(TAG,"stop")
            synthesizer?.stop()
            // The listener is kept after a stop and is cleared only by destroy or a finish.
            callback?.onIndexChanged(STATE_STOP)
        }
    }

    /**
     *  释放回调
     */
    fun destroy() {
        Logger.e(TAG,"destroy")
        // Only drops the listener; the synthesizer and the initialized flag stay as they are.
        callback = null
    }

    override fun onSynthesizeStart(s: String) {
        Logger.debug(TAG,"onSynthesizeStart s=$s")
    }

    override fun onSynthesizeDataArrived(s: String, bytes: ByteArray, i: Int) {
        Logger.debug(TAG,"onSynthesizeDataArrived s=$s" + "i=$i")
    }

    override fun onSynthesizeFinish(s: String) {
        Logger.debug(TAG,"onSpeechFinish s= $s")
    }

    override fun onSpeechStart(s: String) {
        Logger.debug(TAG,"onSpeechStart s=$s")
        callback?.onIndexChanged(STATE_START)
    }

    override fun onSpeechProgressChanged(s: String, i: Int) {
        Logger.debug(TAG,"onSpeechProgressChanged s=$s"+"i$i")
    }

    override fun onSpeechFinish(utteranceId: String) {

        Logger.debug(TAG,"onSpeechFinish utteranceId = $utteranceId")
        // For example, a finish seen at generation 3 sends STATE_FINISH; if a speak call runs
        // before the posted block, the generation becomes 4 and the new listener is kept.
        val finishedGeneration = listenerGeneration
        callback?.onIndexChanged(STATE_FINISH)
        // Clearing is posted to the main thread and is skipped if a speak call has set a new
        // listener before it runs.
        GlobalScope.launch(Dispatchers.Main){
            if (listenerGeneration == finishedGeneration) {
                callback = null
            }
        }
    }

    override fun onError(s: String, speechError: SpeechError?) {
        Logger.debug(TAG,"onError s=$s" + " speechError--> code =${speechError!!.code}" + "  description =${speechError.description}")

     // Error code -2 maps to STATE_ERROR_NETWORK (4); any other code maps to STATE_ERROR (1).
     if(speechError.code== ERROR_CODE_NETWORK){
         callback?.onIndexChanged(STATE_ERROR_NETWORK)
     }else {
         callback?.onIndexChanged(STATE_ERROR)
     }
    }

}
