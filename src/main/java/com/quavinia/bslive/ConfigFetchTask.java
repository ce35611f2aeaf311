/*
 * Fetches programme-guide data for one channel id in the background and hands it to the activity.
 * The constructor clears the three guide text views and builds the request URL from a fixed base
 * plus the id, so it has to run on the UI thread. doInBackground downloads the body and turns each
 * top-level JSON key and its string value into a ChannelItem. onPostExecute passes the resulting
 * ChannelList to updateEpg. The URL comes from the constructor, not from the execute parameters.
 */
package com.quavinia.bslive;

import android.os.AsyncTask;

import com.obdevan.live.model.ChannelItem;
import com.obdevan.live.model.ChannelList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchTask extends AsyncTask {
	final LauchActivity activity;
	private final String baseUrl;
	private String url = "";

	public ConfigFetchTask(LauchActivity activity, String id) {
		this.activity = activity;
		this.baseUrl = "http://epg-service.example/app/egp/?id=";

		activity.epgPrevText.setText("");
		activity.epgNextText.setText("");
		activity.epgCurrentText.setText("");
		this.url = (this.baseUrl + id);
	}

	protected ChannelList fetchConfig(String[] params) {
		HttpURLConnection connection = null;
		ChannelList list = null;
		String resp = "";
		ByteArrayOutputStream out = null;
		InputStream in = null;
		JSONObject array = null;
		int len = 0;
		byte[] bytes = new byte[1024];
		try {
			connection = (HttpURLConnection) new URL(this.url)
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			in = connection.getInputStream();
			out = new ByteArrayOutputStream();
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			in.close();
			out.close();
			// A failed request leaves resp empty, which the JSON step below rejects, so the list
			// returned is then null.
			resp = new String(out.toByteArray(), "UTF-8");
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A JSON error partway through leaves the items already added in the list, and that
		// partial list is still returned.
		try {
			array = new JSONObject(resp);
			Iterator iterator = array.keys();
			list = new ChannelList();
			while (iterator.hasNext()) {
				String jsonKey = (String) iterator.next();
				String value = array.getString(jsonKey);
				ChannelItem item = new ChannelItem();
				item.setKey(jsonKey);
				item.setValue(value);
				list.getItems().add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	protected void applyConfig(ChannelList list) {
		this.activity.updateEpg(list);
	}

	@Override
	protected Object doInBackground(Object[] in) {
		return fetchConfig((String[])in);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyConfig((ChannelList)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
