/*
 * A process-wide singleton. load checks the LruCache first; otherwise it downloads the image over
 * HttpURLConnection and decodes it. Only successful decodes are cached, so a failed URL is tried
 * again on the next call.
 */
package sk.welvilor.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images and keeps the decoded bitmaps in a memory cache (by URL, up to 1/8 of the heap).
 */
public class ImageWebLoader {

	private static ImageWebLoader instance;

	/**
	 * The capacity is in bytes because sizeOf returns each bitmap's byte count. Math.min keeps the
	 * int cast from overflowing; for example, a 512 MB heap gives a 64 MB cache.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized ImageWebLoader getInstance() {
		if (instance == null)
			instance = new ImageWebLoader();
		return instance;
	}

	public void clearCache() {
		cache.evictAll();
	}

	/** The bitmap of url from the cache or downloaded; null when it cannot be had. Blocks. */
	public Bitmap load(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null)
			return bitmap;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading, so a dead host fails the load
			// instead of blocking the task indefinitely.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			try {
				InputStream in = con.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} finally {
				con.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
		if (bitmap != null)
			cache.put(url, bitmap);
		return bitmap;
	}
}
