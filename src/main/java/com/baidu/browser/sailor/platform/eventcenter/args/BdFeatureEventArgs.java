/*
 * Args carrying only a feature name; because the result type is Void, getResult can only return
 * null.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.platform.eventcenter.BdSailorEventArgs;

public class BdFeatureEventArgs extends BdSailorEventArgs<Void> {

	private String mFeatureName;

	public String getFeatureName() {
		return mFeatureName;
	}

	public void setFeatureName(String featureName) {
		this.mFeatureName = featureName;
	}

}
