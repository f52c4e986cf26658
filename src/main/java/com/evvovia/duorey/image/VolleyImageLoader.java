/*
 * Holds one Volley image loader, created when the class loads, on an application-wide request
 * queue and the shared bitmap cache.
 */
package com.evvovia.duorey.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evvovia.duorey.MainApplication;

final class VolleyImageLoader {
	private static VolleyImageLoader instance = new VolleyImageLoader();
	RequestQueue requestQueue = Volley.newRequestQueue(MainApplication.getInstance());
	/**
	 * Field order matters: requestQueue is set first because this loader is built from it.
	 */
	private ImageLoader imageLoader = new ImageLoader(requestQueue, BitmapLruCache.getInstance());
	
	private VolleyImageLoader(){}
	
	public static VolleyImageLoader getInstance(){
		return instance;
	}
}
