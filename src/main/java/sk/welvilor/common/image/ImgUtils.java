/*
 * Loads images from a content Uri or a file path at a reduced size and can fit them into a box.
 * Each decode first reads only the bounds, then derives a sample size with calculateInSampleSize,
 * then decodes. When scaleBitmap is true, it adds 1 to the sample size and passes the result
 * through scaleBitmap, which keeps the aspect ratio.
 */
package sk.welvilor.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImgUtils {
	
	/**
	 * Uses the smaller of the two scale factors so that both sides fit. For example, 1000x500 into
	 * 800x600 gives factors 1.2 and 0.8, so the result is 800x400. A smaller image is enlarged:
	 * 400x300 becomes 800x600.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		double h = bitmap.getHeight();
		double w = bitmap.getWidth();
		double hs = wantedHeight / h;
		double ws = wantedWidth / w;
		double s = hs < ws ? hs : ws;
		h *= s;
		w *= s;
        Bitmap retVal = Bitmap.createScaledBitmap(bitmap,(int)w,(int)h, true);
        // At the same size the same bitmap comes back, and it must stay usable.
        if (retVal != bitmap)
        	bitmap.recycle();
        return retVal;
	} 

	public static Bitmap decodeUri(Context context, Uri selectedImage, int reqWidth, int reqHeight, boolean scaleBitmap) throws FileNotFoundException {
        BitmapFactory.Options optbounds = new BitmapFactory.Options();
		optbounds.inJustDecodeBounds = true;
		// The bounds pass uses up the stream, so the Uri is opened a second time for the real
		// decode.
		InputStream bounds = context.getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(bounds, null, optbounds);
		close(bounds);
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// Example: a 3200x2400 image asked for at 800x600 gives a sample of 4, or 5 when
		// scaleBitmap is true, and scaleBitmap then fits what was decoded.
		decodeOptions.inSampleSize = (scaleBitmap ? 1 : 0) + calculateInSampleSize(optbounds, reqWidth, reqHeight);
		InputStream image = context.getContentResolver().openInputStream(selectedImage);
		Bitmap retVal = BitmapFactory.decodeStream(image, null, decodeOptions);
		close(image);
		if (scaleBitmap) {
			retVal = ImgUtils.scaleBitmap(retVal, reqWidth, reqHeight);
		}
		return retVal;
	}
	
	public static Bitmap decodeFile(Context context, String imgPath, int reqWidth, int reqHeight, boolean scaleBitmap) throws FileNotFoundException {
        BitmapFactory.Options optbounds = new BitmapFactory.Options();
        optbounds.inJustDecodeBounds = true;
        // A file can be read again by path, so there is no stream to open or close.
        BitmapFactory.decodeFile(imgPath, optbounds);
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = (scaleBitmap ? 1 : 0) + calculateInSampleSize(optbounds, reqWidth, reqHeight);
		Bitmap retVal = BitmapFactory.decodeFile(imgPath, decodeOptions);
		if (scaleBitmap) {
			retVal = ImgUtils.scaleBitmap(retVal, reqWidth, reqHeight);
		}
	    return retVal;
	}	
		
	private static void close(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Each ratio is rounded to the nearest whole number and the larger one is used. For example,
	 * 2000 wide by 1000 high asked for at 800x600 gives round(2.5) = 3 and round(1.67) = 2, so the
	 * result is 3. An image already inside the box gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        // Choose the larger ratio as inSampleSize value
	        inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}
}
