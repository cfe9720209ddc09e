/*
 * Caches HTTP response strings on disk, one file per URL named by the md5 of the URL, each holding
 * a serialized CacheItem with its own lifetime. setCachePath must run first: it sets the shared
 * directory, creates it, and deletes files past the seven-day maximum. Both getRequestCache and
 * updateRequestCache throw CachePathNotSetException while the path is empty.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import android.text.TextUtils;

import comm.cchong.G7Annotation.Utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class RequestCacheManager {
	
	public static class CachePathNotSetException extends Exception{
		private static final long serialVersionUID = 533876430286521403L;
		@Override
		public String toString() {
			return "You need to set cache path before using RequestCacheManager!";
		}
		
	}
	
	public static class CacheItem implements Serializable{
		private static final long serialVersionUID = 8080497660535451452L;
		/**
		 * in second
		 */
		public int mCacheDuration;
		public String mResponse;
		
		public static CacheItem cacheItem(int cacheDuration,String response){
			CacheItem item = new CacheItem();
			item.mCacheDuration = cacheDuration;
			item.mResponse = response;
			return item;
		}
	}
	
	protected static String sCachePath = "";
	
	/**
	 * Builds the exception without throwing it, so callers write "throw
	 * throwCachePathNotSetException()".
	 */
	protected static CachePathNotSetException throwCachePathNotSetException(){
		return new CachePathNotSetException();
	}
	
	/**
	 * Seven days in seconds, 604800, used only by setCachePath when pruning old files.
	 */
	public final static int VALUE_MAX_CACHE_DURATION = 7 * 24 * 60 * 60;

	public static String getRequestCache(String url) throws CachePathNotSetException {
		if(TextUtils.isEmpty(sCachePath)){
			throw throwCachePathNotSetException();
		}
		// The hash is appended directly to sCachePath, with no separator added.
		String fileUrl = sCachePath + StringUtils.md5(url);
		File file = new File(fileUrl);
		if(file.exists()){
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				CacheItem cacheItem = (CacheItem) ois.readObject();
				// Age comes from the file's modification time, so each rewrite restarts the clock.
				long delta = System.currentTimeMillis() - file.lastModified();
				// Integer seconds: a file 3599.9 s old with a 3600 s duration gives 3599 < 3600,
				// so it is returned; expired, missing or unreadable entries yield null.
				if ((delta / 1000) < cacheItem.mCacheDuration) {
					return cacheItem.mResponse;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					if(ois != null){
						ois.close();
					}
					if(fis != null){
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static boolean updateRequestCache(String url, String response, int cacheDuration) throws CachePathNotSetException {
		if(TextUtils.isEmpty(sCachePath)){
			throw throwCachePathNotSetException();
		}
		String fileUrl = sCachePath + StringUtils.md5(url);
		// Empty or null responses are not cached and return false.
		if(!TextUtils.isEmpty(response)){
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				// Overwrites any existing entry for the same URL.
				fos = new FileOutputStream(fileUrl);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(CacheItem.cacheItem(cacheDuration, response));
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(oos != null){
						oos.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static void setCachePath(String cachePath) {
		RequestCacheManager.sCachePath = cachePath;
		File cacheFile = new File(cachePath);
		if(!cacheFile.exists()){
			cacheFile.mkdirs();
		}
		// The multiplication by 1000L converts seconds to milliseconds as a long.
		long maxExpire = System.currentTimeMillis() - VALUE_MAX_CACHE_DURATION * 1000L;
		// listFiles returns null if the path is not a readable directory.
		File files[] = cacheFile.listFiles();
		if(files != null){
			for(File file1 : files){
				if(file1.lastModified() < maxExpire){
					file1.delete();
				}
			}
		}
	}

}
