/*
 * Renders one board article as a full HTML page for a WebView. The URL is built from the page type
 * and id given to the constructor, plus the department code in Config.DEPP. Loading goes through
 * the inherited Filter.load, and processHTML wraps the response with the shared CSS, this class's
 * table CSS and the rewritten body. Paging is fixed: setPage does nothing and getPage returns 1.
 */
package com.zaltavik.tuatapp;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.regex.Pattern;

public class Article extends Filter implements Page{
	private String pageType;
	private long id;
	public Article(String pageType, long id)
	{
		this.pageType=pageType;
		this.id=id;
	}
	@Override
	public void setPage(int p) {}
	@Override
	public int getPage() {return 1;}
	@Override
	public String getName() {
		return pageType;
	}
	@Override
	public String getURL() {
		return "http://t-board.office.tuat.ac.jp/"+Config.DEPP+"/"+pageType+"/vewAjax.php?i="+id;
	}

	@Override
	public String getURL(String query) {
		// An article has one URL, so the query is ignored.
		return getURL();
	}

	@Override
	public String processHTML(String responce) {
		return "<!doctype html><html><head>"+getCSS()+getThisCSS()+"</head><body>"+substitute(responce)+"</body></html>";
	}
	public String substitute(String in){
		// The base rewrite runs first so that relative hrefs are already absolute when the
		// file-link patterns below are matched.
		String temp=super.substitute(in);
		// Drops the table-toggle link; it only matches this exact markup.
		temp=temp.replace("<a href=\"javaScript:chgDisplay('MATRIX')\"><span id=\"tgl\">[+]</span> テーブル表示</a>","");
		Pattern pattern=Pattern.compile("<a href=\"(\\S+/file/\\S+)\">");
		temp=pattern.matcher(temp).replaceAll("<a onClick=\"App.download('$1')\">");
		// Same rewrite for links whose URL contains getFile.
		pattern=Pattern.compile("<a href=\"(\\S+getFile\\S+)\">");
		temp=pattern.matcher(temp).replaceAll("<a onClick=\"App.download('$1')\">");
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
	/**
	 * Below 800px wide, .def tables turn into stacked blocks: the header is hidden and each cell
	 * becomes a list item. The block sits inside a non-IE conditional comment.
	 */
	private String getThisCSS(){
		StringBuilder sb=new StringBuilder();
		sb.append("<!--[if !IE]><!-->");
		sb.append("<style>");
		sb.append("@media only screen and (max-width:800px){");
		sb.append("	.def{");
		sb.append("		display: block;");
		sb.append("	}");
		sb.append("	.def thead{");
		sb.append("		display: none;");
		sb.append("	}");
		sb.append("	.def tbody{");
		sb.append("		display: block;");
		sb.append("	}");
		sb.append("	.def tbody tr{");
		sb.append("		display: block;");
		sb.append("	}");
		sb.append("	.def tbody th,");
		sb.append("	.def tbody td{");
		sb.append("		display: list-item;");
		sb.append("		border: none;");
		sb.append("		");
		sb.append("	}");
		sb.append("	");
		sb.append("	table.def tr th.defLabel,");
		sb.append("	table.def tr td.defLabel{");
		sb.append("		border-top: 0px;");
		sb.append("		text-align:left;");
		sb.append("		font-weight:500;");
		// A department code of "T" gets one label colour; any other code gets the other.
		if(Config.DEPP.equals("T")){
			sb.append("		background-color: #EFF3FF;");
		}else{
			sb.append("		background-color: #EBFAD1;");
		}
		sb.append("		width: auto;");
		sb.append("		padding: 0.3em 0.5em;");
		sb.append("	}");
		sb.append("}");
		sb.append("</style>");
		sb.append("<!--<![endif]-->");
		return sb.toString();
	}
}
