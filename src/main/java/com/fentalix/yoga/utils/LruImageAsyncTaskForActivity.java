/*
 * Activity version of the download task. It fetches the URL on a background thread, saves the
 * bytes under the MD5 of the URL in the shared image folder, decodes the saved file, and shows it
 * in the ImageView on the UI thread. On failure it removes the path from
 * LruCacheImageViewLoaderForActivity's in-progress map, so the next loadImage call for that URL
 * starts a new download.
 */
package com.fentalix.yoga.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.yoga.log.MyLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LruImageAsyncTaskForActivity extends AsyncTask<String, Void, Bitmap> {

	private Activity mContext;
	private ImageView mImageView;
	private String imageUrl;
	private File imagefile;
	private int w;
	private int h;
	
	/**
	 * Only the context and the view are kept in fields.
	 */
	public LruImageAsyncTaskForActivity(Activity context,ImageView imageView,LruCache<String, Bitmap> cache,int w,int h) {
		mContext = context;
		mImageView = imageView;
	}
			
	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first argument is used. It is stored so that onPostExecute can rebuild the file
		// path.
		imageUrl = params[0];
		Bitmap bmp = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setAllowUserInteraction(false);
			// 设置URL是否使用http跳转协议，注意，如果设为true，但是http请求时发现跳转到了https，那么会跳转失败
			conn.setInstanceFollowRedirects(true);
			// 设置请求方式(get,post,delete,put)
			conn.setRequestMethod("GET");
			// 使用connect主动设置连接到url，如果在connect后调用getInputStream方法，发现已经连接便不再连接
			conn.connect();
			InputStream stream = conn.getInputStream();
			String md5 = StringUtil.encodeByMD5(imageUrl);
			File path = new File(Environment.getExternalStorageDirectory(),"mobiyoga/mobiyoga image");
			imagefile = new File(path, md5);
			if(!path.exists()){
				path.mkdirs();
			}
			BitmapUtil.copy(stream, imagefile);
			// The bitmap is decoded at full size from the saved file. Bytes that do not form an
			// image give null, and the failure branch below handles that null.
			bmp = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
		} catch (Exception e) {
			MyLog.d("LruImageAsyncTask", imageUrl);
			e.printStackTrace();
		}
		return bmp;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// Logs true when the download or the decode failed.
		MyLog.d("LruImageAsyncTaskForAcitivity","result="+(result==null));
		// On failure the path comes from imageUrl, because imagefile is never set if the exception
		// was thrown before it was assigned.
		if (result != null) {
			mImageView.setImageBitmap(result);
		} else {
			// The failed download is unmarked, so a later load of the path tries again.
			LruCacheImageViewLoaderForActivity.urlAlreadyInDownload.remove(new File(new File(Environment.getExternalStorageDirectory(),"mobiyoga/mobiyoga image"),
				StringUtil.encodeByMD5(imageUrl)).getAbsolutePath());
		}
	}
}
