/*
 * Shows one news article inside a swipeable detail screen: it turns a NewsFeed into a styled HTML
 * page in a WebView, with a header image, byline and date, and a related-news table below it. A
 * NewsFeed with no content is first completed with a detail request, and the rendering then starts
 * the related-news request, so the two network calls run in a chain through loadNewsDetails.
 * Pull-to-refresh and taps on in-site links reload the article through Retrofit, while the menu
 * toggles favorites, shares, reads aloud through the host activity and changes the stored text
 * size. The fields newsDetail, font, imageUrlList and favoriteNewsList are shared by the renderer,
 * the menu handlers, the JavaScript bridge and the async callbacks.
 */
package com.jaldator.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.core.HttpClientSingleton;
import com.jaldator.db.DbHelper;
import com.jaldator.lib.lazyimageloader.ImageLoader;
import com.jaldator.model.Author;
import com.jaldator.model.FavoriteNews;
import com.jaldator.model.NewsFeed;
import com.jaldator.model.NewsList;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.activities.AlertImageDialogActivity;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.CustomSeekBar;
import com.jaldator.util.TypefaceUtil;
import com.jaldator.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mcc.thedailystar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailSlidePageFragment extends Fragment {
	public static final String ARG_PAGE = "page";
	DbHelper db;
	ViewGroup rootView;
	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	private NewsFeed newsDetail;
	private List<NewsFeed> relatedNewsFeedList;
	private TextView textViewRelatedTitle;
	private List<FavoriteNews> favoriteNewsList;
	private WebView webView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private NestedScrollView scrollView;
	/**
	 * Image URLs for the full-screen viewer, rebuilt on each render; when the feed has an original
	 * header image it sits at index 0, followed by every inline img src in page order.
	 */
	private ArrayList<String> imageUrlList;
	/**
	 * Base text size in px that all page sizes derive from; it starts at 16 and onCreate, the seek
	 * bar and updateFont overwrite it from the shared preference detail_font.
	 */
	private int font = 16;
	private PublisherAdView ad;

	/**
	 * With a null feed no parcel is stored, so newsDetail stays null and the menu actions show
	 * their no-news toasts instead of acting.
	 */
	public static NewsDetailSlidePageFragment create(NewsFeed feed) {
		NewsDetailSlidePageFragment fragment = new NewsDetailSlidePageFragment();
		Bundle args = new Bundle();
		if (feed != null) {
			args.putParcelable("parcel_feed", Parcels.wrap(feed));
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the feed here, before any view exists, lets onCreateView render it right after
		// inflation.
		if (getArguments().containsKey("parcel_feed")) {
			newsDetail = Parcels.unwrap(getArguments().getParcelable("parcel_feed"));
		}
		setHasOptionsMenu(true);
		progressDialog = new ProgressDialog(getContext(), R.style.AlertDialogTheme);
		imageUrlList = new ArrayList<>();
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(null);
		font = getActivity().getSharedPreferences("thedailystar", Context.MODE_PRIVATE).getInt("detail_font", 16);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// favoriteNewsList is loaded once per view creation and then kept in step with the
		// database by the favorite menu action, so isFavorite never queries the database itself.
		db = DbHelper.getInstance(getContext().getApplicationContext());
		imageLoader = new ImageLoader(getContext());
		favoriteNewsList = db.getAllFavoriteNews();
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
		ad = rootView.findViewById(R.id.ad_detail);
		// The ad view stays hidden or shown according to the listener set in loadAd, and each
		// refresh requests a new ad.
		loadAd();
		swipeRefreshLayout = rootView.findViewById(R.id.swipe_layout_news_detail);
		// Without a connection or without an article the spinner stops at once; otherwise
		// downloadNewsDetail stops it in both of its callbacks.
		swipeRefreshLayout.setOnRefreshListener(() -> {
			if (Utils.isConnected(getActivity())) {
				showProgressDialog();
				loadAd();
				if (newsDetail != null) {
					downloadNewsDetail(newsDetail.getId());
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			} else {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		try {
			webView = rootView.findViewById(R.id.webview_main_content);
			scrollView = rootView.findViewById(R.id.detail_scroll_view);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The article id is taken as the last dash-separated part of the URL, so a
					// link ending in some-story-12345 gives 12345; links that fail either check
					// open in an outside app through ACTION_VIEW.
					String[] split = url.split("-");
					String newsId = split[split.length - 1];
					if(url.contains("newsportal.example") && newsId.matches("[0-9]+")){
						showProgressDialog();
						downloadNewsDetail(newsId);
					}else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
					// Returning true keeps the WebView itself from navigating, because both
					// branches handle the link.
					return true;
				}
			});
			// With a null newsDetail this throws inside loadNewsDetails, where its own catch
			// absorbs it and the page stays blank.
			loadNewsDetails(newsDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	public void loadAd() {

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		ad.loadAd(adRequest);
		// Visibility follows the last load result: GONE on failure and VISIBLE on success.
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				ad.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				ad.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Fetches the article by id, renders only the first item of the list and scrolls back to the
	 * top; an empty or missing body counts as a failure. Both callbacks skip all UI work when the
	 * activity is gone or finishing, and switch to the UI thread before touching views.
	 */
	private void downloadNewsDetail(String newsId) {
		Call<NewsList> call = RetrofitClient.getTDSService().getNewsDetail(newsId, null);
		call.enqueue(new Callback<NewsList>() {
			@Override
			public void onResponse(Call<NewsList> call, Response<NewsList> response) {
				Activity activity = getActivity();
				if (activity!=null && !activity.isDestroyed() && !activity.isFinishing()) {
					activity.runOnUiThread(() -> {
						if (response.body() != null && response.body().getNewslist()!=null && !response.body().getNewslist().isEmpty()) {
							newsDetail = response.body().getNewslist().get(0);
							loadNewsDetails(newsDetail);
							dismissProgressDialog();
							swipeRefreshLayout.setRefreshing(false);
							scrollView.smoothScrollTo(0, 0);
						} else {
							swipeRefreshLayout.setRefreshing(false);
							dismissProgressDialog();
							Toast.makeText(activity, "Failed to load news", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onFailure(Call<NewsList> call, Throwable t) {
				Activity activity = getActivity();
				if (activity!=null && !activity.isDestroyed() && !activity.isFinishing()) {
					activity.runOnUiThread(() -> {
						swipeRefreshLayout.setRefreshing(false);
						dismissProgressDialog();
						Toast.makeText(getContext(), "Failed to load news", Toast.LENGTH_SHORT).show();
					});
				}
			}
		});
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_detail_activity, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.action_favorite:
				if (newsDetail != null && newsDetail.getHeadline() != null) {
					final FavoriteNews favoriteNews = new FavoriteNews.Build().setNewsFeed(newsDetail).setFavorite(true)
							.build();
					// Deletion from the cached list matches on id only, while isFavorite also
					// requires the headline to match.
					if (isFavorite(newsDetail)) {
						db.deleteNewsFeedFavorite(favoriteNews);
						for (int i = 0; i < favoriteNewsList.size(); i++) {
							if (favoriteNewsList.get(i).getId().equals(newsDetail.getId())) {
								favoriteNewsList.remove(i);
								break;
							}
						}
						showToast("Remove from favorite list");
					} else {
						db.createNewsFeedFavorite(favoriteNews);
						favoriteNewsList.add(favoriteNews);
						showToast("Added to favorite list");
					}
					// Invalidating the menu re-runs onPrepareOptionsMenu, which swaps the favorite
					// icon to the new state.
					getActivity().supportInvalidateOptionsMenu();
				} else {
					showToast("The news does not exist. Please refresh");
				}
				break;
			case R.id.action_share:
				if (newsDetail != null && newsDetail.getHeadline() != null) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					share.putExtra(Intent.EXTRA_TEXT, newsDetail.getUrl());
					startActivity(Intent.createChooser(share, "Share news!"));
				} else {
					showToast("No news to share");
				}
				break;
			case R.id.action_text_to_speech_enable:
				if (newsDetail != null && newsDetail.getHeadline() != null) {
					// Speech state lives in the host activity, so this cast requires the fragment
					// to be hosted by NewsDetailSlideActivity; a ClassCastException here falls
					// into the outer catch. The icon is set directly because the activity's state
					// changes only after this handler returns.
					if (!((NewsDetailSlideActivity) getActivity()).isSpeaking) {
						item.setIcon(R.drawable.texttospeech_selected);
						((NewsDetailSlideActivity) getActivity())
								.speakOut(Html.fromHtml(newsDetail.getNewsContent()).toString());
					} else if (((NewsDetailSlideActivity) getActivity()).tts != null) {
						item.setIcon(R.drawable.texttospeech);
						((NewsDetailSlideActivity) getActivity()).stopSpeech();
					}
				} else {
					showToast("No news to read");
				}
				break;
			case R.id.action_font:
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				SeekBar seekBar = setupSeekBar();
				dialogBuilder.setView(seekBar);
				dialogBuilder.show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every branch falls through to the superclass result, so the fragment never reports an
		// item as consumed by itself.
		return super.onOptionsItemSelected(item);
	}

	private SeekBar setupSeekBar() {
		CustomSeekBar seekBar = (CustomSeekBar) getActivity().getLayoutInflater().inflate(R.layout.font_slider, null);
		seekBar.setPadding(seekBar.getPaddingLeft(), 20, seekBar.getPaddingRight(), seekBar.getPaddingBottom());
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
		// The slider counts from 16, so a stored size of 20 shows as progress 4. The listener is
		// attached after this call, so setting the starting value does not trigger a save or a
		// re-render.
		seekBar.setProgress(sharedPreferences.getInt("detail_font", 16) - 16);
		seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#b5b5b5"), PorterDuff.Mode.SRC_IN);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				this.progress = progress;
				// Each change re-renders the whole page, and when online it fetches the related
				// list again, so dragging the slider causes one reload per step.
				font = progress + 16;
				loadNewsDetails(newsDetail);

				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The fontChanged flag and the new size are saved before the activity is notified,
				// so anything reading the preferences during updateAdjacentFragment sees the new
				// value.
				editor.putBoolean("fontChanged",true);
				editor.putInt("detail_font", font);
				editor.apply();
				((NewsDetailSlideActivity) getActivity()).updateAdjacentFragment();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		return seekBar;
	}

	public void onPrepareOptionsMenu(Menu menu) {
		// Icons are updated only when an article is loaded; otherwise the menu keeps its inflated
		// icons.
		if (newsDetail != null) {
			MenuItem favorite = menu.findItem(R.id.action_favorite);
			MenuItem textToSpeech = menu.findItem(R.id.action_text_to_speech_enable);
			if (isFavorite(newsDetail)) {
				favorite.setIcon(R.drawable.favourite_selected);
			} else {
				favorite.setIcon(R.drawable.favourite);
			}
			if (((NewsDetailSlideActivity) getActivity()).isSpeaking) {
				textToSpeech.setIcon(R.drawable.texttospeech_selected);
			} else {
				textToSpeech.setIcon(R.drawable.texttospeech);
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Reports true only when an active network exists and is connected; it decides whether the
	 * related or detail requests are started.
	 */
	protected boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadNewsDetails(NewsFeed newsFeed) {

		try {
			// This line runs before the content check, so a null feed throws here and the outer
			// catch ends the render.
			newsFeed.fixImages();
			// Renders the page when content is present. Otherwise it starts a detail request whose
			// loadDetails calls this method again with content filled in, and that second pass
			// then starts the related request.
			rootView.scrollTo(0, 0);
			if (newsFeed.getNewsContent() != null) {
				ImageView imageViewHeading = rootView.findViewById(R.id.img_header);
				// Every size comes from font; with the default 16 the caption is 12 px, the
				// headline 24, the byline 14, the date 12 and the body 16.
				int imageCaptionSize = font - 4;
				String caption = "";
				TextView imageCaptionTextview = rootView.findViewById(R.id.textViewImageCaption);
				if (newsFeed.getImg_caption() != null && !newsFeed.getImg_caption().isEmpty()) {
					imageCaptionTextview.setText(caption = Html.fromHtml(newsFeed.getImg_caption()).toString());
					imageCaptionTextview.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf", getActivity()));
					imageCaptionTextview.setTextSize(imageCaptionSize);
				} else {
					// Once hidden for an article with no caption, the caption view is not made
					// visible again by a later render.
					imageCaptionTextview.setVisibility(View.GONE);
				}
				if (newsFeed.getImg_url() != null) {
					Glide.with(getActivity()).load(newsFeed.getImg_url())
							.apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop()
									.dontAnimate().dontTransform())
							.into(imageViewHeading);
					// The lambda needs an effectively final copy of the caption, since caption is
					// reassigned above.
					String finalCaption = caption;
					imageViewHeading.setOnClickListener(v -> {
						// Clicks do nothing without an original image URL; when one exists it is
						// index 0 of imageUrlList, so the viewer opens on the header image.
						if (newsFeed.getImg_original() != null) {
							Intent intent = new Intent(getContext(), AlertImageDialogActivity.class);
							intent.putStringArrayListExtra("imageUrlList", imageUrlList);
							intent.putExtra("caption", finalCaption);
							intent.putExtra("index", imageUrlList.indexOf(newsFeed.getImg_original()));
							startActivity(intent);
						}
					});
				}
				// The extra 3000 characters give the StringBuilder room for the inline CSS and
				// byline markup, so it does not have to grow for typical articles.
				StringBuilder mainBody = new StringBuilder(3000 + newsFeed.getNewsContent().length());
				String authorBy = "";
				String authorImage = "";
				String fontUrl = "file:///android_asset/fonts/droidserif.ttf";
				String newsFontFamily = "body{font-family:droidserif;}";

				int headlineSize = imageCaptionSize + 12;
				int bylineSize = imageCaptionSize + 2;
				int dateSize = imageCaptionSize;
				int bodySize = imageCaptionSize + 4;

				String orangeBlockquoteCss = "blockquote.bg-orange {background-color: #f5ae12;}";
				String linkCss = " a {color:#336699;font-size:29px}";
				// The !important rule lets the chosen body size override sizes set inline in the
				// article HTML.
				String bodyTextCss = " .news-body p, li, span, a {font-size:" + bodySize + "px !important;}";
				String css = orangeBlockquoteCss + linkCss + bodyTextCss
						+ " .caption { font-size:"+imageCaptionSize+"px; color:#666666;} .news-body .caption { padding-bottom:30px; }"
						+ " blockquote { padding: 21px 21px 0 21px; border: 1px solid #ebe5e5; border-top: 2px solid #bdd7ed; margin-bottom: 15px; background-color: #f1f1f1; }"
						+ " h2 {font-size:" + (bodySize + 5) + "px;}";
				css += " h3,h4,h5 {font-size:" + (imageCaptionSize + 3) + ";}";
				// Only phones force shortcode images to full width; tablets keep the sizes from
				// the article markup.
				if (!getActivity().getResources().getBoolean(R.bool.is_tablet)) {
					css += " .media-shortcode img{width:100%;height:auto;}";
				}

				// The @font-face rule loads the serif font from the app assets through a file URL,
				// and the headline is written into the page as raw HTML.
				mainBody.append("<head><style type=\"text/css\">").append("div, p, h1, h2, h3, h4, h5, h6 {line-height: 1.4}").append("@font-face{font-family:droidserif;src:url(" + fontUrl + ")}")
						.append(newsFontFamily)
						.append("img,iframe{padding-top: 3px; padding-bottom: 10px; display: block;height: auto;max-width: 100%;}").append(".inline-related{background-color:#e6e6e6;display:inline-block;height:auto;width:90%;padding:0 15px}.inline-related h3{margin-top:12px}.inline-related h5{padding-bottom:2px;margin-top:2px;}.margin-bottom-small{margin-bottom:12px}ol,ul"+"{list-style:none;padding:0;margin:0}.inline-related li{width:100%;margin-right:0;float:none;clear:both;overflow:hidden;list-style-type:none!important;margin-left:0!important;margin-bottom:12px}.inline-related li .thumb-img{padding-right:15px;float:left!important}li h1,li h2,li h3,li h4,li h5,li h6,li p{margin:0}.clearfix::after{clear:both}.clearfix::after,.clearfix::before{content:\"\";display:table}.zero-bottom{padding-bottom:0!important}").append(css).append("</style>").append("</head>").append("<body>").append("<div style=\"color:#022545; font-size: " + headlineSize + "px; font-weight: bold; margin-bottom:12px;\">").append(newsFeed.getHeadline()).append("</div>");
				String authorTextMargin = "";
				ArrayList<Author> authorList = newsFeed.getAuthor();
				// With exactly one author, an avatar is floated left when an image URL exists, and
				// the name block gets a small top margin to line up with it. With several authors
				// the names are joined, so A, B and C gives A, B, C. With none the byline is used,
				// and an empty byline gets a fixed default.
				if(authorList!=null && authorList.size()>0){
					int size = authorList.size();
					authorBy = authorList.get(0).getAuthorName();
					if(size==1){
						authorImage = authorList.get(0).getAuthorImage();
						if(authorImage!=null && authorImage.length()>0) {
							authorTextMargin = "margin-top:3px;";
							authorImage = "<div style=\"width: 3em;height: 3em;background-image:url("+authorImage+");background-size: cover;display: block;border-radius: 6em;border: 2px solid #eee;box-shadow: 0 3px 2px rgba(0, 0, 0, 0.3);float:left;margin-left:15px;\"></div>";
						}
					}else {
						for (int i = 1; i < size; i++) {
							authorBy+=", "+ authorList.get(i).getAuthorName();
						}
					}
				}else {
					authorBy = newsFeed.getByline();
					if (authorBy == null || authorBy.length() == 0) {
						authorBy = "Staff Report";
					}
				}
				// updated holds epoch seconds and is scaled to milliseconds; a missing or
				// non-numeric value throws here and the outer catch stops the render before the
				// WebView is loaded.
				Date date = new Date(Long.parseLong(newsFeed.getUpdated()) * 1000);
				String authorString = "<div style=\"border-top:1px solid #c4c4c4;border-bottom:1px solid #c4c4c4;\"><div style=\"overflow: hidden; padding-top:10px;padding-bottom:8px;\">"+authorImage+"<div style=\"overflow: hidden;"+authorTextMargin+"padding-left:8px;padding-right:20px;\"><h6 style=\"font-size: " + bylineSize + "px;margin: 0 0 0px;\">" + authorBy + "</h6>" + "<p style=\"font-size: " + dateSize + "px;margin-top:10px;margin-bottom:2px;\">" + new SimpleDateFormat("HH:mm, EEEE, MMMM d, y").format(date) + "</p>" + "</div></div></div>";
				Log.d("NewsDetailSlidePageFrag", authorString);
				mainBody.append(authorString)
						.append("<div class=\"news-body\" style=\"color: #404040; margin-top: 20px;\">").append(newsFeed.getNewsContent()).append("</div>").append("</body>").append("</html>");

                String html = mainBody.toString();
                // Group 3 captures the src value, so for <img class="x" src="a.jpg"> it yields
                // a.jpg. Each matched tag gets an onclick that passes this.src to the Android
                // bridge registered below.
                Pattern imgRegex = Pattern.compile("(<img\\s[\\s\\S]*?src\\s*?=(\\s*?['\"](.*?))['\"][\\s\\S]*?>)+?");
                Matcher matcher = imgRegex.matcher(html);
                Log.d("debug", String.valueOf(matcher.groupCount()));
                // The list is cleared first so that re-renders, for example after a font change,
                // do not add the same URLs again.
                imageUrlList.clear();
                if (newsFeed.getImg_original() != null) {
                    imageUrlList.add(newsFeed.getImg_original());
                }
                while (matcher.find()) {
                    String group = matcher.group();
                    String newGroup = group.replace("<img", "<img onclick=\"Android.performClick(this.src);\" ");
                    Log.d("debug", newGroup);
                    imageUrlList.add(matcher.group(3));
                    // String.replace rewrites every identical copy of the tag at once, and later
                    // matches run on the original string, so the rewritten page is kept separately
                    // in html.
                    html = html.replace(group, newGroup);
                }

                webView.getSettings().setJavaScriptEnabled(true);
                String finalCaption = caption;
                // The bridge name Android must match the onclick text injected above. The viewer
                // looks up the clicked URL in imageUrlList to choose its starting index, and every
                // image is shown with the header caption.
                webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void performClick(String imageUrl) {
						Intent intent = new Intent(NewsDetailSlidePageFragment.this.getContext(),
								AlertImageDialogActivity.class);
						intent.putExtra("caption", finalCaption);
						intent.putStringArrayListExtra("imageUrlList", imageUrlList);
						intent.putExtra("index", imageUrlList.indexOf(imageUrl));
						startActivity(intent);
					}
				}, "Android");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                // An empty base URL is used because the page refers to its font through a file URL
                // rather than relative paths.
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				if (isConnected()) {
					// The related title view is looked up here because loadRelated reads it;
					// without a connection it stays unset and no related request is made.
					textViewRelatedTitle = rootView.findViewById(R.id.textViewRelatedTitle);
					new FetchRelatedNewsData(RetrofitClient.BASE_URL + "related/" + newsFeed.getId(), false)
							.execute();
				}
			} else {
				if (isConnected()) {
					// The feed has no content yet, so the full article is requested first; its
					// handler parses the result into newsDetail and renders it.
					new FetchRelatedNewsData(RetrofitClient.BASE_URL + getString(R.string.news_datail_url) + newsFeed.getId(), true)
							.execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads the stored size and re-renders, so a page can pick up a size saved while another
	 * page was being adjusted.
	 */
	public void updateFont() {
		font = getActivity().getSharedPreferences("thedailystar", Context.MODE_PRIVATE).getInt("detail_font", 16);
		if (newsDetail != null) {
			loadNewsDetails(newsDetail);
		}
	}

	public void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.show();
			int spinnerContainer = getResources().getDimensionPixelSize(R.dimen.spinner_container);
			// The window is sized after show, to a square whose side is the spinner_container
			// dimension.
			progressDialog.getWindow().setLayout(spinnerContainer, spinnerContainer);
		}
	}

	public void dismissProgressDialog() {
		// Skips the dismiss when the activity is gone or finishing.
		if (progressDialog != null && getActivity() != null && !getActivity().isDestroyed()
				&& !getActivity().isFinishing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A favorite matches only when both the id and the headline are equal. The debug print runs on
	 * every comparison, and an exception such as a null headline ends the scan, returning whatever
	 * was found before it.
	 */
	private boolean isFavorite(NewsFeed newsFeed) {
		boolean result = false;
		try {
			for (FavoriteNews news : favoriteNewsList) {
				System.out.println("Fav " + news.getId() + " = NId" + newsFeed.getId() + " result ="
						+ news.getId().equals(newsFeed.getId()) + " FavCat " + news.getCategoryId() + " = NCat "
						+ newsFeed.getCategoryId());
				if (news.getId().equals(newsFeed.getId()) && news.getHeadline().equals(newsFeed.getHeadline())) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onDestroy() {
		// The activity may already be finishing here; the dialog must go with it all the same.
		progressDialog.dismiss();
		super.onDestroy();
	}

	private void showToast(String message) {
		try {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the WebView together with the fragment stops page activity while the page is not
		// shown.
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	/**
	 * A single task serves two requests: with isDetail true it fetches and renders the full
	 * article, otherwise it fills the related-news table. The raw body is read on a background
	 * thread, and parsing and view work run in onPostExecute on the UI thread.
	 */
	private class FetchRelatedNewsData extends AsyncTask<Void, Void, String> {
		private String url;
		private boolean isDetail = false;

		public FetchRelatedNewsData(String url, boolean isDetail) {
			this.url = url;
			this.isDetail = isDetail;
		}

		@Override
		protected void onPreExecute() {
			try {
				if (isDetail) {
					// Only the detail request shows the spinner, so related fetches load without
					// blocking the page.
					showProgressDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String jsonResult = "";
			try {
				HttpClient httpClient = HttpClientSingleton.getInstance();

				HttpGet httpRequest = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				jsonResult = EntityUtils.toString(httpEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any network or read error leaves the result as an empty string, which makes
			// loadRelated clear the table and makes loadDetails fail its JSON parse and show a
			// toast.
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			try {
				if (isDetail) {
					loadDetails(jsonResult);
				} else {
					loadRelated(jsonResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void loadRelated(String jsonResult) {
			// The list is replaced on each call and rows are rebuilt from scratch, so a re-render
			// never shows duplicate rows.
			relatedNewsFeedList = new ArrayList<>();
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			try {
				jsonObject = new JSONObject(jsonResult);
				jsonArray = jsonObject.getJSONArray("items");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsonArray != null && jsonArray.length() > 0) {
				textViewRelatedTitle.setTextSize(font + 3);
				textViewRelatedTitle.setBackgroundColor(Color.parseColor("#efeff4"));
				textViewRelatedTitle.setText("Related News");
				textViewRelatedTitle.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf", getActivity()));
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						jsonObject = jsonArray.getJSONObject(i);
						NewsFeed newsFeed = new NewsFeed();
						newsFeed.setId(jsonObject.get("nid").toString());
						newsFeed.setUrl(jsonObject.get("link").toString());
						newsFeed.setHeadline(jsonObject.get("title").toString());
						newsFeed.setImg_url(jsonObject.get("image").toString());
						relatedNewsFeedList.add(newsFeed);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (textViewRelatedTitle != null && textViewRelatedTitle.getText().toString().equals("Related News")) {
				textViewRelatedTitle.setVisibility(View.GONE);
			}
			TableLayout tableLayout = rootView.findViewById(R.id.table_related_news);
			tableLayout.removeAllViews();
			dismissProgressDialog();
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (NewsFeed newsFeed : relatedNewsFeedList) {
				TableRow row = (TableRow) inflater.inflate(R.layout.related_news_table_row, null);
				String imageUrl = newsFeed.getImg_url();
				TextView textViewHeadline = row.findViewById(R.id.textViewRowCategory);
				textViewHeadline.setTextSize(font);
				textViewHeadline.setText(Html.fromHtml(newsFeed.getHeadline()));
				textViewHeadline.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf", getActivity()));
				if (imageUrl != null && !imageUrl.isEmpty()) {
					ImageView imageView = row.findViewById(R.id.imageView);
					Glide.with(getActivity()).load(imageUrl)
							.apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop()
									.dontAnimate().dontTransform())
							.into(imageView);
				}
				row.setOnClickListener(view -> {
					// The current activity's intent is reused with the related list and the tapped
					// position, and the activity is finished and started again, so the slider
					// reopens on the related articles.
					Intent intent = getActivity().getIntent();
					getActivity().finish();
					intent.putExtra("origin", "related");
					intent.removeExtra("list");
					intent.removeExtra("position");
					intent.putExtra("list", Parcels.wrap(relatedNewsFeedList));
					intent.putExtra("position", relatedNewsFeedList.indexOf(newsFeed));
					startActivity(intent);
				});
				tableLayout.addView(row);
			}

		}

		/**
		 * Parses only the first entry of newslist and only the first image. A missing key throws
		 * JSONException, which dismisses the spinner and shows a toast, leaving newsDetail as a
		 * partly filled feed.
		 */
		private void loadDetails(String jsonResult) {
			newsDetail = new NewsFeed();
			JSONArray jsonArray;
			try {
				JSONObject jsonObject = new JSONObject(jsonResult).getJSONArray("newslist").getJSONObject(0);
				newsDetail.setId(jsonObject.get("id").toString());
				newsDetail.setShoulder(jsonObject.get("shoulder").toString());
				newsDetail.setHeadline(jsonObject.get("headline").toString());
				newsDetail.setSubhead(jsonObject.get("subhead").toString());
				newsDetail.setByline(jsonObject.get("byline").toString());
				newsDetail.setNewsExcerpt(jsonObject.get("news_excerpt").toString());
				newsDetail.setNewsContent(jsonObject.get("news_content").toString());
				newsDetail.setCategoryId(jsonObject.get("categoryid").toString());
				newsDetail.setCategory(jsonObject.get("category").toString());
				newsDetail.setRelatedNewsIds(jsonObject.get("relatednewsids").toString());
				newsDetail.setNewstype(jsonObject.get("newstype").toString());
				newsDetail.setPublishdatetime(jsonObject.get("publishdatetime").toString());
				newsDetail.setUpdatedatatime(jsonObject.get("updatedatatime").toString());
				newsDetail.setUrl(jsonObject.get("url").toString());
				newsDetail.setUpdated(jsonObject.get("updated").toString());
				newsDetail.setCreated(jsonObject.get("created").toString());
				JSONArray jsonAuthors = jsonObject.getJSONArray("author");
				ArrayList<Author> authors = new ArrayList<>(jsonAuthors.length());
				for(int i=0;i<jsonAuthors.length();i++){
					JSONObject authorObj = jsonAuthors.getJSONObject(i);
					Author author = new Author();
					author.setAuthorId(authorObj.get("author_id").toString());
					author.setAuthorName(authorObj.get("author_name").toString());
					author.setAuthorBio(authorObj.get("author_bio").toString());
					author.setAuthorLink(authorObj.get("author_link").toString());
					author.setAuthorImage(authorObj.get("author_image").toString());
					authors.add(author);
				}
				newsDetail.setAuthor(authors);
				jsonArray = jsonObject.getJSONArray("images");
				if (jsonArray != null && jsonArray.length() > 0) {
					jsonObject = (JSONObject) jsonArray.get(0);
					newsDetail.setImg_title(jsonObject.get("img_title").toString());
					newsDetail.setImg_caption(jsonObject.get("img_caption").toString());
					newsDetail.setImg_url(jsonObject.get("img_url").toString());
					newsDetail.setImg_original(jsonObject.get("img_original").toString());
					newsDetail.setImg_thumb(jsonObject.get("img_thumb").toString());
				}
				dismissProgressDialog();
				// The parsed feed now has content, so this call renders the page and then starts
				// the related request.
				loadNewsDetails(newsDetail);
			} catch (JSONException e) {
				e.printStackTrace();
				dismissProgressDialog();
				showToast("Failed to load news");
			}

		}
	}

}
