/*
 * Robolectric tests that drive the screens end to end against the store server named in
 * AppConstants. Each test starts from the launcher intent, follows each started intent into a real
 * activity and clicks its views. waitFor awaits AsyncTask work by alternating real sleeps, for the
 * background threads, with idling the main looper, for their results. Static state is reset before
 * every test.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvotor.whitelabel.cache.TitleCache;
import com.ralvotor.whitelabel.campfire.R;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.model.UserSession;
import com.ralvotor.whitelabel.network.ResponseParser;
import com.ralvotor.whitelabel.viewer.DocumentExtra;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		// Statics outlive a test within the JVM, so the cache is emptied and variant 0 restored,
		// as in a fresh process.
		TitleCache.groups = null;
		AppConstants.homeVariant = 0;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds, about 6 seconds of real sleep, before failing with "timed out". The
		// condition is checked first, so one that is already true returns at once.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 300);
			// The sleep lets background threads run, and idling the looper then delivers their
			// onPostExecute and any delayed posts.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static Activity follow(Activity screen) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once.
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The next screen is built from the very intent that started it and fully set up, so its
		// extras reach it.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	private Activity launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash);
	}

	private ProductDescriptionActivity openTitle(int position) throws Exception {
		HomeActivity home = (HomeActivity) launch();
		// The row view is null, since the home's click handler reads only the position.
		home.getListView().performItemClick(null, position, position);
		return (ProductDescriptionActivity) follow(home);
	}

	private void logIn() throws Exception {
		// Logs in straight against the endpoint on the test thread, bypassing the login screen,
		// and stores the returned token under user id 7.
		JSONObject json = new JSONObject(ResponseParser.parse(AppConstants.loginUrl + "reader/campfire"));
		UserSession.save(app, "7", "reader", json.getString("userToken"));
	}

	private static String buttons(Activity screen) {
		// Three letters for buy, preview and read, each "-" when hidden: "BP-" means buy and
		// preview shown, read hidden.
		return (shown(screen, R.id.btn_buysubscribe) ? "B" : "-") + (shown(screen, R.id.btn_preview) ? "P" : "-")
				+ (shown(screen, R.id.btn_pdf) ? "R" : "-");
	}

	@Test
	public void launcherOpensTheHomeListingTheStore() throws Exception {
		HomeActivity home = (HomeActivity) launch();
		// With variant 0 the splash has already loaded the store, so the home lists all 4 titles
		// at once, labelled group : title.
		assertEquals(4, home.getListAdapter().getCount());
		assertEquals("Books : Stars Over the Ridge", home.getListAdapter().getItem(3));
	}

	@Test
	public void cachedStartOpensHomeAfter2000msUnlessLeft() {
		TitleCache.groups = new ArrayList<>();
		// A non-null cache means nothing to load. The first splash is left and never resumed, and
		// the second is left and then restarted.
		Robolectric.buildActivity(SplashActivity.class).setup().stop();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().stop().restart().get();
		// After 1999 ms of virtual time nothing has started. One more millisecond must start
		// HomeActivity, and the second read expects no further launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void variant1OpensTheDescriptiveHomeWhichLoadsTheStore() throws Exception {
		AppConstants.homeVariant = 1;
		HomeActivity home = (HomeActivity) launch();
		// The descriptive home loads the store itself after opening, so its rows arrive later.
		waitFor(() -> home.getListAdapter().getCount() == 4);
		assertEquals("Magazines : Trail Notes\nSpring routes and river crossings.", home.getListAdapter().getItem(0));
	}

	@Test
	public void productScreenShowsTheTappedTitle() throws Exception {
		ProductDescriptionActivity product = openTitle(1);
		// The heading is cut short with an ellipsis, while the cart test shows the full title.
		assertEquals("Lakeside Living Quarterly...", text(product, R.id.tv_head));
		assertEquals("By Bluewater Media", text(product, R.id.tv_publisher));
		assertEquals("Price : 4.50", text(product, R.id.tv_price));
		assertEquals("About Bluewater Media", text(product, R.id.tv_titleDescName));
		click(product, R.id.ll_back);
		assertTrue(product.isFinishing());
	}

	@Test
	public void buttonsFollowThePriceAndTheShelf() throws Exception {
		// Logged out, row 2, the free title, offers only read; row 3 offers buy and preview and no
		// cart control.
		assertEquals("--R", buttons(openTitle(2)));
		ProductDescriptionActivity book = openTitle(3);
		assertEquals("BP-", buttons(book));
		assertEquals("Buy", text(book, R.id.btn_buysubscribe));
		assertFalse(shown(book, R.id.ll_cart));
		logIn();
		ProductDescriptionActivity owned = openTitle(0);
		// After login the shelf check runs in the background, hence the waits. Row 0, already
		// owned, offers only read, and row 1 offers buy and preview.
		waitFor(() -> buttons(owned).equals("--R"));
		ProductDescriptionActivity magazine = openTitle(1);
		waitFor(() -> buttons(magazine).equals("BP-"));
	}

	@Test
	public void descriptionsExpandAndCollapseAndAnEmptyOneIsHidden() throws Exception {
		ProductDescriptionActivity product = openTitle(0);
		click(product, R.id.iv_fullissuedesc);
		// Expanding lifts the line limit entirely, and hiding sets it back to 3 and swaps the
		// icons back.
		assertEquals(Integer.MAX_VALUE, product.descriptionView.getMaxLines());
		click(product, R.id.iv_hideissuedesc);
		assertEquals(3, product.descriptionView.getMaxLines());
		assertTrue(shown(product, R.id.iv_fullissuedesc) && !shown(product, R.id.iv_hideissuedesc));
		// Row 3 has no title description, so its whole section is hidden.
		assertFalse(shown(openTitle(3), R.id.ll_titledesclayout));
	}

	@Test
	public void loggedOutBuyLeadsToTheLoginScreenAndBackToTheBadge() throws Exception {
		ProductDescriptionActivity book = openTitle(3);
		click(book, R.id.btn_buysubscribe);
		// Buying while logged out starts the login screen instead.
		LoginScreenActivity login = (LoginScreenActivity) follow(book);
		((EditText) login.findViewById(R.id.et_username)).setText("reader");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		click(login, R.id.btn_login);
		// A rejected login toasts the server's message and stores no session.
		waitFor(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(UserSession.from(app));
		((EditText) login.findViewById(R.id.et_password)).setText("campfire");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		// Calling onStart by hand stands for returning to the product screen, which must then
		// recheck the shelf and fetch the cart count.
		book.onStart();
		waitFor(() -> shown(book, R.id.btn_preview) && !text(book, R.id.tv_cartItemCount).isEmpty());
		assertTrue(shown(book, R.id.ll_cart));
	}

	@Test
	public void addingToTheCartRaisesTheBadgeRefusesARepeatAndTheCartListsBoth() throws Exception {
		logIn();
		ProductDescriptionActivity book = openTitle(3);
		click(book, R.id.btn_buysubscribe);
		// After each add, the badge shows the server's cart count.
		waitFor(() -> text(book, R.id.tv_cartItemCount).equals("1"));
		click(book, R.id.btn_buysubscribe);
		waitFor(() -> "This title is already in your cart.".equals(ShadowToast.getTextOfLatestToast()));
		// A repeat add is refused with the server's message and leaves the count at 1.
		assertEquals("1", text(book, R.id.tv_cartItemCount));
		ProductDescriptionActivity magazine = openTitle(1);
		click(magazine, R.id.btn_buysubscribe);
		waitFor(() -> text(magazine, R.id.tv_cartItemCount).equals("2"));
		click(magazine, R.id.ll_cart);
		CartActivity cart = (CartActivity) follow(magazine);
		waitFor(() -> cart.getListAdapter() != null);
		// The cart lists title : price rows in the order they were added.
		assertEquals("Stars Over the Ridge : 7.50", cart.getListAdapter().getItem(0));
		assertEquals("Lakeside Living Quarterly Review : 4.50", cart.getListAdapter().getItem(1));
		// The earlier product screen picks up the new count only when started again.
		book.onStart();
		waitFor(() -> text(book, R.id.tv_cartItemCount).equals("2"));
	}

	@Test
	public void readOpensTheWholeDocumentOfAFreeOrOwnedTitle() throws Exception {
		ProductDescriptionActivity free = openTitle(2);
		click(free, R.id.btn_pdf);
		assertEquals(2, shadowOf(free).peekNextStartedActivityForResult().requestCode);
		Activity reader = follow(free);
		assertEquals("free-book", ((DocumentExtra) reader.getIntent().getSerializableExtra("document")).path);
		waitFor(() -> text(reader, R.id.tv_page).equals("1 of 3"));
		click(reader, R.id.iv_page);
		// No wait is needed, since showPage runs within the click.
		assertEquals("2 of 3", text(reader, R.id.tv_page));
		logIn();
		ProductDescriptionActivity owned = openTitle(0);
		click(owned, R.id.btn_pdf);
		Activity ownedReader = follow(owned);
		// Page counts come from the served files as ShadowPdfRenderer counts them.
		waitFor(() -> text(ownedReader, R.id.tv_page).equals("1 of 4"));
	}

	@Test
	public void previewShowsOnlyTheFirstPageAndNothingOffline() throws Exception {
		ProductDescriptionActivity magazine = openTitle(1);
		click(magazine, R.id.btn_preview);
		Activity reader = follow(magazine);
		waitFor(() -> text(reader, R.id.tv_page).equals("1 of 1"));
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(magazine, R.id.btn_preview);
		// The connectivity check fails before any request is made.
		assertEquals("Sorry, no internet connectivity.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(magazine).getNextStartedActivity());
	}
}
