/*
 * Backs a list of OCR result rows, each showing a recognised source line and its translation. Only
 * the selected row shows an operations area with speech, search and copy controls. Each row's
 * ResultViewHolder routes clicks back into the adapter, which holds the shared state: the selected
 * position, the row currently speaking with its icon and text views, and the language pair used
 * for speech and search. Speech plays the source text and, when that request reports onCancel,
 * plays the translation. Search clicks serialise the row into a JSON string passed to
 * FragmentFacade.finish, while copy clicks put the row's text on the clipboard.
 */
package com.baidu.translate.ocr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.callback.OcrResultListener;
import com.baidu.translate.ocr.fragment.FragmentFacade;
import com.baidu.translate.ocr.fragment.StatLogger;
import com.baidu.translate.ocr.util.ClipboardUtils;
import com.baidu.translate.ocr.util.ColorUtils;
import com.baidu.translate.ocr.util.FragmentCleaner;
import com.baidu.translate.ocr.util.LanguageStore;
import com.baidu.translate.ocr.util.Logger;
import com.baidu.translate.ocr.util.NetworkUtils;
import com.baidu.translate.ocr.model.OcrLine;
import com.baidu.translate.ocr.tts.TtsManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果列表适配器
 */
public class ResultListAdapter extends BaseAdapter {
    private Context context;
    private List<OcrLine> items;
    private TtsManager speechPlayer;
    /**
     * Only the row at this position shows its operations layout. It starts at 0, so the first row
     * is expanded, and setData resets it to 0.
     */
    private int selectedPosition = 0;// 当前选中Item位置
    private String from, to;
    /**
     * This value is only logged; the detected language is what reaches the search JSON.
     */
    private int abTestGroup;// AB测试组
    private String detectedLang;
    /**
     * Together with playingText and playingPosition, this records the row whose speech is running.
     * Null views and -1 mean nothing is playing, which is the state resetPlayState restores.
     */
    private ImageView playingIcon;
    private TextView playingText;
    private int playingPosition = -1;// 正在播放语音的位置
    /**
     * Becomes the isMerge flag, 1 or 0, in the search JSON.
     */
    private boolean merge;

    private String imagePath, cropImagePath;

    public ResultListAdapter(Context context) {
        this.context = context;
        // A single speech player serves every row; stopPlayback and toggleTts stop it directly.
        speechPlayer = new TtsManager(context);
    }

    private void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * 设置搜索结果
     */
    public void setData(List<OcrLine> items, String from, String to, boolean isMerge) {
        // The list is kept by reference and no notifyDataSetChanged is issued here, so rows redraw
        // only on a later notify.
        this.items = items;
        this.selectedPosition = 0;
        this.from = from;
        this.to = to;
        this.merge = isMerge;
        Logger.debug("isMerge = " + isMerge);
    }

    /**
     * 设置AB测试组
     */
    public void setAbInfo(int abInfo, String detectedLang) {
        Logger.debug("isHitAB:" + abInfo);
        this.abTestGroup = abInfo;
        this.detectedLang = detectedLang;
    }

    /**
     * 设置整张图片的路径
     *
     * @param imagePath 图片路径
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 设置裁剪图片的路径
     *
     * @param cropImagePath 图片路径
     */
    public void setCropImagePath(String cropImagePath) {
        this.cropImagePath = cropImagePath;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    public OcrLine getResult(int position) {
        // With a null list or an out-of-range position this throws; getCount returns 0 for a null
        // list so the list view does not ask.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder = null;
        // A new row is inflated and gets a holder stored in its view tag. A recycled row reuses
        // that holder, so bind must reapply every piece of per-row display state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    OcrResources.Layouts.bdtrans_item_ocr_result_list, parent, false);
            holder = new ResultViewHolder(parent, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        holder.bind(getResult(position), position);
        return convertView;
    }

    /**
     * Speaks the source text in the from language; when that request reports onCancel, the icon is
     * set to playing again and the translation is spoken in the to language. A failure in either
     * part restores the icon and shows a toast. Only the second part's outcomes also redraw the
     * list, which re-applies icons from playingPosition after it has been reset to -1.
     */
    private void playSpeech(final int position, final ImageView icon, final TextView text) {
        showPlaying(icon, text);
        speechPlayer.speak(items.get(position).srcText, from, new OcrResultListener() {
            @Override
            public void onCancel() {
                showPlaying(icon, text);
                speechPlayer.speak(items.get(position).dstText, to, new OcrResultListener() {
                    @Override
                    public void onCancel() {
                        resetPlayState(icon, text);
                        refresh();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        resetPlayState(icon, text);
                        handleTtsError(icon);
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int error, String msg) {
                resetPlayState(icon, text);
                handleTtsError(icon);
            }
        });
    }

    /**
     * 播放失败界面提示
     *
     * @param icon 播放标示
     */
    private void handleTtsError(final ImageView icon) {
        // Toasts are shown on the main thread, so a call from another thread reposts this method
        // through the icon's message queue, and a null icon shows nothing. No available network
        // selects the network message; otherwise the generic failure text is used.
        if (icon != null) {
            if (FragmentCleaner.isMainThread()) {
                if (!NetworkUtils.isNetworkAvailable(icon.getContext())) {
                    Toast.makeText(context, OcrResources.Strings.bdtrans_ocr_result_tts_network_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, OcrResources.Strings.bdtrans_ocr_result_tts_failed,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        handleTtsError(icon);
                    }
                });
            }
        }
    }

    /**
     * 复制文本
     */
    public void copyText(TextView src) {
        // Copies whatever the TextView shows at click time rather than reading the model item.
        ClipboardUtils.copyToClipboard(context, src.getText().toString());
        Toast.makeText(context, OcrResources.Strings.bdtrans_ocr_result_copy_success, Toast.LENGTH_SHORT)
                .show();
    }

    private void showPlaying(ImageView icon, TextView text) {
        icon.setImageResource(OcrResources.Drawables.bdtrans_ocr_result_tts_playing);
    }

    /**
     * 重置当前播放项的图标和文字状态
     */
    public void stopPlayback() {
        if (speechPlayer != null) {
            speechPlayer.stop();
        }
        // Resets the row remembered as playing. On the main thread with nothing playing, both
        // views are null and only the state fields are cleared.
        resetPlayState(playingIcon, playingText);
    }

    /**
     * 恢复正常播放状态
     */
    private void resetPlayState(final ImageView icon, final TextView text) {
        // Views are changed only on the main thread, so other threads post this same call to the
        // icon. If the icon is null there, nothing is reset, including playingPosition.
        if (FragmentCleaner.isMainThread()) {
            if (icon != null) {
                icon.setImageResource(OcrResources.Drawables.bdtrans_ocr_result_tts_normal);
            }

            if (text != null) {
                text.setTextColor(ColorUtils.getColor(context, OcrResources.Colors.bdtrans_ocr_result_src_text));
            }
            // Clearing these makes the next bind draw every row's speech icon as normal.
            playingIcon = null;
            playingText = null;
            playingPosition = -1;
        } else {
            if (icon != null) {
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        resetPlayState(icon, text);
                    }
                });
            }
        }
    }

    /**
     * 刷新Item
     */
    private void refresh() {
        // Background speech callbacks reach here, so the notify is moved to the main thread
        // through FragmentCleaner.
        if (FragmentCleaner.isMainThread()) {
            notifyDataSetChanged();
        } else {
            FragmentCleaner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * {"src":"","dst":"","from":"","to":"","isMerge":1,"searchFlag":1}
     *
     * @param result           结果项
     * @param searchFlag       搜索标志
     * @param isMergeFlag      合并标志
     */
    private String buildSearchJson(OcrLine result, int searchFlag, int isMergeFlag) {
        // For example, a merged result searched by its translation gives searchFlag 1 and isMerge
        // 1, with src and dst taken from the row. Null image paths and a null detected language go
        // in as empty strings, so those keys carry a string instead of being dropped. A
        // JSONException is only logged, and whatever was built so far is returned.
        JSONObject json = new JSONObject();
        try {
            Logger.debug("isHitAB: " + abTestGroup);
            json.put("from", from);
            json.put("to", to);
            json.put("src", result.srcText);
            json.put("dst", result.dstText);
            json.put("isMerge", isMergeFlag);
            json.put("searchFlag", searchFlag);
            json.put("imagePath", imagePath == null ? "" : imagePath);
            json.put("cropImagePath", cropImagePath == null ? "" : cropImagePath);
            json.put("detectLang", detectedLang == null ? "" : detectedLang);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return json.toString();
    }

    /**
     * Item View
     */
    private class ResultViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ViewGroup parent;
        private View itemView;
        private TextView srcText, dstText;
        private ViewGroup operateLayout;// 选中状态操作布局
        private ImageView ttsButton;// 播放按钮

        private ViewGroup searchLayout;
        private ImageView searchButton;// 搜索按钮
        private ImageView searchArrow;
        private ViewGroup searchTextLayout;
        private TextView srcSearchText, dstSearchText;// 搜索文本

        private ImageView copyButton;// 复制按钮
        private ImageView copyArrow;
        private ViewGroup copyTextLayout;
        private TextView srcCopyText, dstCopyText;// 复制文本

        private OcrLine item;// 数据项
        private int position;

        ResultViewHolder(ViewGroup parent, View itemView) {
            this.parent = parent;
            this.itemView = itemView;
            bindViews();
        }

        private void bindViews() {// 绑定View
            srcText = (TextView) itemView.findViewById(OcrResources.Ids.bdtrans_ocr_result_src_text);
            dstText = (TextView) itemView.findViewById(OcrResources.Ids.bdtrans_ocr_result_dst_text);
            operateLayout = (ViewGroup) itemView
                    .findViewById(OcrResources.Ids.bdtrans_ocr_result_item_operate_layout);
            srcText.setTextColor(ColorUtils.getColor(context,
                    OcrResources.Colors.bdtrans_ocr_result_src_text));

            ttsButton = (ImageView) itemView.findViewById(OcrResources.Ids.bdtrans_ocr_result_tts_btn);
            ttsButton.setImageResource(OcrResources.Drawables.bdtrans_ocr_result_tts_normal);

            searchLayout = (ViewGroup) itemView
                    .findViewById(OcrResources.Ids.bdtrans_ocr_result_search_layout);
            searchButton = (ImageView) itemView.findViewById(OcrResources.Ids.bdtrans_ocr_result_search_btn);
            searchArrow = (ImageView) itemView.findViewById(OcrResources.Ids.bdtrans_ocr_result_search_arrow);
            searchTextLayout = (ViewGroup) itemView
                    .findViewById(OcrResources.Ids.bdtrans_ocr_result_search_text_layout);
            srcSearchText = (TextView) itemView
                    .findViewById(OcrResources.Ids.bdtrans_ocr_result_src_search_textview);
            dstSearchText = (TextView) itemView
                    .findViewById(OcrResources.Ids.bdtrans_ocr_result_dst_search_textview);

            copyButton = (ImageView) itemView.findViewById(OcrResources.Ids.bdtrans_ocr_result_copy_btn);
            copyArrow = (ImageView) itemView.findViewById(OcrResources.Ids.bdtrans_ocr_result_copy_arrow);
            copyTextLayout = (ViewGroup) itemView
                    .findViewById(OcrResources.Ids.bdtrans_ocr_result_copy_text_layout);
            srcCopyText = (TextView) itemView.findViewById(OcrResources.Ids.bdtrans_src_copy_textview);
            dstCopyText = (TextView) itemView
                    .findViewById(OcrResources.Ids.bdtrans_ocr_result_dst_copy_textview);

            itemView.setOnClickListener(this);
            ttsButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            srcSearchText.setOnClickListener(this);
            dstSearchText.setOnClickListener(this);
            srcCopyText.setOnClickListener(this);
            dstCopyText.setOnClickListener(this);

            // With FragmentFacade disabled, the search controls are removed and the copy text area
            // starts expanded with its arrow hidden.
            if (FragmentFacade.isEnabled()) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
                copyArrow.setVisibility(View.GONE);
                copyTextLayout.setVisibility(View.VISIBLE);
                searchArrow.setVisibility(View.VISIBLE);
                searchTextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 绑定数据
         *
         * @param result   数据项
         * @param position 数据项位置
         */
        void bind(OcrLine result, int position) {
            // A recycled view may carry another row's icon, so the playing image is chosen from
            // playingPosition on every bind.
            if (ResultListAdapter.this.playingPosition == position) {
                ttsButton.setImageResource(OcrResources.Drawables.bdtrans_ocr_result_tts_playing);
            } else {
                ttsButton.setImageResource(OcrResources.Drawables.bdtrans_ocr_result_tts_normal);
            }
            if (result != null) {
                // When the stored from or to language is "it", the speech button is hidden but
                // still takes up its space, because INVISIBLE is used rather than GONE.
                if ("it".equals(LanguageStore.getFromLang(ResultListAdapter.this.context))
                        || "it".equals(LanguageStore.getToLang(ResultListAdapter.this.context))) {
                    ttsButton.setVisibility(View.INVISIBLE);
                } else {
                    ttsButton.setVisibility(View.VISIBLE);
                }
            }
            srcText.setTextColor(ColorUtils.getColor(context,
                    OcrResources.Colors.bdtrans_ocr_result_src_text));
            this.item = result;
            this.position = position;

            if (result != null) {
                srcText.setText(result.srcText);
                dstText.setText(result.dstText);
            } else {
                srcText.setText("");
                dstText.setText("");
            }

            // Only the selected row expands its operations layout. The search and copy expansion
            // set by the toggles is not touched here, so a recycled view keeps it.
            if (position == selectedPosition) {
                operateLayout.setVisibility(View.VISIBLE);
            } else {
                operateLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            if (v == ttsButton) {// 点击播放
                toggleTts();
            } else if (v == searchButton) {// 点击搜索
                toggleSearch();
            } else if (v == copyButton) {// 点击复制
                toggleCopy();
            } else if (v == srcSearchText) {
                searchFrom();
            } else if (v == dstSearchText) {
                searchTo();
            } else if (v == srcCopyText) {
                copyFrom();
            } else if (v == dstCopyText) {
                copyTo();
            } else if (v == itemView) {
                selectItem();
            }
        }

        /**
         * 选中
         */
        private void selectItem() {
            // Selecting a row redraws all rows so the previous selection collapses. For the last
            // row only, and only when the parent is a ListView, the list is told to select that
            // position.
            setSelectedPosition(position);
            notifyDataSetChanged();
            if (position == getCount() - 1 && parent instanceof ListView) {
                ((ListView) parent).setSelection(position);
            }
        }

        /**
         * 语音
         */
        private void toggleTts() {
            // Clicking the row that is playing stops speech and restores its icon. Clicking any
            // other row selects it, resets a different previously playing row, starts speech and
            // records this row as playing.
            if (playingPosition == position) {
                if (speechPlayer != null) {
                    speechPlayer.stop();
                }
                resetPlayState(ttsButton, srcText);
                setSelectedPosition(position);
                notifyDataSetChanged();
            } else {
                ResultListAdapter.this.setSelectedPosition(position);
                notifyDataSetChanged();
                if (playingIcon != null && playingIcon != ttsButton) {
                    ResultListAdapter.this.resetPlayState(playingIcon, playingText);
                }
                // playSpeech runs before the three fields below are set, so after this call
                // returns they describe this row.
                ResultListAdapter.this.playSpeech(position, ttsButton, srcText);

                ResultListAdapter.this.playingIcon = ttsButton;
                ResultListAdapter.this.playingText = srcText;
                ResultListAdapter.this.playingPosition = position;

                // Only starting playback is logged as a speaker click; stopping is not.
                StatLogger.logClick("name=speaker");
            }
        }

        /**
         * 切换搜索按钮
         */
        private void toggleSearch() {
            // A visible arrow means the search text area is collapsed, and expanding it collapses
            // the copy area so only one is open. Any other visibility, such as INVISIBLE, changes
            // nothing.
            if (searchArrow.getVisibility() == View.VISIBLE) {
                searchArrow.setVisibility(View.GONE);
                searchTextLayout.setVisibility(View.VISIBLE);
                copyArrow.setVisibility(View.VISIBLE);
                copyTextLayout.setVisibility(View.GONE);
                StatLogger.logClick("name=expandSearch");
            } else if (searchArrow.getVisibility() == View.GONE) {
                searchArrow.setVisibility(View.VISIBLE);
                searchTextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 切换复制按钮
         */
        private void toggleCopy() {
            // Mirrors toggleSearch: opening the copy area collapses the search area.
            if (copyArrow.getVisibility() == View.VISIBLE) {
                copyArrow.setVisibility(View.GONE);
                copyTextLayout.setVisibility(View.VISIBLE);
                searchArrow.setVisibility(View.VISIBLE);
                searchTextLayout.setVisibility(View.GONE);
                StatLogger.logClick("name=expandCopy");
            } else if (copyArrow.getVisibility() == View.GONE) {
                copyArrow.setVisibility(View.VISIBLE);
                copyTextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 搜索原文
         */
        private void searchFrom() {
            String jsonString;
            // The isMerge flag follows merge, and a source search sends searchFlag 0 with finish
            // code 0.
            if (ResultListAdapter.this.merge) {// 合并
                jsonString = buildSearchJson(item, 0, 1);
            } else {
                jsonString = buildSearchJson(item, 0, 0);
            }

            Logger.debug("原文搜索：" + jsonString);
            FragmentFacade.finish(0, jsonString);
            StatLogger.logClick("name=fromSearch");
        }

        /**
         * 搜索译文
         */
        private void searchTo() {
            String jsonString;
            // A translation search sends searchFlag 1 and finish code 1; the rest of the JSON is
            // the same as for a source search.
            if (ResultListAdapter.this.merge) {// 合并
                jsonString = buildSearchJson(item, 1, 1);
            } else {
                jsonString = buildSearchJson(item, 1, 0);
            }
            Logger.debug("译文搜索：" + jsonString);
            FragmentFacade.finish(1, jsonString);
            StatLogger.logClick("name=toSearch");
        }

        /**
         * 复制原文
         */
        private void copyFrom() {
            // Copies the displayed source text, which bind set from the row's srcText.
            ResultListAdapter.this.copyText(srcText);
            StatLogger.logClick("name=fromCopy");
        }

        /**
         * 复制译文
         */
        private void copyTo() {
            ResultListAdapter.this.copyText(dstText);
            StatLogger.logClick("name=toCopy");
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks a long click as handled without taking any action.
            return true;
        }
    }

}
