/*
 * Stand-in for the news server the app reads (http://reader.newsapp.example/, Constant.HOST). Every answer is
 * computed from the data files in stubs/server/news: categories.json, articles.json (each article's
 * category, texts, images, comment and like counts, and whether it is breaking, hot, a video or live),
 * menu.json (the app menu), ad.json (the app the popup ad offers) and images/. It also keeps the push ids
 * the app registers.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NewsServer {
	public static final String HOST = "reader.newsapp.example";
	public static final String BASE = "http://" + HOST + "/";
	private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs", "server", "news");
	private static final String APP = "vcc.mobilenewsreader.cafebiz";
	/** The popup ad's page, as the home page links it for the app to open in its ad dialog. */
	private static final String AD = "mobile-news-reader-popup://http//" + HOST + "/ad";
	private static final List<String> PUSH_IDS = new CopyOnWriteArrayList<>();
	private static volatile JsonObject menu;

	private NewsServer() {
	}

	public static void start() throws IOException {
		menu = null;
		StubHttp.host(HOST, NewsServer::handle);
	}

	/** The app menu served from now on (menu.json at start); a test changes it as the server's operator would. */
	public static JsonObject menu() throws IOException {
		if (menu == null) {
			menu = read("menu.json").getAsJsonObject();
		}
		return menu;
	}

	/** The push ids registered so far, once for each register request. */
	public static List<String> pushIds() {
		return PUSH_IDS;
	}

	public static String articleUrl(int id) {
		return BASE + "news/" + id + ".htm";
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		List<JsonObject> articles = articles();
		if (path.equals("/api/config")) {
			json(ex, config());
		} else if (path.equals("/api/menu")) {
			json(ex, menu());
		} else if (path.equals("/api/home")) {
			JsonArray urls = new JsonArray();
			for (JsonObject a : articles) {
				urls.add(articleUrl(a.get("id").getAsInt()));
			}
			json(ex, urls);
		} else if (path.equals("/api/detail") || path.equals("/api/comment")) {
			JsonObject a = find(articles, q.get("url"));
			if (a == null) {
				StubHttp.send(ex, 404, "text/plain", "no such article");
			} else if (path.equals("/api/detail")) {
				json(ex, detail(a, articles));
			} else {
				JsonObject counts = new JsonObject();
				counts.addProperty("commentCount", String.valueOf(a.get("comments").getAsInt()));
				counts.addProperty("likeCount", String.valueOf(a.get("likes").getAsInt()));
				json(ex, counts);
			}
		} else if (path.equals("/api/hot") || path.equals("/api/breaking")) {
			json(ex, topNews(articles, path.equals("/api/hot") ? "hot" : "breaking"));
		} else if (path.startsWith("/api/push/") && ex.getRequestMethod().equals("POST")) {
			String regId = form(StubHttp.body(ex)).get("regId");
			if (path.endsWith("/register")) {
				PUSH_IDS.add(regId);
			} else {
				PUSH_IDS.removeIf(regId::equals);
			}
			json(ex, new JsonObject());
		} else if (path.equals("/") || path.equals("/newest") || path.startsWith("/category/")) {
			page(ex, path, articles);
		} else if (path.matches("/news/\\d+\\.htm") && find(articles, BASE + path.substring(1)) != null) {
			JsonObject a = find(articles, BASE + path.substring(1));
			html(ex, a.get("title").getAsString(), detail(a, articles).get("content").getAsString());
		} else if (path.startsWith("/images/") && Files.isRegularFile(DATA.resolve(path.substring(1)))) {
			StubHttp.send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
					Files.readAllBytes(DATA.resolve(path.substring(1))));
		} else if (path.equals("/style.css")) {
			StubHttp.send(ex, 200, "text/css", "body{font-family:sans-serif}li{margin:8px 0}img{margin-right:8px}");
		} else if (path.equals("/ad")) {
			JsonObject ad = read("ad.json").getAsJsonObject();
			html(ex, "Quảng cáo", "<a href=\"market://details?id=" + ad.get("package_name").getAsString() + "\">"
					+ ad.get("title").getAsString() + "</a>");
		} else if (path.equals("/guide")) {
			html(ex, "Hướng dẫn", "<p>Chọn chuyên mục ở thanh trên; bấm vào tin để đọc.</p>");
		} else {
			StubHttp.send(ex, 404, "text/plain", "not found");
		}
	}

	private static JsonObject config() throws IOException {
		JsonArray topMenu = new JsonArray();
		JsonArray categories = new JsonArray();
		topMenu.add(entry("url", BASE, "Trang chủ"));
		for (JsonElement e : read("categories.json").getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			String url = BASE + "category/" + c.get("id").getAsString();
			topMenu.add(entry("url", url, c.get("title").getAsString()));
			categories.add(entry("catUrl", url, c.get("title").getAsString()));
		}
		topMenu.add(entry("url", BASE + "newest", "Tin mới"));
		JsonObject config = new JsonObject();
		config.add("top_menu", topMenu);
		config.add("categories", categories);
		config.addProperty("new_url", BASE + "newest");
		return config;
	}

	/**
	 * An article as the app reads it: its content ends with links to the other articles of its category
	 * and a script that makes a tap on an image ask the app to show it (mobile-news-reader://http//…, or
	 * mobile-news-reader://file://… once the app has put its local copy there).
	 */
	private static JsonObject detail(JsonObject a, List<JsonObject> articles) {
		int id = a.get("id").getAsInt();
		StringBuilder content = new StringBuilder("<h1>" + a.get("titleFull").getAsString() + "</h1>");
		JsonArray images = new JsonArray();
		for (JsonElement p : a.getAsJsonArray("paragraphs")) {
			content.append("<p>").append(p.getAsString()).append("</p>");
		}
		for (JsonElement i : a.getAsJsonArray("images")) {
			images.add(BASE + "images/" + i.getAsString());
			content.append("<p><img src=\"").append(BASE + "images/" + i.getAsString()).append("\"/></p>");
		}
		for (JsonObject other : articles) {
			if (other != a && other.get("category").equals(a.get("category"))) {
				content.append("<p><a href=\"").append(articleUrl(other.get("id").getAsInt())).append("\">")
						.append(other.get("title").getAsString()).append("</a></p>");
			}
		}
		content.append("<script>var m=document.images;for(var i=0;i<m.length;i++)m[i].onclick=function(){")
				.append("location.href='mobile-news-reader://'+this.src.replace('http://','http//');};</script>");
		JsonArray others = new JsonArray();
		JsonObject d = new JsonObject();
		others.add(BASE + thumb(a));
		d.addProperty("newsImageLink", BASE + thumb(a));
		d.addProperty("newsTitleFull", a.get("titleFull").getAsString());
		d.addProperty("newsUrl", articleUrl(id));
		d.addProperty("newsTitle", a.get("title").getAsString());
		d.addProperty("content", content.toString());
		d.addProperty("linkShare", articleUrl(id));
		d.add("newsListImage", images);
		d.add("newsListImageOther", others);
		d.addProperty("isLiveNews", flag(a, "live"));
		d.addProperty("commentCount", a.get("comments").getAsInt());
		d.addProperty("likeCount", a.get("likes").getAsInt());
		return d;
	}

	private static JsonArray topNews(List<JsonObject> articles, String kind) {
		JsonArray list = new JsonArray();
		for (JsonObject a : articles) {
			if (!flag(a, kind)) {
				continue;
			}
			JsonObject t = new JsonObject();
			t.addProperty("SchemeAD", a.has("app") ? a.get("app").getAsString() : APP);
			t.addProperty("URL", articleUrl(a.get("id").getAsInt()));
			try {
				t.addProperty("PublishDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
						.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(a.get("published").getAsString())));
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
			t.addProperty("Image", BASE + thumb(a));
			t.addProperty("Icon", BASE + "images/icon.png");
			t.addProperty("Title", a.get("title").getAsString());
			t.addProperty("SourceName", a.get("source").getAsString());
			t.addProperty("IsVideo", flag(a, "video"));
			list.add(t);
		}
		return list;
	}

	/** The home page (with a link to the popup ad), the newest page or a category page: a list linking its articles. */
	private static void page(HttpExchange ex, String path, List<JsonObject> articles) throws IOException {
		String category = path.startsWith("/category/") ? path.substring("/category/".length()) : null;
		StringBuilder list = new StringBuilder(path.equals("/") ? "<p><a href=\"" + AD + "\">"
				+ read("ad.json").getAsJsonObject().get("title").getAsString() + "</a></p><ul>" : "<ul>");
		int count = 0;
		for (JsonObject a : articles) {
			if (category != null && !category.equals(a.get("category").getAsString())) {
				continue;
			}
			count++;
			list.append("<li><a href=\"").append(articleUrl(a.get("id").getAsInt())).append("\">");
			list.append("<img src=\"/").append(thumb(a)).append("\"/>");
			list.append(a.get("title").getAsString()).append("</a></li>");
		}
		if (category != null && count == 0) {
			StubHttp.send(ex, 404, "text/plain", "no such category");
			return;
		}
		html(ex, category != null ? category : path.equals("/") ? "Trang chủ" : "Tin mới", list.append("</ul>").toString());
	}

	/** Articles, newest first. */
	private static List<JsonObject> articles() throws IOException {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : read("articles.json").getAsJsonArray()) {
			list.add(e.getAsJsonObject());
		}
		list.sort((a, b) -> b.get("published").getAsString().compareTo(a.get("published").getAsString()));
		return list;
	}

	private static JsonObject find(List<JsonObject> articles, String url) {
		for (JsonObject a : articles) {
			if (articleUrl(a.get("id").getAsInt()).equals(url)) {
				return a;
			}
		}
		return null;
	}

	/** Every article has a thumb, its picture in lists and shares; its path under the base address. */
	private static String thumb(JsonObject a) {
		return "images/" + a.get("thumb").getAsString();
	}

	private static boolean flag(JsonObject a, String key) {
		return a.has(key) && a.get(key).getAsBoolean();
	}

	private static JsonObject entry(String urlKey, String url, String title) {
		JsonObject o = new JsonObject();
		o.addProperty(urlKey, url);
		o.addProperty("title", title);
		return o;
	}

	private static JsonElement read(String name) throws IOException {
		return JsonParser.parseString(Files.readString(DATA.resolve(name)));
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static void json(HttpExchange ex, JsonElement body) throws IOException {
		StubHttp.send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(body));
	}

	private static void html(HttpExchange ex, String title, String body) throws IOException {
		StubHttp.send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ title + "</title><link rel=\"stylesheet\" href=\"/style.css\"></head><body>" + body + "</body></html>");
	}
}
