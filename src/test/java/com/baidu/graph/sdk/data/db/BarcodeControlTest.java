/*
 * Runs the barcode history store through one add, list, query-by-type and delete cycle, with
 * Robolectric emulating the Android context and database. The store is a single shared instance,
 * so the test empties it first. It then inserts a scanned QR result and an image-search entry,
 * checks their order, stored fields and per-type count, deletes one entry, and clears the rest.
 */
package com.baidu.graph.sdk.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.google.zxing.BarcodeFormat;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResultType;
import com.baidu.graph.sdk.models.BarcodeInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeControlTest {
    @Test
    public void historyAddListDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BarcodeControl control = BarcodeControl.getInstance(context);
        control.deleteAll(false); // the store is a process-wide singleton other tests write to

        GraphBarcodeResult scanned = new GraphBarcodeResult(
                new Result("https://example.com/page", BarcodeType.QR_CODE, BarcodeFormat.QR_CODE));
        BarcodeInfo code = BarcodeInfo.convertResult2BarcodeInfo(context, scanned);
        assertTrue(control.insert(false, code));
        // The pause puts the two inserts at different moments, and the listing below expects the
        // later image entry at index 0 and the code entry at index 1.
        Thread.sleep(5);
        BarcodeInfo image = BarcodeInfo.convertImageInfo2BarcodeInfo(context, "/cache/img.jpg",
                "{\"action\":\"android.intent.action.VIEW\"}", "photo");
        assertTrue(control.insert(false, image));

        List<BarcodeInfo> all = control.query();
        assertEquals(2, all.size());
        // An image entry reads back a fixed content marker instead of its path; the path comes
        // back through getImageKeyPath further down.
        assertEquals("imagehistory", all.get(0).getContent());
        BarcodeInfo storedCode = all.get(1);
        assertEquals("https://example.com/page", storedCode.getContent());
        assertEquals("https://example.com/page", storedCode.getDisplayName());
        assertEquals(BarcodeType.QR_CODE, storedCode.getBarcodeType());
        assertEquals(ParsedResultType.URI, storedCode.getParsedResultType());
        // Only one of the two rows is of the image type, so the count is 1.
        assertEquals(1, control.queryByType(BarcodeType.IMAGE_CODE.getValue()).size());

        assertTrue(control.delete(false, storedCode));
        List<BarcodeInfo> left = control.query();
        assertEquals(1, left.size());
        assertEquals("/cache/img.jpg", left.get(0).getImageKeyPath());

        assertTrue(control.deleteAll(false));
        // An emptied store answers query with null, not with an empty list.
        assertNull(control.query());
    }
}
