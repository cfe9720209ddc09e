package org.jalvovia.log;

/**
 * Error log of the org.jalvovia utilities: writes the exception and its stack trace to stderr.
 */
public class Logger {
	public static void error(Exception e) {
		e.printStackTrace();
	}
}
