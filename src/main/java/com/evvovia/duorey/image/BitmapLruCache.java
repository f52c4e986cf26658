/*
 * Volley ImageCache backed by an LRU map whose size is counted in bitmap bytes. It is created
 * lazily as one shared instance, using double-checked locking on a volatile field.
 */
package com.evvovia.duorey.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache{
    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }
    private static volatile BitmapLruCache instance;
    public static BitmapLruCache getInstance(){
    	 if (instance == null) {
             synchronized (BitmapLruCache.class) {
                 if (instance == null) {
                	 // The cache may hold an eighth of the maximum heap, in bytes. Example: with a
                	 // 64 MB heap limit it holds 8 MB of bitmaps before evicting the least
                	 // recently used.
                	 int MAX_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
                	 instance = new BitmapLruCache(MAX_SIZE);
                 }
             }
         }
    	return instance;
    }  

	@Override
	public void putBitmap(String key, Bitmap value) {
		put(key, value);
	}

	@Override
	public Bitmap getBitmap(String key) {
		return get(key);
	}
	
	@Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

}
