/*
 * Names each screen the host can open. GraphActPresenter keeps these types on its back stack, each
 * type at most once.
 */
package com.baidu.graph.sdk.ui

/** The screens that GraphActivityImpl.startFragment can open. */
enum class FragmentType {
    PictureView, HistoryView, MultiSubjectView, InputView, CategoryTakePicture, HelpView, HotView, GoodCase,
    EditOCRView, EditQuestionView, CustomEditImageView, EditLotteryView, EditImageView, TranslateView,
    ARCaseSet, ARView, QADEBUG, ARPhotoSet, BarcodeResultView
}
