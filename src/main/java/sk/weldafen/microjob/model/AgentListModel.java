/*
 * Fills a pull-to-refresh list with the logged-in user's agents, page by page. loadItems creates
 * the MicroJobProxy once, asks for the current page and keeps the request id. The listener appends
 * the matching reply to items, which the adapter wraps, and refreshes the view.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBaseList;
import sk.welvilor.common.controls.PullToRefreshListView;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.controller.AgentDetailActivity;
import sk.weldafen.microjob.entity.Agent;
import sk.weldafen.microjob.storage.MicroJobProxy;

/**
 * Paged list of the logged-in user's agents. Tapping an agent opens it; the menu opens a new one.
 */
public class AgentListModel extends ModelBaseList<Agent>
{
    /**
     * Created lazily by initProxy, so a single listener serves every page request.
     */
    public MicroJobProxy proxy;

    public AgentListModel(Activity activity)
    {
        super(activity);
    }

    // *** init ***
    @Override
    public void init(Bundle extras)
    {
        this.itemList = (PullToRefreshListView) this.modelActivity.findViewById(R.id.agent_list);
        this.noData = this.modelActivity.findViewById(R.id.no_data);
        this.items = new ArrayList<Agent>();
        // Rows use the item_my_ad layout through AgentAdapter, which holds this items list, the
        // same one the listener appends to.
        super.initList(new AgentAdapter(this.modelActivity, R.layout.item_my_ad, this.items));
    }

    @Override
    public void showDetailItem(Object item)
    {
        Intent in = new Intent(this.modelActivity, AgentDetailActivity.class);
        in.putExtra(AgentDetailModel.PRM_AGENT_ID, ((Agent)item).getAgentId());
        // Request code 0 is used, and executeAction here has no branch for it.
        this.modelActivity.startActivityForResult(in, 0);
    }

    @SuppressWarnings("unchecked")
    private void initProxy()
    {
        if(this.proxy == null)
        {
            this.proxy = new MicroJobProxy();
            this.proxy.setProxyAsynchListener(new ProxyAsynchListener() {
                @Override
                public void onLoadCompleted(final String method, final UUID requestId, final int count, final int state, final Object data)
                {
                    // Replies to any request other than the last one started are ignored.
                    if(requestId == AgentListModel.this.id)
                    {
                        AgentListModel.this.loading = false;
                        // The progress is closed for every matched reply, before the success and
                        // failure branches split.
                        AgentListModel.this.progress.cancel();
                        AgentListModel.this.progress = null;
                        if(method.equals("GetAgents") && state != -1 && data != null)
                        {
                            AgentListModel.this.items.addAll((ArrayList<Agent>)data);
                            AgentListModel.this.maxItemsCount = count;
                            // The empty view shows only when the list is empty and state is 0.
                            AgentListModel.this.noData.setVisibility(AgentListModel.this.items.size() == 0 && state == 0 ? View.VISIBLE : View.GONE);
                            AgentListModel.this.itemAdapter.notifyDataSetChanged();
                            AgentListModel.this.itemList.onRefreshComplete();
                        }
                        else
                        {
                            AgentListModel.this.itemList.onRefreshComplete();
                            // The flag is true only for the Error method; a state of -1, null data
                            // or another method name pass false.
                            AgentListModel.this.proxy.showComminicationError(AgentListModel.this.modelActivity, method.equals("Error"));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadItems()
    {
        initProxy();
        // pageNumber picks the page, and the returned id is what the listener matches.
        this.id = this.proxy.GetAgentsAsynch(this.pageNumber);
    }

    // *** menu ***
    @Override
    public void executeAction(int actionId, Object data)
    {
        if(actionId == R.id.action_new_agent)
        {
            // No extras: the detail screen starts a new agent.
            this.modelActivity.startActivityForResult(new Intent(this.modelActivity, AgentDetailActivity.class), 0);
        }
    }
}
