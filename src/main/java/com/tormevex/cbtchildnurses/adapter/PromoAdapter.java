/*
 * Rows of promo codes that show only the code text; the rows take no clicks and leave the subtitle
 * as item_list gives it.
 */
package com.tormevex.cbtchildnurses.adapter;

import android.content.Context;

import com.tormevex.cbtchildnurses.webservice.responsepojo.PromoListtModel;

import java.util.List;

public class PromoAdapter extends RowAdapter<PromoListtModel.Result> {

    public PromoAdapter(Context context, List<PromoListtModel.Result> promoCodes) {
        super(promoCodes);
    }

    @Override
    void bind(ViewHolder holder, PromoListtModel.Result promo, int position) {
        holder.txtTitle.setText(promo.getPromocode());
    }
}
