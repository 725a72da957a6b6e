/*
 * An empty final class that holds no constants or members.
 */
package com.seltavio.daboo;

public final class ResourceAttrIds {
}
