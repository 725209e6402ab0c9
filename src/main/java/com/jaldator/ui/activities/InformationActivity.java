/*
 * Shows one page whose title and HTML body come from the NodeItem held by MemcashedUtil, so that
 * node must be stored there before this activity starts. onCreate sets up the toolbar with a serif
 * font and an Up arrow, renders the title as parsed HTML, and loads the body into a WebView.
 * onPause and onResume pass through to the WebView so it pauses and resumes along with the
 * activity.
 */
package com.jaldator.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldator.model.NodeItem;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.TypefaceUtil;
import com.mcc.thedailystar.R;

public class InformationActivity extends BaseActivity {
    TextView textViewTitle;
    WebView webView;
    WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView textViewTitle = findViewById(R.id.toolbar_title);
        textViewTitle.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf",this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);

        // The node is read only once, here; if none was stored, the getPageTitle call below throws
        // a NullPointerException.
        NodeItem info = MemcashedUtil.getNode();

        webView = findViewById(R.id.webViewHelp);
        webSettings = webView.getSettings();


        // Html.fromHtml turns markup and entities in the title into styled text before it is
        // shown.
        textViewTitle.setText(Html.fromHtml(info.getPageTitle()));
        // The content is passed as is (not as a data URL, where '#' and '%' would be read as URL
        // syntax), and the encoding argument makes non-ASCII content decode as UTF-8.
        webView.loadDataWithBaseURL(null, info.getPageContent(), "text/html", "UTF-8", null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes this screen and returns to whichever activity started it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void changeFontSize() {

        webSettings.setDefaultFontSize(MemcashedUtil.getFontSize());
        textViewTitle.setTextSize(MemcashedUtil.getFontSize());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView stops page activity such as animations or media while the activity
        // is in the background; onResume below restarts it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
