/*
 * Serves as the base for screens that have a side drawer, a toolbar and a bottom navigation bar.
 * Subclasses call setContentView in onCreate; onPostCreate then looks up drawer_layout, listview,
 * my_toolbar and bottom_nav_bar in that layout, binds the drawer toggle to the toolbar, fills the
 * drawer with four fixed entries followed by the cached news category names, and wires the bottom
 * bar buttons. Drawer taps are mapped back to screens in the same order: positions 0 to 3 open
 * fixed screens and later positions open the matching category. It also gives subclasses a
 * reusable progress dialog and callServer, which fetches a URL off the UI thread and hands the
 * body to an overridable onGetResultExecute.
 */
package com.jaldator.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.internal.BottomNavigationItemView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.core.AsyncActivity;
import com.jaldator.core.HttpClientSingleton;
import com.jaldator.core.Message;
import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsCategory;
import com.jaldator.ui.guidedtour.GuidedTourActivity;
import com.jaldator.ui.views.BottomNavigationViewEx;
import com.jaldator.util.MemcashedUtil;
import com.mcc.thedailystar.R;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class BaseDrawerActivity extends BaseActivity implements AsyncActivity, AdapterView.OnItemClickListener{
    /** Shown when the server cannot be reached, before or during a fetch. */
    private static final String NO_CONNECTION_MESSAGE = "Cannot connect to server. Please check your connection";
    protected DrawerLayout mDrawerLayout;
    private Toolbar mActionBarToolbar;
    private ListView mDrawerList;
    private ProgressDialog progressDialog;
    /**
     * Set once the activity is destroyed; dismissProgressDialog checks it, so a late call does not
     * touch this activity's dialog after that point.
     */
    private boolean destroyed = false;
    protected View mCustomView;
    private ArrayList<String> menuItemList = new ArrayList<>();
    protected DbHelper db;
    static volatile Message message = new Message(0, "Error", "Something went wrong");

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, and its
     * posted drawer actions run on that thread.
     */
    private final Handler mDrawerHandler = new Handler();

    static volatile Message msg = new Message(0,"Error","");

    @Override
    protected void onDestroy() {
        // Dismissal runs before destroyed is set, because once the flag is true
        // dismissProgressDialog does nothing.
        dismissProgressDialog();
        super.onDestroy();
        this.destroyed = true;
    }

    @Override
    public void showLoadingProgressDialog() {
        this.showProgressDialog("Loading. Please wait...");
    }

    @Override
    public void showProgressDialog(CharSequence progressMessage) {
        // The dialog is created on first use and reused by later calls, with its settings
        // reapplied each time.
        if(progressDialog == null) progressDialog = new ProgressDialog(this, R.style.AlertDialogTheme);

        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        // The message is cleared, so only the spinner shows, whatever text a caller passes.
        progressDialog.setMessage(null);

        progressDialog.show();

        // Width and height share one dimension, which gives a square window, and the size is set
        // after show() on the window being displayed.
        int width = getResources().getDimensionPixelSize(R.dimen.spinner_container); // specify the dialog width
        progressDialog.getWindow().setLayout(width, width); //set layout

    }

    @Override
    public void dismissProgressDialog() {
        // Null means no dialog has been shown yet.
        if (progressDialog != null && !destroyed) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the body at url as a string. The result is passed to onGetResultExecute on the UI
     * thread.
     */
    private class FetchServerData extends AsyncTask<Void, Void, String>{
        private String url;

        public FetchServerData(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            try{
                // Any exception thrown while showing the dialog is swallowed, so the request still
                // goes ahead.
                showLoadingProgressDialog();
            }
            catch(Exception ex){}
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A request or read that throws returns null, so onPostExecute can tell a failure
            // from an empty body.
            String response = null;
            try{
                // The shared client from HttpClientSingleton runs a plain GET, and whatever the
                // status code, the entity body is read as a string and returned.
                HttpClient httpClient = HttpClientSingleton.getInstance();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);

                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            }
            catch(Exception ex){
                ex.printStackTrace();
                dismissProgressDialog();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // The dialog is not dismissed here. Subclasses override onGetResultExecute to handle
            // the body; a failed fetch shows the offline toast instead.
            if (jsonString == null) {
                Toast.makeText(getApplicationContext(), NO_CONNECTION_MESSAGE, Toast.LENGTH_SHORT).show();
            } else {
                onGetResultExecute(jsonString);
            }
        }
    }

    /**
     * The default handler only prints the body to standard output; subclasses that call callServer
     * override it to use the result.
     */
    protected void onGetResultExecute(String jsonString){
        System.out.println(jsonString);
    }

    protected boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all, or when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    protected Toolbar getActionBarToolbar() {
        // The toolbar is looked up and set as the support action bar only on the first call that
        // finds it. If the layout has none, null is returned and the lookup is tried again on the
        // next call.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = findViewById(R.id.my_toolbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    protected boolean isNavDrawerOpen(){
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void closeNavDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if(isNavDrawerOpen()){
            closeNavDrawer();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has set the layout, so these lookups find its views.
        // The list order built here must match the positions handled in selectNavItem.
        initDrawer();
        populateMenuItemList();
        populateListView();
        initBottomNavBar();
    }

    private void initBottomNavBar(){
        BottomNavigationViewEx bottomNavigationViewEx =  findViewById(R.id.bottom_nav_bar);
        bottomNavigationViewEx.enableAnimation(false);
        bottomNavigationViewEx.enableItemShiftingMode(false);
        bottomNavigationViewEx.enableShiftingMode(false);
        bottomNavigationViewEx.setTextVisibility(false);

        BottomNavigationItemView info = findViewById(R.id.action_info);
        info.setOnClickListener(view -> {
            // A "fromDrawer" flag is stored as true in the "thedailystar" preferences before the
            // guided tour starts. apply updates memory at once and writes to disk in the
            // background.
            SharedPreferences preferences = getSharedPreferences("thedailystar", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("fromDrawer", true);
            editor.apply();
            Intent intent = new Intent(getBaseContext(), GuidedTourActivity.class);
            // CLEAR_TOP finishes any activities above an existing instance of the target in the
            // task instead of stacking a second one. The same flag is used on every screen this
            // class opens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        BottomNavigationItemView favList = findViewById(R.id.action_favorite_list);
        favList.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), FavoriteListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        BottomNavigationItemView settings = findViewById(R.id.action_settings);
        settings.setOnClickListener((view) -> {
            Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    private void initDrawer() {
        try {
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.listview);
            // The toggle ties the drawer to the toolbar's navigation button, and syncState sets
            // the icon to match whether the drawer is open or closed. Any error here, such as a
            // missing view, is logged and leaves the drawer uninitialised.
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getActionBarToolbar(), R.string.drawer_open, R.string.drawer_close);
            mDrawerLayout.addDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();
            String[] array = getResources().getStringArray(R.array.menu_list);
            // This adapter, built from the menu_list resource, is replaced by populateListView in
            // onPostCreate; only the item click listener set here remains.
            mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, array));
            mDrawerList.setOnItemClickListener(this);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            closeNavDrawer();
            // Any selection still pending is dropped, so rapid taps act only on the last one. The
            // 250 ms delay lets the drawer begin closing before the next screen opens.
            mDrawerHandler.removeCallbacksAndMessages(null);
            mDrawerHandler.postDelayed(() -> selectNavItem(position), 250);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void selectNavItem(int position) {
        if(position <= 3){
            // Home finishes this screen before starting MainActivity; the other three fixed
            // entries start their screens and keep this one on the stack.
            if(position == 0){
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
            }
            else if(position == 1){
                Intent intent = new Intent(getBaseContext(), MostPopularActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if(position == 2){
                Intent intent = new Intent(getBaseContext(), TodayNewsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if(position == 3){
                Intent intent = new Intent(getBaseContext(), SocialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        else{
            // entries after the four fixed items are news categories
            position -= 4;
            SharedPreferences preferences = getSharedPreferences("thedailystar", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The category's name is stored as a preference key set to true before its page opens.
            editor.putBoolean(MemcashedUtil.getNewsCategoryList().get(position).getName(), true);
            editor.apply();

            Intent intent = new Intent(getBaseContext(), NewsPageActivity.class);
            intent.putExtra("url", MemcashedUtil.getNewsCategoryList().get(position).getUrl());
            intent.putExtra("categoryName", MemcashedUtil.getNewsCategoryList().get(position).getName());
            // The id is passed as a String extra, while the url and name pass through as returned.
            intent.putExtra("categoryId", String.valueOf(MemcashedUtil.getNewsCategoryList().get(position).getId()));

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // A category tap finishes this screen after starting NewsPageActivity.
            finish();
        }
    }

    private void populateMenuItemList(){
        try{
            // Items are appended to the field list, so it holds the four fixed labels followed by
            // one name per cached category, in cache order. If reading the cache throws, the
            // exception is logged and the list keeps what was added so far.
            menuItemList.add("Home");
            menuItemList.add("Most Popular");
            menuItemList.add("Today's Newspaper");
            menuItemList.add("Social");

            for (NewsCategory category: MemcashedUtil.getNewsCategoryList()) {
                menuItemList.add(category.getName());
            }
            Log.d("debug", String.valueOf(menuItemList.size()));
            Log.d("debug", String.valueOf(MemcashedUtil.getNewsCategoryList().size()));

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void populateListView() {
        try{
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, menuItemList){
                @Override
                @NonNull
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    // The base adapter builds the row; only the text colour is changed, to white.
                    View view = super.getView(position, convertView, parent);

                    TextView textView = view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.WHITE);
                    return view;
                }
            };
            ListView drawerListView = findViewById(R.id.listview);
            drawerListView.setAdapter(adapter);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * When offline, only a toast is shown and no request starts. When online, the body reaches
     * onGetResultExecute; a fetch that fails shows the same toast.
     */
    protected void callServer(String url) {
        if(isConnected()) {
            FetchServerData fetchServerData = new FetchServerData(url);
            fetchServerData.execute();
        }
        else{
            Toast.makeText(getApplicationContext(), NO_CONNECTION_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }
}
