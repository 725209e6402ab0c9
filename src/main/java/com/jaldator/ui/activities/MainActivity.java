/*
 * Hosts the main tabbed news screen. onCreate loads the news categories from the database into
 * MemcashedUtil. It then either builds one tab per active category after a fixed Home tab, or,
 * when there are no categories, sends the user to category setup or the guided tour and finishes.
 * When categories exist, it also handles registration, token renewal and a check for a new app
 * version. onResume responds to flags in shared preferences: a category change restarts the
 * activity, and a font change rebinds the pager adapter.
 */
package com.jaldator.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.jaldator.db.DatabaseAsyncTask;
import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsList;
import com.jaldator.network.RetrofitClient;
import com.jaldator.pushNotification.FirebaseIDService;
import com.jaldator.ui.fragments.HomeNewsFragment;
import com.jaldator.ui.fragments.NewsFeedFragment;
import com.jaldator.ui.guidedtour.GuidedTourActivity;
import com.jaldator.updatehandler.CheckNewAppVersion;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseDrawerActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Comes from the launching intent's "isGuided" extra. When true, an empty category list leads
     * straight to category setup instead of the guided tour.
     */
    private boolean isGuided = false;
    /**
     * Reused in setupViewPager, but a new Bundle is created for each fragment, so no two tabs
     * share arguments.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and only printed, so the activity stays open with
        // whatever views were already set up.
        try{
            // The database and the cached category list are set before super.onCreate runs.
            db = DbHelper.getInstance(getApplicationContext());
            List<NewsCategory> category = db.getAllNewsCategory();
            MemcashedUtil.setNewsCategoryList(category);

            Intent intent = getIntent();
            isGuided = intent.getBooleanExtra("isGuided", false);

            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_main);
            setTitle("");

            // The token may be null; the log line below substitutes the text "null" in that case.
            String deviceToken = FirebaseInstanceId.getInstance().getToken();

            // A null or empty category list leaves nothing to build tabs from, so the else branch
            // redirects instead.
            if (category != null && category.size() > 0) {
                viewPager = findViewById(R.id.viewpager);
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                setupViewPager(viewPager);
                tabLayout = findViewById(R.id.tabs);
                tabLayout.setupWithViewPager(viewPager);

                Log.d("token", (deviceToken == null) ? "null" : deviceToken);

                // An unregistered user is sent to RegistrationActivity on top of this screen. A
                // registered user has the token renewed only once, because the version-registered
                // flag is set right after the call.
                if(!sharedPreferenceHelper.isRegistered()) {
                    Intent registrationIntent = new Intent(MainActivity.this, RegistrationActivity.class);
                    startActivity(registrationIntent);
                } else {
                    if(!sharedPreferenceHelper.isVersionRegistered()) {
                        Log.d("versionCode", "3.0.1.5_3015");
                        new FirebaseIDService().renewToken(deviceToken, sharedPreferenceHelper.getUserId());
                        sharedPreferenceHelper.setVersionRegistered("true");
                    }
                }

                if (isConnected()){
                    // The dialog is posted with runOnUiThread, and only while the activity is
                    // neither destroyed nor finishing, since a dialog cannot be shown on a closed
                    // activity.
                    new CheckNewAppVersion(this).setOnTaskCompleteListener(result -> {
                        if (result.hasNewVersion()){
                            if (!isDestroyed() && !isFinishing())
                                runOnUiThread(() -> {
                                    new AlertDialog.Builder(this)
                                            .setTitle("Update")
                                            .setMessage("There's a newer version of this app on the play store.Would you like to update it?")
                                            .setPositiveButton("Take me to Play Store", (dialog, which) -> result.openUpdateLink())
                                            .setNegativeButton("I'll update later", (dialog, which) -> {
                                                dialog.dismiss();
                                            })
                                            .show();
                                });
                        }
                    }).execute();
                }
            } else {
                // Both redirects pass isCreateDb=true and finish this activity, so Back does not
                // return to an empty main screen.
                if (isGuided) {
                    Intent categorySetupIntent = new Intent(getBaseContext(), CategoryListSetupActivity.class);
                    categorySetupIntent.putExtra("isCreateDb", true);
                    startActivity(categorySetupIntent);
                    finish();
                } else {

                    Intent guidedTourIntent = new Intent(getBaseContext(), GuidedTourActivity.class);
                    guidedTourIntent.putExtra("isCreateDb", true);
                    Utils.from = "main";
                    startActivity(guidedTourIntent);
                    finish();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences("thedailystar", MODE_PRIVATE);

        // Tabs are built only in onCreate, so a category change finishes the activity and restarts
        // it with the same intent. The flag is cleared first so the restarted activity does not
        // restart again.
        if(sharedPreferences.getBoolean("category_changed",false)){

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("category_changed",false);
            editor.apply();

            finish();
            startActivity(getIntent());
        }


        if(sharedPreferences.getBoolean("fontChanged",false)){
            // Re-set the adapter so the pages are redrawn with the new font size
            Log.d("debug_copy", "font changed?" );
            // The current tab index is saved and restored because setAdapter resets the pager to
            // its first page.
            int currentPosition = viewPager.getCurrentItem();
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("fontChanged",false);
            editor.apply();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("thedailystar", MODE_PRIVATE);

            // This one-time step is guarded by dont_reset_user_category. It turns off home-screen
            // display for category id "1", then reloads the cached list from the database so the
            // loop below sees the change.
            if(!sharedPreferences.getBoolean("dont_reset_user_category",false)){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("dont_reset_user_category",true);
                editor.apply();

                NewsCategory category = new NewsCategory();
                category.setActiveHomeScreen("false");
                category.setId("1");
                db.updateCategory(category);
                MemcashedUtil.setNewsCategoryList(db.getAllNewsCategory());
            }

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            mFirebaseAnalytics.logEvent("Home", new Bundle());

            //home feed
            SharedPreferences appSharedPrefs = getSharedPreferences("thedailystar", MODE_PRIVATE);
            SharedPreferences.Editor editor = appSharedPrefs.edit();
            // The editor sets a true flag for each tab under its own key ("home" for this one, the
            // category name for the others) and is applied once, after the loop.
            editor.putBoolean("home", true);
            NewsCategory item = new NewsCategory();
            item.setName("Home");
            item.setActiveHomeScreen("true");
            item.setUrl("http://www.thedailystar.net/json/newsList?catId=1,17,3,4,2,10,7,6,88,3890&count=5");
            item.setId(String.valueOf(-100000));
            bundle = new Bundle();
            bundle.putString("url", item.getUrl());
            bundle.putString("categoryId", String.valueOf(item.getId()));
            adapter.addFrag(HomeNewsFragment.newInstance(bundle), item.getName());

            // Tabs follow the list order, and only categories whose activeHomeScreen is the string
            // "true" get one; each of those also has five items prefetched into the database. For
            // example, categories A(true), B(false), C(true) give the tabs Home, A, C.
            for (NewsCategory category : MemcashedUtil.getNewsCategoryList()) {
                if (category.getActiveHomeScreen().equals("true")) {
                    downloadNewsList(String.valueOf(category.getId()), "5", null, Utils.getRefreshCacheTime(false));

                    bundle = new Bundle();
                    bundle.putString("origin", "MainActivity");
                    bundle.putString("url", category.getUrl());
                    bundle.putString("categoryId", String.valueOf(category.getId()));
                    bundle.putString("categoryName", category.getName());
                    editor.putBoolean(category.getName(), true);
                    adapter.addFrag(NewsFeedFragment.newInstance(bundle), category.getName());
                }
            }
            editor.apply();
            // Keeps up to four pages on each side of the current one alive, so switching between
            // nearby tabs does not recreate their fragments.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(adapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Fetch News List
    private void downloadNewsList(String categoryId, String count, String offset, String time) {
        // The results are only stored, not shown here. A 200 response with a non-empty list goes
        // to DatabaseAsyncTask, and failures or empty responses are ignored.
        Call<NewsList> newsListCall = RetrofitClient.getTDSService().getNewsList(categoryId, count, offset, time);

        newsListCall.enqueue(new Callback<NewsList>() {
            @Override
            public void onResponse(Call<NewsList> call, Response<NewsList> response) {
                NewsList newsList = response.body();

                if(response.code() == 200 && newsList != null) {
                    if(newsList.getNewslist() != null && newsList.getNewslist().size() > 0) {
                        new DatabaseAsyncTask(MainActivity.this).execute(newsList.getNewslist());
                    }
                }
            }


            @Override
            public void onFailure(Call<NewsList> call, Throwable t) {
            }
        });

    }


    /**
     * Keeps fragments and titles in two parallel lists filled by addFrag, so index i in one
     * matches index i in the other. getCount reads the list size, so tabs are added before the
     * adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {

            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            try {
                mFragmentList.add(fragment);
                mFragmentTitleList.add(title);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        try{
            View navigationView = findViewById(R.id.nav_view);
            // Back first closes an open drawer. Otherwise it finishes the activity and launches
            // the home screen as a new task, so the app goes to the background.
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(navigationView)) {
                mDrawerLayout.closeDrawer(navigationView);
            } else {
                super.onBackPressed();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
