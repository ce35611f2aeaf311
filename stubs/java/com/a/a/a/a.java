/*
 * Stand-in for the callback type of an outside loader (com.a.a.a); the real one's purpose is
 * hidden. It receives what the loader loaded.
 */
package com.a.a.a;

public interface a {

	void a(String data);
}
