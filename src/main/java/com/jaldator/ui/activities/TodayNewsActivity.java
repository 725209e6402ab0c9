/*
 * Lists the newspaper's stories for one day, grouped into sections. onCreate formats today's date
 * twice: once for the header and once as yyyy-MM-dd for the request. When a network is active it
 * logs an analytics event and starts FetchServerData on the base URL plus that date.
 * FetchServerData shows the shared spinner and downloads the body with the shared Apache
 * HttpClient on a worker thread. It then hands the string to onGetResultExecute, which orders the
 * JSON sections and fills the list. The calendar menu item runs the same path for a picked date,
 * capped at today.
 */
package com.jaldator.ui.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.core.HttpClientSingleton;
import com.jaldator.db.DbHelper;
import com.jaldator.model.TodayNews;
import com.jaldator.ui.adapters.NewsTodayAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldator.network.RetrofitClient;
import com.mcc.thedailystar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TodayNewsActivity extends BaseActivity {

    /** Shown when the server cannot be reached, before or during a fetch. */
    private static final String NO_CONNECTION_MESSAGE = "Cannot connect to server. Please check your internet connection";
    private ListView listView;
    private DbHelper db;
    private NewsTodayAdapter adapter;
    /**
     * Rebuilt from scratch by each onGetResultExecute call, so a newly picked date never appends
     * to the previous day's list.
     */
    List<TodayNews> todayNewsList;
    private TodayNews todayNews;
    private String url;
    private TextView textViewDateHeader;
    private SimpleDateFormat simpleDateFormat;
    private DatePickerDialog datePickerDialog;
    /**
     * Date of the list on screen, as yyyy-MM-dd. createDatePicker parses it to preselect the
     * picker, and the picker callback replaces it.
     */
    private String currentDate;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        db = DbHelper.getInstance(getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_news);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);
        progressDialog = new ProgressDialog(this,
                R.style.AlertDialogTheme);

        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setMessage(null);

        url = RetrofitClient.BASE_URL + getString(R.string.tody_url);
        listView = findViewById(R.id.list_news_today);
        textViewDateHeader = findViewById(R.id.textViewDateHeader);
        simpleDateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
        Date date = new Date();
        String dateString = simpleDateFormat.format(date);
        textViewDateHeader.setText(dateString);
        SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = requestDateFormat.format(date);
        // With no network, neither the analytics event nor the fetch happens; the list stays empty
        // and a toast is shown.
        if (isConnected()) {
            logToFirebaseAnalytics();
            new FetchServerData(url+currentDate).execute();
        } else {
            Toast.makeText(this, NO_CONNECTION_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_todays_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_calendar:
                createDatePicker();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as none. Only onCreate checks it, so a picked date is fetched regardless.
     */
    protected boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Logs the header text, so callers must set the header first; onCreate and the picker callback
     * both do.
     */
    private void logToFirebaseAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString("Date", textViewDateHeader.getText().toString());
        mFirebaseAnalytics.logEvent("Todays_newspaper", bundle);

    }

    private void createDatePicker() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // If currentDate fails to parse, the calendar keeps the current time and the picker
            // opens on today.
            c.setTime(format.parse(currentDate));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            try {
                // Picker months are 0-based, hence +1. The parts are zero-padded, so month 3 day 7
                // gives "-03-07" as in onCreate.
                currentDate = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                // The deprecated Date constructor takes years since 1900 and a 0-based month, so
                // only the year needs an offset to match the picker's values.
                Date pickedDate = new Date(year - 1900, monthOfYear, dayOfMonth);
                String pickedDateText = simpleDateFormat.format(pickedDate);
                textViewDateHeader.setText(pickedDateText);
                logToFirebaseAnalytics();
                new FetchServerData(url+currentDate).execute();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }, mYear, mMonth, mDay);

        // Caps the choice at the current moment, so future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * One-shot background fetch of a full URL; its url field shadows the activity's base URL.
     */
    private class FetchServerData extends AsyncTask<Void, Void, String> {
        private String url;

        public FetchServerData(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.show();
                int width = getResources().getDimensionPixelSize(R.dimen.spinner_container);
                progressDialog.getWindow().setLayout(width, width);
            } catch (Exception exp) {

            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpResponse response;
            // On any failure the empty string is returned. Parsing it throws inside
            // onGetResultExecute, which is caught; the list is then cleared and a toast shown.
            String responseString = "";
            try {
                HttpClient httpClient = HttpClientSingleton.getInstance();
                response = httpClient.execute(new HttpGet(url));
                HttpEntity entity = response.getEntity();
                responseString = EntityUtils.toString(entity);
            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground runs on a worker thread, so the dismiss is posted to the main
                // thread. onGetResultExecute dismisses again later, which has no effect on a
                // closed dialog.
                TodayNewsActivity.this.runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                });
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            onGetResultExecute(result);
        }
    }

    protected void onGetResultExecute(String result) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        todayNewsList = new ArrayList<TodayNews>();
        try {
            JSONObject jsonObject = new JSONObject(result);

            Iterator<String> keys = jsonObject.keys();
            System.out.print("Hello");

            String today_paper_order = getString(R.string.today_paper_order);
            // Wrapped in a LinkedList because the list from Arrays.asList is fixed-size, and the
            // add below would throw.
            List<String> val = new LinkedList<>(Arrays.asList(today_paper_order.split(",")));

            // Sections the string resource does not name are appended in the order the keys are
            // read. For example, order "a,b" with response keys b and c gives a, b, c.
            while(keys.hasNext()){
                String key = keys.next();
                if(!val.contains(key)) {
                    val.add(key);
                }

            }

            for (int keyIndex = 0; keyIndex < val.size(); keyIndex++) {
                String key = val.get(keyIndex);
                // Names from the resource that the response lacks are skipped. In the example
                // above, a adds nothing and the list starts with b's items.
                if(jsonObject.has(key)) {
                    boolean isFirstInSection = true;
                    // A value that is not an array, or an element that is not an object, throws
                    // ClassCastException. The catch below turns that into an empty screen and a
                    // toast.
                    JSONArray jsonArrayAtIndex = (JSONArray) jsonObject.get(key);
                    for (int arrayIndex = 0; arrayIndex < jsonArrayAtIndex.length(); arrayIndex++) {
                        JSONObject jsonObjectAtIndex = (JSONObject) jsonArrayAtIndex.get(arrayIndex);

                        // A missing nid, title or image_thumb makes get throw, which discards the
                        // whole list. Only the first item of each section is flagged as a group
                        // title, and every item carries its section name as its head title.
                        todayNews = new TodayNews.Builder()
                                .setId(jsonObjectAtIndex.get("nid").toString())
                                .setTitle(jsonObjectAtIndex.get("title").toString())
                                .setGroupTitle(isFirstInSection)
                                .setHeadTitle(key)
                                .setImageThumUrl(jsonObjectAtIndex.get("image_thumb").toString())
                                .build();
                        todayNewsList.add(todayNews);
                        isFirstInSection = false;
                    }
                }
            }
            adapter = new NewsTodayAdapter(this, todayNewsList);
            listView.setAdapter(adapter);
        } catch (Exception exp) {
            exp.printStackTrace();
            listView.setAdapter(null);
            Toast.makeText(this, NO_CONNECTION_MESSAGE, Toast.LENGTH_SHORT).show();
        }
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
