/*
 * Checks that a reload triggered from inside the insert callback does not lose the rows that were
 * just saved. The insert callback calls loadAllGoodCaseRecords as soon as the insert reports back.
 * One case is then saved through the singleton GoodCaseDB. The test queues an empty transaction on
 * the same helper's async runner and waits on a latch for it to run before reading the records
 * again.
 */
package com.baidu.graph.sdk.data.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.graph.sdk.models.GoodCaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoodCaseDBTest {

    /** The list loaded again as soon as the server's cases are inserted: the save still lands. */
    @Test
    public void aLoadDuringTheSaveKeepsTheSavedCases() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final GoodCaseDB goodCases = GoodCaseDB.getInstance(context);
        GoodCaseInfo info = new GoodCaseInfo();
        info.setKey("case1");
        info.setImageDownUrl("http://127.0.0.1/case1.jpg");
        // The callback reloads the list at the moment the save reports, which is the overlap this
        // test checks.
        goodCases.setInsertCallback(new GoodCaseDB.InsertCallback() {
            @Override
            public void insertSucced(boolean result) {
                goodCases.loadAllGoodCaseRecords();
            }
        });
        goodCases.saveAllGoodCaseRecords(Collections.singletonList(info), true);
        final CountDownLatch saved = new CountDownLatch(1);
        // The save above runs asynchronously. This empty transaction is queued after it, and the
        // latch marks when it starts.
        BarcodeDBOpenHelper.getInstance(context).runTransactionAsync(new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                saved.countDown();
                return false;
            }
        });
        // Waits at most ten seconds for the queued transaction to begin.
        saved.await(10, TimeUnit.SECONDS);
        goodCases.releaseCallback();

        // Exactly one stored case is expected, and it must be the one saved with key case1.
        assertEquals(1, goodCases.loadAllGoodCaseRecords());
        assertEquals("case1", goodCases.getGoodCaseRecords().get(0).getKey());
    }
}
