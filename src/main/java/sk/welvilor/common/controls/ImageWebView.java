/*
 * Each downloadImg call records its URL in currentUrl, clears the view, shows the progress bar and
 * starts a LoadTask. The task fetches through the shared ImageWebLoader cache. Back on the UI
 * thread it applies its result only if its URL is still the current one. Empty URLs, and loads
 * that give no bitmap, fall back to showDefault.
 */
package sk.welvilor.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import sk.welvilor.common.image.ImageWebLoader;

/**
 * ImageView that shows an image from a URL, loaded off the UI thread through ImageWebLoader.
 * Only the last requested URL is shown, so a recycled row never gets an older image.
 */
public class ImageWebView extends ImageView {

	private String currentUrl;

	public ImageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Without a default image the view stays empty when the URL is empty or fails. */
	public void downloadImg(String url, ProgressBar pb, String tag) {
		downloadImg(url, pb, tag, 0);
	}

	/** tag is not used: one image is kept per URL. */
	public void downloadImg(String url, ProgressBar pb, String tag, int defaultResId) {
		// Set before the early return as well, so an empty URL also makes the result of any
		// pending task stale.
		currentUrl = url;
		if (url == null || url.length() == 0) {
			pb.setVisibility(View.INVISIBLE);
			showDefault(defaultResId);
			return;
		}
		// Cleared first so that the previous image does not stay on screen while the new one
		// loads.
		setImageDrawable(null);
		pb.setVisibility(View.VISIBLE);
		// The thread pool lets several views load at once instead of queuing on AsyncTask's serial
		// default executor.
		new LoadTask(url, pb, defaultResId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showDefault(int defaultResId) {
		if (defaultResId != 0)
			setImageResource(defaultResId);
		else
			setImageDrawable(null);
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ProgressBar pb;
		private final int defaultResId;

		LoadTask(String url, ProgressBar pb, int defaultResId) {
			this.url = url;
			this.pb = pb;
			this.defaultResId = defaultResId;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return ImageWebLoader.getInstance().load(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The view has been given another URL meanwhile.
			if (!url.equals(currentUrl))
				return;
			pb.setVisibility(View.INVISIBLE);
			if (bitmap != null)
				setImageBitmap(bitmap);
			else
				showDefault(defaultResId);
		}
	}
}
