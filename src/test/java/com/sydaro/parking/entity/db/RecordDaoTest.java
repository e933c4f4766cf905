/*
 * Exercises the history record store against the test application's database: two saves, a lookup
 * by content, the full list and a removal by id.
 */
package com.sydaro.parking.entity.db;

import org.robolectric.RuntimeEnvironment;

import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.entity.alarm.HistoryItem;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RecordDaoTest extends AppTestCase {

    private static HistoryItem item(String content) {
        HistoryItem item = new HistoryItem();
        item.setContent(content);
        return item;
    }

    @Test
    public void savesFindsListsNewestFirstAndRemoves() {
        RecordDao dao = new RecordDao(RuntimeEnvironment.getApplication());
        // saveRecord returns the new row's id, so two saves in a row yield consecutive ids, e.g. 5
        // then 6.
        int first = dao.saveRecord(item("人民广场"));
        int second = dao.saveRecord(item("静安寺"));
        assertEquals(first + 1, second);

        assertEquals(first, dao.findByContent("人民广场").getId());
        assertNull(dao.findByContent("外滩"));

        // findAll lists newest first, so the entry saved second is at index 0.
        ArrayList<HistoryItem> all = dao.findAll();
        assertEquals(2, all.size());
        assertEquals("静安寺", all.get(0).getContent());

        dao.removeById(second);
        assertNull(dao.findByContent("静安寺"));
        assertEquals(1, dao.findAll().size());
    }
}
