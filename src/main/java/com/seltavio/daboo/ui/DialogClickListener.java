package com.seltavio.daboo.ui;

/**
 * Field type of AccumulatePointsDialog; declares nothing of its own.
 */
public interface DialogClickListener {
}
