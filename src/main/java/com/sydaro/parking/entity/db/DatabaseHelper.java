/*
 * Opens the SQLite database file "eln.db" through ORMLite and creates the HistoryItem and AlarmEn
 * tables the first time the database is created. getInstance keeps one shared helper, so DAO
 * classes such as RecordDao obtain their Dao objects from the same connection source.
 */
package com.sydaro.parking.entity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydaro.parking.entity.alarm.AlarmEn;
import com.sydaro.parking.entity.alarm.HistoryItem;
import com.sydaro.parking.log.AppLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelper instance;

    /**
     * @param context 上下文
     */
    public DatabaseHelper(Context context) {
        super(context, "eln.db", null, 10250);
    }

    /**
     * 单例模式实例化数据库帮助类
     *
     * @param context 上下文
     * @return 数据库帮助类
     */
    public static DatabaseHelper getInstance(Context context) {
        // The helper is created on the first call with that call's context; later calls return the
        // same helper and ignore their own context.
        if (instance == null) instance = new DatabaseHelper(context);
        return instance;
    }

    /**
     * 创建数据库中的表
     *
     * @param database         数据库
     * @param connectionSource 连接资源
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Both tables sit in one try block, so if creating HistoryItem's table fails,
            // AlarmEn's table is not attempted; the error is logged, not rethrown.
            TableUtils.createTable(connectionSource, HistoryItem.class);
            TableUtils.createTable(connectionSource, AlarmEn.class);
        } catch (SQLException e) {
            AppLogger.logError(AppLogger.LogLevel.ACTIVITYFRAMEWORK, "Unable to create databases");
        }

    }

    /**
     * 更新表
     *
     * @param database         数据库
     * @param connectionSource 连接资源
     * @param oldVersion       旧的版本号
     * @param newVersion       新的版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
