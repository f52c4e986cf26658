/*
 * Holds the app's single Volley request queue and an ImageLoader over BitmapMemoryCache, built
 * eagerly when the class loads, so MainApplication's instance must already exist by then.
 * loadImage passes URLs to that ImageLoader. loadImageAndCache instead runs a LoadBitmapTask on a
 * two-thread pool: the task checks BitmapDiskCache, falls back to a blocking Requestor.get on the
 * same queue, and stores what it downloads on disk. addRequest and cancel expose the queue to
 * other code.
 */
package com.evvovia.duorey.network;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpEngine {
  private static HttpEngine sInstance = new HttpEngine();

  private RequestQueue mRequestQueue;
  private ImageLoader mImageLoader;
  private ExecutorService mThreadPool;

  public static HttpEngine getInstance() {
    return sInstance;
  }

  private HttpEngine() {
    mRequestQueue = Volley.newRequestQueue(MainApplication.getInstance());
    mImageLoader = new ImageLoader(mRequestQueue,
        BitmapMemoryCache.getInstance());

    // Caps loadImageAndCache at two downloads at once; further tasks wait in the pool's queue.
    mThreadPool = Executors.newFixedThreadPool(2);
  }

  public RequestQueue getRequestQueue() {
    return mRequestQueue;
  }

  public ImageLoader getImageLoader() {
    return mImageLoader;
  }

  public ImageLoader.ImageContainer loadImage(String url, ImageView imageView) {
    return loadImage(url, imageView, R.drawable.default_image_cover_square_small);
  }

  public ImageLoader.ImageContainer loadImage(String url, ImageView imageView,
                                              int defaultImageResId) {

    ImageLoader.ImageContainer container;
    // A null or empty URL never reaches Volley: the placeholder is shown and null is returned, so
    // callers must handle a null container.
    if (TextUtils.isEmpty(url)) {
      imageView.setImageResource(defaultImageResId);
      container = null;
    } else {
      // One resource serves as both the loading placeholder and the error image.
      ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
          defaultImageResId, defaultImageResId);

      // 512 by 512 are the maximum decode width and height, so large images are scaled down before
      // display.
      container = mImageLoader.get(url, listener, 512, 512);
    }

    return container;
  }

  public AsyncTask loadImageAndCache(String url, ImageView imageView, int defaultImageResId) {
    LoadBitmapTask task = new LoadBitmapTask(url, imageView, defaultImageResId);

    return task.executeOnExecutor(mThreadPool);
  }

  public void addRequest(Request request) {
    mRequestQueue.add(request);
  }

  /**
   * Volley matches tags by identity, so callers must pass the same object given to setTag, not an
   * equal copy.
   */
  public void cancel(String tag) {
    mRequestQueue.cancelAll(tag);
  }

  private static class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    private String mUrl;
    /**
     * A weak reference lets a discarded view be collected while the download runs; the result is
     * then dropped.
     */
    private WeakReference<ImageView> imageViewWeakRef;
    private int mDefaultResId;

    private LoadBitmapTask(String url, ImageView imageView, int defaultImageResId) {
      mUrl = url;
      imageViewWeakRef = new WeakReference<>(imageView);
      mDefaultResId = defaultImageResId;
    }

    @Override
    protected void onPreExecute() {
      if (imageViewWeakRef != null) {
        ImageView imageView = imageViewWeakRef.get();
        if (imageView != null) {
          imageView.setImageResource(mDefaultResId);
        }
      }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
      // Runs on a pool thread, so the blocking network fetch is allowed; a null download leaves
      // the disk cache untouched and the placeholder in place.
      Bitmap bitmap = BitmapDiskCache.getInstance().getBitmap(mUrl);
      if (bitmap == null) {
        bitmap = Requestor.get(mUrl);
        if (bitmap != null) {
          BitmapDiskCache.getInstance().putBitmap(mUrl, bitmap);
        }
      }

      return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
      if (bitmap != null && !bitmap.isRecycled()
          && imageViewWeakRef != null ) {

        ImageView imageView = imageViewWeakRef.get();
        if (imageView != null) {
          imageView.setImageBitmap(bitmap);
        }
      }
    }

  }

}
