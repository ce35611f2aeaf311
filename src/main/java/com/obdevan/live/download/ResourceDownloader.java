/*
 * Coordinates resource updates. It fetches XML lists of plugins and pictures and starts one worker
 * thread per update to download and unpack an archive. The workers report back through the Handler
 * passed to the constructor. They read this object's package-visible context, handler, paths and
 * adThread fields, so the two-argument constructor is needed before any start method; the
 * no-argument one leaves those fields null. startWorkers launches the plugin and picture version
 * checker threads.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.obdevan.live.bean.PlugInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceDownloader {

	static String tag = "DownloadResourse";
	
	Context context = null;
	
	int appStartFlag = 1;//判断开机画面开关
	int startPictureFlag = 0;//判断是否下发开机画面
	
	Handler handler = null;
	
	StoragePaths paths = null;
	
	private Thread plugsThread;//插件更新启动线程
	
	private Thread letvThread;//乐视更新启动线程
	
	private Thread picThread;//图片更新启动线程
	
	private Thread cacheThread = null;
	
	private Thread supplementThread;//补丁启动线程
	
	/**
	 * Package-visible so PlugsUnzipTask.onFinish can notify it; each prepareAdPictures call
	 * replaces it with a new AdZipTask.
	 */
	Thread adThread;
	
	public ResourceDownloader() {
		
	}

	public ResourceDownloader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		// StoragePaths receives this downloader. Its sdcardDir, rootDir, adDir and cacheDir are
		// reassigned by prepareAdPictures and startCacheUnzip before their tasks start.
		paths = new StoragePaths(this);
	}
	
	
	final void startPlugsUnzip(String url,String version) {
		try {
		    // Each call replaces plugsThread with a new task; an earlier run keeps going and is
		    // not waited for.
		    plugsThread = new PlugsUnzipTask(this,url,version);
		    plugsThread.start();
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}
	
	
	/**
	 * 启动图片解析任务
	 */
	final void startPicUnzip(String url, String version) {
		try {
			picThread = new PicUnzipTask(this, url, version);
			picThread.start();
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}

	/**
	 * 不解析外部实体的解析工厂
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持时保持默认
		}
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * 抓取更新插件列表
	 */
	final ArrayList fetchPlugsList() {
		
		ArrayList list = new ArrayList();
		
		try {
			String strPlugsUrl = "http://res.example/chajian/myLovebs/plugs/plugs.xml";
			// fetchStream returns null on a network failure. parse(null) then throws
			// IllegalArgumentException, which is caught, and an empty list is returned.
			InputStream inputStream = fetchStream(strPlugsUrl);
			Document doc = newDocumentBuilderFactory()
					.newDocumentBuilder().parse(inputStream);
			NodeList plugsList = doc.getElementsByTagName("url");
			for (int i = 0; i < plugsList.getLength(); i++) {
				Node plugsNode = plugsList.item(i);
				PlugInfo plug = new PlugInfo();
				// A url element that lacks link, version or description makes getNamedItem return
				// null. The NullPointerException ends the loop, and the list holds only the
				// elements read before it.
				plug.setLink(plugsNode.getAttributes().getNamedItem("link")
						.getTextContent());
				plug.setVersion(plugsNode.getAttributes().getNamedItem("version")
						.getTextContent());
				plug.setDescription(plugsNode.getAttributes().getNamedItem("description")
						.getTextContent());
				list.add(plug);
			}
			return list;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
	
	final void startSupplement(String url, String version) {
		try {
			supplementThread = new PlugUnzipTask(this,url, version);
			supplementThread.start();
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}
	
	
	/**
	 * 抓取更新图片插件列表
	 */
	final ArrayList fetchPictureList() {
		
		ArrayList list = new ArrayList();
		
		try {
			String strPictureUrl = "http://res.example/chajian/myLovebs/picture/picture.xml";
			InputStream inputStream = fetchStream(strPictureUrl);
			Document doc = newDocumentBuilderFactory()
					.newDocumentBuilder().parse(inputStream);
			NodeList pictureList = doc.getElementsByTagName("url");
			for (int i = 0; i < pictureList.getLength(); i++) {
				Node pictureNode = pictureList.item(i);
				PlugInfo plug = new PlugInfo();
				// This method sets startPictureFlag to 1 but never back to 0, so one startPicture
				// entry keeps it at 1 across later fetches.
				if(pictureNode.getAttributes().getNamedItem("description")
						.getTextContent().equals("startPicture")) {
					startPictureFlag = 1;
				}
				
				if(pictureNode.getAttributes().getNamedItem("description")
						.getTextContent().equals("guanggao")) {
					// With several guanggao entries, the last one decides: flag "true" gives
					// appStartFlag 0, and any other value gives 1.
					if(pictureNode.getAttributes().getNamedItem("flag")
							.getTextContent().equals("true")) {
						appStartFlag = 0;
						Logger.info(tag, "appStart=>"+appStartFlag);
					} else {
						appStartFlag = 1;
					}
				}
				
				plug.setLink(pictureNode.getAttributes().getNamedItem("link")
						.getTextContent());
				plug.setVersion(pictureNode.getAttributes().getNamedItem("version")
						.getTextContent());
				plug.setDescription(pictureNode.getAttributes().getNamedItem("description")
						.getTextContent());
				// Here every url element must have a flag attribute, unlike in the plugin list, or
				// parsing stops at that element.
				plug.setFlag(pictureNode.getAttributes().getNamedItem("flag")
						.getTextContent());
				list.add(plug);
			}
			return list;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	final void startLetvUnzip(String url, String version) {
		try {
			letvThread = new LetvUnzipTask(this,url, version);
			letvThread.start();
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}
	
	
	public InputStream fetchStream(String url) throws UnsupportedEncodingException {

		ByteArrayOutputStream bos = null;
		InputStream inStream = null;

		try {
			// The whole body is read byte by byte into memory with 10-second timeouts. It is then
			// decoded with the platform default charset and re-encoded as UTF-8. Any network error
			// returns null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			inStream = conn.getInputStream();
			bos = new ByteArrayOutputStream();
			while (true) {
				int ch = inStream.read();
				if (ch == -1)
					break;
				bos.write(ch);
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		inStream = new ByteArrayInputStream(bos.toString().getBytes("UTF-8"));
		return inStream;
	}

	public void prepareAdPictures(PlugInfo item) {
		
		// Rebuilds the /sdcard/myLovebs/advertising chain on each call and creates missing levels;
		// mkdirs results are not checked.
		paths.sdcardDir = new File(File.separator+"sdcard");
		if(!paths.sdcardDir.exists()) {
			paths.sdcardDir.mkdirs();
		}
		
		paths.rootDir = new File(paths.sdcardDir + File.separator, "myLovebs");
		if(!paths.rootDir.exists()) {
			paths.rootDir.mkdirs();
		}
		
		paths.adDir = new File(paths.rootDir + File.separator, "advertising");
		if(!paths.adDir.exists()) {
			paths.adDir.mkdirs();
		}
		
		// Clears old ad files so the new archive replaces the whole set. delete() fails without
		// notice on a non-empty subdirectory.
		String[] fileList = null;
		fileList = paths.adDir.list();
		if(fileList != null) {
			for(int i=0;i<fileList.length;i++) {
				File deleteTmp = new File(paths.adDir + File.separator,fileList[i]);
				deleteTmp.delete();
			}
		}
		
		// Started only after the directory is emptied, so AdZipTask writes into an empty folder.
		adThread = new AdZipTask(this, item);
		adThread.start();
		
	}
	
	
	public void startCacheUnzip(String url, String version) {
		
		paths.sdcardDir = new File(File.separator+"sdcard");
		if(!paths.sdcardDir.exists()) {
			paths.sdcardDir.mkdirs();
		}
		
		paths.rootDir = new File(paths.sdcardDir + File.separator, "myLovebs");
		if(!paths.rootDir.exists()) {
			paths.rootDir.mkdirs();
		}
		
		paths.cacheDir = new File(paths.rootDir + File.separator, "cache");
		if(!paths.cacheDir.exists()) {
			paths.cacheDir.mkdirs();
		}
		
		String[] fileList = null;
		// Empties the cache folder before CachePicTask extracts the new set, in the same way as
		// the ad folder above.
		fileList = paths.cacheDir.list();
		if(fileList != null) {
			for(int i=0;i<fileList.length;i++) {
				File deleteTmp = new File(paths.cacheDir + File.separator,fileList[i]);
				deleteTmp.delete();
			}
		}
		
		cacheThread = new CachePicTask(this, url, version);
		cacheThread.start();
		
	}
	
	
	/**
	 * 判断是否有网络连接
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any non-null active network counts as available; whether it is actually connected is not
		// checked.
		if(cm.getActiveNetworkInfo() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Unlike fetchStream, this returns the live connection stream without buffering, so the unzip
	 * tasks read it as it arrives. It returns null on failure.
	 */
	public InputStream openStream(String url) {
		InputStream inStream = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			inStream = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inStream;
	}
	
	
	public void startWorkers() {
		/* 启动插件和图片的版本检查线程 */
		new PlugsVersionChecker(this).start();
		// Each call starts new checker threads, so repeated calls run duplicate checkers in
		// parallel.
		new PicVersionChecker(this).start();
	}
	
}
