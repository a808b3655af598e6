/*
 * Lets the user type feedback and a contact, attach gallery images, and send them through
 * SuggestionSubmitter. Typing in the content field updates a character counter and enables the
 * send button. Grid clicks either ask for storage permission and open the image picker, or preview
 * an attached image. imagePaths is shared with the grid adapter and the preview dialog, so changes
 * made in one appear in the others. Sending checks the network, then shows a loading dialog until
 * the callback dismisses it; cancelling that dialog cancels the in-flight call.
 */
package com.baidu.searchcraft.settings.suggestion

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import okhttp3.Call
import com.baidu.searchcraft.library.utils.common.NetworkUtils
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.net.NetworkClient
import com.baidu.searchcraft.settings.SSBaseSettingsActivity
import com.baidu.searchcraft.settings.views.ImagePreviewDialogFragment
import com.baidu.searchcraft.widgets.dialog.LoadingDialog
import com.baidu.searchcraft.widgets.permission.ReadStoragePermission
import com.baidu.searchcraft.widgets.permission.showPermissionRationale
import com.jhgd.zuoye3.ssk.R
import android.widget.EditText
import android.widget.GridView
import com.baidu.searchcraft.widgets.titlebar.TitleBarView
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor

class SSSuggestionActivity : SSBaseSettingsActivity() {
    private var sending = false

    override fun getTitleText(): String {
        return getString(R.string.sc_str_title_suggestion)
    }

    override fun getLayoutId(): Int {
        return R.layout.searchcraft_layout_suggestion
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title bar's right button becomes the send button, and it must be assigned before
        // initSendButton styles it.
        if (findViewById<TitleBarView>(R.id.settings_title_bar) != null) {
            sendButton = findViewById<TitleBarView>(R.id.settings_title_bar).rightButton!!
            sendButton.visibility = View.VISIBLE
        }
        initSendButton()

        // Every edit runs contentWatcher, which refreshes the counter and decides whether sending
        // is allowed.
        findViewById<EditText>(R.id.suggestion_content).addTextChangedListener(contentWatcher)

        initImageViews()
        initLoadingDialog()
    }

    override fun onDestroy() {
        findViewById<EditText>(R.id.suggestion_content)?.removeTextChangedListener(contentWatcher)
        super.onDestroy()
    }

    override fun exitSettings() {
        finish()
    }

    @TargetApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to the storage-permission helper, whose callback set in
        // initImageViews opens the picker.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code separates the picker result from other results this activity receives.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                val imageUri = data?.data
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                // Reads the MediaStore DATA column to turn the picked content URI into a file
                // path; only the first row is used.
                val cursor = contentResolver.query(imageUri, proj, null, null, null)
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    val fileName: String? = cursor.getString(idx)
                    // A row whose path is null is skipped, so nothing is attached for it.
                    if (fileName != null) addImagePath(fileName)
                }
                cursor.close()
            }
        }
    }

    private fun updateSendButton(enable: Boolean) {
        // An enabled button is drawn dark grey (0x333333) and a disabled one light grey
        // (0x999999), each with full alpha added by opaque.
        sendButton.textColor = if (enable) {
            0x333333.opaque
        } else {
            0x999999.opaque
        }
        sendButton.isEnabled = enable
        sending = false
    }

    private fun initLoadingDialog() {
        loadingDialog = LoadingDialog(this)
        loadingDialog.setMessage(getString(R.string.sc_str_submitting))
        // Dismissing the loading dialog by cancel also cancels the pending submit call.
        loadingDialog.setOnCancelListener {
            NetworkClient.cancelCall(submitJob)
        }
    }

    private fun initImageViews() {
        permissionHelper = ReadStoragePermission(this)
        permissionHelper.setCallback {
            pickImage()
        }
        imageListAdapter = SuggestionImageAdapter(this, imagePaths)
        findViewById<GridView>(R.id.image_list).adapter = imageListAdapter
        findViewById<GridView>(R.id.image_list).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            launch(UI) {
                // The last grid cell is the "add image" entry while fewer than 6 images are attached
                if (imagePaths.size < 6 && position == (parent?.count ?: 0) - 1) {
                    showPermissionRationale(permissionHelper)
                    return@launch
                }

                // A click on an attached image tells the preview which image to open, then toggles
                // the dialog between shown and dismissed.
                imagePreviewDialog.position = position
                if (!imagePreviewDialog.isAdded) {
                    imagePreviewDialog.show(supportFragmentManager, ImagePreviewDialogFragment.TAG)
                } else {
                    imagePreviewDialog.dismiss()
                }
            }
        }

        imagePreviewDialog = ImagePreviewDialogFragment()
        // The dialog gets the same list object as the adapter, so a delete inside the preview
        // changes the grid's data and only needs the adapter invalidated.
        imagePreviewDialog.imageUrls = imagePaths
        imagePreviewDialog.onDeleteListener = { imageListAdapter.notifyDataSetInvalidated() }
    }

    private fun pickImage() {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(pickIntent, REQUEST_CODE_PICK_IMAGE)
    }

    private fun initSendButton() {
        sendButton.textSize = 17.5f
        sendButton.setText(R.string.sc_btn_send)
        sendButton.isEnabled = false
        sendButton.textColor = 0x999999.opaque
        sendButton.setOnClickListener {
            launch(UI) {
                // An unknown network type is treated as offline, and no request is sent.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NET_UNKNOWN) {
                    ToastUtil.showResToast(R.string.sc_str_toast_no_network)
                } else {
                    submitFeedback()
                }
            }
        }
    }

    private fun addImagePath(path: String) {
        // The adapter was built with this same list, so notifying it is enough to redraw the grid
        // with the new image.
        imagePaths.add(path)
        imageListAdapter.notifyDataSetChanged()
    }

    private fun submitFeedback() {
        // Any earlier call is cancelled before the new one starts, so a second tap replaces a
        // running submission instead of adding one.
        NetworkClient.cancelCall(submitJob)
        val content = findViewById<EditText>(R.id.suggestion_content).text.toString()
        val contact = findViewById<EditText>(R.id.suggestion_contact).text.toString()
        submitJob = SuggestionSubmitter.submitFeedback(content, contact, imagePaths, submitCallback)
        loadingDialog.show()
    }

    /**
     * launch(UI) runs the dialog and toast work on the main thread, whichever thread the submitter
     * calls back on. Success closes the screen; failure keeps the text so the user can retry.
     */
    private val submitCallback: (Boolean) -> Unit = { isSuccess: Boolean ->
        launch(UI) {
            loadingDialog.dismiss()
            if (isSuccess) {
                ToastUtil.showResToast(R.string.sc_str_toast_feedback_submit_success)
                finish()
            } else {
                ToastUtil.showResToast(R.string.sc_str_toast_feedback_submit_failed)
            }
        }
    }

    private val contentWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable counts as 0. For example, 201 characters turns the counter red but
            // still enables the button, and 0 characters disables it.
            val count = s?.length ?: 0
            val countView = findViewById<TextView>(R.id.suggestion_count)
            countView.text = getString(R.string.sc_str_format_suggestion_count, count)
            countView.textColor = if (count > 200) Color.RED.opaque else 0x999999.opaque
            updateSendButton(count > 0)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private lateinit var sendButton: TextView

    private val imagePaths = mutableListOf<String>()
    private lateinit var imageListAdapter: SuggestionImageAdapter
    private lateinit var permissionHelper: ReadStoragePermission
    private lateinit var imagePreviewDialog: ImagePreviewDialogFragment

    private lateinit var loadingDialog: LoadingDialog
    private var submitJob: Call? = null

    companion object {
        /**
         * The code that pickImage sends and onActivityResult matches.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 100
    }
}
