/*
 * Holds a shared Content-Type value for UTF-8 HTML responses.
 */
package org.jalvovia.util;

public class HttpConstants {
	/**
	 * Content-Type für HTML-Daten.
	 */
	public static final String HTML_CONTENT_TYPE = "text/html; charset=\"utf-8\"";
}
