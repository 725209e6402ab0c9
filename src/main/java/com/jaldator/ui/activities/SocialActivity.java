/*
 * Shows five buttons, each opening a fixed social-media web page through an ACTION_VIEW intent,
 * under a toolbar whose up arrow closes the screen.
 */
package com.jaldator.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageButton;

import com.mcc.thedailystar.R;

/**
 * Holds no fields; all behaviour lives in the listeners set up in onCreate.
 */
public class SocialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The home button is drawn as an up arrow, and its click reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);

        ImageButton imageButtonFacebook = findViewById(R.id.imageButtonFacebook);
        ImageButton imageButtonTwitter = findViewById(R.id.imageButtonTwitter);
        ImageButton imageButtonGooglePlus = findViewById(R.id.imageButtonGooglePlus);
        ImageButton imageButtonYoutube = findViewById(R.id.imageButtonYoutube);
        ImageButton imageButtonInstagram = findViewById(R.id.imageButtonInstagram);
        // Each listener builds a fresh VIEW intent for its own address and lets the system pick
        // the browser or app that handles it. No ActivityNotFoundException is caught, unlike the
        // rating link on the settings screen.
        imageButtonFacebook.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://www.facebook.com/examplenews");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        imageButtonTwitter.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://twitter.com/examplenews");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        imageButtonGooglePlus.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://plus.google.com/+examplenews");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        imageButtonYoutube.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://www.youtube.com/user/examplenews");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        imageButtonInstagram.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://www.instagram.com/example.news/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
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
}
