/*
 * A screen whose content comes only from its starting intent; nothing goes through the webservice,
 * and the WebView fetches the page itself.
 */
package com.tormevex.cbtchildnurses.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtmentalhealth.R;

/** Shows the "Title" extra over the page at the "URL" extra. */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which would otherwise find nothing.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("Title"));
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("URL"));
    }
}
