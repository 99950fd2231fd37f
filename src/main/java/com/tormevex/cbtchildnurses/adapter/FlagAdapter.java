/*
 * Rows of flagged questions for FlagListFragment: the question number goes in the title and the
 * question text below it, and a tap reports the flagged answer's id to the listener.
 */
package com.tormevex.cbtchildnurses.adapter;

import android.view.View;

import com.tormevex.cbtchildnurses.webservice.responsepojo.FlagListResp;

import java.util.List;

public class FlagAdapter extends RowAdapter<FlagListResp.Result> {
    private final OnFlagReturnListener listener;

    public FlagAdapter(List<FlagListResp.Result> flags, OnFlagReturnListener listener) {
        super(flags);
        this.listener = listener;
    }

    @Override
    void bind(ViewHolder holder, final FlagListResp.Result flag, int position) {
        // An s_no of "3" shows as "Question 3".
        holder.txtTitle.setText("Question " + flag.getSNo());
        holder.txtSubtitle.setText(flag.getQuestion());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFlagReturnClicked(flag.getId());
            }
        });
    }

    /** Told the id of the flagged answer that was tapped. */
    public interface OnFlagReturnListener {
        void onFlagReturnClicked(String flagId);
    }
}
