/*
 * Hosts a tabbed WebView front end built around a list of Page objects. onCreate attaches a side
 * drawer, sets up the WebView with a JavaScript bridge named "App", and adds one action bar tab
 * per Page. Selecting a tab, picking a drawer entry or submitting a search (through pubishQuery)
 * has the current Page load into the WebView through the shared AsyncHttpClient. The fields
 * currentPage and query are shared by these paths: tab and drawer changes clear query, while
 * search and bridge paging reuse it.
 */
package com.zaltavik.tuatapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.zaltavik.tuatapp.search.SearchBoarFragment;
import com.zaltavik.tuatapp.search.SearchLostFragment;
import com.zaltavik.tuatapp.search.SearchXtccFragment;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends SherlockFragmentActivity implements
		ActionBar.TabListener, View.OnClickListener {
	private AsyncHttpClient httpClient;
	private WebView webView;
	/**
	 * Tabs are added in this list's order, so a tab's position is also its index here; currentPage
	 * holds that index.
	 */
	private List<Page> pages;
	private int currentPage;
	/**
	 * Last search suffix; empty means the unfiltered listing. openPage reuses it so paging stays
	 * inside the search results.
	 */
	private String query = "";

	private static final String STATE_MENUDRAWER = "com.zaltavik.tuatapp.menuDrawer";
	private static final String STATE_ACTIVE_VIEW_ID = "com.zaltavik.tuatapp.activeViewId";

	private MenuDrawer drawer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// load any saved settings
		Config.load(getApplicationContext());

		// The activity is wrapped by the drawer, and content and menu layouts are set through it
		// so that findViewById can reach views in both.
		drawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
		drawer.setContentView(R.layout.activity_main);
		drawer.setMenuView(R.layout.side_menu);
		// All three side menu entries share onClick, which tells them apart only by their
		// displayed text.
		TextView fuchuTextView = (TextView) findViewById(R.id.fuchuTextView);
		fuchuTextView.setOnClickListener(this);
		TextView koganeiTextView = (TextView) findViewById(R.id.koganeiTextView);
		koganeiTextView.setOnClickListener(this);
		TextView licenseTextView = (TextView) findViewById(R.id.licenseTextView);
		licenseTextView.setOnClickListener(this);

		// WebView used as our main view
		webView = (WebView) findViewById(R.id.webView);
		// configureWebView shows the loading asset first; the bridge name "App" is what injected
		// row handlers such as Xtcc's call.
		configureWebView(webView, this);
		webView.addJavascriptInterface(new JavaScriptInterface(), "App");

		// The order fixes the tab indices that onOptionsItemSelected tests: 0 Boar, 3 Lost, 4
		// Xtcc.
		this.pages = new ArrayList<Page>();
		this.pages.add(new Boar());
		this.pages.add(new Depp());
		this.pages.add(new Cheu());
		this.pages.add(new Lost());
		this.pages.add(new Xtcc());
		this.currentPage = 0;

		this.httpClient = new AsyncHttpClient();

		ActionBar actionBar = getSupportActionBar();
		// The title follows the stored Config.DEPP setting, which Config.load read above.
		if (Config.DEPP.equals("T"))
			actionBar.setTitle("小金井キャンパス");
		else
			actionBar.setTitle("府中キャンパス");
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// add Tabs to ActionBar
		for (Page p : this.pages) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(p.getName());
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}
		
		// open the menu drawer on the first launch
		String hasLaunched = Util.getMessage(this.getApplicationContext(), "hasLaunched");
		// Util.getMessage returns null for a key never saved, so on the first run the drawer opens
		// once and the flag is stored as "true".
		if(hasLaunched == null || hasLaunched.equals("") || hasLaunched.equals("false")){
			drawer.toggleMenu();
			Util.saveMessage(this.getApplicationContext(), "hasLaunched", "true");
		}
		
	}

	/**
	 * Switching tabs drops any search, so the new tab loads without a suffix.
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		this.currentPage = tab.getPosition();
		this.query = "";
		this.pages.get(currentPage).load(httpClient, webView);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// DO NOTHING
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// DO NOTHING
	}

	/**
	 * The search item is added without an id, so onOptionsItemSelected recognises it by its title.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inject menu items
		menu.add("検索")
				.setIcon(android.R.drawable.ic_menu_search)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// called when a menu item is selected

		if (item.getItemId() == android.R.id.home) {
			drawer.toggleMenu();
		}

		if (item.getTitle().equals("検索")) {
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// Putting the transaction on the back stack lets Back dismiss the dialog.
			ft.addToBackStack(null);

			DialogFragment searchDialog;

			// Tabs 1 and 2 fall through to the board search and first select tab 0. Example: on
			// tab 2, selecting tab 0 runs onTabSelected and sets currentPage to 0, so the later
			// pubishQuery loads into pages[0].
			if (currentPage == 3)// lost & found
				searchDialog = new SearchLostFragment();
			else if (currentPage == 4)// xtcc
				searchDialog = new SearchXtccFragment();
			else {// boar
				searchDialog = new SearchBoarFragment();
				if (currentPage != 0)
					getSupportActionBar().getTabAt(0).select();
			}

			searchDialog.show(ft, "search_dialog");
		}

		return true;
	}

	/**
	 * Called by the search dialogs. The query is stored for later paging and the page reset to 1,
	 * so a new search starts at the first result page (for Xtcc that is skip=0).
	 */
	public void pubishQuery(String query) {
		this.query = query;
		this.pages.get(currentPage).setPage(1);
		this.pages.get(currentPage).load(httpClient, webView, query);
	}

	/**
	 * Static so other WebViews can share the setup; the context is used to start download intents.
	 */
	public static void configureWebView(WebView webView, final Context context) {
		// webViewClient required in order to load our document first and
		// prevent opening urls automatically
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		// JavaScript is needed for the injected onClick handlers and the App bridge.
		webView.getSettings().setJavaScriptEnabled(true);

		// Handle downloads
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Start download intent
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				context.startActivity(i);
			}
		});

		// Placeholder shown until a Page load replaces the content.
		webView.loadUrl("file:///android_asset/now_loading.htm");
	}

	
	
	
    @Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Reads the drawer state stored under the same key in onSaveInstanceState.
		drawer.restoreState(inState.getParcelable(STATE_MENUDRAWER));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_MENUDRAWER, drawer.saveState());
	}

	@Override
	public void onBackPressed() {
		// Back closes an open or opening drawer first; only otherwise does it do the default.
		final int drawerState = drawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			drawer.closeMenu();
			return;
		}

		super.onBackPressed();
	}
    
    @Override
	public void onClick(View v) {
		// The entries are matched by text, so changing those strings in the side menu layout needs
		// the same change here. The license entry only shows a dialog and reloads nothing.
		if(((TextView)v).getText().equals("ライセンス表示")){
			LicenseFragment l = new LicenseFragment();
			l.show(getSupportFragmentManager(), "License");
		} else {
			// A campus entry stores the new setting through Config.update before the reload, so
			// the URL built from Config.DEPP uses it. Any other non-license entry still clears the
			// query, reloads and closes the drawer.
			if(((TextView)v).getText().equals("府中キャンパス")){
				Config.update(this.getApplicationContext(), "A");
				getSupportActionBar().setTitle("府中キャンパス");
			} else if(((TextView)v).getText().equals("小金井キャンパス")){
				Config.update(this.getApplicationContext(), "T");
				getSupportActionBar().setTitle("小金井キャンパス");
			}
			query = "";
			pages.get(this.currentPage).load(httpClient, webView);
			drawer.setActiveView(v);
			drawer.closeMenu();
		}
	}
    
    private class JavaScriptInterface {
		@JavascriptInterface
		public void openArticle(String pageType, int id) {
			// The dialog shares the activity's HTTP client and gets an Article built from the type
			// and id the page passed, e.g. openArticle('xtcc', 123) from an Xtcc row.
			ArticleFragment dialog = new ArticleFragment();
			dialog.setHttpClient(MainActivity.this.httpClient);
			dialog.setPage(new Article(pageType, id));
			dialog.show(MainActivity.this.getSupportFragmentManager(), "Article");
		}

		@JavascriptInterface
		public void openPage(final int page) {
			// called on the bridge thread: the WebView and the pages belong to the main thread
			runOnUiThread(new Runnable() {
				public void run() {
					// Page numbers below 1 are ignored. Otherwise the current Page reloads at that
					// page with the stored query, so paging keeps any search filter.
					if(page > 0){
						MainActivity.this.pages.get(MainActivity.this.currentPage).setPage(page);
						MainActivity.this.pages.get(MainActivity.this.currentPage).load(MainActivity.this.httpClient, MainActivity.this.webView, MainActivity.this.query);
					}
				}
			});
		}
	}
}
