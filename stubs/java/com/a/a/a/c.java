/*
 * Stand-in for the thread of an outside loader (com.a.a.a): it runs the loader once.
 */
package com.a.a.a;

public class c extends Thread {
	private final b loader;

	public c(b loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.a();
	}
}
