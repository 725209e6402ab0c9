/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent. It opens
 * at the passed index, shows an optional caption on the first page, and has a close button that
 * finishes the activity. An anonymous PagerAdapter inflates one page per URL and has Glide load
 * that URL into a PhotoView. One shared spinner dialog is shown each time a page is built and is
 * dismissed when Glide reports success or failure for it.
 */
package com.jaldator.ui.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.lib.lazyimageloader.ImageLoader;
import com.jaldator.ui.views.MyViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.mcc.thedailystar.R;

import java.util.ArrayList;

public class AlertImageDialogActivity extends BaseActivity {
    private ArrayList<String> imageUrlList;
    private int index;
    private ImageLoader imageLoader;
    private ImageView imageViewPrevButton;
    private ImageView imageViewNextButton;
    private ImageView imageViewCloseButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        imageLoader = new ImageLoader(getApplicationContext());

        // The intent carries "imageUrlList", "index" (0 when absent) and an optional "caption";
        // the size of the list sets the page count.
        imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");
        index = getIntent().getIntExtra("index", 0);
        String imageCaption = getIntent().getStringExtra("caption");
        // A single dialog serves every page, so when several pages are loading at once, the first
        // load to finish hides the spinner for all of them.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AlertDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(null);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key returned by instantiateItem is the page's root view itself, so a page
                // and its key match only by identity.
                return view == ((ConstraintLayout) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View imageLayout = inflater.inflate(R.layout.image_slider_item, container, false);
                final PhotoView imageView = imageLayout.findViewById(R.id.slider_image);
                // Only the first page's caption view is touched: it shows the caption when that is
                // non-empty and is removed from the layout otherwise. Later pages keep the item
                // layout's default.
                if(position == 0) {
                    TextView caption = imageLayout.findViewById(R.id.slider_image_caption);
                    if(imageCaption != null && imageCaption.length() > 0) {
                        caption.setText(imageCaption);
                    }
                    else{
                        caption.setVisibility(View.GONE);
                    }
                }

                progressDialog.show();
                // The same dimension is used for width and height, which gives a square spinner
                // window, and it is applied after show() so it acts on the window being displayed.
                int width = getResources().getDimensionPixelSize(R.dimen.spinner_container); // specify the dialog width
                progressDialog.getWindow().setLayout(width, width); //set layout

                Glide.with(AlertImageDialogActivity.this)
                        .load(imageUrlList.get(position))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Returning false lets Glide carry on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Returning false lets Glide still put the loaded drawable into
                                // the PhotoView.
                                return false;
                            }
                        })
                        .into(imageView);

                // The page must be added to the container here, because destroyItem removes it
                // again when the pager drops it.
                container.addView(imageLayout);
                return imageLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((ConstraintLayout) object);
            }
        };

        MyViewPager pager = findViewById(R.id.viewpager_image_slider);
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(pagerAdapter);
        // The adapter is set first so the pager has pages when the starting index is selected.
        pager.setCurrentItem(index);

        ImageButton imageClose = findViewById(R.id.button_close);
        imageClose.setOnClickListener(view -> finish());
    }

    private void loadImage(int index) {}
}
