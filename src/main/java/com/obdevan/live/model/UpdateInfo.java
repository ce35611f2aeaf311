/*
 * Carries one recommended app's details: filled through setters, then read under other names, with
 * getTitle giving the name, getDownloadUrl the apk link and getFileName the package name.
 */
package com.obdevan.live.model;

import android.graphics.drawable.Drawable;

/**
 * The recommended app of shafa.xml, as UpdateInfoFetcher reads it and the install dialog shows
 * it.
 */
public class UpdateInfo {
	private String apkLink;
	private Drawable icon;
	private String name;
	private String description1;
	private String description2;
	private String packageName;

	public void setApkLink(String apkLink) {
		this.apkLink = apkLink;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return name;
	}

	public String getMessage() {
		// The two descriptions are joined by a newline, "A" and "B" giving "A\nB"; an unset one
		// prints as "null".
		return description1 + "\n" + description2;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getDownloadUrl() {
		return apkLink;
	}

	public String getFileName() {
		return packageName;
	}
}
