/*
 * Maps one row of the AlarmEn table through OrmLite: a start time, an end time and a week value,
 * all stored as text, plus a Boolean on/off switch. The database assigns Aid when a row is
 * created.
 */
package com.sydaro.parking.entity.alarm;

import com.sydaro.parking.entity.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 调度表实体类AlarmEn
 */

@DatabaseTable(tableName = "AlarmEn")
public class AlarmEn extends BaseEntity{
	/**
	 * With generatedId, OrmLite fills Aid when the row is inserted, so an object built without an
	 * id holds 0 until it is created.
	 */
	@DatabaseField(generatedId = true)
	private int Aid;

	@DatabaseField
	private String startTime;

	@DatabaseField
	private String endTime;

	@DatabaseField
	private String week;

	/**
	 * on_off is a Boolean object, so it can be null as well as true or false.
	 */
	@DatabaseField
	private Boolean on_off;// 定义时间开关

	public AlarmEn() {
	}

	/**
	 * Sets only the id and the switch; startTime, endTime and week stay null.
	 */
	public AlarmEn(int aId, Boolean on_off) {
		Aid = aId;
		this.on_off = on_off;
	}

	public AlarmEn(int aid, String startTime, String endTime, String week, Boolean on_off) {
		Aid = aid;
		this.startTime = startTime;
		this.endTime = endTime;
		this.week = week;
		this.on_off = on_off;
	}

	// 方便用于新建数据信息
	public AlarmEn(String startTime, String endTime, String week, Boolean on_off) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.week = week;
		this.on_off = on_off;
	}

	public int getAid() {
		return Aid;
	}

	public String getEndTime() {
		return endTime;
	}

	public Boolean getOn_off() {
		return on_off;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getWeek() {
		return week;
	}

	public void setAid(int aid) {
		Aid = aid;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setOn_off(Boolean on_off) {
		this.on_off = on_off;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setWeek(String week) {
		this.week = week;
	}


}
