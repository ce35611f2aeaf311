/*
 * Holds shared, mutable static settings: the guide delay and its chosen label index, the screen
 * size, the aspect-ratio and delay labels, and the favourite flag.
 */
package com.quavinia.bslive;

class Constants {
	static int epgDelaySeconds = 5;
	static int epgDelayIndex = 0;
	static String[] ratioLabels = { "16:9", "4:3", "原始" };
	static String[] delayLabels = { "默认", "3秒", "6秒", "10秒", "15秒" };
	static int screenWidth = 0;
	static int screenHeight = 0;
	static boolean addsFavorite = true;
}
