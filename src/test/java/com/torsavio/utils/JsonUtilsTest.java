/*
 * Checks that CombineJSONArray returns the first array's items followed by the second's: an empty
 * array plus [step 1, step 2] gives those two, and [step 0] plus them gives three in that order.
 */
package com.torsavio.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void combineKeepsTheItemsOfBothArraysInOrder() throws Exception {
        JSONArray second = new JSONArray("[{\"step\":1},{\"step\":2}]");
        assertEquals(second.toString(), JsonUtils.CombineJSONArray(new JSONArray(), second).toString());
        assertEquals("[{\"step\":0},{\"step\":1},{\"step\":2}]",
                JsonUtils.CombineJSONArray(new JSONArray("[{\"step\":0}]"), second).toString());
    }
}
