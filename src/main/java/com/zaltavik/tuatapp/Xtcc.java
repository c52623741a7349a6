/*
 * Page behind the "サークル情報" tab. It builds the resAjax.php URL from Config.DEPP, a query and the
 * page number, and hands itself to the inherited four-argument load. processHTML wraps the
 * rewritten response in a full HTML document with getCSS, where the rewrite makes each row
 * clickable through the App bridge.
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.regex.Pattern;

public class Xtcc extends Filter implements Page {
	private int page;
	
	public Xtcc(){
		this.page = 1;
	}
	
	public String getName() {
		return "サークル情報";
	}

	public String getURL() {
		return getURL("&cComp=");
	}
	
	/**
	 * Each page skips 20 rows, so page 3 gives skip=40. The query already starts with "&", and the
	 * no-argument form passes an empty "&cComp=".
	 */
	public String getURL(String query) {
		return "http://t-board.office.tuat.ac.jp/" + Config.DEPP + "/xtcc/resAjax.php?" + query + "&skip=" + (page-1)*20;
	}

	public void load(AsyncHttpClient httpClient, WebView webView) {
		load(httpClient, webView, this, "");
	}
	
	public void load(AsyncHttpClient httpClient, WebView webView, String suffix) {
		load(httpClient, webView, this, suffix);
	}

	public String processHTML(String responce) {
		return "<!doctype html><html><head>" + getCSS() + "</head><body>"
				+ substitute(responce) + "</body></html>";
	}

	public String substitute(String in) {
		in = super.substitute(in);

		// The response is cut at the last inline script tag, but only when one is found after the
		// start. Each row with a numeric alt then gets an onClick calling App.openArticle with
		// type 'xtcc'.
		int sci = in.lastIndexOf("<script type=\"text/javascript\">");
		if (sci > 0)
			in = in.substring(0, sci);

		// make each row open its article
		Pattern p = Pattern.compile("<tr class=\"(row.*)\" alt=\"(\\d+)\">");
		in = p.matcher(in).replaceAll("<tr class=\"$1\" alt=\"$2\" onClick=\"App.openArticle('xtcc',$2);\">");
		
		return substitutePaging(in);
	}

	public void setPage(int i) {
		this.page = i;
	}

	public int getPage() {
		return this.page;
	}
}
