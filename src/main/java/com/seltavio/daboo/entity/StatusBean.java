package com.seltavio.daboo.entity;

/**
 * Answer of a points post: the points just earned and the new total.
 */
public class StatusBean {
	public String value;
	public String totalvalue;
}
