/*
 * Loads plugin classes from jar files in the app's private files directory through DexClassLoader,
 * and decodes splash, ad and cache images from disk. Each initXxxLoader must run before its
 * matching loadXxx. The loaders start null, so calling loadXxx without init throws a
 * NullPointerException inside its try, and the method returns whatever instance that field held
 * before, null at first. play.jar serves both loadPlay and loadMaked, while back.jar and letv.jar
 * each have their own loader; all three share one optimized-dex directory. Each successful load
 * call creates a new instance and overwrites the cached field.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wepower.api.BackWidgetApi;
import com.wepower.live.parser.ILetv;
import com.wepower.live.parser.IMaked;
import com.wepower.live.parser.IPlay;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class PluginLoader {
	private String tag = "ClassManager";
	private DexClassLoader playLoader;//插件dex类加载器
	private DexClassLoader backLoader;//插件dex类加载器


	private Class letvClass;//插件类
	private Class playClass;
	private Class makedClass;
	private Class backClass;

	String letvClassName = "com.letv.pp.service.LeService";//目标类名称位置
	String playClassName = "com.wepower.live.tv.PlayImp";//目标类名称位置
	String makedClassName = "com.wepower.live.tv.MakedTV";//目标类名称位置
	String backClassName = "com.wepower.back.BackWidget";//目标类名称位置

	private Context context = null;//宿主activity 一般通过构造参数传入
	private IPlay play = null;//接口一
	private ILetv letv = null;//接口
	private IMaked maked = null;//接口二
	private BackWidgetApi backWidget = null;//接口二
	
	/**
	 * Created by whichever init method runs first and then shared as the optimized output
	 * directory for all three loaders.
	 */
	private File dexDir = null;//解压后的dex路径

	private DexClassLoader letvLoader = null;//插件dex类加载器
	
	/**
	 * 
	 * @param context 宿主context
	 */
	public PluginLoader(Context context){
		this.context = context;
	}
	
	/**
	 * These fixed paths under getFilesDir() are where PlugsUnzipTask and LetvUnzipTask write
	 * archive entries by bare name.
	 */
	private File backJarFile() {
		return new File(context.getFilesDir() + File.separator, "back.jar");
	}
	
	private File playJarFile() {
		return new File(context.getFilesDir() + File.separator, "play.jar");
	}
	
	private File letvJarFile() {
		return new File(context.getFilesDir() + File.separator, "letv.jar");
	}
	
	
	public ILetv loadLetv() {
		try {
			letvClass = letvLoader.loadClass(letvClassName);// 动态加载插件类
			Method[] methods = letvClass.getMethods();
			for (int i = 0; i < methods.length; i++) {
				//插件内的方法
			}
			Logger.info(tag, "letv类名称->"+letvClass.getName());
			// Uses the public no-argument constructor, unlike the other load methods, which pass
			// the host context. Instantiation or cast failures are caught and the previous letv
			// value is returned.
			letv = (ILetv) letvClass.newInstance();// 创建对象

		} catch (Exception e) {
			Logger.error(tag, "letv类加载异常->"+e.toString());
		}
		return letv;
	}
	
	
	public IPlay loadPlay() {
		try {
			playClass = playLoader.loadClass(playClassName);// 动态加载插件类
			// getConstructor(Context.class) requires a public constructor with exactly one Context
			// parameter. If it is missing, or the class does not implement IPlay, the catch logs
			// the error and the earlier play is returned.
			play = (IPlay) playClass.getConstructor(Context.class).newInstance(context);// 手动设置context类

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, "play类加载异常->"+e.toString());
		}
		return play;
	}
	
	
	public IMaked loadMaked() {
		try {
			// Loaded through playLoader, so MakedTV must be packaged inside play.jar, and
			// initPlayLoader must have run first.
			makedClass = playLoader.loadClass(makedClassName);// 动态加载插件类
			maked = (IMaked) makedClass.getConstructor(Context.class).newInstance(context);// 手动设置context类

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, "maked类加载异常->"+e.toString());
		}
		return maked;
	}
	
	public BackWidgetApi loadBack() {
		try {
			backClass = backLoader.loadClass(backClassName);// 动态加载插件类
			Logger.debug(tag, "iBack loading Success=>"+backClass);
			backWidget = (BackWidgetApi) backClass.getConstructor(Context.class).newInstance(context);// 手动设置context类
			Logger.debug(tag, "iBack=>"+backWidget);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn(tag, "iBackException=>"+e.toString());
		}
		return backWidget;
	}
	
	

	public void initPlayLoader() {

		if(dexDir == null) {
			dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		}

		// The null check keeps one loader per jar for this object's lifetime, so a play.jar
		// replaced on disk later is not picked up through this instance.
		if (playLoader == null) {
			// The host class loader is the parent, so interfaces such as IPlay resolve to the
			// host's copy and the cast in loadPlay can succeed. The library search path is null.
			playLoader = new DexClassLoader(playJarFile().getAbsolutePath(), dexDir.getAbsolutePath(),
					null, context.getClassLoader());// 实例化dex类加载器
		}
	
	}
	
	public void initBackLoader() {

		if(dexDir == null) {
			dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		}

		if (backLoader == null) {
			backLoader = new DexClassLoader(backJarFile().getAbsolutePath(), dexDir.getAbsolutePath(),
					null, context.getClassLoader());// 实例化dex类加载器
		}
		
	}
	
	public void initLetvLoader() {
		
		if(dexDir == null) {
			dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		}

		if (letvLoader == null) {
			letvLoader = new DexClassLoader(letvJarFile().getAbsolutePath(), dexDir.getAbsolutePath(),
					null, context.getClassLoader());// 实例化dex类加载器
		}
	
	}

	/**
	 * 加载启屏画面
	 */
	public Bitmap loadStartPicture() {
		
		// Stays null if start.jpg is missing or cannot be decoded; the exception is only printed.
		Bitmap bitmap = null;
		File picFile = new File(context.getFilesDir() + File.separator,"start.jpg");
		try {
			FileInputStream bitmapIs = new FileInputStream(picFile);
			bitmap = BitmapFactory.decodeStream(bitmapIs);
			bitmapIs.close();
		} catch(Exception e) { 
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * 加载广告图片
	 */
	public HashMap loadAdPictures() {
		
	
		HashMap picMaps = new HashMap();
		Bitmap bitmap = null;
	
		// This hard-coded /sdcard/myLovebs/advertising path matches the directory that
		// ResourceDownloader.prepareAdPictures fills through AdZipTask.
		File mSdcard = new File(File.separator+"sdcard");
		File mLovebs = new File(mSdcard + File.separator, "myLovebs");
		File advertisingTag = new File(mLovebs + File.separator, "advertising");
		
		// list() returns null when the directory is missing or unreadable, which yields an empty
		// map.
		String[] fileList = advertisingTag.list();
		Logger.error(tag, "fileList.size()=>"+(fileList == null ? 0 : fileList.length));
		if(fileList != null) {
			for(int i=0;i<fileList.length;i++) {
				File picFile = new File(advertisingTag + File.separator,fileList[i]);
				Logger.error(tag, "fileList.Name=>"+fileList[i]);
				try {
					InputStream bitmapIs = new FileInputStream(picFile);
					bitmap = BitmapFactory.decodeStream(bitmapIs);
					// Keys are bare file names. decodeStream gives null for a file that is not an
					// image, and that null is still stored under its name.
					picMaps.put(fileList[i], bitmap);
					Logger.info(tag, "fileName="+">"+picFile.getAbsolutePath());
					bitmapIs.close();
				} catch(Exception e) { 
					Logger.info(tag, "initPic Exception="+">"+e.toString());
				}

			}
		}
		
		return picMaps;
	}
	
	
	/**
	 * 加载缓冲待播放图片
	 */
	public ArrayList loadCachePictures() {
		
		Bitmap bitmap = null;
		ArrayList bitmapList = new ArrayList();
		
		File mSdcard = new File(File.separator+"sdcard");
		File mLovebs = new File(mSdcard + File.separator, "myLovebs");
		File cacheTag = new File(mLovebs + File.separator, "cache");
		
		// File.list gives no guaranteed order, so the order of the returned bitmaps need not
		// follow the file names.
		String[] fileList = cacheTag.list();
		Logger.error(tag, "cachePic.size()=>"+(fileList == null ? 0 : fileList.length));
		if(fileList != null) {
			for(int i=0;i<fileList.length;i++) {
				File picFile = new File(cacheTag + File.separator,fileList[i]);
				Logger.info(tag, "cachePic="+">"+picFile.getAbsolutePath());
				FileInputStream bitmapIs = null;
				try {
					 bitmapIs = new FileInputStream(picFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Logger.error(tag, "cachePic="+">"+e.toString());
				}
				bitmap = BitmapFactory.decodeStream(bitmapIs);
				// A file that fails to decode adds a null element, so the list size equals the
				// file count.
				bitmapList.add(bitmap);
				try {
					bitmapIs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmapList;
	}
}
