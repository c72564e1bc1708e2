package com.ElvoLix.qasasulanbiyaurdump3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a chapter's audio zip and unpacks its mp3s into the folder MainActivity2 plays them
 * from, behind a progress dialog. The listener is called on the UI thread when the work ends.
 */
public class ZipDownloader {

	public interface OnCompleteZipDownloading {
		void onError(String message);
		void onCompleteSuccessfuly();
	}

	Activity mActivity;
	String progressDialogMsg;
	OnCompleteZipDownloading onCompleteDownloading;

	public ZipDownloader(Activity activity) {
		mActivity = activity;
	}

	public void setProgressDialogMsg(String msg) {
		progressDialogMsg = msg;
	}

	public void setOnCompleteDownloading(OnCompleteZipDownloading listener) {
		onCompleteDownloading = listener;
	}

	/**
	 * Both callers pass false as the second argument; nothing here depends on it.
	 */
	public void StartDownloading(String url, boolean flag) {
		new Downloading().execute(url);
	}

	private class Downloading extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(mActivity);
			dialog.setMessage(progressDialogMsg);
			dialog.show();
		}

		/**
		 * Returns null on success, else the error message.
		 */
		@Override
		protected String doInBackground(String... urls) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				try {
					ZipInputStream zip = new ZipInputStream(connection.getInputStream());
					File folder = new File(Environment.getExternalStorageDirectory().getPath()
							+ "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/");
					folder.mkdirs();
					byte[] buffer = new byte[8192];
					ZipEntry entry;
					while ((entry = zip.getNextEntry()) != null) {
						if (entry.isDirectory())
							continue;
						OutputStream out = new FileOutputStream(new File(folder, entry.getName()));
						try {
							int count;
							while ((count = zip.read(buffer)) != -1) {
								out.write(buffer, 0, count);
							}
						} finally {
							out.close();
						}
					}
					zip.close();
				} finally {
					connection.disconnect();
				}
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return "Download failed: " + e;
			}
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			dialog.dismiss();
			if (error == null)
				onCompleteDownloading.onCompleteSuccessfuly();
			else
				onCompleteDownloading.onError(error);
		}
	}
}
