/*
 * Downloads an app package over HTTP into a fixed folder on external storage, then asks the system
 * to install it. fetchData runs downloadApk, which creates each missing directory level and
 * streams the response to disk while updating the activity's loading dialog. It returns the file,
 * or null on failure. isValid passes that result to installApk, which launches the package
 * installer only for a non-null file. The activity's loadingDialog and appContext are shared
 * state, used from this thread.
 */
package com.quavinia.bslive;

import android.content.Intent;
import android.net.Uri;

import com.obdevan.live.task.ResultCallback;
import com.obdevan.live.task.ResultThread;
import com.obdevan.live.download.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

class ApkDownloader extends ResultThread {
	final LauchActivity activity;
	String url;
	String fileName;

	public ApkDownloader(LauchActivity activity, ResultCallback callback,
			String url, String fileName) {
		super(callback);
		this.activity = activity;
		this.url = url;
		this.fileName = fileName;
	}

	public File downloadApk() {
		Logger.log("LauchActivity", "start download shafa...");
		// Each level is checked and created in turn, so a folder missing at any depth exists
		// before the file is opened inside it.
		File sdcardDir = new File(File.separator + "sdcard");
		if (!sdcardDir.exists()) {
			sdcardDir.mkdirs();
		}

		File rootDir = new File(sdcardDir + File.separator + "myLovebs");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}

		File appDir = new File(rootDir + File.separator + "application");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}

		File targetDir = new File(appDir + File.separator + "recommnd");
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		File apkFile = null;
		FileOutputStream os = null;
		BufferedInputStream bis = null;
		InputStream is = null;
		try {
			HttpURLConnection connection = openConnection(this.url);
			// The content length becomes the dialog's maximum because progress below is counted in
			// bytes.
			this.activity.loadingDialog.setMax(connection.getContentLength());

			is = connection.getInputStream();
			apkFile = new File(targetDir + File.separator + this.fileName
					+ ".apk");

			os = new FileOutputStream(apkFile);
			bis = new BufferedInputStream(is);

			int len = -1;
			int total = 0;
			byte[] bs = new byte[1024];
			// At most 1024 bytes are read per pass, and total is the running byte count; for
			// example, three full reads give 3072.
			while ((len = bis.read(bs)) != -1) {
				total += len;
				os.write(bs, 0, len);
				this.activity.loadingDialog.setProgress(total);
			}
			os.close();
			bis.close();
			is.close();
		} catch (Exception e) {
			// a download cut short is no package to install
			apkFile = null;
		}

		// Reached after success or a caught failure alike, so the dialog is closed in both cases.
		this.activity.loadingDialog.dismiss();
		return apkFile;
	}

	public boolean installApk(File apkFile) {
		// A null file, from a failed download, starts nothing and reports false.
		if (apkFile != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			this.activity.appContext.startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid(Object obj) {
		return installApk((File) obj);
	}

	@Override
	public Object fetchData() {
		return downloadApk();
	}
}
