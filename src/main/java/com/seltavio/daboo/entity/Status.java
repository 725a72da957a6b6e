package com.seltavio.daboo.entity;

/**
 * The "error" part of a points answer; no member of it is read.
 */
public class Status {
}
