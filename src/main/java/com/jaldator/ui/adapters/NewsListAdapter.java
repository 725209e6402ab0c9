/*
 * Lists news categories, each with a switch that adds the category to the top menu or removes it.
 * A switch's checked state comes from its NewsCategory's active-home-screen string. When the user
 * flips it, the change is checked against bounds read from resources. An accepted change is
 * recorded in selectedList (shared with the caller), written to the database through DbHelper, and
 * flagged in SharedPreferences as category_changed. A refused change is undone on the switch and
 * explained in a toast.
 */
package com.jaldator.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsCategory;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so every instance shares one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    // List of data to populate in the adapter
    private List list;
    /**
     * text and toggleButton are reassigned on every getView call and only point at the row drawn
     * last.
     */
    private TextView text;
    private SwitchCompat toggleButton;
    /**
     * Category ids now on the top menu; the caller's list is changed in place, so the caller sees
     * each add and remove.
     */
    private ArrayList<Integer> selectedList;
    private DbHelper db;
    /**
     * Upper and lower bounds on the size of selectedList, read once from integer resources in the
     * constructor.
     */
    private int maxTopMenu, minTopMenu;

    public NewsListAdapter(Activity activity, List list, ArrayList<Integer> selectedList) {
        db = DbHelper.getInstance(activity.getApplicationContext());
        this.activity = activity;
        this.list = list;
        this.selectedList = selectedList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        maxTopMenu = this.activity.getBaseContext().getResources().getInteger(R.integer.max_top_menu);
        minTopMenu = this.activity.getBaseContext().getResources().getInteger(R.integer.min_top_menu);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the NewsCategory, so callers get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a null convertView inflates a new one.
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.category_list_item, null);
        }
        text = vi.findViewById(R.id.textViewNewsTitle);
        final NewsCategory item = (NewsCategory) list.get(position);
        text.setText(item.getName());
        toggleButton = vi.findViewById(R.id.toggle);
        // Only the exact string "true" checks the switch; any other value, including other casing,
        // leaves it unchecked.
        if (item.getActiveHomeScreen().equals("true")) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
        // The new listener replaces the one a recycled row carried, so each row acts on its
        // current item.
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences prefs;

            // isPressed filters out changes made in code: the setChecked calls above, on a
            // recycled row still holding its old listener, and the reverts below would otherwise
            // run this logic again.
            if (buttonView.isPressed()) {
                if (isChecked) {
                    // With a maximum of 6 and six ids already selected, a seventh switch-on is
                    // reverted and nothing is saved.
                    if (selectedList.size() >= maxTopMenu) {
                        buttonView.setChecked(false);
                        Toast.makeText(activity, "You cannot add more than " + maxTopMenu + " top menu item", Toast.LENGTH_SHORT).show();
                    } else {
                        // If the id is already selected, nothing is written and the switch stays
                        // on.
                        if (!selectedList.contains(Integer.valueOf(item.getId()))) {
                            prefs = activity.getApplicationContext().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("category_changed", true);
                            editor.apply();
                            buttonView.setChecked(true);
                            selectedList.add(Integer.valueOf(item.getId()));
                            item.setActiveHomeScreen("true");
                            db.updateCategory(item);

                        }
                    }
                } else {
                    Log.d("NewsListAdapter", String.valueOf(selectedList.size()));
                    // The floor is checked before removal: with a minimum of 3 and three ids
                    // selected, switching one off is refused and the switch is turned back on.
                    if (selectedList.size() <= minTopMenu) {
                        Toast.makeText(activity, "You cannot remove less than " + minTopMenu + " top menu item", Toast.LENGTH_SHORT).show();
                        buttonView.setChecked(true);
                    } else {
                        // The change flag is written before the list and database are updated, and
                        // it is set even when the id is absent from selectedList.
                        prefs = activity.getApplicationContext().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("category_changed", true);
                        editor.apply();
                        // An Integer argument removes the id value, not the element at that index.
                        selectedList.remove(Integer.valueOf(item.getId()));
                        item.setActiveHomeScreen("false");
                        db.updateCategory(item);
                    }
                }
            }
        });
        return vi;
    }
}
