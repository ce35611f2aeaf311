package com.obdevan.live.bean;

/**
 * One entry of plugs.xml or picture.xml: where its archive is, its version, what it is
 * (livePlugs, startPicture, ...) and its flag.
 */
public class PlugInfo {
	private String link;
	private String version;
	private String description;
	private String flag;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
