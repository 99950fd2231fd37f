/*
 * Pager pages of tips, built on the item_list row layout, with the title and description filling
 * its two text views. Each page view is its own key: instantiateItem returns it, isViewFromObject
 * compares it by identity, and destroyItem removes it from the container.
 */
package com.tormevex.cbtchildnurses.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tormevex.cbtchildnurses.webservice.responsepojo.TipsResp;
import com.tormevex.cbtmentalhealth.R;

import java.util.List;

/** One page a tip. */
public class UltraPagerAdapter extends PagerAdapter {
    private final List<TipsResp.Result> tips;

    public UltraPagerAdapter(boolean isMultiScr, List<TipsResp.Result> tips) {
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_list, container, false);
        ((TextView) page.findViewById(R.id.txtTitle)).setText(tips.get(position).getTitle());
        ((TextView) page.findViewById(R.id.txtSubtitle)).setText(tips.get(position).getDescription());
        // The pager expects instantiateItem to add the page to the container itself, which is why
        // inflate was told not to attach it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
