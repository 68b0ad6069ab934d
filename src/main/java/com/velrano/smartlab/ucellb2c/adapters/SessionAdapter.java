/*
 * Lists sessions by device and date and shows a delete control only on rows whose session is
 * active. Tapping a row's data area clears every session's active flag and marks the tapped
 * session active, unless its delete control was already showing. It then refreshes the list so
 * each row's visibility follows its flag. Tapping delete reports the session id and position to
 * the ClickListener.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.Session;

import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionHolder> {

  List<Session> sessions;
  public ClickListener clickListener;
  /**
   * Holds the session of the row bound last. The click handlers read from sessions by position
   * instead.
   */
  Session session;


  public void setClickListener(ClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public SessionAdapter(List<Session> session) {
    super();
    sessions = session;
  }

  public interface ClickListener {
    /**
     * Receives the tapped view, the session's id and its position.
     */
    void ItemClicked(View view, int id, int position);
  }

  public class SessionHolder extends RecyclerView.ViewHolder {

    TextView location;
    TextView device;
    TextView date;
    LinearLayout item;
    TextView deleteItem;
    RelativeLayout dataItem;

    public SessionHolder(View itemView) {
      super(itemView);
      device = itemView.findViewById(R.id.device);
      date = itemView.findViewById(R.id.datetime);
      item = itemView.findViewById(R.id.item);
      deleteItem = itemView.findViewById(R.id.delete_item);
      dataItem = itemView.findViewById(R.id.data_item);
    }

  }

  @Override
  public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
    return new SessionHolder(view);
  }

  @Override
  public void onBindViewHolder(final SessionHolder holder, final int position) {

    Log.i("VISIBILITY_UPDATE", "GONE: id: " + sessions.get(position).getId() + " pos:" + position);

    session = sessions.get(position);

    // The control shows only for an active session, so the rebind after notifyDataSetChanged hides
    // it on every other row.
    if (session.getActive()) {
      holder.deleteItem.setVisibility(View.VISIBLE);
    } else {
      holder.deleteItem.setVisibility(View.GONE);
    }

    holder.device.setText(session.getDevice());
    holder.date.setText(session.getDate());
    if (session.getLocation() != null) {
      holder.location.setText(session.getLocation());
    }
        holder.deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete taps are ignored until a listener is set.
                if (clickListener != null) {
                    clickListener.ItemClicked(view, sessions.get(position).getId(), position);
                }
            }
        });

    holder.dataItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Clears every flag first, so after the tap at most one session is active.
        for (Session session : sessions) {
          session.setActive(false);
        }

        // The rebind this requests runs in a later layout pass, so the check below still sees this
        // row's visibility from before the tap. If the control was hidden, the row becomes the
        // active one. If it was showing, the tap leaves no row active.
        notifyDataSetChanged();

        if (holder.deleteItem.getVisibility() == View.GONE) {
          sessions.get(position).setActive(true);
          holder.deleteItem.setVisibility(View.VISIBLE);
        } else {
          holder.deleteItem.setVisibility(View.GONE);
        }
        Log.i("VISIBILITY", "GONE: id: " + sessions.get(position).getId() + " pos:" + position);

      }
    });

  }

  @Override
  public int getItemCount() {
    return sessions.size();
  }
}
