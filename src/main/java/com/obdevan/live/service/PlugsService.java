/*
 * Android service that, on each start command, builds a fresh StorageDirs and launches two
 * version-checking threads. It also offers helpers for worker threads: XML list fetching, raw URL
 * streams and one launcher per update kind. The list helpers download an XML document, turn the
 * attributes of every "url" element into a PlugInfo, and return whatever was parsed, which is
 * empty on failure. The launchers for /sdcard content first build and empty their target directory
 * and record it in storage before starting the task. onDestroy clears running and interrupts both
 * checkers.
 */
package com.obdevan.live.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Toast;

import com.obdevan.live.bean.PlugInfo;
import com.obdevan.live.download.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlugsService extends Service {
	static String tag = "PlugsService";
	private UpdateBinder binder = new UpdateBinder(this);
	Context context = null;
	/**
	 * volatile, so writes from onCreate or onDestroy are visible to other threads without locking.
	 */
	volatile boolean running = true;
	/**
	 * Replaced on every onStartCommand; the sdcard launchers fill in its directory fields.
	 */
	StorageDirs storage = null;
	private PlugVersionChecker fetchThread = null;
	private PicVersionChecker picFetchThread = null;
	private Thread picThread;
	private Thread plugsThread;
	private Thread picCacheThread = null;
	/**
	 * Package-visible because AdPlugsUnzipTask.onFinish reads it to notify this thread.
	 */
	Thread adPicThread;
	private Thread adPlugsThread;// 广告插件
	private Thread livePlugsThread;

	/**
	 * 启动插件解压线程
	 * url插件下载路径
	 * version版本号
	 */
	final void startLetvPlugsUpdate( String url,String version){
		try{
			// Each call creates a new thread and overwrites the field, so only the most recent
			// task stays referenced.
			plugsThread =new LetvPlugsUnzipTask( this, url, version);
			plugsThread.start();
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}

	/**
	 * 获取插件配置列表
	 */
	final ArrayList fetchPlugsList(){
		ArrayList items = new ArrayList();
		try{
			String cunrl = "http://update.example/chajian/myLovebs/plugs/plugs.xml";
			InputStream is = fetchXmlStream(cunrl);
			DocumentBuilder db;
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			org.w3c.dom.Document doc_plugs = db.parse(is);
			// Example: <url link="L" version="1.2" description="D"/> becomes one PlugInfo. If an
			// element lacks one of these attributes, getNamedItem returns null, and the resulting
			// NullPointerException is caught below, so the list keeps only the elements before it.
			NodeList nodeList = doc_plugs.getElementsByTagName("url");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				PlugInfo plug_info = new PlugInfo();
				plug_info.setLink(node.getAttributes().getNamedItem("link").getTextContent());
				plug_info.setVersion(node.getAttributes().getNamedItem("version").getTextContent());
				plug_info.setDescription(node.getAttributes().getNamedItem("description").getTextContent());
				items.add(plug_info);
			}
		}catch(Exception e){
			// If fetchXmlStream returned null, parse throws IllegalArgumentException, so a failed
			// download yields an empty list instead of an exception.
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 启动广告插件的更新
	 * @param url 下载路径
	 * @param version 版本号
	 */
	final void startAdPlugsUpdate( String url,String version){
		try{
			adPlugsThread =new AdPlugsUnzipTask( this, url, version);
			adPlugsThread.start();
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}
	
	/**
	 * 获取图片配置列表
	 */
	final ArrayList fetchPicList(){
		ArrayList items = new ArrayList();
		try{
			String cunrl = "http://update.example/chajian/myLovebs/picture/picture.xml";
			InputStream is = fetchXmlStream(cunrl);
			DocumentBuilder db;
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			org.w3c.dom.Document doc_picture = db.parse(is);
			NodeList nodeList = doc_picture.getElementsByTagName("url");
			for (int i = 0; i < nodeList.getLength(); i++) {
				org.w3c.dom.Node node = nodeList.item(i);
				PlugInfo plug_info = new PlugInfo();
				plug_info.setLink(node.getAttributes().getNamedItem("link").getTextContent());
				plug_info.setVersion(node.getAttributes().getNamedItem("version").getTextContent());
				plug_info.setDescription(node.getAttributes().getNamedItem("description").getTextContent());
				// Unlike fetchPlugsList, each element here must also carry flag; an element
				// without it ends the list at that point.
				plug_info.setFlag(node.getAttributes().getNamedItem("flag").getTextContent());
				items.add(plug_info);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * 启动图片的更新
	 * @param url 下载路径
	 * @param version 版本号
	 */
	final void startPicUpdate( String url,String version){
		try{
			picThread =new StartPicUnzipTask(this, url, version);
			picThread.start();
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}
	/**
	 * 启动插件更新
	 * @param url 下载路径
	 * @param version 版本号
	 */
	final void startPlugsUpdate( String url,String version){
		try{
			livePlugsThread =new PlugsUpdateThread( this, url, version);
			livePlugsThread.start();
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(tag, "写入版本号异常->"+e.toString());
		}
	}
	
	
	public InputStream fetchXmlStream(String url) throws UnsupportedEncodingException{
		ByteArrayOutputStream baos;
		try{
			HttpURLConnection cn = (HttpURLConnection) new URL(url).openConnection();
			cn.setDoInput(true);
			// Connect and read timeouts are 10 seconds each, so a stalled server fails the fetch
			// instead of blocking the calling thread.
			cn.setConnectTimeout(10000);
			cn.setReadTimeout(10000);
			InputStream is = cn.getInputStream();
			int i;
			baos = new ByteArrayOutputStream();
			while((i=is.read())!=-1){
				baos.write(i);
			}
			is.close();
		}catch(Exception e){
			e.printStackTrace();
			// Returns null on any network error; callers see this as the parser's exception.
			return null;
		}
		// toString decodes with the platform default charset and getBytes re-encodes as UTF-8, so
		// the parser always receives UTF-8 bytes.
		String s = baos.toString();
		ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes("UTF-8"));
		return bais;
	}
	
	
	public void startUpdates() {
		// a repeated start keeps the checkers that run, which onDestroy stops
		if(fetchThread!=null && fetchThread.isAlive()){
			return;
		}
		// Both checkers start only when a network is available; otherwise a toast is shown and
		// nothing starts.
		if(isNetworkAvailable()){
			fetchThread = new PlugVersionChecker(this);
			fetchThread.start();
			
			picFetchThread = new PicVersionChecker(this);
			picFetchThread.start();
		}else{
			Toast.makeText(context, "net link erro", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 判断网络
	 */
	private boolean isNetworkAvailable() {
		Context context =this.context;
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // The result depends only on whether an active network is reported.
	    NetworkInfo network_info = cm.getActiveNetworkInfo();
	    if (network_info == null) {
	        return false;
	    }
	    return true;
	}

	/**
	 * 缓冲图片的更新 数据存储到sd卡
	 * @param url 下载路径
	 * @param version 版本号
	 */

	public void startPicCacheUpdate(String url,String version){
		//创建sdcard目录
		storage.sdcardDir = new File(new StringBuilder().append(File.separator).append("sdcard").toString());
		// Builds "/sdcard", then "/sdcard/myLovebs", then its "cache" directory, creating each
		// level that is missing.
		if(!storage.sdcardDir.exists()){
			storage.sdcardDir.mkdirs();
		}
		//创建app目录
		storage.appDir = new File(storage.sdcardDir + File.separator, "myLovebs");
		if(!storage.appDir.exists()){
			storage.appDir.mkdirs();
		}
		//创建cache目录
		storage.cacheDir = new File(storage.appDir + File.separator, "cache");
		if(!storage.cacheDir.exists()){
			storage.cacheDir.mkdirs();
		}
		// Empties the cache directory so it holds only files from the new archive. list returns
		// null when the path cannot be listed, and that case is skipped.
		String[] chaches = storage.cacheDir.list();
		if(chaches!=null){
			for(int i=0;i<chaches.length;i++){
				new File(storage.cacheDir + File.separator, chaches[i]).delete();	
			}
		}
		// The directory fields are all assigned before this thread starts.
		picCacheThread = new CachePicUnzipTask(this, url, version);
		picCacheThread.start();
	}

	public InputStream openUrl(String url){
		try{
			// Returns the live connection stream, which the caller reads and closes; returns null
			// after any failure.
			HttpURLConnection cn = (HttpURLConnection) new URL(url).openConnection();
			cn.setDoInput(true);
			cn.setConnectTimeout(10000);
			cn.setReadTimeout(10000);
			InputStream is = cn.getInputStream();
			return is;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 加载广告大图的更新
	 */
	public void startAdPicUpdate( String url,String version){
		//创建sdcard目录
		storage.sdcardDir = new File(new StringBuilder().append(File.separator).append("sdcard").toString());
		if(!storage.sdcardDir.exists()){
			storage.sdcardDir.mkdirs();
		}
		//创建app目录
		storage.appDir = new File(storage.sdcardDir + File.separator, "myLovebs");
		if(!storage.appDir.exists()){
			storage.appDir.mkdirs();
		}
		//创建advertising目录
		storage.advertisingDir = new File(storage.appDir + File.separator, "advertising");
		if(!storage.advertisingDir.exists()){
			storage.advertisingDir.mkdirs();
		}
		//删除advertising目录的文件
		String[] picFiles = storage.advertisingDir.list();
		if(picFiles!=null){
			for(int i=0;i<picFiles.length;i++){
				new File(storage.advertisingDir + File.separator, picFiles[i]).delete();	
			}
		}
		// AdPicUnzipTask writes into storage.advertisingDir, so that field is set and emptied
		// before the thread starts.
		adPicThread = new AdPicUnzipTask(this, url, version);
		adPicThread.start();
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Every client receives the same UpdateBinder, which was created with this service.
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		running = true;
		Logger.verbose(tag, "onCreate..");
	}

	@Override
	public void onDestroy() {
		// Only the two checker threads are interrupted; unzip task threads keep running.
		running = false;
		if(picFetchThread!=null){
			if(picFetchThread.isAlive()){
				picFetchThread.interrupt();
			}
		}
		if(fetchThread!=null){
			if(fetchThread.isAlive()){
				fetchThread.interrupt();
				Logger.verbose(tag, "结束线程......");
			}
		}
		stopSelf();
		super.onDestroy();
		Logger.verbose(tag, "更新结束......");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.verbose(tag, "onStart..");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.verbose(tag, "准备更新了....");
		// storage is recreated before startUpdates, so every start command gets fresh directory
		// fields even when the running checkers are kept.
		storage = new StorageDirs(this);
		startUpdates();
		return super.onStartCommand(intent, flags, startId);
	}

}
