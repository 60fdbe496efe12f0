/*
 * Keeps one serialized Location in a file under the app cache directory and hands it back only
 * while it is at most one minute old. saveLocation deletes the old file and writes the new object
 * with Java serialization. getInIntervalLocation reads it back and returns it only when isOutTime
 * reports it fresh, and otherwise returns null. Save failures print a stack trace, while read
 * failures quietly give null.
 */
package cn.caldetro.location;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocationCache {
    private File file;
	/** 过期时间差  */
    public static final int CACHE_INTERVAL = 1 * 60 *1000;
    
    public LocationCache(Context context){
    	// The file sits in the cache directory, so the system may delete it at any time, which
    	// reads treat as "no location".
    	this.file = new File(context.getCacheDir()+"/loc_cache");
    }
    /**
     * 存入位置缓存
     */
	public void saveLocation(Location location){
    	clearLocationCache();
    	 try {
			file.createNewFile();
	        FileOutputStream fos = new FileOutputStream(file);
	        try {
	        	ObjectOutputStream oo = new ObjectOutputStream(fos);
	        	oo.writeObject(location);
	        	oo.close();
	        } finally {
	        	fos.close();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * 清除缓存
	 */
	public void clearLocationCache(){
		if(file.exists()){
			file.delete();
		}
	}
	/**
	 * 获取一个时间间隔之内的有效位置
	 */
	public Location getInIntervalLocation(){
		try {
			FileInputStream fis = new FileInputStream(file);
			Location location;
	        try {
	        	ObjectInputStream oi = new ObjectInputStream(fis);
	        	location = (Location) oi.readObject();
	        	oi.close();
	        } finally {
	        	fis.close();
	        }
	        // A missing or unreadable file throws before this check, and the catch below turns
	        // that into null.
	        if (isOutTime(location)) {
	        	System.out.println("#cache location:"+location);
	            return location;
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 位置仍在缓存有效时间内时返回true
	 */
	public boolean isOutTime(Location loc){
		// Returns true while the fix is fresh. For example, a fix taken 50000 ms ago gives 50000
		// <= 60000, so true; one taken 61000 ms ago gives false. Exactly 60000 still counts as
		// fresh.
		if ((System.currentTimeMillis() - loc.getLastLocationTime() <= CACHE_INTERVAL)){
			return true;
	    }
		return false;
	}
}
