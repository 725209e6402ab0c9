/*
 * Builds one pager page per image resource. Positions 0 and last inflate a text-only welcome
 * layout; positions in between show the image, title and help text for the same index. Each page
 * is inflated unattached, added to the container and returned as the page key. This lets
 * isViewFromObject match by identity and lets destroyItem remove that same view. Only the last
 * page gets a swipe listener, and a left swipe there starts MainActivity with the "isGuided"
 * extra.
 */
package com.jaldator.ui.guidedtour;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldator.event.OnSwipeTouchListener;
import com.jaldator.ui.activities.MainActivity;
import com.mcc.thedailystar.R;

/**
 * {@link ViewPagerAdapter} is the adapter class.
 * Shows tutorial images with title & description.
 */

public class ViewPagerAdapter extends PagerAdapter {

	  
	  private Context mContext;
	  private int [] mResources;
	  
	  /**
	   * Holds the most recently inflated page and is overwritten by each instantiateItem call.
	   */
	  View view = null;
	  String[] titles;
	  String[] helpTexts;
	  
	  public ViewPagerAdapter(Context mContext,int [] mResources, String [] titles, String []helpTexts){
	    this.mContext = mContext;
	    this.mResources = mResources;
	    this.titles = titles;
	    this.helpTexts = helpTexts;
	  }

	  @Override
	  public int getCount() {
	    return mResources.length;
	  }

	  @Override
	  public boolean isViewFromObject(View view, Object object) {
	    // The cast requires that each page root be a LinearLayout; otherwise it throws
	    // ClassCastException.
	    return view == ((LinearLayout) object);
	  }
	  
	  
	  @Override
	  public Object instantiateItem(ViewGroup container, int position) {
	    
	    // With 8 resources, positions 0 and 7 take this branch and positions 1 to 6 take the image
	    // layout.
	    if(position == 0 || position == mResources.length-1 ){
	    	// It is inflated with attachToRoot false because container.addView below attaches it
	    	// exactly once.
	    	view = LayoutInflater.from(mContext).inflate(R.layout.pager_welcome, container, false);
	    	TextView txtTitle = view.findViewById(R.id.textView2);
	    	TextView txtHelp = view.findViewById(R.id.textView3);
	        txtTitle.setText(titles[position]);
	        txtHelp.setText(helpTexts[position]);
	    	  // swiping left on the last slide opens the main screen
	    	  if(position == mResources.length-1 ){
	    			view.setOnTouchListener(new OnSwipeTouchListener(mContext) {
	    
	    		public void onSwipeTop() {
	    		}
	    		public void onSwipeRight() {
	    		}
	    		public void onSwipeLeft() {
	    			// mContext is the activity given to the constructor. Unlike the skip button,
	    			// this does not check fromDrawer or finish the tour.
	    			Intent i = new Intent(mContext, MainActivity.class);
	    			i.putExtra("isGuided", true);
	    			mContext.startActivity(i);
	    		}

	    		public void onSwipeBottom() {
	    		}


	    		});

	    	}
	    }else{
    	  view = LayoutInflater.from(mContext).inflate(R.layout.pager_content, container, false);
    	  ImageView imageView = view.findViewById(R.id.imageView4);
    	  TextView txtTitle = view.findViewById(R.id.textView2);
    	  TextView txtHelp = view.findViewById(R.id.textView3);
    
        imageView.setImageResource(mResources[position]);
        txtTitle.setText(titles[position]);
        txtHelp.setText(helpTexts[position]);
    }
	
	   
	    container.addView(view);
	    
	    return view;
	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	    // Removes the same view instantiateItem returned for this position.
	    container.removeView((LinearLayout) object);
	  }
	  
	}
