/*
 * Renders a chat transcript in which each phrase's author code is also its RecyclerView view type.
 * getItemViewType returns the author, onCreateViewHolder inflates a user bubble for type 1 and an
 * operator bubble for any other value, and onBindViewHolder casts the holder using the same test.
 * The two switches have to stay in step, or the cast in onBindViewHolder fails.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;

import java.util.List;

public class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PhraseEntity> phraseEntities;

    public PhraseAdapter(List<PhraseEntity> phraseEntities){
        this.phraseEntities = phraseEntities;
    }

    /**
     * Any int is accepted as a view type. Values other than 1 all share the operator layout, but
     * RecyclerView keeps a separate holder pool for each distinct value.
     */
    @Override
    public int getItemViewType(int position) {
        return phraseEntities.get(position).getAuthor();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        // view type 1 is the user, anything else is the operator
        switch (viewType){
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_phrase_item, parent, false);
                viewHolder = new PhraseAdapter.UserPhraseHolder(v);
                break;

            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.operator_phrase_item, parent, false);
                viewHolder = new PhraseAdapter.OperatorPhraseHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhraseEntity phraseEntity = phraseEntities.get(position);
        // The holder's type is the viewType it was created with, so this test picks the same
        // branch as creation and the cast matches.
        switch (holder.getItemViewType()){
            case 1:
                ((UserPhraseHolder) holder).bind(phraseEntity);
                break;

            default:
                ((OperatorPhraseHolder) holder).bind(phraseEntity);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return phraseEntities.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter; bind fills the label and message as
     * given.
     */
    public static class OperatorPhraseHolder extends RecyclerView.ViewHolder {

        TextView author, msg;

        public OperatorPhraseHolder(View v) {
            super(v);
            author = v.findViewById(R.id.author);
            msg = v.findViewById(R.id.msg);
        }

        void bind(PhraseEntity phraseEntity){
            author.setText(phraseEntity.getAuthorStr());
            msg.setText(phraseEntity.getText());
        }

    }

    public static class UserPhraseHolder extends RecyclerView.ViewHolder {

        TextView author, msg;

        public UserPhraseHolder(View v) {
            super(v);
            author = v.findViewById(R.id.author);
            msg = v.findViewById(R.id.msg);
        }

        /**
         * Removes every colon from the user's label, so "You:" becomes "You", while the operator
         * label keeps its text unchanged.
         */
        void bind(PhraseEntity phraseEntity){
            author.setText(phraseEntity.getAuthorStr().replace(":", ""));
            msg.setText(phraseEntity.getText());
        }

    }

}
