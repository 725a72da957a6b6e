/*
 * Both fields start as "0", so a missing value still reads as zero.
 */
package com.seltavio.daboo.entity;

/**
 * Points reply: value = points earned, totalvalue = the new total (decimal integer texts).
 */
public class StatusBean {
	public String value = "0";
	public String totalvalue = "0";
}
