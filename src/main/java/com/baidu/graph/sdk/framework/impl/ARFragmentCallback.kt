package com.baidu.graph.sdk.framework.impl

import com.baidu.graph.sdk.presenter.GraphActPresenter
import com.baidu.graph.sdk.ui.IFragmentCallback

/** The callback handed to com.baidu.ar.ARFragment: every call goes on to the activity's presenter. */
class ARFragmentCallback(val presenter: GraphActPresenter) : IFragmentCallback by presenter
