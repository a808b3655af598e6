package com.baidu.graph.sdk.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RleEncoderUtilTest {

    /** A run of twelve equal values comes back as twelve values. */
    @Test
    public void aLongRunDecodesToTheSameArray() {
        int[] mask = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0};
        assertArrayEquals(mask, RleEncoderUtil.rleDecodeString(RleEncoderUtil.rleEncoderString(mask)));
    }
}
