// STAND-IN for an analytics SDK that is not rebuilt: CCCheckFragment reports fragment page
// start/end through com.c.a.c (d = auto page tracking on/off, a = page start, b = page end).
// The calls are accepted and nothing is recorded or sent.
package com.c.a;

public class c {
	public static void d(boolean autoTrack) {
	}

	public static void a(String page) {
	}

	public static void b(String page) {
	}
}
