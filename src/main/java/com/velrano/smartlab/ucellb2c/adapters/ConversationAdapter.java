package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.List;

/**
 * Lists tickets for the tab given by index; the tab changes how the status badge is chosen.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.PlansHolder> {

    Context context;
    int index;
    private List<TicketEntity> ticketEntities;

    public ConversationAdapter(Context context, int index, List<TicketEntity> ticketEntities) {
        this.ticketEntities = ticketEntities;
        this.index = index;
        this.context = context;

    }

    //Create new views (invoked by the layout manager)
    @Override
    public ConversationAdapter.PlansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conversation_item, parent, false);
        return new PlansHolder(v);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ConversationAdapter.PlansHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        TicketEntity ticket = ticketEntities.get(position);
        holder.name.setText(ticket.getTtitle());
        holder.time.setText(ticket.getTdate());
        // Logged per tab so each tab's state and group can be told apart.
        Logger.i("TAB_LOG_" + index, " tstate: " + ticket.getTstate() + " tgroup: " + ticket.getTgroup());
        // Group 2 tickets show status code 9 on every tab except 3. Other tickets show their own
        // state, except on tab 2, where the status view is not set here.
        if ((ticket.getTgroup() == 2) && index != 3) {
            Utilities.setBackgroundAndTitle(context, 9, holder.status);
        } else if (index != 2) {
            Utilities.setBackgroundAndTitle(context, ticket.getTstate(), holder.status);
        }
    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Size comes from the list passed in, which is not copied.
        return ticketEntities.size();
    }

    // Provide a reference to the views for each data item
    public static class PlansHolder extends RecyclerView.ViewHolder {
        TextView name, title, time, status;

        public PlansHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            title = v.findViewById(R.id.title);
            time = v.findViewById(R.id.time);
            status = v.findViewById(R.id.status);
        }
    }
}
