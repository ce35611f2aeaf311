/*
 * Downloads an XML update description on a worker thread and turns it into an UpdateInfo.
 * fetchData calls fetchUpdateInfo, which parses the response, reads the attributes of the first
 * "url" element and fetches the image at picLink as the icon. It returns null if any step throws.
 * isValid then accepts the result through validateUpdate. MainHandler starts it on message 212
 * with the activity's xmlUrl.
 */
package com.quavinia.bslive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.obdevan.live.model.UpdateInfo;
import com.obdevan.live.task.ResultCallback;
import com.obdevan.live.task.ResultThread;
import com.obdevan.live.download.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class UpdateInfoFetcher extends ResultThread {
	final LauchActivity activity;
	String url;

	public UpdateInfoFetcher(LauchActivity activity, ResultCallback callback,
			String url) {
		super(callback);
		this.activity = activity;
		this.url = url;
	}

	/**
	 * Accepts every object, null included, so any fetched result counts as valid.
	 */
	public boolean validateUpdate(UpdateInfo info) {
		return true;
	}

	public UpdateInfo fetchUpdateInfo() {
		HttpURLConnection connection = openConnection(this.url);
		InputStream is = null;
		UpdateInfo info = new UpdateInfo();
		try {
			is = connection.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			is.close();
			NodeList urlNodes = doc.getElementsByTagName("url");
			// With no "url" element, the returned info stays empty rather than null.
			if (urlNodes.getLength() > 0) {
				Node node = urlNodes.item(0);
				// A missing attribute makes getNamedItem return null, and the exception that
				// follows discards the whole info.
				String url = node.getAttributes().getNamedItem("apkLink")
						.getTextContent();
				info.setApkLink(url);
				url = node.getAttributes().getNamedItem("picLink")
						.getTextContent();
				// The connection variable is reused for the picture request once the XML has been
				// read.
				connection = openConnection(url);
				InputStream picStream = connection.getInputStream();
				Bitmap logoPic = BitmapFactory.decodeStream(picStream);
				picStream.close();
				info.setIcon(new BitmapDrawable(logoPic));
				info.setName(node.getAttributes().getNamedItem("name")
						.getTextContent());
				info.setDescription1(node.getAttributes().getNamedItem("description1")
						.getTextContent());
				info.setDescription2(node.getAttributes().getNamedItem("description2")
						.getTextContent());
				info.setPackageName(node.getAttributes().getNamedItem("packageName")
						.getTextContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("LauchActivity", "logoPicException=>" + e.toString());
			// an app that could not be read whole is not offered
			info = null;
		}

		return info;
	}

	@Override
	public boolean isValid(Object obj) {
		return validateUpdate((UpdateInfo)obj);
	}

	@Override
	public Object fetchData() {
		return fetchUpdateInfo();
	}
}
