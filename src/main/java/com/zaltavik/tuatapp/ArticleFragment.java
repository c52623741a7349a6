/*
 * Shows one notice in a WebView dialog. setHttpClient and setPage must both be called before the
 * view is created, because onCreateView passes them straight to Page.load. Script in the loaded
 * page can call App.download, which opens the given address with whatever activity handles
 * ACTION_VIEW.
 */
package com.zaltavik.tuatapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

public class ArticleFragment extends DialogFragment{
	private AsyncHttpClient httpClient;
	private Page page;

	public void setHttpClient(AsyncHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.article_dialog, container, false);
		WebView webView = (WebView)v.findViewById(R.id.articleWebView);
		MainActivity.configureWebView(webView, getActivity());
		// The interface is added before page.load so that script in the article's links can
		// already reach App.download when the page arrives.
		webView.addJavascriptInterface(new JavaScriptInterface(), "App");
		page.load(httpClient, webView);
		return v;
	}

	private class JavaScriptInterface {
		@JavascriptInterface
		public void download(String url) {
			// hand the attachment's address to a viewer
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
