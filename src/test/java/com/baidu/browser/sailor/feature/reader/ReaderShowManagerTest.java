package com.baidu.browser.sailor.feature.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderShowManagerTest {

    @Test
    public void scrollingNearTheEndLoadsTheNextChapterAndTheLastChapterStops() {
        ReaderFeature chapters = new ReaderFeature(null);
        chapters.setPage(0, "http://m.example/book/0");
        chapters.setPage(1, "http://m.example/book/1");
        chapters.setPage(2, "http://m.example/book/2");
        ReaderShowManager manager = new ReaderShowManager(RuntimeEnvironment.getApplication(), chapters);
        ReaderWebView reader = manager.getWebView();
        reader.layout(0, 0, 480, 800);
        reader.setScrollDetected(false);
        reader.setBodyContentHeight(3000);
        reader.setPageHeight(600);

        reader.scrollTo(0, 1700);
        reader.onScrollChanged(0, 1700, 0, 1000);

        assertEquals("javascript:doBackLoadNextPage_BD('http://m.example/book/2')",
                shadowOf(reader).getLastLoadedUrl());

        chapters.setCurrentPage(2);
        reader.loadUrl("http://m.example/book/2");
        reader.resetReaderState();
        reader.setBodyContentHeight(3000);
        reader.setPageHeight(600);
        reader.onScrollChanged(0, 1700, 0, 1000);
        assertEquals("no chapter after the last", "http://m.example/book/2", shadowOf(reader).getLastLoadedUrl());
    }
}
