/*
 * Settings screen with a font-size slider and links for rating, categories, notification help and
 * three information pages. The slider position is an offset from a 16 sp base, and each change
 * goes through invalidateFontSize. That method stores the size in preferences and MemcashedUtil
 * and resizes the screen's labels. Terms, privacy and about share download, which fetches a node
 * by ID over Retrofit behind a spinner and opens InformationActivity on success. The spinner
 * dialog is built once in onCreate and is later used by download's callbacks and by onDestroy.
 */
package com.jaldator.ui.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.model.NodeContainer;
import com.jaldator.network.RetrofitClient;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.TypefaceUtil;
import com.jaldator.updatehandler.CheckNewAppVersion;
import com.mcc.thedailystar.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity {

    /**
     * These labels are resized together by invalidateFontSize. textViewFontDisplay gets no click
     * action here.
     */
    private TextView textViewCategories;
    private TextView textViewFontDisplay;
    private TextView textViewTerms;
    private TextView textViewFeedBack;
    private TextView textViewPrivacy;
    private TextView textViewAbout;
    private TextView textViewPushNotification;
    /**
     * Base font size in sp. The slider reports an offset from it, so progress 4 gives 20.
     */
    private int initialSize = 16;
    /**
     * The spinner cannot be cancelled by Back or by an outside touch, so it stays up until a
     * response or a failure closes it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        progressDialog = new ProgressDialog(SettingsActivity.this,
                R.style.AlertDialogTheme);
        ImageView imageViewRSILab = findViewById(R.id.rsi_logo);
        // Opens a fixed web address in whichever app handles VIEW for it.
        imageViewRSILab.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"))));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setMessage(null);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView toolbarTextView = findViewById(R.id.toolbar_title);
        toolbarTextView.setText("Settings");
        toolbarTextView.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf", this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);
        SeekBar seekBar = findViewById(R.id.seekBarFontSize);
        // Tints the track grey with SRC_IN, which replaces the drawable's colour but keeps its
        // shape.
        seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#b5b5b5"), PorterDuff.Mode.SRC_IN);

        // invalidateFontSize opens this same private preferences file. The font key holds the size
        // in sp and defaults to the 16 base.
        final SharedPreferences sharedPreferences = getSharedPreferences("thedailystar", MODE_PRIVATE);
        // This runs before the listener is attached, so restoring the slider neither fires
        // onProgressChanged nor sets fontChanged.
        seekBar.setProgress(sharedPreferences.getInt("font", initialSize) - initialSize);
        textViewCategories = findViewById(R.id.textViewCategories);
        textViewFontDisplay = findViewById(R.id.textViewFontDisplay);
        textViewTerms = findViewById(R.id.textViewTerms);
        textViewFeedBack = findViewById(R.id.textViewFeedBack);
        textViewPrivacy = findViewById(R.id.textViewPrivacy);
        textViewAbout = findViewById(R.id.textViewAbout);
        textViewPushNotification = findViewById(R.id.textViewPush);
        int fontSize = sharedPreferences.getInt("font", initialSize);
        // Applies the stored size to the labels once at start, and also writes the same value back
        // to preferences.
        invalidateFontSize(fontSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                invalidateFontSize(progressValue + initialSize);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("fontChanged", true);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The store is addressed by this app's own package name, so the link points at the
        // installed app's page.
        textViewFeedBack.setOnClickListener((View v) -> {
                String packageName = getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                // Opens the store page in its own task and keeps it out of history, so Back
                // returns here. Without a handler for the market scheme, the store's web page
                // opens instead.
                int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

                rateIntent.addFlags(flags);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    // Only the data is replaced; the flags set above stay on the fallback intent.
                    rateIntent.setData(Uri.parse(CheckNewAppVersion.STORE_URL + packageName));
                    startActivity(rateIntent);
                }

        });

        textViewCategories.setOnClickListener(v -> startActivity(new Intent(getBaseContext(), CategoryListSetupActivity.class)));
        // Only explains where the system notification setting lives; nothing is changed here.
        textViewPushNotification.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setMessage("To enable/disable push notification go to Settings > Notifications > App Notifications > Example News and select your desired option");
            alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.create().show();
        });

        // Terms, privacy and about each pass a node ID from string resources to download, so all
        // three share one fetch-and-open path.
        textViewTerms.setOnClickListener(v -> {
            download(getString(R.string.terms_and_condition_id));
        });
        textViewPrivacy.setOnClickListener(v -> {

            download(getString(R.string.privacy_policy_id));
        });

        textViewAbout.setOnClickListener(v -> {
            download(getString(R.string.aboud_id));
        });
    }

    /**
     * Shows the spinner, then requests the node asynchronously. Retrofit delivers onResponse or
     * onFailure on the main thread, so both callbacks may touch the dialog and start activities.
     */
    private void download(String nodeId) {
        progressDialog.show();
        int width = getResources().getDimensionPixelSize(R.dimen.spinner_container);
        // Sizing follows show() and makes the dialog a square of the spinner_container dimension.
        progressDialog.getWindow().setLayout(width, width);
        Call<NodeContainer> nodeCall = RetrofitClient.getTDSService().getNode(nodeId);
        nodeCall.enqueue(new Callback<NodeContainer>() {
            @Override
            public void onResponse(Call<NodeContainer> call, Response<NodeContainer> response) {
                progressDialog.cancel();
                // Only status 200 opens the page; any other code just closes the spinner with no
                // message.
                if (response.code() == 200) {
                    // The first node of the returned list is stored in MemcashedUtil before
                    // InformationActivity starts.
                    MemcashedUtil.setNode(response.body().getNewsList().get(0));
                    Intent intent = new Intent(SettingsActivity.this, InformationActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<NodeContainer> call, Throwable t) {
                if(progressDialog != null) {
                    progressDialog.cancel();
                }
                Toast.makeText(SettingsActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single point for applying a size. It stores the size in MemcashedUtil and in preferences
     * under font, then sets all seven labels in sp. It is called from onCreate with the stored
     * value and from each slider change with progress plus 16.
     */
    private void invalidateFontSize(int fontSize) {
        MemcashedUtil.setFontSize(fontSize);
        SharedPreferences sharedPreferences = getSharedPreferences("thedailystar", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("font", fontSize);
        editor.apply();
        textViewPushNotification.setTextSize(fontSize);
        textViewCategories.setTextSize(fontSize);
        textViewFontDisplay.setTextSize(fontSize);
        textViewTerms.setTextSize(fontSize);
        textViewFeedBack.setTextSize(fontSize);
        textViewPrivacy.setTextSize(fontSize);
        textViewAbout.setTextSize(fontSize);

    }

    /**
     * Dismisses a dialog still showing, so its window does not leak and a later dismiss by a
     * callback finds nothing to remove.
     */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }
}
