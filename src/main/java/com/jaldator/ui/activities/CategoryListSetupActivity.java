/*
 * Shows the list of news categories and which of them appear on the home screen. When launched
 * with the "isCreateDb" extra set to true, it fetches the categories from the server through
 * Retrofit while a spinner shows. It then marks a fixed set of ids as active on the home screen,
 * stores the categories in the database and in MemcashedUtil, and fills the list. Otherwise it
 * reads the stored categories and rebuilds the active ids from their saved flags. In the first
 * case, leaving the screen opens MainActivity.
 */
package com.jaldator.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.db.DbHelper;
import com.jaldator.model.Categories;
import com.jaldator.model.NewsCategory;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.adapters.NewsListAdapter;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.TypefaceUtil;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryListSetupActivity extends BaseActivity {
    ListView listView;
    private DbHelper db;
    private ProgressDialog progressDialog;
    /**
     * True only in the first-run fetch mode; onBackPressed uses it to decide whether to open
     * MainActivity.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_setup);
        listView = findViewById(R.id.category_list_view);

        db = DbHelper.getInstance(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Category");
        toolbarTitle.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf", this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this, R.style.AlertDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(null);

        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle, or an "isCreateDb" flag that is false or absent, takes the
        // local database path below.
        if(bundle != null && bundle.getBoolean("isCreateDb")) {
            isFirst = true;
            progressDialog.show();
            int width = getResources().getDimensionPixelSize(R.dimen.spinner_container); // specify the dialog width
            progressDialog.getWindow().setLayout(width, width); //set layout

            Call<Categories> categoriesCall = RetrofitClient.getTDSService().getCategories();
            categoriesCall.enqueue(new Callback<Categories>() {
                @Override
                public void onResponse(Call<Categories> call, Response<Categories> response) {
                    Categories categories = response.body();
                    if(categories != null) {
                        ArrayList<NewsCategory> newsCategoryArrayList = categories.getCategory();
                        // categories shown on the home screen by default
                        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(17, 3, 2, 4, 5));
                        if (newsCategoryArrayList != null && newsCategoryArrayList.size() > 0) {
                            for (NewsCategory newsCategory : newsCategoryArrayList) {
                                if (list.contains(Integer.valueOf(newsCategory.getId()))) {
                                    newsCategory.setActiveHomeScreen("true");
                                }
                                else {
                                    newsCategory.setActiveHomeScreen("false");
                                }
                            }

                            // Both the database and the in-memory cache are written before the
                            // activity's state is checked, so the data is kept even when the
                            // screen has already closed.
                            db.createCategory(newsCategoryArrayList);
                            MemcashedUtil.setNewsCategoryList(newsCategoryArrayList);

                            if (CategoryListSetupActivity.this.isDestroyed() || CategoryListSetupActivity.this.isFinishing())
                                return;
                            runOnUiThread(() -> {
                                NewsListAdapter adapter = new NewsListAdapter(CategoryListSetupActivity.this, newsCategoryArrayList, list);
                                // The adapter is built and the spinner dismissed together on the
                                // UI thread, once the check above shows the activity is still
                                // alive.
                                CategoryListSetupActivity.this.listView.setAdapter(adapter);
                                if (CategoryListSetupActivity.this.progressDialog != null) CategoryListSetupActivity.this.progressDialog.dismiss();
                            });
                            return;
                        }
                    }
                    // An error status, a missing body or an empty list is handled as a failure.
                    onFailure(call, null);
                }

                @Override
                public void onFailure(Call<Categories> call, Throwable t) {
                    if (CategoryListSetupActivity.this.isDestroyed() || CategoryListSetupActivity.this.isFinishing())
                        return;
                    runOnUiThread(() -> {
                        if (CategoryListSetupActivity.this.progressDialog != null) CategoryListSetupActivity.this.progressDialog.dismiss();
                    });
                }
            });
        }
        else {
            // Active ids come from each stored category whose flag is the string "true", which
            // matches how the fetch path marks them.
            List<NewsCategory> newsCategoryArrayList = db.getAllNewsCategory();
            ArrayList<Integer> list = new ArrayList<>();
            for(NewsCategory newsCategory: newsCategoryArrayList){
                if(newsCategory.getActiveHomeScreen().equals("true")){
                    list.add(Integer.valueOf(newsCategory.getId()));
                }
            }
            NewsListAdapter adapter = new NewsListAdapter(this, newsCategoryArrayList, list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In first-run mode MainActivity is started before this screen finishes; otherwise the
        // screen just finishes.
        if(isFirst) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
        }
        finish();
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
