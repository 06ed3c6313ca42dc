/*
 * Checks InputHistoryDb's phone history on the Robolectric application context: substring search,
 * exact lookup, dropping of duplicates, results in save order, and persistence across instances.
 */
package com.gardetor.bearbill.history;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputHistoryDbTest {

    @Test
    public void savedPhoneIsFoundByContainsSearchAndExactMatch() {
        InputHistoryDb history = new InputHistoryDb(RuntimeEnvironment.getApplication());
        assertTrue(history.searchPhones("138").isEmpty());
        history.savePhone("13800001111");
        // Saving the same number twice must still give a single search result.
        history.savePhone("13800001111");
        assertEquals(List.of("13800001111"), history.searchPhones("0001"));
        assertTrue(history.searchPhones("999").isEmpty());
        assertTrue(history.containsPhone("13800001111"));
        assertFalse(history.containsPhone("1380000"));
        // A fresh instance finds the number, so saved entries persist beyond the object that wrote
        // them.
        assertTrue(new InputHistoryDb(RuntimeEnvironment.getApplication()).containsPhone("13800001111"));
    }

    @Test
    public void savingASecondPhoneKeepsTheFirst() {
        InputHistoryDb history = new InputHistoryDb(RuntimeEnvironment.getApplication());
        // Searches the empty history first, then expects both numbers in the order they were
        // saved.
        history.searchPhones("");
        history.savePhone("13800001111");
        history.savePhone("13900002222");
        assertEquals(List.of("13800001111", "13900002222"), history.searchPhones("0000"));
    }
}
