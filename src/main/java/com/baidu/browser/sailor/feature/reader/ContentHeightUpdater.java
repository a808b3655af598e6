package com.baidu.browser.sailor.feature.reader;

class ContentHeightUpdater implements Runnable {

	final ReaderWebView reader;

	ContentHeightUpdater(ReaderWebView reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		
		/* Store the body height after the size change has settled */
		reader.setBodyContentHeight(reader.getContentHeight());
		ReaderShowManager.log("onSizeChanged getContentHeight():" + reader.getBodyContentHeight());
	};
}
