/*
 * Stand-in for an outside analytics library (com.b.b.g): the app reports its start, pause,
 * resume and exit to it. Analytics are not rebuilt here: each call does nothing.
 */
package com.b.b;

import android.content.Context;

public class g {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}

	public static void d(Context context) {
	}

	public static void e(Context context) {
	}
}
