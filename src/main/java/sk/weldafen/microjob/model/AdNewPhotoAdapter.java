/*
 * Builds or reuses one row per AdImage. A new row is a LinearLayout with the given layout inflated
 * into it, so any row the list hands back can be cast to LinearLayout again. The photo, its
 * progress bar and the main marker are set again on every call, because a reused row still holds
 * the previous item's content.
 */
package sk.weldafen.microjob.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import sk.welvilor.common.controls.ImageWebView;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.entity.AdImage;

/**
 * Photos of the ad being edited: a stored photo is loaded from its URL, a new one is decoded from
 * its Base64 data. The main photo (type 2) is marked.
 */
public class AdNewPhotoAdapter extends ArrayAdapter<AdImage>
{
    /**
     * The layout inflated into each new row.
     */
    int _resource;

    public AdNewPhotoAdapter(Context context, int resource, List<AdImage> items)
    {
        super(context, resource, items);
        this._resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AdImage item = getItem(position);
        LinearLayout itemView;
        if (convertView == null)
        {
            itemView = new LinearLayout(getContext());
            ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this._resource, itemView, true);
        }
        else
        {
            itemView = (LinearLayout) convertView;
        }
        ImageWebView img = (ImageWebView)itemView.findViewById(R.id.item_photo_img);
        ProgressBar pb = (ProgressBar)itemView.findViewById(R.id.item_photo_pb);
        // An id above zero marks a photo that is already stored. Zero or less marks one added in
        // this edit, whose bytes are kept Base64-encoded in photoData.
        if (item.getAdImageId() > 0)
        {
            img.downloadImg(item.getImageUrl(), pb, "", R.drawable.nophoto);
        }
        else
        {
            // An empty URL leaves no download running that could overwrite the decoded photo.
            img.downloadImg("", pb, "", R.drawable.nophoto);
            byte[] b = Base64.decode(item.photoData, Base64.DEFAULT);
            img.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
        }
        // Set on every call, so a reused row does not keep the marker of a previous item.
        itemView.findViewById(R.id.item_photo_main).setVisibility(item.getImagetype() == 2 ? View.VISIBLE : View.GONE);
        return itemView;
    }
}
