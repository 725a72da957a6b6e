/*
 * Adds no behaviour of its own: both classes only subclass log.Logger, and the single logger
 * instance is created eagerly when the class loads.
 */
package com.seltavio.daboo.utils;

/**
 * The log facade under the name most callers use; every member is utils.log.Logger's.
 */
public class LogUtils extends com.seltavio.daboo.utils.log.Logger {
	/** Callers also reach the same static API as LogUtils.Logger and LogUtils.logger. */
	public static class Logger extends com.seltavio.daboo.utils.log.Logger {
	}

	public static final Logger logger = new Logger();
}
