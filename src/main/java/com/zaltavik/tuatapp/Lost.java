/*
 * Shows lost-item search results as a clickable, paged HTML page, using the same skip arithmetic
 * as the board listing. substitute removes the trailing script and two header cells. It then
 * reduces each row to three cells and makes the rows open an article of type "lost".
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.regex.Pattern;

public class Lost extends Filter implements Page{
	private int page=1;
	public String getName() {
		return "遺失物情報";
	}

	public String getURL() {
		// For example, page 1 gives resAjax.php?&cComp=&tLoc=&dPickup=&skip=0.
		return getURL("&cComp=&tLoc=&dPickup=");
	}

	public String getURL(String query) {
		return "http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/lost/resAjax.php?"+query+"&skip="+((page-1)*20);
	}

	public void load(AsyncHttpClient c, WebView w) {
		load(c,w,this,"");
	}

	public void load(AsyncHttpClient c, WebView w, String query) {
		load(c,w,this,query);
	}
	@Override
	public String processHTML(String responce){
		return "<!doctype html><html><head>"+getCSS()+"</head><body>"+substitute(responce)+"</body></html>";
	}
	public String substitute(String in){
		in=super.substitute(in);
		int a=in.lastIndexOf("<script type=\"text/javascript\">");
		if(a>0)
			in=in.substring(0, a);
		// These header cells are removed to match the row reshaping below.
		in=in.replaceAll("<th>整理番号</th>", "");		in=in.replaceAll("<th>保管期間</th>", "");
		// Matches five consecutive cells, the second being <p><a>…</a></p>. The first and fifth
		// are dropped, so cells A, B, C, D, E become B, C, D.
		Pattern pattern = Pattern.compile("<td>(.*?)</td>.*?<td>(<p><a>.*?</a></p>)</td>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?<td>(.*?)</td>",Pattern.DOTALL);
		in=pattern.matcher(in).replaceAll("<td>$2</td><td>$3</td><td>$4</td>");
		pattern = Pattern.compile("<tr class=\"(row.*)\" alt=\"(\\d+)\">");
		// For example, alt="7" adds onClick="App.openArticle('lost',7);".
		in=pattern.matcher(in).replaceAll("<tr class=\"$1\" alt=\"$2\" onClick=\"App.openArticle('lost',$2);\">");
		in=substitutePaging(in);
		return in;
	}

	@Override
	public void setPage(int p) {
		this.page=p;
	}

	@Override
	public int getPage() {
		return page;
	}
}
