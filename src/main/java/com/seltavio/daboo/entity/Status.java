/*
 * Error code and text carried inside a points reply.
 */
package com.seltavio.daboo.entity;

/**
 * The "error" object of the points replies.
 */
public class Status {
	public int code;
	public String message;
}
