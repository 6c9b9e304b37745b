/*
 * Shows an image in an ImageView, trying three sources in turn. First the LruCache, keyed by the
 * URL. Next a file in the shared image folder on external storage, named by the MD5 of the URL and
 * decoded at w by h. Last a background download by LruImageAsyncTaskForActivity. The static map
 * makes sure only one download runs per file path, and the task removes its entry when the
 * download fails.
 */
package com.fentalix.yoga.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.yoga.log.MyLog;

import java.io.File;
import java.util.HashMap;

public class LruCacheImageViewLoaderForActivity {

	/**
	 * This map is separate from the Fragment loader's map, so both loaders may each download the
	 * same file once. LruImageAsyncTaskForActivity removes the entry of a download that failed.
	 */
	static HashMap<String,Boolean> urlAlreadyInDownload = new HashMap<String,Boolean>();
	/**
	 * 该方法作用：加载imageview内容
	 * @param mContext 顶级Activity的引用
	 * @param mImageView imageview控件的引用
	 * @param imageUrl 图片地址（可一般，可sd路径，可网络路径）
	 */
	public static void loadImage(Activity mContext,ImageView mImageView, String imageUrl,LruCache<String, Bitmap> cache,Bitmap defaultBitmap,int w,int h) {
		
		// A null or empty URL shows defaultBitmap and touches neither the cache nor the disk.
		if(imageUrl!=null&&!"".equals(imageUrl)){
			MyLog.d("LruCacheImageViewLoaderForActivity", "  imageUrl="+imageUrl);
			Bitmap bitmapRef = cache.get(imageUrl);

			// A recycled Bitmap can no longer be drawn, so it counts as a cache miss and the image
			// is loaded again.
			if(bitmapRef!=null&&!bitmapRef.isRecycled()){
				mImageView.setImageBitmap(bitmapRef);
				MyLog.d("LruCacheImageViewLoaderForActivity", "use bitmapcache");
			}else{
				File path = new File(Environment.getExternalStorageDirectory(),"mobiyoga/mobiyoga image");
				// The file name depends only on the full URL text, so two URLs that differ only in
				// their query get different files.
				String md5 = StringUtil.encodeByMD5(imageUrl);
				if(!path.exists()){
					path.mkdirs();
				}
				File imagefile = new File(path,md5);
				// If the file exists but decodes to null, for example because it is only partly
				// written, the code falls through to a new download.
				if(imagefile.exists()){
					Bitmap bitmap = BitmapUtil.getBitmapFromFileWithWandH(w, h, imagefile.getAbsolutePath());
					if(bitmap!=null){
						MyLog.d("LruCacheImageViewLoaderForActivity", "LOCALDATA  imagefilepath ="+imagefile.getAbsolutePath());
						mImageView.setImageBitmap(bitmap);
						cache.put(imageUrl, bitmap);
					}else{
						if(!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())){
							//重新下载
							MyLog.d("LruCacheImageViewLoaderForActivity", "download~~~~~1");
							new LruImageAsyncTaskForActivity(mContext,mImageView,cache,w,h).execute(imageUrl);
							// The path is marked after the task starts. After a successful
							// download the entry stays in the map, so later misses for the same
							// path start no new download in this process.
							urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
						}
					}
				}else{
					if(!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())){
						MyLog.d("LruCacheImageViewLoaderForActivity", "download~~~~~2");
						new LruImageAsyncTaskForActivity(mContext,mImageView,cache,w,h).execute(imageUrl);
						urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
					}
				}
			}
		}else{
			mImageView.setImageBitmap(defaultBitmap);
		}
	}

	
}
