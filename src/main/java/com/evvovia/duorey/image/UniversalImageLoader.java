/*
 * Wraps the global Universal Image Loader with one shared setup. The first getInstance call
 * configures the library and keeps its ImageLoader. loadBitmap and displayImage then request
 * images with options from buildOptions, where the given drawable is shown while loading, on
 * failure and for an empty URL.
 */
package com.evvovia.duorey.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.R;

public class UniversalImageLoader {
	public static final String TAG = UniversalImageLoader.class.getSimpleName();
	private static volatile UniversalImageLoader instance;
	public ImageLoader imageLoader;
	
	private UniversalImageLoader(){
		MainApplication me = MainApplication.getInstance();
		DisplayImageOptions options = buildOptions(R.drawable.default_image_cover_rectangle_small);;
		// Uses two loader threads, and memory and disk cache limits of 480 by 320 pixels.
		// MainApplication must already exist.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(me)
        .threadPoolSize(2)
        .memoryCacheExtraOptions(480, 320)
        .diskCacheExtraOptions(480, 320, null)	
        .defaultDisplayImageOptions(options)
        .build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}
	public static UniversalImageLoader getInstance(){
		if (instance == null) {
             synchronized (UniversalImageLoader.class) {
                 if (instance == null) {
                	 instance = new UniversalImageLoader();
                 }
             }
         }
         
         return instance;
	}

	public final Bitmap loadBitmap(final String url){
		DisplayImageOptions options = buildOptions(R.drawable.default_image_cover_rectangle_small);
		// Blocks the calling thread until the image is loaded, so it must not run on the UI
		// thread.
		return imageLoader.loadImageSync(url, options);
	}
	
	public final void displayImage(String url, final ImageView imageView,final int defaultIcon){
		
		// Cancelling first stops an earlier request for a reused view from finishing later and
		// replacing this image.
		imageLoader.cancelDisplayTask(imageView);
		DisplayImageOptions options = buildOptions(defaultIcon);
		imageLoader.displayImage(url, imageView, options,null);
	}
    
    private static DisplayImageOptions buildOptions(int loadingIcon){
		// Resetting the view clears any old image before loading. RGB_565 uses two bytes per pixel
		// and drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(loadingIcon)
										.showImageOnLoading(loadingIcon)
										.showImageOnFail(loadingIcon)
										.resetViewBeforeLoading(true)
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.imageScaleType(ImageScaleType.EXACTLY)
                                        .build();
		return options;
	}

}
