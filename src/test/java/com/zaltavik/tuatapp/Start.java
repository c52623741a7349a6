package com.zaltavik.tuatapp;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric, the host here, starts MainActivity against the board stand-in; prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity activity = Board.start().get();
		WebView webView = Board.webView(activity);
		String page = Board.awaitPage(webView, null);
		System.out.println(activity.getSupportActionBar().getTitle());
		for (int i = 0; i < activity.getSupportActionBar().getTabCount(); i++)
			System.out.println("[" + activity.getSupportActionBar().getTabAt(i).getText() + "]");
		System.out.println(page.replaceAll("(?s)<style.*?</style>|<script.*?</script>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
	}
}
