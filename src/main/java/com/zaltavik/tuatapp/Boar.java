/*
 * Shows the board listing as a clickable, paged HTML page. The 1-based page number set through
 * setPage becomes the URL's skip offset at 20 rows per page. substitute trims the trailing script,
 * removes the table head, and makes each row open its article by the id in its alt attribute. It
 * also folds extra cells into the first one and rewires paging links to App.openPage.
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.regex.Pattern;

public class Boar extends Filter implements Page{
	private int page=1;
	@Override
	public String getName() {
		return "掲示板";
	}

	@Override
	public String getURL() {
		return getURL("");
	}

	@Override
	public String getURL(String query) {
		// For example, page 3 and an empty query give resAjax.php?&skip=40.
		return "http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/boar/resAjax.php?"+query+"&skip="+((page-1)*20);
	}
	@Override
	public String processHTML(String responce){
		return "<!doctype html><html><head>"+getCSS()+"</head><body>"+substitute(responce)+"</body></html>";
	}
	public String substitute(String in){
		String temp=super.substitute(in);
		int a=temp.lastIndexOf("<script type=\"text/javascript\">");
		// Cuts from the last inline script to the end, but only when that script starts after
		// index 0.
		if(a>0)
			temp=temp.substring(0, a);

		// Only matches a head block spanning exactly seven line breaks.
		Pattern pattern = Pattern.compile("<thead>\n.*\n.*\n.*\n.*\n.*\n.*\n.*</thead>");
		temp=pattern.matcher(temp).replaceAll("");
		pattern = Pattern.compile("<tr class=\"(row.*?)\" alt=\"(\\d+?)\">");
		// For example, alt="123" adds onClick="App.openArticle('boar',123);".
		temp=pattern.matcher(temp).replaceAll("<tr class=\"$1\" alt=\"$2\" onClick=\"App.openArticle('boar',$2);\">");
		// DOTALL lets cell text span lines; the second and third cells are moved into the first
		// cell's paragraph, separated by spaces.
		pattern = Pattern.compile("<p class=\"standout\">(.*?)</p></td>\n<td>(.*?)</td>\n<td>(.*?)</td>",Pattern.DOTALL);
		temp=pattern.matcher(temp).replaceAll("<p class=\"standout\">$1 $2 $3</p></td>");
		temp=substitutePaging(temp);

		return temp;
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
	public void setPage(int p) {
		// The value is stored as is and used for skip; p=1 gives skip=0.
		this.page=p;
	}

	@Override
	public int getPage() {
		return page;
	}
}
