package com.baidu.graph.sdk.framework;

import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.fragment.result.StringResult;

/** The result an outside screen (picture translation) hands back to the host. */
public class ExtFragmentResult extends StringResult {
    /**
     * Being a StringResult, GraphActPresenter.finish opens the note as a result command.
     */
    public ExtFragmentResult(String note, FragmentType fragmentType) {
        super(note, fragmentType);
    }
}
