/*
 * Writes Android log lines tagged daboo or daboo: plus a tag, each prefixed with the calling class
 * and method taken from the current stack trace. The level is fixed when the class loads from
 * GlobalContext.debugMode: debug builds pass DEBUG and above, otherwise only WARN and ERROR.
 */
package com.seltavio.daboo.utils.log;

import android.util.Log;

import com.seltavio.daboo.GlobalContext;

public class Logger {

	public static boolean debugEnabled = GlobalContext.debugMode;

	/**
	 * Public and mutable, so assigning it later changes filtering; changing debugEnabled
	 * afterwards does not update it.
	 */
	public static int logLevel = debugEnabled ? Log.DEBUG : Log.WARN;

	/**
	 * String arrays among args are rendered with joinArray before String.format; with no args msg
	 * is used verbatim, so a percent sign in it is not read as a format specifier.
	 */
	private static String formatMessage(int offset, String msg, Object... args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof String[]) {
				args[i] = joinArray((String[]) args[i]);
			}
		}
		if (args.length > 0) {
			msg = String.format(msg, args);
		}
		StackTraceElement[] stack = (new Throwable())
				.fillInStackTrace()
				.getStackTrace();

		// offset skips the logger's own frames so the caller is reported
		int idx = Math.min(offset, stack.length - 1);
		StackTraceElement stackEntry = stack[idx];
		StringBuilder builder = new StringBuilder();
		builder.append('[')
				.append(stackEntry.getClassName())
				.append('.')
				.append(stackEntry.getMethodName())
				.append("()] ")
				.append(msg);
		return builder.toString();
	}

	/**
	 * Produces text such as [a, b, c]; the last element is appended after the loop so no trailing
	 * separator appears.
	 */
	private static String joinArray(String[] args) {
		if (args.length == 0) {
			return "[]";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (int i = 0, n = args.length - 1; i < n; i++) {
			builder.append(args[i]);
			builder.append(", ");
		}
		builder.append(args[args.length - 1]);
		builder.append("]");
		return builder.toString();
	}

	public static void debug(String msg) {
		debugTagged(null, msg);
	}

	public static void debugTagged(String tag, String msg, Object... args) {
		if (logLevel <= Log.DEBUG) {
			// stack[0] is formatMessage and stack[1] is debugTagged; the offset is 3 when reached
			// through debug, which passes a null tag and adds one frame, and 2 for a tagged call
			// made directly, so the reported frame is the outside caller.
			Log.d(tag == null ? "daboo" : "daboo:" + tag, formatMessage(
					3 - (tag == null ? 0 : 1), msg, args));
		}
	}

	public static void error(String msg, Throwable t) {
		errorTagged(null, t, msg);
	}

	public static void errorTagged(String tag, Throwable t, String msg,
			Object... args) {
		if (logLevel <= Log.ERROR) {
			Log.e(tag == null ? "daboo" : "daboo:" + tag, formatMessage(
					3 - (tag == null ? 0 : 1), msg, args), t);
		}
	}

	public static void warn(String msg) {
		warnTagged(null, msg);
	}

	public static void warnTagged(String tag, String msg, Object... args) {
		if (logLevel <= Log.WARN) {
			Log.w(tag == null ? "daboo" : "daboo:" + tag, formatMessage(
					3 - (tag == null ? 0 : 1), msg, args));
		}
	}

}
