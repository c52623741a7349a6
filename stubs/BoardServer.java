// BoardServer: a small working stand-in for the university's notice board server
// (t-board.office.tuat.ac.jp), which can't be reached here. For campus A and T it answers the app's
// requests from the data in board.tsv: the board, lost and found and club lists filtered by the
// query, 20 a page from skip; each item's page; the timetable menu and the academic calendar.
// Run: java stubs/BoardServer.java [data file] [port]; it listens on 127.0.0.1, port 80 by default.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BoardServer {
	// columns shown in a list, and the name of what it lists
	static final Map<String, String[]> HEADS = Map.of(
			"boar", new String[] {"件名", "掲示日", "発信元", "添付"},
			"lost", new String[] {"整理番号", "品名", "拾得場所", "拾得日", "保管期間"},
			"xtcc", new String[] {"サークル名", "活動内容"});
	static final Map<String, String> NAMES = Map.of("boar", "掲示情報", "lost", "遺失物情報", "xtcc", "サークル情報");
	// each item: campus, list, id, then the list's fields
	static final List<String[]> items = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/board.tsv"), UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				items.add(line.split("\t"));
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BoardServer::handle);
		server.start();
		System.out.println("BoardServer: " + items.size() + " items on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
		String body = null;
		if (path.length == 3 && path[1].matches("[AT]") && path[2].matches("menuAjax(Depp|Cheu)\\.php"))
			body = menu(path[1], path[2].substring(8, 12).toLowerCase());
		else if (path.length == 4 && path[1].matches("[AT]") && HEADS.containsKey(path[2])) {
			if (path[3].equals("resAjax.php"))
				body = list(path[1], path[2], query);
			else if (path[3].equals("vewAjax.php"))
				body = item(path[1], path[2], first(query, "i"));
		}
		byte[] bytes = (body == null ? "Not Found" : body).getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> query = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8);
				query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
			}
		return query;
	}

	static String first(Map<String, List<String>> query, String key) {
		return query.getOrDefault(key, List.of("")).get(0);
	}

	// an empty parameter matches all
	static boolean equal(Map<String, List<String>> query, String key, String field) {
		String value = first(query, key);
		return value.isEmpty() || value.equals(field);
	}

	static boolean matches(String list, String[] it, Map<String, List<String>> query) {
		String comp = first(query, "cComp");
		switch (list) {
		case "boar":
			List<String> coves = query.getOrDefault("kfvCove[]", List.of());
			return it[3].contains(comp) && equal(query, "kfGafu", it[7]) && equal(query, "kfGakk", it[8])
					&& equal(query, "nGrad", it[9]) && (coves.isEmpty() || coves.contains(it[10]));
		case "lost":
			return it[3].contains(comp) && it[4].contains(first(query, "tLoc")) && it[5].contains(first(query, "dPickup"));
		default:
			return it[3].contains(comp);
		}
	}

	static String list(String campus, String list, Map<String, List<String>> query) {
		List<String[]> found = new ArrayList<>();
		for (String[] it : items)
			if (it[0].equals(campus) && it[1].equals(list) && matches(list, it, query))
				found.add(it);
		if (found.isEmpty())
			return "<p>この検索条件に該当する" + NAMES.get(list) + "はありません。</p>\n";
		String skipValue = first(query, "skip");
		int skip = skipValue.isEmpty() ? 0 : Integer.parseInt(skipValue);
		StringBuilder sb = new StringBuilder("<table class=\"rows\">\n<thead>\n<tr>\n");
		for (String head : HEADS.get(list))
			sb.append("<th>").append(head).append("</th>\n");
		sb.append("</tr>\n</thead>\n<tbody>\n");
		for (int i = skip; i < Math.min(skip + 20, found.size()); i++)
			sb.append(row(list, found.get(i), i));
		sb.append("</tbody>\n</table>\n");
		int pages = (found.size() + 19) / 20, current = skip / 20 + 1;
		if (pages > 1) {
			sb.append("<div class=\"paging\">");
			for (int p = 1; p <= pages; p++)
				sb.append(p == current ? "<span>" + p + "</span>"
						: "<a class=\"page\" href=\"javascript:void(0);\" alt=\"" + p + "\">" + p + "</a>");
			if (current < pages)
				sb.append("<a href=\"javascript:void(0);\" alt=" + (current + 1) + ">次へ</a>");
			sb.append("</div>\n");
		}
		return sb.append("<script type=\"text/javascript\">\n$('a[alt]').click(function(){ paging($(this).attr('alt')); });\n</script>\n").toString();
	}

	static String row(String list, String[] it, int n) {
		String tr = "<tr class=\"row" + (n % 2 + 1) + "\" alt=\"" + it[2] + "\">\n";
		switch (list) {
		case "boar":
			return tr + "<td><p class=\"standout\">" + it[3] + "</p></td>\n<td>" + it[4] + "</td>\n<td>" + it[5]
					+ "</td>\n<td>" + (it[6].equals("-") ? "" : "添付あり") + "</td>\n</tr>\n";
		case "lost":
			return tr + "<td>" + it[2] + "</td>\n<td><p><a>" + it[3] + "</a></p></td>\n<td>" + it[4] + "</td>\n<td>" + it[5]
					+ "</td>\n<td>" + it[6] + "</td>\n</tr>\n";
		default:
			return tr + "<td>" + it[3] + "</td>\n<td>" + it[4] + "</td>\n</tr>\n";
		}
	}

	static String item(String campus, String list, String id) {
		for (String[] it : items)
			if (it[0].equals(campus) && it[1].equals(list) && it[2].equals(id)) {
				String[] heads = HEADS.get(list);
				// a lost item's list shows its id first (整理番号); its page starts at the fields
				int idColumn = list.equals("lost") ? 1 : 0;
				StringBuilder sb = new StringBuilder("<table class=\"def\">\n<tbody>\n");
				for (int i = idColumn; i < heads.length; i++) {
					String value = it[i + 3 - idColumn];
					if (heads[i].equals("添付"))
						value = value.equals("-") ? "" : "<a href=\"./boar/file/" + value + "\">" + value + "</a>";
					sb.append("<tr><th class=\"defLabel\">").append(heads[i]).append("</th><td>").append(value).append("</td></tr>\n");
				}
				return sb.append("</tbody>\n</table>\n").toString();
			}
		return null;
	}

	// the timetable menu (depp) or the academic calendar (cheu), then the footer that the app cuts off
	static String menu(String campus, String list) {
		StringBuilder sb = new StringBuilder(list.equals("depp") ? "<ul class=\"menu\">\n"
				: "<table class=\"sheet\">\n<col style='width:80pt'><col style='width:240pt'>\n");
		for (String[] it : items)
			if (it[0].equals(campus) && it[1].equals(list))
				sb.append(list.equals("depp") ? "<li><a href=\"./depp/file/" + it[4] + "\">" + it[3] + "</a></li>\n"
						: "<tr><td>" + it[3] + "</td><td>" + it[4] + "</td></tr>\n");
		sb.append(list.equals("depp") ? "</ul>\n" : "</table>\n");
		return sb.append("<span class=\"Icon paperIcon\"></span>印刷用ページ\n").toString();
	}
}
