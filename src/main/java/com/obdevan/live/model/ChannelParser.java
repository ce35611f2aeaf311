/*
 * Builds a three-level ChannelGroup tree from an XML file with DOM: groups, their channels
 * numbered across the whole file, then each channel's sources with their url. Any error is logged,
 * and whatever was built so far is returned, never null.
 */
package com.obdevan.live.model;

import com.obdevan.live.download.Logger;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads data.xml: &lt;group name&gt; elements holding &lt;channel name epg&gt; elements holding
 * &lt;source url&gt; elements.
 */
public class ChannelParser {

	public ChannelData parse(File file) {
		ChannelData data = new ChannelData();
		try {
			NodeList groups = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("group");
			// The counter spans groups: with three channels in the first group, the second group's
			// first channel gets 4.
			int number = 0;
			for (int i = 0; i < groups.getLength(); i++) {
				ChannelGroup group = node((Element) groups.item(i));
				// getElementsByTagName matches descendants at any depth, not only direct children.
				NodeList channels = ((Element) groups.item(i)).getElementsByTagName("channel");
				for (int j = 0; j < channels.getLength(); j++) {
					Element channelElement = (Element) channels.item(j);
					ChannelGroup channel = node(channelElement);
					channel.number = ++number;
					channel.epgUrl = channelElement.getAttribute("epg");
					NodeList sources = channelElement.getElementsByTagName("source");
					for (int k = 0; k < sources.getLength(); k++) {
						ChannelGroup source = node((Element) sources.item(k));
						source.url = ((Element) sources.item(k)).getAttribute("url");
						channel.getItems().add(source);
					}
					group.getItems().add(channel);
				}
				// A group is added only after all its channels, so a failure midway drops that
				// group but keeps the earlier ones.
				data.getGroups().add(group);
			}
		} catch (Exception e) {
			Logger.error("ChannelParser", "data.xml=>" + e.toString());
		}
		return data;
	}

	private ChannelGroup node(Element element) {
		ChannelGroup node = new ChannelGroup();
		// getAttribute yields an empty string, not null, when the attribute is absent.
		node.name = element.getAttribute("name");
		return node;
	}
}
