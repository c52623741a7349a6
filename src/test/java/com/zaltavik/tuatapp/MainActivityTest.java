/*
 * Robolectric tests of MainActivity against the board server: the title and five tabs at start,
 * the board page as the app rewrites it, each tab's page, paging through App.openPage, the campus
 * choice and the menu drawer. Every test starts its activity with Board.start. Settings stored by
 * one start are seen by the next start in the same test, which is how the first-launch drawer and
 * the kept campus are checked. Pages are read from the WebView's last loadDataWithBaseURL call
 * after the main looper is idled.
 */
package com.zaltavik.tuatapp;

import android.view.Window;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Reads MainActivity's private field named drawer by reflection, so renaming that field breaks
	 * these tests.
	 */
	private static int drawerState(MainActivity activity) {
		return ((MenuDrawer) ReflectionHelpers.getField(activity, "drawer")).getDrawerState();
	}

	/**
	 * Imitates a tap on the action bar's home icon by sending a menu item with android.R.id.home
	 * through onMenuItemSelected, then idles the looper so the drawer finishes moving.
	 */
	private static void home(MainActivity activity) {
		RoboMenuItem home = new RoboMenuItem(android.R.id.home);
		home.setTitle(activity.getSupportActionBar().getTitle());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, home);
		Board.idle();
	}

	@Test
	public void startShowsTitleTabsBoardAndOpensTheMenuOnTheFirstLaunchOnly() {
		MainActivity activity = Board.start().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals("府中キャンパス", bar.getTitle());
		String[] tabs = {"掲示板", "時間割情報", "学年暦", "遺失物情報", "サークル情報"};
		assertEquals(tabs.length, bar.getTabCount());
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], bar.getTabAt(i).getText());
		String page = Board.awaitPage(Board.webView(activity), null);
		assertTrue(page.contains("<tr class=\"row1\" alt=\"101\" onClick=\"App.openArticle('boar',101);\">"));
		assertTrue(page.contains("<p class=\"standout\">獣医学科4年 就職ガイダンスのお知らせ 2026-12-15 学生支援係</p></td>"));
		// The server's table head and its jQuery paging script must be removed by the app's
		// rewrite.
		assertFalse(page.contains("<thead>") || page.contains("<script type=\"text/javascript\">\n$"));
		Board.idle();
		// Only the first launch opens the drawer: the second start in this test comes after the
		// first has stored its launch, so the drawer begins closed.
		assertEquals(MenuDrawer.STATE_OPEN, drawerState(activity));
		assertEquals(MenuDrawer.STATE_CLOSED, drawerState(Board.start().get()));
	}

	@Test
	public void eachTabShowsItsPageRewritten() {
		MainActivity activity = Board.start().get();
		WebView webView = Board.webView(activity);
		String page = Board.awaitPage(webView, null);
		String[] expected = {
				"<a href=\"http://t-board.office.tuat.ac.jp/A/depp/file/timetable_1.pdf\">前期時間割</a>",
				"<tr><td>2026-12-26</td><td>冬季休業開始</td></tr>",
				"<tr class=\"row1\" alt=\"301\" onClick=\"App.openArticle('lost',301);\">\n<td><p><a>傘</a></p></td><td>本館1階ロビー</td><td>2026-12-10</td>",
				"<tr class=\"row1\" alt=\"501\" onClick=\"App.openArticle('xtcc',501);\">"};
		// Tabs 1 to 4 are checked against expected[0] to expected[3]. Each awaitPage is given the
		// previous page, so it waits for new data instead of returning the old page at once.
		for (int tab = 1; tab <= 4; tab++) {
			activity.getSupportActionBar().getTabAt(tab).select();
			page = Board.awaitPage(webView, page);
			assertTrue(page, page.contains(expected[tab - 1]));
			// The print footer, fixed column widths, the lost list's 整理番号 header and the paging
			// script must all be cut from every tab's page.
			assertFalse(page, page.contains("印刷用ページ") || page.contains("<col style=") || page.contains("<th>整理番号</th>")
					|| page.contains("<script type=\"text/javascript\">\n$"));
		}
	}

	@Test
	public void openPageLoadsThatPageAndIgnoresPagesBelowOne() throws Exception {
		MainActivity activity = Board.start().get();
		WebView webView = Board.webView(activity);
		String first = Board.awaitPage(webView, null);
		// The server's paging links carry only alt numbers, so these App.openPage links show the
		// app rewrote them.
		assertTrue(first.contains("<a class=\"page\" href=\"javascript:App.openPage(2);\" alt=\"2\">2</a>"));
		assertTrue(first.contains("<a href=\"javascript:App.openPage(2);\" alt=\"2\">次へ</a>"));
		// Loading about:blank marks the WebView, so the next assertion can tell whether openPage
		// changed it directly from the bridge thread.
		webView.loadUrl("about:blank");
		Board.app(webView, "openPage", 2);
		// openPage is called off the main thread and must only post its work to the main looper.
		// Until the looper is idled, the last loaded URL stays about:blank.
		assertEquals("the WebView is left to the main thread", "about:blank", shadowOf(webView).getLastLoadedUrl());
		String second = Board.awaitPage(webView, first);
		assertTrue(second.contains("alt=\"121\"") && second.contains("冬季休業中の図書館開館日"));
		assertFalse(second.contains("alt=\"101\""));
		webView.loadUrl("about:blank");
		// Page 0 is below one, so it must be ignored: even after idling, nothing new is loaded.
		Board.app(webView, "openPage", 0);
		Board.idle();
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void campusChoiceRetitlesReloadsAndSurvivesRestart() {
		MainActivity activity = Board.start().get();
		WebView webView = Board.webView(activity);
		String page = Board.awaitPage(webView, null);
		activity.findViewById(R.id.koganeiTextView).performClick();
		assertEquals("小金井キャンパス", activity.getSupportActionBar().getTitle());
		// The choice is stored under depp as T. That stored value is what lets the later start
		// keep the Koganei title.
		assertEquals("T", Util.getMessage(activity, "depp"));
		page = Board.awaitPage(webView, page);
		assertTrue(page.contains("情報工学科3年 期末試験の時間割") && !page.contains("獣医学科"));
		assertEquals("小金井キャンパス", Board.start().get().getSupportActionBar().getTitle());
	}

	@Test
	public void homeTogglesTheMenuBackClosesItAndItsStateSurvivesRecreate() {
		ActivityController<MainActivity> controller = Board.start();
		MainActivity activity = controller.get();
		Board.idle();
		assertEquals(MenuDrawer.STATE_OPEN, drawerState(activity));
		home(activity);
		assertEquals(MenuDrawer.STATE_CLOSED, drawerState(activity));
		home(activity);
		assertEquals(MenuDrawer.STATE_OPEN, drawerState(activity));
		// The first back press only closes the open drawer; the second one finishes the activity.
		activity.onBackPressed();
		Board.idle();
		assertEquals(MenuDrawer.STATE_CLOSED, drawerState(activity));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// This start is not the first launch, so the drawer begins closed. Home opens it, and the
		// open state must come back after recreate.
		controller = Board.start();
		home(controller.get());
		controller.recreate();
		Board.idle();
		assertEquals(MenuDrawer.STATE_OPEN, drawerState(controller.get()));
	}
}
