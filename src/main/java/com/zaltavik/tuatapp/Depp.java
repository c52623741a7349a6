/*
 * Shows the timetable menu page with no paging. Unlike the other page types, its head includes the
 * shared scripts from getJS as well as the CSS. substitute applies the base link rewrite and then
 * cuts everything from the last paper-icon span onward.
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

public class Depp extends Filter implements Page{
	public String getName() {
		return "時間割情報";
	}

	public String getURL() {
		return "http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/menuAjaxDepp.php";
	}

	public String getURL(String query) {
		return getURL();
	}

	public void load(AsyncHttpClient c, WebView w) {
		load(c,w,this,"");
	}

	public void load(AsyncHttpClient c, WebView w, String query) {
		load(c,w,this,query);
	}
	@Override
	public String processHTML(String responce){
		return "<!doctype html><html><head>"+getCSS()+getJS()+"</head><body>"+substitute(responce)+"</body></html>";
	}
	public String substitute(String in){
		in=super.substitute(in);
		// cut off the trailing footer, if present
		int end=in.lastIndexOf("<span class=\"Icon paperIcon\"></span>");
		if(end>=0)
			in=in.substring(0, end);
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
