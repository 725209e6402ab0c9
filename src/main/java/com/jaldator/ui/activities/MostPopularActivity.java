/*
 * Shows a list of the most popular news items. onCreate logs an analytics event, sets up the
 * toolbar, and binds an adapter to an initially empty list. It then requests twenty items through
 * Retrofit; when the response arrives, the items are appended to that same list and the adapter is
 * told to redraw.
 */
package com.jaldator.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.model.MostPopular;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.adapters.PopularNewsAdapter;
import com.jaldator.util.TypefaceUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mcc.thedailystar.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MostPopularActivity extends BaseActivity {

    private PopularNewsAdapter adapter;
    private MostPopular mostPopular;
    /**
     * Starts empty in onCreate and is filled only by the network callback.
     */
    ArrayList<MostPopular> popularNewsList;
    private ListView listView;
    private String url;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_news);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MostPopularActivity.this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Most_popular", bundle);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView textViewTitle = findViewById(R.id.toolbar_title);
        textViewTitle.setText("Most Popular");
        textViewTitle.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf",this));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);

        url = getString(R.string.most_popular_url);

        listView = findViewById(R.id.list_news_today);
        popularNewsList = new ArrayList<>();
        // popularNewsList is passed to the adapter here and filled later in onResponse, after
        // which notifyDataSetChanged redraws the rows.
        adapter = new PopularNewsAdapter(this, popularNewsList);
        listView.setAdapter(adapter);

        Call<ArrayList<MostPopular>> mostPopularCall = RetrofitClient.getTDSService().getMostPopularNewsItems(20);

        mostPopularCall.enqueue(new Callback<ArrayList<MostPopular>>() {
            @Override
            public void onResponse(Call<ArrayList<MostPopular>> call, Response<ArrayList<MostPopular>> response) {

                // The response can arrive after the user has left, so the list and adapter are not
                // touched once the activity is destroyed or finishing.
                if (!isDestroyed() && !isFinishing()){
                    ArrayList<MostPopular> list = response.body();

                    // A null body or an empty list leaves the list unchanged, and onFailure does
                    // nothing, so on any error the screen stays blank.
                    if (list != null && list.size() > 0){
                        popularNewsList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<MostPopular>> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes this screen and returns to the activity that opened it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
