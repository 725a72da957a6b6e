/*
 * Mutable holder filled through one setter per field, with no checks, so any name, value, type or
 * version is accepted as given. It holds no logic of its own.
 */
package com.seltavio.daboo.entity;

/**
 * One stored config entry (ConfigStore's table row). Only type 0 entries count as values.
 */
public class ConfigBean {
	private String name;
	private String value;
	private int type;
	private int version;
	private long saveDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setSaveDate(long saveDate) {
		this.saveDate = saveDate;
	}
}
