/*
 * Shows one title passed in through the launching intent's "titleObj" extra, fills the detail
 * views from it, and picks which of the buy/subscribe, preview and PDF buttons to show from the
 * price and the user's shelf status. onCreate binds and fills the views and then creates the cart
 * controller. onStart reloads the session into the static user fields, refreshes the cart badge
 * and checks the shelf again. The network lookups run on AsyncTasks whose onPostExecute updates
 * the badge or the buttons on the UI thread. All button clicks go through one onClick, which sends
 * the user to login, the cart, the cart controller or the PDF viewer.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.campfire.R;
import com.ralvotor.whitelabel.cart.CartShelfController;
import com.ralvotor.whitelabel.cart.TitleCatalog;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.logging.AppLogger;
import com.ralvotor.whitelabel.model.TitleItem;
import com.ralvotor.whitelabel.model.UserSession;
import com.ralvotor.whitelabel.network.ResponseParser;
import com.ralvotor.whitelabel.util.AnalyticsTracker;
import com.ralvotor.whitelabel.util.DeviceUtils;
import com.ralvotor.whitelabel.viewer.DocumentExtra;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDescriptionActivity extends Activity implements
		View.OnClickListener, Serializable {
	/**
	 * Static so the static refreshCartCount can build its URL. They are overwritten in onCreate
	 * and onStart only when a session exists, so after a logout they keep the previous user's
	 * values.
	 */
	private static String userId;
	private static String userName;
	private static String userToken;
	private TitleItem titleItem;
	private TextView titleView;
	private ImageView imgView;
	private TextView publisherView;
	TextView descriptionView;
	private RelativeLayout prevIssueLayout;
	private RelativeLayout otherPubLayout;
	private TextView subNameView;
	private TextView priceView;
	private TextView dateView;
	private TextView headView;
	private TextView issueView;
	private Button samePublisherButton;
	private LinearLayout issueHeaderLayout;
	private LinearLayout otherPubHeaderLayout;
	private ProgressBar prevIssueProgress;
	private ProgressBar otherPubProgress;

	private Button buySubscribeButton;
	private Button pdfButton;
	private Button loadMoreButton;
	private Button previewButton;
	private LinearLayout volumeLayout;
	private LinearLayout otherPublicationsLayout;
	private TextView titleDescNameView;
	TextView titleDescView;

	ImageView fullIssueDescIcon, fullTitleDescIcon;
	ImageView hideIssueDescIcon, hideTitleDescIcon;

	private LinearLayout issueDescLayout;
	private LinearLayout titleDescLayout;
	private Context appContext;
	private String titleText;
	private String priceString;
	private double itemPrice;
	/**
	 * The most recently created or started screen, set in onCreate and onStart. Static and inner
	 * code uses it as the Context, the click listener and the outer object for inner tasks.
	 */
	private static ProductDescriptionActivity instance;
	private String cartShelfUrl;
	private TextView cartCountView;
	private FrameLayout cartLayout;

	private TableLayout prevVolumeTable;
	private TableLayout otherIssuesTable;
	private static final String logTag = "com.ralvotor.whietlabel.ProductDescActivity";
	private int position;

	/**
	 * Null means no logged-in user. It is read again from UserSession in onCreate, in onStart and
	 * on every click.
	 */
	private static UserSession currentUser;
	private CartShelfController cartController;
	private boolean isBookType;
	private int pendingCount = 0;
	private Toast toast = null;
	/**
	 * Written by ShelfStatusTask on its background thread and read in its onPostExecute.
	 */
	private boolean inShelf = false;

	/**
	 * Titles of 25 or more characters keep their first 25 characters plus "...", so a 30-character
	 * title becomes 28 characters, and so does one of exactly 25. Shorter titles pass unchanged,
	 * and a null title throws.
	 */
	private String truncateTitle(String displayedTitle) {
		if (displayedTitle.length() >= 25) {
			displayedTitle = displayedTitle.substring(0, 25) + "...";
		}
		return displayedTitle;
	}

	// Loads the number of items in the logged-in user's cart
	public static void refreshCartCount() {
		// This is static and works through the most recently started instance and the static user
		// fields, so it must not run before onCreate has set them. The guard stops a request for a
		// logged-out user whose old ids are still held.
		if (currentUser != null && DeviceUtils.isOnline(instance)) {
			// Gives base + "cartitemcount/" + id/name/token + "?" + query parameters, all taken
			// from the static fields.
			String cartItemCountUrl = AppConstants.cartCountBaseUrl
					+ "cartitemcount/" + userId + "/" + userName + "/"
					+ userToken + "?" + AppConstants.queryParams;

			AppLogger
					.log(logTag, "initializeVar :: cartItemCountUrl=="
							+ cartItemCountUrl);

			// The method is static, so the inner task needs an explicit outer object. It uses the
			// current screen, whose cart badge receives the result.
			instance.new CartCountTask().execute(cartItemCountUrl);
		}
	}

	/**
	 * Builds a TitleCatalog from the count URL off the UI thread and returns its cartCount.
	 * onPostExecute then writes that number into the cart badge.
	 */
	private class CartCountTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			AppLogger.log(
					logTag,
					"CartItemCountDataAsync::url===" + params[0]);

			return new TitleCatalog(instance,
					params[0]).cartCount;
		}

		@Override
		protected void onPostExecute(Integer result) {
			AppLogger.log(logTag,
					"CartItemCountDataAsync : onPostExecute:: if start");

			cartCountView.setText(Integer.toString(result));
		}
	}

	/**
	 * Fetches the shelf status in the background and swaps the purchase buttons once the answer
	 * arrives.
	 */
	private class ShelfStatusTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			inShelf = isInShelf(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			AppLogger.log(logTag,
					"ShelfDataAsync : onPostExecute:: if start");

			AppLogger.log(logTag,
					"ShelfDataAsync : onPostExecute:: checkmyshelf=="
							+ inShelf);

			// A title that is not on the shelf offers buy and preview and hides the PDF button. A
			// title that is owned shows only the PDF button.
			if (!inShelf) {
				buySubscribeButton.setVisibility(View.VISIBLE);
				previewButton.setVisibility(View.VISIBLE);
				pdfButton.setVisibility(View.GONE);
			}

			else {
				buySubscribeButton.setVisibility(View.GONE);
				previewButton.setVisibility(View.GONE);
				pdfButton.setVisibility(View.VISIBLE);

			}
		}
	}

	// Asks the server whether this title is already on the user's shelf
	private boolean isInShelf(String url) {
		// Returns true only when the response parses and both "status" and "inShelf" are true. A
		// missing or non-boolean key, or unparsable text, throws JSONException, which is caught,
		// so the result is false.
		String response = ResponseParser.parse(url);

		AppLogger.debug(logTag,
				"ShelfDataAsync ::jstring===="
						+ response);
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(response);
			if (jsonObject.getBoolean("status")) {
				if (jsonObject.getBoolean("inShelf")) {
					return true;
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/**
	 * Besides finding the views, this sets the first button state from the price. It must run
	 * after onCreate has set instance, titleItem, priceString and the user fields, because it uses
	 * them as the listener, the price source and the URL parts.
	 */
	public void bindViews() {
		imgView = (ImageView) findViewById(R.id.iv_product);

		if (DeviceUtils.isTablet(instance)) {
			// Fixed sizes for tablets. populateViews runs straight after in onCreate and sets new
			// sizes from the screen.
			imgView.getLayoutParams().height = 120;
			imgView.getLayoutParams().width = 100;
			imgView.requestLayout();

		}
		buySubscribeButton = (Button) findViewById(R.id.btn_buysubscribe);
		previewButton = (Button) findViewById(R.id.btn_preview);
		publisherView = (TextView) findViewById(R.id.tv_publisher);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		subNameView = (TextView) findViewById(R.id.tv_sub_name);
		dateView = (TextView) findViewById(R.id.tv_date);
		priceView = (TextView) findViewById(R.id.tv_price);
		cartCountView = (TextView) findViewById(R.id.tv_cartItemCount);
		cartLayout = (FrameLayout) findViewById(R.id.ll_cart);
		cartLayout.setOnClickListener(instance);

		prevIssueLayout = (RelativeLayout) findViewById(R.id.ll_prev_issue);
		otherPubLayout = (RelativeLayout) findViewById(R.id.ll_otherpub_parent);
		prevIssueLayout.setVisibility(View.GONE);
		otherPubLayout.setVisibility(View.GONE);

		headView = (TextView) findViewById(R.id.tv_head);
		issueView = (TextView) findViewById(R.id.tv_issue);
		samePublisherButton = (Button) findViewById(R.id.bt_samepublisher);
		issueHeaderLayout = (LinearLayout) findViewById(R.id.ll_issue_header);
		otherPubHeaderLayout = (LinearLayout) findViewById(R.id.ll_otherpub_header);
		prevIssueProgress = (ProgressBar) findViewById(R.id.marker_progress_previssue);
		otherPubProgress = (ProgressBar) findViewById(R.id.marker_progress_otherpub);

		prevVolumeTable = (TableLayout) findViewById(R.id.tbl_previousVolContent);
		otherIssuesTable = (TableLayout) findViewById(R.id.tbl_otherIssuesContent);
		loadMoreButton = (Button) findViewById(R.id.btn_loadmore);
		pdfButton = (Button) findViewById(R.id.btn_pdf);
		pdfButton.setOnClickListener(instance);
		previewButton.setOnClickListener(instance);
		buySubscribeButton.setOnClickListener(instance);

		volumeLayout = (LinearLayout) findViewById(R.id.ll_volume);
		otherPublicationsLayout = (LinearLayout) findViewById(R.id.ll_otherpublications);

		titleDescNameView = (TextView) findViewById(R.id.tv_titleDescName);
		titleDescView = (TextView) findViewById(R.id.tv_titleDesc);

		fullIssueDescIcon = (ImageView) findViewById(R.id.iv_fullissuedesc);
		fullTitleDescIcon = (ImageView) findViewById(R.id.iv_fulltitledesc);

		hideIssueDescIcon = (ImageView) findViewById(R.id.iv_hideissuedesc);
		hideTitleDescIcon = (ImageView) findViewById(R.id.iv_hidetitledesc);

		issueDescLayout = (LinearLayout) findViewById(R.id.ll_issuedesclayout);
		titleDescLayout = (LinearLayout) findViewById(R.id.ll_titledesclayout);

		// Throws NumberFormatException if the price is not numeric, and a null price throws too.
		itemPrice = Double.parseDouble(priceString);

		AppLogger.log(
				logTag,
				"onStart :: itemprice=="
						+ itemPrice);

		// Case-insensitive, so "book" and "BOOK" also switch the button label to "Buy".
		isBookType = titleItem.getType().equalsIgnoreCase("Book");

		// A free item (0.0) opens straight to the PDF. A priced item hides the PDF button until
		// the shelf check shows it is owned.
		if (itemPrice == 0.0) {
			AppLogger.log(logTag,
					"onCreate :: itemprice==0 ");
			pdfButton.setVisibility(View.VISIBLE);

		}

		if (itemPrice > 0.0) {
			AppLogger.log(logTag,
					"onCreate :: itemprice > 0 ");
			buySubscribeButton.setVisibility(View.VISIBLE);
			pdfButton.setVisibility(View.GONE);

			if (isBookType) {
				buySubscribeButton.setText("Buy");
			}

			// For a logged-in online user, ShelfStatusTask makes the final choice. Otherwise
			// preview is added beside the visible buy button.
			if (currentUser != null && DeviceUtils.isOnline(instance)) {
				cartShelfUrl = AppConstants.cartShelfBaseUrl + userId + "/"
						+ titleItem.getPath();
				AppLogger.log(
						logTag,
						"onStart :: itemprice > 0 :: cartShelfUrl="
								+ cartShelfUrl);

				new ShelfStatusTask().execute(cartShelfUrl);
			}

			else {
				previewButton.setVisibility(View.VISIBLE);
			}
		}

		DeviceUtils.isOnline(instance);

		LinearLayout backButton = (LinearLayout) findViewById(R.id.ll_back);
		backButton.setOnClickListener(new ProductBackClickListener(this));
	}

	/**
	 * Reuses one Toast, so a new message replaces the text instead of queueing another toast.
	 */
	public void showToast(final String msg) {

		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}

		if (toast != null) {
			toast.setText(msg);
		}

		// A null view counts as not shown, so show is called in that case.
		if (toast.getView() == null || !toast.getView().isShown()) {
			toast.show();
		}
	}

	public void populateViews() {
		// Scales the cover from the reported screen size. For example, a height of 800 gives 920
		// and a width of 480 gives 576.
		imgView.getLayoutParams().height = (int) ((DeviceUtils
				.screenHeight(instance)) * 1.15);
		imgView.getLayoutParams().width = (int) (DeviceUtils
				.screenWidth(instance) * 1.2);
		imgView.requestLayout();

		AQuery loader = new AQuery(imgView);
		String url = titleItem.getImageUrl();
		// The placeholder is set as the background first, so it is what stays visible if no image
		// loads.
		imgView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.img_not_found));
		// A URL longer than 5 characters is loaded only while online, using AQuery's memory and
		// file caches. In every other case the img_not_found fallback is passed to AQuery.
		if (url != null && url.length() > 5 && DeviceUtils.isOnline(instance)) {
			loader.id(imgView).image(url, true, true, 0, 0);
		} else {
			loader.id(imgView).image(url, false, false, 0,
					R.drawable.img_not_found);
		}
		headView.setText(truncateTitle(titleItem.getTitle()));

		// Html.fromHtml turns the font tag into a coloured span, and the SPANNABLE buffer type
		// keeps that span.
		String publisherPhrase = "By <font color='#009EE4'>"
				+ titleItem.getPublisher() + "</font>";
		publisherView.setText(Html.fromHtml(publisherPhrase),
				TextView.BufferType.SPANNABLE);

		String issuePhrase = "Issue: <font color='#009EE4'>"
				+ titleItem.getIssueName() + "</font>";
		issueView.setText(Html.fromHtml(issuePhrase), TextView.BufferType.SPANNABLE);

		// An empty issue description hides its whole section, and so does an empty title
		// description below. A null value throws on equals.
		if (!titleItem.getIssueDescription().equals("")) {
			descriptionView.setText(titleItem.getIssueDescription());
			fullIssueDescIcon.setVisibility(View.VISIBLE);
			fullIssueDescIcon.setOnClickListener(new FullIssueDescClickListener(this));
			hideIssueDescIcon.setOnClickListener(new HideIssueDescClickListener(this));
		}

		else {
			issueDescLayout.setVisibility(View.GONE);
		}
		if (!titleItem.getTitleDescription().equals("")) {
			titleDescView.setText(titleItem.getTitleDescription());
			fullTitleDescIcon.setVisibility(View.VISIBLE);
			fullTitleDescIcon.setOnClickListener(new FullTitleDescClickListener(this));
			hideTitleDescIcon.setOnClickListener(new HideTitleDescClickListener(this));
		}

		else {
			titleDescLayout.setVisibility(View.GONE);
		}

		titleDescNameView.setText("About " + titleItem.getPublisher());
		subNameView.setText(titleItem.getTitle());
		priceView.setText("Price : " + titleItem.getPrice());
	}

	/**
	 * Each branch is a separate if. The cart is matched by view id and the three buttons by
	 * reference.
	 */
	@Override
	public void onClick(View v) {
		AppLogger.log(logTag, "onClick :: start");
		// Reloading the session on each click means a login done on the login screen counts on the
		// next tap.
		currentUser = UserSession.from(getApplicationContext());

		if (v.getId() == R.id.ll_cart) {
			if (!DeviceUtils.isOnline(instance)) {
				showToast("Sorry, no internet connectivity.");
				return;
			}

			if (currentUser == null) {
				showToast("Please Login to continue.");
				startActivity(new Intent(this, LoginScreenActivity.class));
				return;
			}
			startActivity(new Intent(this, CartActivity.class));
		}

		if (v == buySubscribeButton) {
			if (!DeviceUtils.isOnline(instance)) {
				showToast("Sorry, no internet connectivity.");
				return;
			}

			if (currentUser == null) {
				showToast("Please Login to continue.");
				startActivity(new Intent(this, LoginScreenActivity.class));
				return;
			}

			AppLogger.log(logTag,
					"initializeVar : btn_buysubscribe click= ");

			// track =======
			try {
				String trackLabel = "buy-subscribe : " + titleItem.getId()
						+ " : " + titleItem.getPublisher();
				AnalyticsTracker.trackEvent(trackLabel, "clicked",
						"ProductDescriptionActivity", 0L, instance);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The cart controller was built in onCreate for this title and handles the add-to-cart
			// step itself.
			cartController.addToCart();
		}

		if (v == pdfButton) {
			AppLogger.log(logTag,
					"onClick : btn_pdf click= ");

			if (DeviceUtils.isOnline(instance)) {
				// The PDF and preview buttons open PdfViewerActivity with the same extra and
				// request code 2. Only preview also sends a tracking event.
				DocumentExtra extra = DocumentExtra.create(
						String.valueOf(titleItem.getId()),
						titleItem.getPublisher(), titleItem.getPath(),
						titleItem.getIssueName(),
						titleItem.getTitleDescription(),
						titleItem.getImageUrl(), titleItem.getType());

				Intent intent = new Intent(this, PdfViewerActivity.class);
				intent.putExtra("document", extra);
				startActivityForResult(intent, 2);
			} else {
				showToast("Sorry, no internet connectivity.");
			}
		}
		if (v == previewButton) {
			AppLogger.log(logTag,
					"onClick : btn_preview click= ");

			if (DeviceUtils.isOnline(instance)) {
				DocumentExtra extra = DocumentExtra.create(
						String.valueOf(titleItem.getId()),
						titleItem.getPublisher(), titleItem.getPath(),
						titleItem.getIssueName(),
						titleItem.getTitleDescription(),
						titleItem.getImageUrl(), titleItem.getType());

				// track =======
				try {
					String trackLabel = "preview : " + titleItem.getId() + " : "
							+ titleItem.getPublisher();
					AnalyticsTracker.trackEvent(trackLabel, "clicked",
							"ProductDescriptionActivity", 0L, instance);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Intent intent = new Intent(this, PdfViewerActivity.class);
				intent.putExtra("document", extra);
				startActivityForResult(intent, 2);
			} else {
				showToast("Sorry, no internet connectivity.");
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		AppLogger.log(logTag
				+ " : onConfigurationChanged");
	}

	/**
	 * Order matters. titleItem, priceString, instance and the user fields must be set before
	 * bindViews, which parses the price and builds the shelf URL. A missing extras bundle throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_description);
		instance = this;
		appContext = this;
		Bundle extras = getIntent().getExtras();
		titleItem = (TitleItem) extras.getSerializable("titleObj");
		position = extras.getInt("position");
		titleText = titleItem.getPublisher();
		AppLogger.log(logTag, "onCreate ::title=="
				+ titleText);
		priceString = titleItem.getPrice();
		currentUser = UserSession.from(getApplicationContext());

		if (currentUser != null) {
			userId = currentUser.getUserId();
			userName = currentUser.getUserName();
			userToken = currentUser.getUserToken();
		}

		bindViews();
		populateViews();

		cartController = new CartShelfController(instance, titleItem);

		// track ======
		try {
			String trackLabel = "Publication : " + titleItem.getId() + " : "
					+ titleItem.getPublisher();
			AnalyticsTracker.trackScreen(trackLabel, instance);
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the first show and again on return from the login, cart or viewer screens. This
	 * keeps the badge and buttons up to date with a new login or purchase.
	 */
	@Override
	protected void onStart() {
		AppLogger.log(logTag, "onStart :: start");
		super.onStart();
		instance = this;
		currentUser = UserSession.from(getApplicationContext());

		if (currentUser != null) {
			userId = currentUser.getUserId();
			userName = currentUser.getUserName();
			userToken = currentUser.getUserToken();

		}

		if (currentUser != null) {
			// The cart icon is shown only to logged-in users, and only then is its count fetched.
			cartLayout.setVisibility(View.VISIBLE);
			refreshCartCount();
		} else

		{
			cartLayout.setVisibility(View.GONE);
		}

		itemPrice = Double.parseDouble(priceString);

		AppLogger.log(
				logTag,
				"onStart :: itemprice=="
						+ itemPrice);

		if (itemPrice > 0.0) {

			if (currentUser != null && DeviceUtils.isOnline(instance)) {
				cartShelfUrl = AppConstants.cartShelfBaseUrl + userId + "/"
						+ titleItem.getPath();
				AppLogger.log(
						logTag,
						"onStart :: itemprice > 0 :: cartShelfUrl="
								+ cartShelfUrl);

				new ShelfStatusTask().execute(cartShelfUrl);
			}

			else {
				previewButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling keeps a pending message from showing over the next screen.
		if (toast != null) {
			toast.cancel();
		}

	}
}
