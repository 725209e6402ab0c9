/*
 * Runs a full-screen tutorial carousel. onCreate drops the title bar and sets fullscreen before
 * the base activity's onCreate, then setReference inflates the tour layout into the inherited
 * container. It passes three parallel arrays to ViewPagerAdapter and adds one indicator dot per
 * page. The activity is both the pager's page-change listener and the skip button's click
 * listener. onPageSelected moves the highlighted dot, and the skip button ends the tour, first
 * opening the main screen with an "isGuided" extra unless the "fromDrawer" preference is true.
 */
package com.jaldator.ui.guidedtour;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldator.ui.activities.MainActivity;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

/**
 * {@link GuidedTourActivity} shows the user tutorial so that, user
 * can have a good knowledge of using the app. This image courousel
 * shows one tutorial slide at a time.
 */

public class GuidedTourActivity extends BasePagerActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	
	/**
	 * Shows one tutorial page at a time; its pages come from mAdapter.
	 */
	private ViewPager viewPager;

	protected View view;
	/**
	 * Holds one indicator dot per adapter page, filled in by setUiPageViewController;
	 * onPageSelected indexes it by page position.
	 */
	private ImageView[] dots;
	private int dotCount;
	private LinearLayout pagerIndicator;
	private TextView btnSkip;
	private ViewPagerAdapter mAdapter;

	
	/**
	 * Index i of mImageResources, titles and helpTexts together make page i, and all three have 8
	 * entries. The page count comes from this array, so the other two must be at least as long.
	 * Entries 0 and 7 use the text-only welcome layout, so their images are not displayed.
	 */
	private int [] mImageResources = { R.drawable.company_logo ,
		R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4, R.drawable.tutorial5,R.drawable.tutorial6,R.drawable.tutorial7,R.drawable.company_logo};
	private String[] titles = {"Welcome!" , "Today's Newspaper" , "Add to favorite news list" ,"Favorite news list", "Reloaded data","Settings","Change font size","You are almost there"};
	private String[] helpTexts = {"We will show you some quick tutorial in the next slides. Setting up the app is very simple." , "You will now be able to see today's newspaper by tapping on the menu item." , "You can add a news to favorite list and read them later. To do thiat, simply tap on the favorite icon." , "You will able to see your favorite news list by tapping on the favorite icon.", "You can now reload the News list / News just by pulling down." , "To go to the settings section, tap on the settings icon." , "You can change the font size of the app just by tapping one the lines as shown in the image.", "In the next screen we will take you the tab category settings, please select the categories you want to see on the tab. \nNote : You can set up to 6 categories for the tab."};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flag are set before super.onCreate, since features
		// must be requested before content is added.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it inflates into the container inherited from the base
		// class.
		setReference();
	}

	@Override
	public void setReference() {
		// With a non-null root and no attach flag, inflate attaches the layout to container and
		// returns container itself, so the lookups below search that whole tree.
		view = LayoutInflater.from(GuidedTourActivity.this).inflate(R.layout.activity_guided_tour, container);
		viewPager = view.findViewById(R.id.pager_introduction);
		btnSkip = view.findViewById(R.id.btnSkip);
		pagerIndicator = view.findViewById(R.id.viewPagerCountDots);
		
		btnSkip.setOnClickListener(this);
		// The adapter must be set before setUiPageViewController, which sizes the dots from
		// mAdapter.getCount().
		mAdapter = new ViewPagerAdapter(GuidedTourActivity.this,mImageResources,titles,helpTexts);
		viewPager.setAdapter(mAdapter);
		viewPager.setAdapter(mAdapter);
		// Starting at page 0 matches setUiPageViewController, which highlights dots[0].
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		setUiPageViewController();
	}
	


	/**
	 * Adds one dot per slide and marks the first as selected. This needs at least one slide,
	 * because dots[0] is always set.
	 */
	private void setUiPageViewController() {

		dotCount = mAdapter.getCount();
		dots = new ImageView[dotCount];
		for (int i = 0; i < dotCount; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageDrawable(getResources().getDrawable(
					R.drawable.nonselecteditem_dot));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so each dot gets 14 px on the left and right.
			params.setMargins(14, 0, 14, 0);

			pagerIndicator.addView(dots[i], params);
		}

		dots[0].setImageDrawable(getResources().getDrawable(
				R.drawable.selecteditem_dot));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		case R.id.btnSkip:
			SharedPreferences settings = getSharedPreferences(
					Utils.APP_SHARED_PREFERENCE, Context.MODE_PRIVATE);
			// The flag defaults to false when it has never been saved, so the main screen is
			// opened in that case.
			boolean fromDrawer = settings.getBoolean("fromDrawer", false);
			if(!fromDrawer){
				Intent i = new Intent(getBaseContext(), MainActivity.class);
				i.putExtra("isGuided", true);
				startActivity(i);
			}

			// finish runs on both branches. When fromDrawer is true, the tour only closes and no
			// new screen is started.
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Required by ViewPager.OnPageChangeListener; scroll states are not used.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Every dot is reset before the selected one is set, so exactly one dot is highlighted. The
	 * position must be below dotCount.
	 */
	@Override
	public void onPageSelected(int position) {

		for (int i = 0; i < dotCount; i++) {
			dots[i].setImageDrawable(getResources().getDrawable(
					R.drawable.nonselecteditem_dot));
		}

		dots[position].setImageDrawable(getResources().getDrawable(
				R.drawable.selecteditem_dot));
	}

	
}
