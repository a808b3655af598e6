package com.baidu.graph.sdk.ui.fragment.result;

import com.baidu.graph.sdk.ui.FragmentType;

/** A result made of one string (a command, a URL or a JSON note). */
public class StringResult extends BaseResult {
    private String result;

    public StringResult(String result, FragmentType fragmentType) {
        super(fragmentType);
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    /**
     * The string can be replaced after construction, unlike the fields of the subclasses.
     */
    public void setResult(String result) {
        this.result = result;
    }
}
