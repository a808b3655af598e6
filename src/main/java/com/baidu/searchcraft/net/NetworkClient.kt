/*
 * Runs HTTP GET and POST calls through one shared OkHttp client and keeps a one-at-a-time queue of
 * file downloads. Both request methods take a callback, capture a Handler for the calling thread's
 * Looper, and return the OkHttp Call so it can be passed to cancelCall. Downloads share the tasks
 * list. Its head is started by startNextTask, and DownloadTaskListener removes a task and starts
 * the next head whenever one completes, fails or pauses. The init block needs AppContext to
 * already hold the application context, since it builds the cookie store, the HTTP cache and the
 * downloader from it.
 */
package com.baidu.searchcraft.net

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient

import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.library.utils.task.execute
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.GsonProvider
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Networking Client
 */
object NetworkClient {

    private const val responseHeaderKey = "com.baidu.search.craft.responseHeaderKey"

    /**
     * Download queue in enqueue order. Index 0 is the task startNextTask starts, and a task leaves
     * the list through removeTask or a terminal listener callback.
     */
    private var tasks: MutableList<BaseDownloadTask> = mutableListOf()

    // networking
    private var timeoutSeconds: Long = 10
    /**
     * 200 * 1024 = 204800 bytes of on-disk HTTP cache.
     */
    private var maxCacheSize = (200 * 1024).toLong() // 200 KB

    private val cookieJar: PersistentCookieJar
    private val clientBuilder: OkHttpClient.Builder
    private val client: OkHttpClient

    init {
        // Cookies are kept in memory by SetCookieCache and persisted to SharedPreferences, so
        // persistent cookies survive restarts.
        cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(AppContext.getContext()))

        // Only the connect timeout is set to 10 seconds; read and write timeouts keep OkHttp's
        // defaults.
        this.clientBuilder = OkHttpClient.Builder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .cache(Cache(AppContext.getContext().getCacheDir(), maxCacheSize))
                .cookieJar(cookieJar)
        this.client = clientBuilder.build()

        // The cast to Application throws if AppContext returns a context of another type.
        initDownloader()
    }

    /**
     * Returns -1 when the argument is not a BaseDownloadTask, 0 when the task had been started and
     * was paused, and 1 otherwise. In both non-negative cases the task has already been removed from
     * the queue.
     */
    fun removeTask(task: Any?) : Int {
        var result = -1
        if (task is BaseDownloadTask) {
            // The task is removed before it is paused, so the later paused callback's remove finds
            // nothing and only advances the queue.
            tasks.remove(task)

            if (task.isAttached()) {
                task.pause()
                Logger.log("", "执行了暂停下载")
                result = 0
            } else {
                Logger.log("", "暂停下载：取消了任务排队")
                result = 1
            }
        }
        return result
    }

    /**
     * Returns the task typed as Any so callers can hand it back to removeTask. Listener callbacks
     * go to the Handler of the calling thread, so calling from a thread without a Looper fails at
     * the !! with a NullPointerException.
     */
    fun enqueueDownload(fileUrlString: String, destFileUrlString: String,
                        onProgress: ((task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) -> Unit)?,
                        onCompleted: ((task: BaseDownloadTask?) -> Unit)?,
                        onPaused: ((task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) -> Unit)?,
                        onError: ((task: BaseDownloadTask?, e: Throwable?) -> Unit)?,
                        onStarted: ((task: BaseDownloadTask?) -> Unit)? = null
                        ): Any {
        val handler = Handler(Looper.myLooper()!!)
        val listener: FileDownloadListener = DownloadTaskListener(handler, onStarted, onCompleted, onError, onProgress, onPaused)
        val task = FileDownloader.getImpl().create(fileUrlString).setPath(destFileUrlString)

        // Any existing file at the destination path is downloaded again rather than reused, and
        // progress is reported up to 100 times over the download.
        task.setForceReDownload(true)
        task.setCallbackProgressTimes(100)
        task.setListener(listener)
        task.addHeader("Accept-Encoding", "gzip, deflate")

        // The new task is started here only if no queued task has been started: a finished one
        // stays attached until its callback takes it off. Otherwise it waits for that callback.
        var shouldStartTask = true
        // If any queued task is attached, shouldStartTask ends false, no matter how many tasks
        // there are.
        tasks.forEach { eachTask ->
            if (eachTask.isAttached()) { // 如果正在执行
                shouldStartTask = false
            }
        }

        tasks.add(task)
        if (shouldStartTask) {
            // This starts tasks[0], which is the new task only when the list was empty before it
            // was added.
            startNextTask()
        }

        Log.i("FileDownload added", task.filename)

        return task
    }

    /**
     * Does nothing on an empty queue, and never removes the task it starts.
     */
    fun startNextTask() {
        if (tasks.size > 0) {
            tasks[0].start()
        }
    }

    /**
     * An empty url returns null without calling callback. Otherwise it returns the Call for
     * cancelCall.
     */
    fun requestGet(url: String, parameter: HashMap<String, String>, headers: HashMap<String, String>?,
                   callback: (error: IOException?, dict: HashMap<String, Any>?, headers: Map<String, List<String>>?) -> Unit): Any? {
        return if (TextUtils.isEmpty(url)) {

            null
        } else {
            // The parameter map is merged into the url's query string before the request builder
            // is made.
            val builder = UrlKt.toRequestBuilder(UrlKt.appendQueryParams(url, parameter))
            headers?.let {
                for (entry in it.entries) {
                    // A blanked header name cannot be sent; OkHttp refuses it.
                    if (entry.key.isEmpty()) continue
                    builder.header(entry.key, entry.value)
                }
            }
            // Resets the jar's in-memory cookies before each GET, so the request goes out with the
            // cookies restored from persistence.
            cookieJar.clearSession()
            val request = builder.build()
            val call = client.newCall(request)

            // The result callback targets the caller's Looper, which is why this must run on a
            // Looper thread.
            val handler = Handler(Looper.myLooper()!!)
            call.enqueue(GetResponseCallback(callback, handler))

            call
        }
    }

    /**
     * Works like requestGet, except that the body is sent as given and there are no query
     * parameters. Header names are passed to OkHttp unfiltered.
     */
    fun requestPost(url: String, headers: Map<String, String>?, requestBody: RequestBody,
                    callback: (error: IOException?, dict: HashMap<String, Any>?, headers: Map<String, List<String>>?) -> Unit): Call? {
        return if (TextUtils.isEmpty(url)) {

            null
        } else {
            val builder = UrlKt.toRequestBuilder(url)
            headers?.let {
                for (entry in it.entries) {
                    builder.header(entry.key, entry.value)
                }
            }

            cookieJar.clearSession()
            val request = builder.post(requestBody).build()
            val call = client.newCall(request)

            val handler = Handler(Looper.myLooper()!!)
            call.enqueue(PostResponseCallback(callback, handler))

            call
        }
    }

    fun clearCookies() {
        cookieJar.clear()
    }

    /**
     * A non-Call argument is ignored. A cancelled call reaches onFailure of its callback with an
     * IOException.
     */
    fun cancelCall(call: Any?) {
        (call as? Call)?.let {
            it.cancel()
        }
    }

    private fun initDownloader() {
        FileDownloader.setupOnApplicationOnCreate(AppContext.getContext() as Application)
    }

    /**
     * Forwards downloader events to optional lambdas. Each lambda is handed to TaskExecutor
     * together with the Handler captured in enqueueDownload.
     */
    class DownloadTaskListener(val handler:Handler,
                               val onStarted: ((task: BaseDownloadTask?) -> Unit)?,
                               val onCompleted: ((task: BaseDownloadTask?) -> Unit)?,
                               val onError: ((task: BaseDownloadTask?, e: Throwable?) -> Unit)?,
                               val onProgress: ((task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) -> Unit)?,
                               val onPaused: ((task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) -> Unit)?) : FileDownloadListener() {

        override fun warn(task: BaseDownloadTask?) {

        }

        override fun started(task: BaseDownloadTask?) {
            super.started(task)
            TaskExecutor.getSharedInstance().execute(handler) {
                this@DownloadTaskListener.onStarted?.let { it(task) }
            }
        }

        /**
         * Completion, error and pause share one order: remove the task, start the new head, then
         * notify. If a callback enqueues another download while the queue still holds tasks, it
         * sees an attached head and waits.
         */
        override fun completed(task: BaseDownloadTask?) {
            Log.i("FileDownload completed", "${task?.filename}")
            TaskExecutor.getSharedInstance().execute(handler) {
                tasks.remove(task)
                startNextTask()

                this@DownloadTaskListener.onCompleted?.let {
                    it(task)
                }
            }
        }

        /**
         * Pending events are posted as an empty block, so callers are not notified.
         */
        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            TaskExecutor.getSharedInstance().execute(handler) {
                Unit
            }
        }

        /**
         * A failed task leaves the queue just like a completed one, so one error does not stall
         * the downloads behind it.
         */
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            Log.i("FileDownload error", "${task?.filename} e = ${e?.message}")
            TaskExecutor.getSharedInstance().execute(handler) {
                tasks.remove(task)
                startNextTask()

                this@DownloadTaskListener.onError?.let {
                    it(task, e)
                }
            }
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            TaskExecutor.getSharedInstance().execute(handler) {
                this@DownloadTaskListener.onProgress?.let {
                    it(task, soFarBytes, totalBytes)
                }
            }
        }

        /**
         * This also runs for pauses made by removeTask. There the remove is a no-op, but the next
         * head is still started.
         */
        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            TaskExecutor.getSharedInstance().execute(handler) {
                tasks.remove(task)
                startNextTask()

                this@DownloadTaskListener.onPaused?.let {
                    it(task, soFarBytes, totalBytes)
                }
            }
        }
    }

    /**
     * Get response callback
     */
    class GetResponseCallback(callback: (error: IOException?,
                                         dict: HashMap<String, Any>?,
                                         headers: Map<String, List<String>>?) -> Unit,
                              val handler:Handler) : Callback {

        private val callback = callback

        override fun onFailure(call: Call, exception: IOException) {
            // Invoked directly on the thread that OkHttp reports on, without passing through the
            // handler.
            callback(exception, null, null)
        }

        /**
         * Runs on an OkHttp worker thread. The status code is never checked, so any body that Gson
         * parses into a map counts as success, even on a 404 or 500.
         */
        override fun onResponse(call: Call, response: Response) {
            val gson = GsonProvider.gson
            // Reads the whole body into memory. A missing body gives null, and Gson returns null
            // for null or empty input, so either ends in the error branch.
            val responseString = response.body()?.string()
            var responseHasMap: HashMap<String, Any>? = null

            try {
                // JSON that is not an object, such as an array or a bare string, throws here and
                // leaves the map null.
                responseHasMap = gson.fromJson(responseString, HashMap<String, Any>().javaClass)
            } catch (e: Exception) {
                // do nothing ...
            }

            when (responseHasMap) {
                // On an unparsable body the caller gets an IOException, posted through handler.
                null -> {
                    TaskExecutor.getSharedInstance().execute(handler) {
                        this@GetResponseCallback.callback(IOException("Unparsable response body"), null, null)
                    }
                }
                else -> {
                    // The headers are copied before posting. OkHttp's toMultimap lower-cases the
                    // names, so look up content-type, not Content-Type.
                    val responseHeaders = response.headers().toMultimap()
                    TaskExecutor.getSharedInstance().execute(handler) {
                        this@GetResponseCallback.callback(null, responseHasMap, responseHeaders)
                    }
                }
            }
        }
    }

    /**
     * Post response callback
     */
    class PostResponseCallback(callback: (error: IOException?,
                                          dict: HashMap<String, Any>?,
                                          headers: Map<String, List<String>>?) -> Unit,
                               val handler:Handler) : Callback {

        /**
         * The constructor lambda, kept in a property so nested blocks can call it through
         * this@PostResponseCallback.
         */
        private val callback = callback

        override fun onFailure(call: Call, exception: IOException) {
            // Runs on OkHttp's callback thread, like the GET failure path.
            callback(exception, null, null)
        }

        /**
         * Same parsing as the GET callback: the status code is ignored and success depends only on
         * the body parsing into a map.
         */
        override fun onResponse(call: Call, response: Response) {
            val gson = GsonProvider.gson
            val responseString = response.body()?.string()
            var responseHasMap: HashMap<String, Any>? = null

            try {
                // Missing or empty bodies and non-object JSON all leave the map null here.
                responseHasMap = gson.fromJson(responseString, HashMap<String, Any>().javaClass)
            } catch (e: Exception) {
                // do nothing ...
            }

            when (responseHasMap) {
                // Unparsable bodies end here, and the caller receives an IOException for this
                // request.
                null -> {
                    TaskExecutor.getSharedInstance().execute(handler) {
                        this@PostResponseCallback.callback(IOException("Unparsable response body"), null, null)
                    }
                }
                else -> {
                    // Header names arrive lower-cased, with every value of a repeated header kept
                    // in its list.
                    val responseHeaders = response.headers().toMultimap()
                    TaskExecutor.getSharedInstance().execute(handler)  {
                        this@PostResponseCallback.callback(null, responseHasMap, responseHeaders)
                    }
                }
            }
        }
    }
}
