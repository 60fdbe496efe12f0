package cn.caldetro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Measures and clears what the app keeps as cache: the image loader's disk cache and the app's
 * cache directory. The work runs off the main thread; the callbacks come back on it.
 */
public class DataCacheManager {

	private static DataCacheManager sInstance;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface CacheSizeCallBack {
		/** @param size e.g. "0B", "12.5KB", "3.02MB" */
		void onSize(String size);

		void readFail();
	}

	public interface CacheCleanCallBack {
		void cleanFinished();

		void cleanFail();
	}

	private DataCacheManager() {
	}

	public static synchronized DataCacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new DataCacheManager();
		}
		return sInstance;
	}

	public void readCacheSize(final Context context, final CacheSizeCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long size = 0;
					File cacheDir = context.getCacheDir();
					size += getFileSize(cacheDir);
					File imageCacheDir = getImageCacheDir();
					// The image cache is counted apart only when it lies outside the cache dir.
					if (imageCacheDir != null && !isInside(imageCacheDir, cacheDir)) {
						size += getFileSize(imageCacheDir);
					}
					final String sizeString = formatSize(size);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSize(sizeString);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.readFail();
						}
					});
				}
			}
		}).start();
	}

	public void cleanCache(final Context context, final CacheCleanCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					deleteChildren(context.getCacheDir());
					// After the cache dir, so that the image loader sets its disk cache up again
					// even when it lay inside.
					if (ImageLoader.getInstance().isInited()) {
						ImageLoader.getInstance().clearMemoryCache();
						ImageLoader.getInstance().clearDiskCache();
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.cleanFinished();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.cleanFail();
						}
					});
				}
			}
		}).start();
	}

	private File getImageCacheDir() {
		if (ImageLoader.getInstance().isInited() && ImageLoader.getInstance().getDiskCache() != null) {
			return ImageLoader.getInstance().getDiskCache().getDirectory();
		}
		return null;
	}

	private boolean isInside(File file, File dir) throws java.io.IOException {
		String filePath = file.getCanonicalPath();
		String dirPath = dir.getCanonicalPath();
		return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
	}

	private long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes what the directory holds and keeps the directory itself.
	 */
	private void deleteChildren(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteChildren(child);
				}
				child.delete();
			}
		}
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
