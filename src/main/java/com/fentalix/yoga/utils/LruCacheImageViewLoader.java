package com.fentalix.yoga.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.yoga.log.MyLog;

import java.io.File;
import java.util.HashMap;

/**
 * 加载imageview的工具类
 */
public class LruCacheImageViewLoader {

	/**
	 * This map is keyed by the local file path, not the URL. Once a download starts for a path,
	 * this class never starts another for it in the same process, unless that download failed:
	 * LruImageAsyncTask then removes the entry.
	 */
	static HashMap<String,Boolean> urlAlreadyInDownload = new HashMap<String,Boolean>();
	/**
	 * 该方法作用：加载imageview内容
	 * @param mContext 所在Fragment的引用
	 * @param mImageView imageview控件的引用
	 * @param imageUrl 图片地址（可一般，可sd路径，可网络路径）
	 */
	public static void loadImage(Fragment mContext,ImageView mImageView, String imageUrl,LruCache<String, Bitmap> cache,Bitmap defaultBitmap,int w,int h) {
		// A null or empty URL shows defaultBitmap and starts no download.
		if(imageUrl!=null&&!"".equals(imageUrl)){
			Bitmap bitmapRef = cache.get(imageUrl);
			// A recycled Bitmap can't be drawn, so it counts as a cache miss.
			if(bitmapRef!=null&&!bitmapRef.isRecycled()){
				mImageView.setImageBitmap(bitmapRef);
				MyLog.d("LruCacheImageViewLoader", "use bitmapcache");
			}else{
				// The disk file name is the MD5 of the URL in this folder. It must match the name
				// the download task writes.
				File path = new File(Environment.getExternalStorageDirectory(),"mobiyoga/mobiyoga image");
				String md5 = StringUtil.encodeByMD5(imageUrl);
				if(!path.exists()){
					path.mkdirs();
				}
				File imagefile = new File(path,md5);
				if(imagefile.exists()){
					// Only bitmaps decoded from disk at w×h are put into the cache here.
					Bitmap bitmap = BitmapUtil.getBitmapFromFileWithWandH(w, h, imagefile.getAbsolutePath());
					if(bitmap!=null){
						MyLog.d("LruCacheImageViewLoader", "LOCALDATA   imagepath= "+imagefile.getAbsolutePath());
						mImageView.setImageBitmap(bitmap);
						cache.put(imageUrl, bitmap);
					}else{
						// The file exists but won't decode, so it is downloaded again unless a
						// download for it has already started.
						if(!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())){
							//重新下载
							MyLog.d("LruCacheImageViewLoader", "download~~~~~1");
							new LruImageAsyncTask(mContext,mImageView).execute(imageUrl);
							urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
						}
					}
				}else{
					if(!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())){
						MyLog.d("LruCacheImageViewLoader", "download~~~~~2");
						new LruImageAsyncTask(mContext,mImageView).execute(imageUrl);
						urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
					}
				}
			}
		}else{
			mImageView.setImageBitmap(defaultBitmap);
		}
	}

	
}
