/*
 * Base class for the page types, supplying shared HTML building and loading. getCSS and getJS emit
 * head tags pointing at the board site for the current Config.DEPP. substitute makes site-relative
 * links absolute, and substitutePaging turns paging anchors into App.openPage calls. load shows a
 * local loading page, fetches p.getURL(query) asynchronously, and renders p.processHTML of the
 * response or an error paragraph.
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.regex.Pattern;

public class Filter {
	/**
	 * Returns a head element holding both the CSS and the script tags.
	 */
	public String getHeader(){
		return "<head>"+getCSS()+getJS()+"</head>";
	}
	protected String getCSS(){
		StringBuilder sb=new StringBuilder();
		// The URLs are built on each call, so a change to Config.DEPP applies to the next page
		// rendered.
		sb.append("<style type=\"text/css\" media=\"all\">"+"@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/init.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/wrap.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/navi.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/label.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/button.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/tab.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/table1.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/form.css\");");

		sb.append("/*Matrix*/");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/tableMatrix.css\");");

		sb.append("/*jcal*/");
		// The calendar and jQuery UI styles come from the fixed /U/ path whatever the department.
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/U/scripts/jCaL/css/jscal2.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/themes/base/jquery.ui.all.css\");");

		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/formMenu.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/result.css\");");
		sb.append("@import url(\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/css/tableSheet.css\");");
		sb.append("label.checkbox_checked,label.checkbox_unchecked{");
		  sb.append("  display: block;");
		  sb.append("  float: left;");
		  sb.append("  width: 200px;");
		sb.append("}");
		// Clears the header background image on tables with the rows class.
		sb.append("table.rows > thead{background-image: url(\"\");}");
		sb.append("</style>");
		return sb.toString();
	}
	protected String getJS(){
		StringBuilder sb=new StringBuilder();

		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jCaL/js/jscal2.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jCaL/js/lang/jp.js\"></script>");

		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/ui/jquery.ui.core.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/ui/jquery.ui.widget.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/ui/jquery.ui.mouse.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/ui/jquery.ui.position.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/ui/jquery.ui.dialog.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/ui/jquery.ui.draggable.js\"></script>");
		sb.append("<script type=\"text/javascript\" src=\"http://t-board.office.tuat.ac.jp/U/scripts/jquery/external/jquery.ba-hashchange.js\"></script>");
		return sb.toString();
	}
	public String substitute(String in){
		// When a no-results message appears, the page becomes just that message and no links are
		// rewritten.
		if(	in.contains("この検索条件に該当する遺失物情報はありません。"))
			return "この検索条件に該当する遺失物情報はありません。";
		if(in.contains("この検索条件に該当するサークル情報はありません。"))
			return "この検索条件に該当するサークル情報はありません。";

		in=in.replaceAll("\"/T/", "\"http://t-board.office.tuat.ac.jp/T/");
		in=in.replaceAll("\"/A/", "\"http://t-board.office.tuat.ac.jp/A/");
		in=in.replaceAll("\"./", "\"http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/");
		return in;
	}
	public String substitutePaging(String in){
		// For example, <a class="next" href="javascript:void(0);" alt="2">次</a> becomes
		// href="javascript:App.openPage(2);". The second pattern handles an unquoted alt and adds
		// the quotes.
		Pattern pattern = Pattern.compile("<a class=\"(\\w+)\" href=\"javascript:void\\(0\\);\" alt=\"(\\d+)\">(\\S+)</a>");
		String temp=pattern.matcher(in).replaceAll("<a class=\"$1\" href=\"javascript:App.openPage($2);\" alt=\"$2\">$3</a>");
		pattern = Pattern.compile("<a href=\"javascript:void\\(0\\);\" alt=(\\d+)>");
		temp=pattern.matcher(temp).replaceAll("<a href=\"javascript:App.openPage($1);\" alt=\"$1\">");
		return temp;
	}
	public void load(final AsyncHttpClient client,final WebView webView,final Page p,String query){
		// The placeholder is shown first; if client or p is null, the method returns and the
		// placeholder stays.
		webView.loadUrl("file:///android_asset/now_loading.htm");
		if(client==null || webView==null || p==null)
			return;
		// The URL is read when the request starts, so setPage must be called before load.
		client.get(p.getURL(query), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responce) {
				// The page's own processHTML turns the fragment into a full document.
				responce=p.processHTML(responce);
				webView.loadDataWithBaseURL(null,responce,"text/html","UTF-8",null);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// Any failure shows the same fixed paragraph; the error and content are ignored.
				webView.loadDataWithBaseURL(null,"<p>読み込みに失敗しました。</p>","text/html","UTF-8",null);
			}
		});
	}
}
