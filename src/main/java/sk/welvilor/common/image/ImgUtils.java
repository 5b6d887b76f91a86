package sk.welvilor.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;

public class ImgUtils {
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		double h = (double) bitmap.getHeight();
		double w = (double) bitmap.getWidth();
		double hs = (double)wantedHeight / h;
		double ws = (double)wantedWidth / w;
		double s = hs < ws ? hs : ws;
		h *= s;
		w *= s;
        Bitmap retVal = Bitmap.createScaledBitmap(bitmap,(int)w,(int)h, true);
        bitmap.recycle();
        return retVal;
	} 

	public static Bitmap decodeUri(Context context, Uri selectedImage, int reqWidth, int reqHeight, boolean scaleBitmap) throws FileNotFoundException {
        BitmapFactory.Options optbounds = new BitmapFactory.Options();
		optbounds.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, optbounds);
		BitmapFactory.Options optbounds2 = new BitmapFactory.Options();
		optbounds2.inSampleSize = (scaleBitmap == true ? 1 : 0) + calculateInSampleSize(optbounds, reqWidth, reqHeight);
		Bitmap retVal = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, optbounds2);
		if (scaleBitmap) {
			retVal = ImgUtils.scaleBitmap(retVal, reqWidth, reqHeight);
		}
		return retVal;
	}
	
	public static Bitmap decodeFile(Context context, String imgPath, int reqWidth, int reqHeight, boolean scaleBitmap) throws FileNotFoundException {
        BitmapFactory.Options optbounds = new BitmapFactory.Options();
        optbounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, optbounds);
		BitmapFactory.Options optbounds2 = new BitmapFactory.Options();
		optbounds2.inSampleSize = (scaleBitmap == true ? 1 : 0) + calculateInSampleSize(optbounds, reqWidth, reqHeight);
		Bitmap retVal = BitmapFactory.decodeFile(imgPath, optbounds2);
		if (scaleBitmap) {
			retVal = ImgUtils.scaleBitmap(retVal, reqWidth, reqHeight);
		}
	    return retVal;
	}	
		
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
