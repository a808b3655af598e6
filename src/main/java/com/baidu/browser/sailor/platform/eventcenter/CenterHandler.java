/*
 * Handler on the looper it is given; the event center posts its dispatch runnables through it.
 */
package com.baidu.browser.sailor.platform.eventcenter;

import android.os.Handler;
import android.os.Looper;

class CenterHandler extends Handler {

	final BdSailorEventCenter center;

	CenterHandler(BdSailorEventCenter center, Looper looper) {
		super(looper);
		this.center = center;
	}

}
