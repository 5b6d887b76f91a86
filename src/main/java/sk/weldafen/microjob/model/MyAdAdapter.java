/*
 * Renders each ad as one list row that shows its name. Ads whose state is not 1 also get an
 * inactive label and a different background. getView reuses a passed-in row or inflates the layout
 * resource into a new LinearLayout, then looks up the row's child views and fills them.
 */
package sk.weldafen.microjob.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sk.weldafen.microjob.R;
import sk.weldafen.microjob.entity.Ad;

public class MyAdAdapter extends ArrayAdapter<Ad>
{
    int _resource;
    Context _context;
    
    /**
     * Child views of the row currently being bound; they are overwritten on every getView call, so
     * they are only valid right after initControls.
     */
    private RelativeLayout itemJobItem;
    private TextView itemJobName;
    private TextView itemJobUnactive;

    public MyAdAdapter(Context context, int resource, List<Ad> items)
    {
        super(context, resource, items);
        this._resource = resource;
        this._context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Ad item = getItem(position);
        
        LinearLayout itemView;
        if (convertView == null)
        {
            // The resource is inflated into a new LinearLayout wrapper, which is why a recycled
            // convertView can be cast back to LinearLayout.
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater)getContext().getSystemService(inflater);
            vi.inflate(this._resource, itemView, true);
        }
        else
        {
            itemView = (LinearLayout) convertView;
        }
        initControls(itemView);
        
        this.itemJobName.setText(item.getName());
        

        // Both branches set the label and the background, so a recycled row never keeps the values
        // of its previous ad.
        if(item.getState() == 1)
        {
            this.itemJobUnactive.setText("");
            this.itemJobItem.setBackgroundResource(R.drawable.bkg_cell1_selector);
        }
        else
        {
            this.itemJobUnactive.setText(R.string.agent_unactive);
            this.itemJobItem.setBackgroundResource(R.drawable.bkg_cell2_selector);
        }
        return itemView;
    }
    
    private void initControls(View view)
    {
        this.itemJobItem = (RelativeLayout)view.findViewById(R.id.item_job_item);
        this.itemJobName = (TextView)view.findViewById(R.id.item_job_name);
        this.itemJobUnactive = (TextView)view.findViewById(R.id.item_job_unactive);
    }
}
