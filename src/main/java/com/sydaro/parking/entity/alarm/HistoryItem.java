package com.sydaro.parking.entity.alarm;

import com.sydaro.parking.entity.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史记录实体类: one searched place.
 */
@DatabaseTable(tableName = "HistoryItem")
public class HistoryItem extends BaseEntity {
	/**
	 * Assigned by the database on insert; RecordDao orders by it to list the newest first.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "content")
	private String content;

	public HistoryItem() {
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
