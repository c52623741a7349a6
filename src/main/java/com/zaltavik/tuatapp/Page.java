/*
 * Interface that each tab's content source implements. It supplies a tab name, builds a URL with
 * or without a query suffix, post-processes HTML, loads into a WebView, and keeps a result page
 * number that MainActivity sets before reloading.
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

public interface Page {
	public String getName();

	public String getURL();
	
	public String getURL(String suffix);

	public String processHTML(String responce);

	public void load(AsyncHttpClient httpClient, WebView webView);

	public void load(AsyncHttpClient httpClient, WebView webView, String suffix);
	
	public void setPage(int i);
	
	public int getPage();
}
