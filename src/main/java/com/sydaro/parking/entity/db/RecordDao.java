/*
 * Reads and writes HistoryItem rows through the Dao taken from DatabaseHelper's shared instance.
 * Each method catches SQLException, prints it and falls back: saveRecord returns -1, the finders
 * return null, and removeById does nothing further.
 */
package com.sydaro.parking.entity.db;

import android.content.Context;

import com.sydaro.parking.entity.alarm.HistoryItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 历史记录数据访问类
 */
public class RecordDao {
    /**
     * Set once in the constructor; it stays null if getDao throws.
     */
    Dao<HistoryItem, Integer> dao;

    /**
     * @param context 上下文
     */
    public RecordDao(Context context) {
        try {
            dao = DatabaseHelper.getInstance(context).getDao(HistoryItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存
     *
     * @param historyItem item
     * @return 最新一条记录的id，失败返回-1
     */
    public int saveRecord(HistoryItem historyItem) {
        try {
            dao.createOrUpdate(historyItem);
            // Sorts by id in descending order and takes the first row, so the result is the
            // largest id in the table after the write; after an insert that is the new row's id.
            HistoryItem r = dao.queryBuilder().orderBy("id", false).queryForFirst();
            if (r != null) {
                return r.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据内容查找
     *
     * @param name 内容
     * @return 历史记录
     */
    public HistoryItem findByContent(String name) {
        try {
            // Exact match on the "content" column; when several rows match, the first row the
            // query returns is used.
            HistoryItem record = dao.queryBuilder().where().eq("content", name).queryForFirst();
            if (record != null) {
                return record;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找所有
     *
     * @return 所有的
     */
    public ArrayList<HistoryItem> findAll() {
        try {
            QueryBuilder<HistoryItem, Integer> queryBuilder = dao.queryBuilder();
            // Passing false sorts by descending id, so the newest rows come first.
            queryBuilder.orderBy("id", false);
            ArrayList<HistoryItem> items = (ArrayList<HistoryItem>) queryBuilder.query();
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据id移除
     *
     * @param id id
     */
    public void removeById(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
