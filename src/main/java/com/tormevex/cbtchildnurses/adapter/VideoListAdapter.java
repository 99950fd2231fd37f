/*
 * Rows of videos: the title, then a price label driven by the model's payment flag, with a tap
 * handing the whole model to the VideoListActivity listener.
 */
package com.tormevex.cbtchildnurses.adapter;

import android.app.Activity;
import android.view.View;

import com.tormevex.cbtchildnurses.activity.VideoListActivity;
import com.tormevex.cbtchildnurses.webservice.responsepojo.VideoListModel;

import java.util.List;

public class VideoListAdapter extends RowAdapter<VideoListModel> {
    private final VideoListActivity.OnClickItemListenerForVideo listener;

    public VideoListAdapter(List<VideoListModel> videos, Activity activity, VideoListActivity.OnClickItemListenerForVideo listener) {
        super(videos);
        this.listener = listener;
    }

    @Override
    void bind(ViewHolder holder, final VideoListModel video, int position) {
        holder.txtTitle.setText(video.getTitle());
        // A price of "2" gives "£2" until payment is true, then "Paid".
        holder.txtSubtitle.setText(priceLabel(video.getPrice(), video.isPayment()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(video);
            }
        });
    }
}
