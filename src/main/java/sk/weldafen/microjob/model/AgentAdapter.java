/*
 * Binds each Agent to a row. The row is either a new LinearLayout with the given layout inflated
 * into it, or a row the list hands back for reuse. The name, the label and the background are
 * filled again on every call.
 */
package sk.weldafen.microjob.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sk.weldafen.microjob.R;
import sk.weldafen.microjob.entity.Agent;

/**
 * Adapter for the user's agents, in the row of MyAdAdapter: the name, an inactive label and a
 * background that depends on the agent's state.
 */
public class AgentAdapter extends ArrayAdapter<Agent>
{
    int _resource;

    public AgentAdapter(Context context, int resource, List<Agent> items)
    {
        super(context, resource, items);
        this._resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Agent item = getItem(position);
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
        ((TextView)itemView.findViewById(R.id.item_job_name)).setText(item.getName());
        // Only state 1 counts as active; any other value gets the inactive label and the second
        // background.
        boolean active = item.getState() == 1;
        ((TextView)itemView.findViewById(R.id.item_job_unactive)).setText(active ? "" : getContext().getString(R.string.agent_unactive));
        // The label and the background are set for both states, so a reused row never keeps the
        // previous agent's look.
        itemView.findViewById(R.id.item_job_item).setBackgroundResource(active ? R.drawable.bkg_cell1_selector : R.drawable.bkg_cell2_selector);
        return itemView;
    }
}
