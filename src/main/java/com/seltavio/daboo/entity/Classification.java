/*
 * Plain bean with no Parcelable support or checks: id and name strings, each with a getter and a
 * setter.
 */
package com.seltavio.daboo.entity;

/**
 * A shop category: its id (numeric, as a string) and its name.
 */
public class Classification {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
