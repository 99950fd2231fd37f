/*
 * Shows a swipeable carousel of tips fetched from the web service. onCreate inflates the layout
 * and calls Initialization. Initialization builds a blocking loader dialog, looks up the views,
 * configures the pager and wires the buttons. If the device is online, it shows the loader and
 * calls CallService. CallService requests the tips asynchronously through Retrofit and dismisses
 * the loader on every outcome. It installs an UltraPagerAdapter only when the result list is
 * non-empty.
 */
package com.tormevex.cbtchildnurses.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.tormevex.cbtchildnurses.adapter.UltraPagerAdapter;
import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtchildnurses.webservice.CBTNursesWebService;
import com.tormevex.cbtchildnurses.webservice.RetrofitClientInstance;
import com.tormevex.cbtchildnurses.webservice.responsepojo.TipsResp;
import com.tormevex.cbtmentalhealth.R;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TipsActivity extends BaseActivity {
    private ImageView imgBack;
    private CardView cardPrevious, cardNext;
    private UltraViewPager ultraViewpager;
    public PagerAdapter pagerAdapter;
    private Dialog dialog;
    /**
     * Holds the size of the last successful result list; it stays 0 until a response with a true
     * status arrives.
     */
    public int itemCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tips);
        Initialization();
    }

    /**
     * Offsets the pager's current index, e.g. current page 3 with i = 1 gives 4 and with i = -1
     * gives 2.
     */
    private int getItem(int i) {
        return ultraViewpager.getCurrentItem() + i;
    }

    /**
     * The Retrofit call runs asynchronously and its callbacks arrive after Initialization has
     * already returned.
     */
    public void CallService() {
        CBTNursesWebService service = RetrofitClientInstance.createService(CBTNursesWebService.class);
        service.getTips().enqueue(new Callback<TipsResp>() {
            @Override
            public void onResponse(Call<TipsResp> call, Response<TipsResp> response) {

                // The loader is non-cancellable, so each branch must dismiss it or the screen
                // stays blocked.
                if (response.body() != null && response.body().getStatus()) {
                    dialog.dismiss();
                    itemCount = response.body().getResult().size();
                    Log.v("XX", "arr " + itemCount);
                    // With an empty list no adapter is set and the pager stays blank.
                    if (response.body().getResult().size() > 0) {
                        pagerAdapter = new UltraPagerAdapter(true, response.body().getResult());
                        ultraViewpager.setAdapter(pagerAdapter);
                    }

                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TipsResp> call, Throwable t) {
                // Network or parsing failures end here; the user sees the throwable's message as a
                // toast.
                dialog.dismiss();
                Log.v("XXX", "" + t);
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // A dialog still attached to a destroyed activity leaks its window, so it is dismissed
        // before the superclass tears the activity down.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() has finished the activity, so the slide animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    /*Initialization*/
    public void Initialization() {
        // The loader uses a transparent background and cannot be cancelled, so only CallService's
        // callbacks or onDestroy close it.
        dialog = new Dialog(TipsActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        imgBack = findViewById(R.id.imgBack);
        cardPrevious = findViewById(R.id.cardPrevious);
        cardNext = findViewById(R.id.cardNext);
        ultraViewpager = findViewById(R.id.ultraViewpager);

        ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // Infinite looping lets the previous and next cards wrap around from the first page to the
        // last page and back.
        ultraViewpager.setInfiniteLoop(true);
        ultraViewpager.setMultiScreen(0.7f);
        ultraViewpager.setItemRatio(1.0);
        ultraViewpager.setRatio(2.0f);
        ultraViewpager.setPageTransformer(false, new UltraDepthScaleTransformer());
        cardPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cards scroll one page at a time; with infinite loop on, this wraps past
                // either end.
                ultraViewpager.scrollLastPage();
            }
        });
        cardNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultraViewpager.scrollNextPage();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Offline, no request is made and the pager stays empty with only a toast shown.
        if (isOnline(TipsActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }

    }
}
