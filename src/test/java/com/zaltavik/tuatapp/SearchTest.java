/*
 * Robolectric tests of the search dialog opened from the action bar's first menu item. For each
 * list, the tests set spinners, check boxes and text fields, press search and check which rows
 * come back. The campus is stored with Config.update before MainActivity starts. openSearch leaves
 * the activity, WebView and latest page in fields, which search then uses to wait for the next
 * page.
 */
package com.zaltavik.tuatapp;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private MainActivity activity;
	private WebView webView;
	private String page;

	/** Starts the app on a campus and tab, and opens the search dialog from the action bar's 検索 item. */
	private View openSearch(String campus, int tab) {
		// The campus is stored before the activity is built, so the new activity begins on this
		// campus.
		Config.update(RuntimeEnvironment.getApplication(), campus);
		activity = Board.start().get();
		webView = Board.webView(activity);
		page = Board.awaitPage(webView, null);
		if (tab != 0) {
			activity.getSupportActionBar().getTabAt(tab).select();
			page = Board.awaitPage(webView, page);
		}
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("検索", menu.getItem(0).getTitle());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		Board.idle();
		// The tag search_dialog must match the one MainActivity uses when it shows the dialog.
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("search_dialog");
		return dialog.getView();
	}

	private static void select(View dialog, int spinner, int position) {
		((Spinner) dialog.findViewById(spinner)).setSelection(position);
		Board.idle();
	}

	private String search(View dialog, String word) {
		((EditText) dialog.findViewById(R.id.cCompEditText)).setText(word);
		dialog.findViewById(R.id.searchButton).performClick();
		return page = Board.awaitPage(webView, page);
	}

	private static void assertRows(String page, String type, int... ids) {
		// Rows are counted by splitting on the openArticle call: three rows give four pieces,
		// which is three after subtracting one. Each expected id is then checked together with its
		// list type.
		assertEquals(page, ids.length, page.split("onClick=\"App.openArticle\\(").length - 1);
		for (int id : ids)
			assertTrue(page, page.contains("onClick=\"App.openArticle('" + type + "'," + id + ");\""));
	}

	@Test
	public void boardSearchOnKoganeiSendsFacultyDepartmentYearCategoryAndWord() {
		View dialog = openSearch("T", 0);
		select(dialog, R.id.kfGafuSpinner, 1);
		select(dialog, R.id.kfGakkSpinner, 8);
		// The department at position 8 offers four grades plus one leading entry.
		assertEquals(4 + 1, ((Spinner) dialog.findViewById(R.id.nGradSpinner)).getCount());
		select(dialog, R.id.nGradSpinner, 3);
		((CheckBox) dialog.findViewById(R.id.kfvCoveCheckBox4)).setChecked(true);
		// Only item 201 passes every filter the dialog sends: word, faculty, department, grade and
		// category.
		assertRows(search(dialog, "期末"), "boar", 201);
	}

	@Test
	public void boardSearchOnFuchuCountsDepartmentsAfterTheFirstFacultyAndMapsCategories() {
		View dialog = openSearch("A", 0);
		select(dialog, R.id.kfGafuSpinner, 1);
		select(dialog, R.id.kfGakkSpinner, 5);
		select(dialog, R.id.nGradSpinner, 4);
		((CheckBox) dialog.findViewById(R.id.kfvCoveCheckBox7)).setChecked(true);
		assertRows(search(dialog, "ガイダンス"), "boar", 101);
	}

	@Test
	public void boardSearchOfAGraduateSchoolAddsTheFirstFacultysDepartments() {
		View dialog = openSearch("T", 0);
		select(dialog, R.id.kfGafuSpinner, 2);
		select(dialog, R.id.kfGakkSpinner, 2);
		// A graduate-school department offers two grades plus the leading entry.
		assertEquals(2 + 1, ((Spinner) dialog.findViewById(R.id.nGradSpinner)).getCount());
		assertRows(search(dialog, ""), "boar", 205);
	}

	@Test
	public void searchFromTheCalendarTabSwitchesToTheBoardFirst() {
		View dialog = openSearch("A", 2);
		// Opening search from the calendar tab must switch the bar back to tab 0, the board.
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertRows(search(dialog, "休講"), "boar", 106, 111, 116, 121);
	}

	@Test
	public void aSearchStartsOnPageOneAndPagingKeepsItsQuery() throws Exception {
		View dialog = openSearch("A", 0);
		Board.app(webView, "openPage", 2);
		page = Board.awaitPage(webView, page);
		// The search follows a move to page 2, yet all four matches appear, so a new search starts
		// again from page 1.
		assertRows(search(dialog, "休講"), "boar", 106, 111, 116, 121);
		// If paging dropped the query, page 2 of the whole board would hold rows such as 121. An
		// empty table with no rows shows the search's query was kept.
		Board.app(webView, "openPage", 2);
		page = Board.awaitPage(webView, page);
		assertTrue(page, page.contains("<table"));
		assertRows(page, "boar");
	}

	@Test
	public void lostSearchSendsWordAndPlaceAndShowsTheNoMatchSentence() {
		View dialog = openSearch("A", 3);
		((EditText) dialog.findViewById(R.id.tLocEditText)).setText("図書館");
		assertRows(search(dialog, "傘"), "lost", 304);

		dialog = openSearch("A", 3);
		((EditText) dialog.findViewById(R.id.tLocEditText)).setText("体育館");
		String page = search(dialog, "傘");
		// The server sends only a sentence for no match; the app must show it in a body with no
		// table.
		assertTrue(page.contains("<body>この検索条件に該当する遺失物情報はありません。</body>"));
		assertFalse(page.contains("<table"));
	}

	@Test
	public void clubSearchSendsTheWord() {
		// The club list's search sends only the word, matched against the club name.
		View dialog = openSearch("A", 4);
		assertRows(search(dialog, "写真"), "xtcc", 502);
	}
}
