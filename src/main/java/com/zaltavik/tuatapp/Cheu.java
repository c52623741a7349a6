/*
 * Shows the single academic-calendar page with no paging: setPage does nothing and getPage returns
 * 0. processHTML wraps the response with the shared CSS. substitute applies the base link rewrite,
 * drops everything from the last paper-icon span onward, and strips the column width tags.
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.regex.Pattern;

public class Cheu extends Filter implements Page{

	@Override
	public String getName() {
		return "学年暦";
	}

	@Override
	public String getURL() {
		return "http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/menuAjaxCheu.php";
	}

	@Override
	public String getURL(String query) {
		return getURL();
	}

	@Override
	public void load(AsyncHttpClient c, WebView w) {
		load(c,w,this,"");
	}

	@Override
	public void load(AsyncHttpClient c, WebView w, String query) {
		load(c,w,this,query);
	}
	@Override
	public String processHTML(String responce){
		return "<!doctype html><html><head>"+getCSS()+"</head><body>"+substitute(responce)+"</body></html>";
	}
	public String substitute(String in){
		in=super.substitute(in);
		// cut off the trailing footer, if present
		int end=in.lastIndexOf("<span class=\"Icon paperIcon\"></span>");
		if(end>=0)
			in=in.substring(0, end);
		// For example, <col style='width:45pt'> is removed; only single-quoted pt widths match.
		Pattern pattern = Pattern.compile("<col style='width:\\d+pt'>");
		in=pattern.matcher(in).replaceAll("");
		return in;
	}
	@Override
	public void setPage(int p) {
		return;
	}
	@Override
	public int getPage() {
		return 0;
	}
}
