/*
 * Robolectric tests of the article and license dialogs. The first opens notice 101 from the board
 * page through the App bridge, checks the article page and its download link, then calls download
 * and checks the viewer intent. The second clicks the license view and checks that the message
 * names each library and the license. Both start MainActivity through Board.start, which first
 * waits for the board host to accept connections.
 */
package com.zaltavik.tuatapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	private static final String FILE = "http://t-board.office.tuat.ac.jp/A/boar/file/guidance.pdf";

	@Test
	public void openArticleShowsTheItemsPageWithItsAttachmentCallingDownload() throws Exception {
		MainActivity activity = Board.start().get();
		WebView board = Board.webView(activity);
		Board.awaitPage(board, null);
		Board.app(board, "openArticle", "boar", 101);
		Board.idle();
		// The dialog is found by its tag Article, so this depends on the tag MainActivity uses
		// when it shows ArticleFragment.
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Article");
		WebView article = (WebView) dialog.getView().findViewById(R.id.articleWebView);
		String page = Board.awaitPage(article, null);
		assertTrue(page, page.contains("<th class=\"defLabel\">件名</th><td>獣医学科4年 就職ガイダンスのお知らせ</td>"));
		assertTrue(page, page.contains("<a onClick=\"App.download('" + FILE + "')\">guidance.pdf</a>"));
		// The board server's item HTML has no such selector, so its presence shows the app wraps
		// the item in its own styled page before loading it.
		assertTrue(page, page.contains("table.def tr th.defLabel"));

		// The call runs on a separate thread, as a page script's call would; the started activity
		// is then read from the shadow of the activity.
		Board.app(article, "download", FILE);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse(FILE), viewer.getData());
	}

	@Test
	public void licenseShowsTheLibrariesAndTheirLicence() {
		MainActivity activity = Board.start().get();
		activity.findViewById(R.id.licenseTextView).performClick();
		Board.idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("License")).getDialog();
		String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		for (String name : new String[] {"ActionBarSherlock", "MenuDrawer", "Android Asynchronous Http Client", "Apache License, Version 2.0"})
			assertTrue(text, text.contains(name));
	}
}
