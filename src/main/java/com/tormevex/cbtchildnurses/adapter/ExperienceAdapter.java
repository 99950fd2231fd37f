/*
 * Rows of refer buttons: each row shows the button's name in the title, and a tap hands that same
 * name, not an id, to the ReferFragment listener.
 */
package com.tormevex.cbtchildnurses.adapter;

import android.view.View;

import com.tormevex.cbtchildnurses.fragment.ReferFragment;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ExperienceModel;

import java.util.List;

public class ExperienceAdapter extends RowAdapter<ExperienceModel> {
    private final ReferFragment.OnItemClickListener listener;

    public ExperienceAdapter(List<ExperienceModel> buttons, ReferFragment.OnItemClickListener listener) {
        super(buttons);
        this.listener = listener;
    }

    /**
     * The subtitle is never set, so it keeps whatever item_list gives it.
     */
    @Override
    void bind(ViewHolder holder, final ExperienceModel button, int position) {
        holder.txtTitle.setText(button.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClicked(button.getName());
            }
        });
    }
}
