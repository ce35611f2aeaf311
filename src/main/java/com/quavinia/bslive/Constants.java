package com.quavinia.bslive;

class Constants {
	static int defaultIndex = 5;
	static int selectedIndex = 0;
	static String[] ratioLabels = { "16:9", "4:3", "原始" };
	static String[] delayLabels = { "默认", "3秒", "6秒", "10秒", "15秒" };
	static int playIndex = 0;
	static int lastIndex = 0;
	static boolean enabled = true;
}
