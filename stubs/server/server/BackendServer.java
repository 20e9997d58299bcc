// Stand-in for the app's backend HTTP API (not part of the app: compiled with the tests, started by them or
// by the README's start command). A small HTTP server on loopback that answers by path whatever host the
// request names (the app reaches it through the JVM's http.proxyHost/http.proxyPort). State is kept in memory;
// the catalogue no app screen creates (shops, books, paper types, delivery, library documents, tags, texts, two
// pre-registered users) comes from stubs/server/seed.json.
// Replies: {"returnCode":"1","returnNote":<message, object or array>}; other codes carry a message.
// The SMS gateway stand-in prints each code to System.out and keeps an outbox that tests read.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

	private static final int PAGE_SIZE = 10;

	private final HttpServer http;
	private final JSONObject seed;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final List<JSONObject> shops = new ArrayList<>(), books = new ArrayList<>(), docs = new ArrayList<>();
	private final List<JSONObject> addresses = new ArrayList<>(), folders = new ArrayList<>(), files = new ArrayList<>();
	private final List<JSONObject> collects = new ArrayList<>(), orders = new ArrayList<>();
	private final List<JSONObject> rewards = new ArrayList<>(), comments = new ArrayList<>(), awards = new ArrayList<>();
	private final Map<String, byte[]> blobs = new HashMap<>();// GET path -> bytes
	private final Map<String, String> codes = new HashMap<>();// telephone -> last SMS code
	private final List<String> outbox = new ArrayList<>(), feedback = new ArrayList<>();
	private final Random random = new Random();
	private int seq = 1000;

	/** Starts the server on loopback; port 0 takes a free port. */
	public static BackendServer start(int port) throws Exception {
		return new BackendServer(port);
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("BackendServer listening on 127.0.0.1:" + s.port());
	}

	private BackendServer(int port) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), UTF_8));
		load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to this number, or null. */
	public synchronized String smsCode(String telephone) {
		return codes.get(telephone);
	}

	/** Every SMS sent, as "telephone code", oldest first. */
	public synchronized List<String> smsOutbox() {
		return new ArrayList<>(outbox);
	}

	/** Every feedback received, as "client_no: content". */
	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	/** The order_no of the newest order, or null. */
	public synchronized String lastOrderNo() {
		return orders.isEmpty() ? null : orders.get(orders.size() - 1).optString("order_no");
	}

	/** The shop ships a paid order: to ship (2) -> to receive (3). False if the order is not waiting to ship. */
	public synchronized boolean shipOrder(String orderNo) throws JSONException {
		JSONObject o = find(orders, "order_no", orderNo);
		if (o == null || !o.optString("order_status").equals("2"))
			return false;
		o.put("order_status", "3");
		return true;
	}

	// ------------------------------------------------------------------ seed

	private void load() throws Exception {
		JSONObject pics = seed.getJSONObject("pictures");
		for (Iterator<String> it = pics.keys(); it.hasNext();) {
			String p = it.next();
			blobs.put(p, png(pics.getString(p)));
		}
		shops.addAll(list(seed.getJSONArray("shops")));
		books.addAll(list(seed.getJSONArray("books")));
		docs.addAll(list(seed.getJSONArray("library")));
		for (JSONObject d : docs) {
			byte[] pdf = pdf(d.getString("text"), d.getInt("pages"));
			d.put("url", "/library/file/" + d.getString("id") + "." + d.getString("type"));
			d.put("size", pdf.length);
			blobs.put(d.getString("url"), pdf);
		}
		JSONArray us = seed.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			JSONObject u = us.getJSONObject(i);
			users.put(u.getString("client_no"), u);
			JSONArray as = (JSONArray) u.remove("addresses");
			for (int j = 0; j < as.length(); j++)
				addAddress(u.getString("client_no"), as.getJSONObject(j));
			JSONArray disk = (JSONArray) u.remove("disk");
			for (int j = 0; j < disk.length(); j++)
				saveToDisk(find(docs, "id", disk.getString(j)), u.getString("client_no"));
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes(), out;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			synchronized (this) {
				if (ex.getRequestMethod().equals("GET")) {
					out = blobs.get(path);
					type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else {
					JSONObject reply = reply(path, parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
					out = reply == null ? null : reply.toString().getBytes(UTF_8);
				}
			}
			if (out == null) {
				status = 404;
				out = ("no such path: " + path).getBytes(UTF_8);
				type = "text/plain; charset=UTF-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(UTF_8);
			type = "text/plain; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Form fields of a url-encoded or multipart body: text as String, uploaded files as byte[]. */
	private static Map<String, Object> parse(String contentType, byte[] body) throws IOException {
		Map<String, Object> p = new HashMap<>();
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find())
					continue;
				byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);// drops the CRLF before the boundary
				p.put(m.group(1), part.substring(0, h).contains("filename=") ? data : new String(data, UTF_8));
			}
		} else {
			for (String kv : new String(body, UTF_8).split("&")) {
				int e = kv.indexOf('=');
				if (e > 0)
					p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
		}
		return p;
	}

	private JSONObject reply(String path, Map<String, Object> p) throws Exception {
		switch (path.substring(0, Math.max(0, path.indexOf('/', 1)))) {// the section; each handler answers only the full paths the app calls
		case "/client":
		case "/user":
			return account(path, p);
		case "/receivelist":
			return receive(path, p);
		case "/files":
			return disk(path, p);
		case "/library":
		case "/collect":
			return library(path, p);
		case "/business":
		case "/shopfile":
			return business(path, p);
		case "/order":
			return order(path, p);
		case "/reward":
			return reward(path, p);
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------ /client, /user

	private JSONObject account(String path, Map<String, Object> p) throws Exception {
		String tel = s(p, "telephone");
		JSONObject u = users.get(s(p, "client_no")), byTel = find(new ArrayList<>(users.values()), "telephone", tel);
		switch (path) {
		case "/client/getregistcode":
			if (!tel.matches("\\d{11}"))
				return no("3", "请输入正确的手机号");
			if (byTel != null)
				return no("该手机号已注册");
			sendSms(tel);
			return ok("验证码已发送");
		case "/user/getcode":
			if (!tel.matches("\\d{11}"))
				return no("请输入正确的手机号");
			sendSms(tel);
			return ok("验证码已发送");
		case "/client/regist":
			if (byTel != null)
				return no("该手机号已注册");
			if (s(p, "password").isEmpty())
				return no("请输入密码");
			if (!codeMatches(tel, s(p, "code")))
				return no("验证码错误");
			String clientNo = next();
			users.put(clientNo, obj("client_no", clientNo, "telephone", tel, "password", s(p, "password"), "nickname", "用户" + tel.substring(7),
					"realname", "", "gender", "", "school", "", "address", "", "signature", "", "entrance_time", "",
					"head_portrait", "", "default_business", ""));
			return ok("注册成功");
		case "/client/login":
			if (byTel == null)
				return no("2", "该手机号未注册");
			if (!byTel.getString("password").equals(s(p, "password")))
				return no("3", "密码错误");
			return ok(pick(byTel, "client_no", "telephone", "head_portrait", "nickname"));
		case "/client/confirmversion":
			return s(p, "version").equals(seed.getString("latest_version")) ? ok("当前已是最新版本")
					: no("发现新版本 " + seed.getString("latest_version"));
		case "/client/getagreement":
			return ok(seed.getString("agreement"));
		case "/client/about":
			return ok(seed.getString("about"));
		case "/user/retrievepassword":
			if (byTel == null)
				return no("该手机号未注册");
			if (s(p, "newpassword").isEmpty())
				return no("请输入新密码");
			if (!codeMatches(tel, s(p, "code")))
				return no("验证码错误");
			byTel.put("password", s(p, "newpassword"));
			return ok("密码已重置");
		case "/user/upload":
			return store(p.get("realcheck"));
		}
		if (u == null)
			return no("用户不存在");
		switch (path) {
		case "/user/editpassword":
			if (!u.getString("password").equals(s(p, "oldpassword")))
				return no("原密码错误");
			if (s(p, "newpassword").isEmpty())
				return no("请输入新密码");
			u.put("password", s(p, "newpassword"));
			return ok("密码修改成功");
		case "/user/editphone":
			if (byTel != null)
				return no("该手机号已被使用");
			if (!codeMatches(tel, s(p, "code")))
				return no("验证码错误");
			u.put("telephone", tel);
			return ok("手机号修改成功");
		case "/user/getdetail":
			return ok(pick(u, "client_no", "head_portrait", "nickname", "realname", "gender", "school", "telephone", "address",
					"signature", "entrance_time"));
		case "/user/editdetail":
			for (String f : new String[] { "address", "realname", "nickname", "school", "signature", "gender", "entrance_time", "head_portrait" })
				if (p.containsKey(f)) {
					u.put(f, s(p, f));
					return ok("修改成功");
				}
			return no("没有要修改的内容");
		case "/user/authenticate":
			if (s(p, "realname").isEmpty() || s(p, "id_card").isEmpty() || !blobs.containsKey(s(p, "card_pic")))
				return no("请填写姓名、身份证号并上传证件照");
			u.put("realname", s(p, "realname")).put("id_card", s(p, "id_card")).put("card_pic", s(p, "card_pic"));
			return ok("认证信息已提交");
		case "/user/personhome":
			return ok(obj("head_pic", u.getString("head_portrait"), "nickname", u.getString("nickname"), "obligation", countOrders(u, "1"),
					"unshipped", countOrders(u, "2"), "unreceived", countOrders(u, "3"), "return", countOrders(u, "6")));
		case "/user/feedback":
			if (s(p, "content").trim().isEmpty())
				return no("请输入反馈内容");
			feedback.add(u.getString("client_no") + ": " + s(p, "content"));
			return ok("感谢您的反馈");
		}
		return null;
	}

	private void sendSms(String telephone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(telephone, code);
		outbox.add(telephone + " " + code);
		System.out.println("[SMS] to " + telephone + ": 验证码 " + code);
	}

	/** A code is good once: the last one sent to the number. */
	private boolean codeMatches(String telephone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(telephone)))
			return false;
		codes.remove(telephone);
		return true;
	}

	private int countOrders(JSONObject u, String status) {
		return where(where(orders, "client_no", u.optString("client_no")), "order_status", status).size();
	}

	// ------------------------------------------------------------------ /receivelist

	private static final String[] ADDRESS_FIELDS = { "name", "telephone", "zip_code", "city", "street", "address", "school", "campus" };

	private JSONObject receive(String path, Map<String, Object> p) throws Exception {
		String owner = s(p, "owner");
		List<JSONObject> mine = where(addresses, "owner", owner);
		JSONObject a = find(path.equals("/receivelist/receiveinfo") ? addresses : mine, "id", s(p, "id"));
		switch (path) {
		case "/receivelist/receivelist":
			return ok(rows(mine, x -> pick(x, "id", "name", "school", "telephone", "address", "status")));
		case "/receivelist/addreceive":
			if (!users.containsKey(owner))
				return no("用户不存在");
			JSONObject n = new JSONObject();
			for (String f : ADDRESS_FIELDS)
				n.put(f, s(p, f));
			addAddress(owner, n);
			return ok("添加成功");
		}
		if (a == null)
			return no("地址不存在");
		switch (path) {
		case "/receivelist/receiveinfo":
			return ok(pick(a, ADDRESS_FIELDS));
		case "/receivelist/editreceive":
			for (String f : ADDRESS_FIELDS)
				a.put(f, s(p, f));
			return ok("修改成功");
		case "/receivelist/deletereceive":
			addresses.remove(a);
			mine.remove(a);
			if (a.getString("status").equals("on") && !mine.isEmpty())
				mine.get(0).put("status", "on");
			return ok("删除成功");
		case "/receivelist/setdefault":
			for (JSONObject x : mine)
				x.put("status", x == a ? "on" : "off");
			return ok("已设为默认地址");
		}
		return null;
	}

	/** A new address; the owner's first one is the default. */
	private void addAddress(String owner, JSONObject a) throws JSONException {
		a.put("id", next()).put("owner", owner).put("status", where(addresses, "owner", owner).isEmpty() ? "on" : "off");
		addresses.add(a);
	}

	// ------------------------------------------------------------------ /files (the user's cloud disk)

	private JSONObject disk(String path, Map<String, Object> p) throws Exception {
		String owner = s(p, "client_no");
		List<JSONObject> mine = where(files, "owner", owner);
		JSONObject f = find(files, "id", s(p, path.equals("/files/rubbishbasket") ? "files_id" : "file_id"));
		JSONObject folder = find(folders, "id", s(p, "folder_id"));
		switch (path) {
		case "/files/usedspace":
			long used = 0;
			for (JSONObject x : mine)
				used += x.getLong("size");
			return ok("已用 " + size(used) + " / " + seed.getString("disk_capacity"));
		case "/files/fileslist":
			List<JSONObject> root = where(mine, x -> x.optString("folder").isEmpty() && !x.optBoolean("rubbish"));
			root.sort(s(p, "sort").equals("name") ? Comparator.comparing(x -> x.optString("name"), Collator.getInstance(Locale.CHINA)) : newestFirst());
			return ok(rows(root, this::fileRow));
		case "/files/myfolder":
			return ok(rows(where(folders, "owner", owner), x -> pick(x, "id", "name")));
		case "/files/newfolder":
			if (s(p, "name").trim().isEmpty())
				return no("请输入文件夹名");
			if (find(where(folders, "owner", owner), "name", s(p, "name")) != null)
				return no("文件夹已存在");
			String id = next();
			folders.add(obj("id", id, "owner", owner, "name", s(p, "name")));
			return ok(id);
		case "/files/filesearch":
			String kw = s(p, "keywords").trim();
			return ok(rows(where(mine, x -> !kw.isEmpty() && !x.optBoolean("rubbish") && x.optString("name").contains(kw)), this::fileRow));
		case "/files/rubbishlist":
			return ok(rows(page(where(mine, x -> x.optBoolean("rubbish")), p), x -> obj("id", x.get("id"), "name", x.get("name"), "type", x.get("type"),
					"size", size(x.getLong("size")), "time", x.get("time"))));
		case "/files/returnrubbish":
		case "/files/deleterubbish":
			JSONArray ids = new JSONArray(s(p, "file_id"));
			for (int i = 0; i < ids.length(); i++) {
				JSONObject x = find(files, "id", ids.getString(i));
				if (x == null || !x.getBoolean("rubbish"))
					return no("文件不在回收站中");
				if (path.equals("/files/returnrubbish"))
					x.put("rubbish", false);
				else {
					files.remove(x);
					blobs.remove(x.getString("url"));
				}
			}
			return ok(path.equals("/files/returnrubbish") ? "还原成功" : "已彻底删除");
		case "/files/folderfilelist":
		case "/files/editfoldername":
		case "/files/deletefolder":
			if (folder == null)
				return no("文件夹不存在");
			if (path.equals("/files/editfoldername")) {
				if (s(p, "name").trim().isEmpty())
					return no("请输入文件夹名");
				folder.put("name", s(p, "name"));
				return ok("修改成功");
			}
			List<JSONObject> in = where(files, x -> x.optString("folder").equals(folder.optString("id")) && !x.optBoolean("rubbish"));
			if (path.equals("/files/folderfilelist"))
				return ok(rows(in, this::fileRow));
			for (JSONObject x : in)// the folder's files go to the recycle bin
				x.put("folder", "").put("rubbish", true);
			folders.remove(folder);
			return ok("删除成功");
		}
		if (f == null)
			return no("文件不存在");
		switch (path) {
		case "/files/editfilename":
			if (s(p, "name").trim().isEmpty())
				return no("请输入文件名");
			f.put("name", s(p, "name"));
			return ok("修改成功");
		case "/files/placefolder":
			if (folder == null)
				return no("文件夹不存在");
			f.put("folder", folder.getString("id"));
			return ok("移动成功");
		case "/files/outfolder":
			f.put("folder", "");
			return ok("已移出文件夹");
		case "/files/rubbishbasket":
			f.put("folder", "").put("rubbish", true);
			return ok("已移到回收站");
		}
		return null;
	}

	private JSONObject fileRow(JSONObject x) throws JSONException {
		return obj("id", x.get("id"), "name", x.get("name"), "type", x.get("type"), "size", size(x.getLong("size")),
				"url", x.get("url"), "time", x.get("time"), "pages", x.get("pages"));
	}

	/** Copies a library document into the user's disk (its root), with its own download path. */
	private void saveToDisk(JSONObject doc, String owner) throws JSONException {
		String id = next(), url = "/files/file/" + id + "." + doc.getString("type");
		blobs.put(url, blobs.get(doc.getString("url")));
		files.add(obj("id", id, "owner", owner, "name", doc.get("name"), "type", doc.get("type"), "size", doc.get("size"),
				"pages", doc.getString("pages"), "url", url, "time", now(), "folder", "", "rubbish", false, "doc", doc.get("id")));
	}

	// ------------------------------------------------------------------ /library, /collect

	private JSONObject library(String path, Map<String, Object> p) throws Exception {
		JSONObject u = users.get(s(p, "client_no"));
		JSONObject doc = find(docs, "id", s(p, p.containsKey("library_id") ? "library_id" : "parent_id"));
		switch (path) {
		case "/library/librarylist":
			return ok(rows(page(docs, p), this::docRow));
		case "/library/librarysearch":
			String kw = s(p, "keywords").trim();
			List<JSONObject> found = where(docs, d -> !kw.isEmpty() && (d.optString("name").contains(kw) || has(d.optJSONArray("tags"), kw)));
			return ok(rows(page(found, p), this::docRow));
		case "/collect/deletecollect":
			return collects.remove(find(collects, "id", s(p, "collect_id"))) ? ok("已取消收藏") : no("收藏不存在");
		case "/library/download":
			JSONObject saved = find(files, "id", s(p, "parent_id"));// a disk file counts for the document it was saved from
			if (doc == null && saved != null)
				doc = find(docs, "id", saved.getString("doc"));
			if (doc == null)
				return no("不是文库文档");
			doc.put("downloads", doc.getInt("downloads") + 1);
			return ok("下载次数 " + doc.getInt("downloads"));
		}
		if (u == null)
			return no("用户不存在");
		String client = u.getString("client_no");
		switch (path) {
		case "/library/personlibrary":
			String year = u.getString("entrance_time");
			return ok(obj("reward_count", where(rewards, "client_no", client).size(), "share_count", where(docs, "share_no", client).size(),
					"head_portrait", u.get("head_portrait"), "nickname", u.get("nickname"), "age", year.isEmpty() ? "" : year + "级",
					"school", u.get("school")));
		case "/library/personreward":
			return ok(rows(where(rewards, "client_no", client), rewardRow(p)));
		case "/collect/personcollect":
			List<JSONObject> mine = where(collects, "client_no", client);
			return ok(rows(page(mine, p), c -> {
				JSONObject d = find(docs, "id", c.getString("parent_id"));
				return obj("id", c.get("id"), "name", d.get("name"), "library_size", size(d.getLong("size")),
						"nickname", users.get(d.getString("share_no")).get("nickname"), "type", d.getString("type").equals("pdf") ? "2" : "1",
						"pages", d.get("pages"));
			}));
		}
		if (doc == null)
			return no("文档不存在");
		JSONObject mark = find(where(collects, "client_no", client), "parent_id", doc.getString("id"));
		switch (path) {
		case "/library/librarydetail":
			JSONObject sharer = users.get(doc.getString("share_no")), detail = docRow(doc);
			detail.put("head_portrait", sharer.get("head_portrait")).put("nickname", sharer.get("nickname"))
					.put("collectstatus", mark == null ? "null" : mark.getString("id"));
			List<JSONObject> related = new ArrayList<>();
			for (JSONObject d : docs)
				for (int i = 0; i < d.getJSONArray("tags").length(); i++)
					if (d != doc && !related.contains(d) && has(doc.getJSONArray("tags"), d.getJSONArray("tags").getString(i)))
						related.add(d);
			return ok(obj("detail", detail, "correlatioin", rows(related, this::docRow)));
		case "/library/savefile":
			for (JSONObject x : where(files, "owner", client))
				if (x.getString("doc").equals(doc.getString("id")) && !x.getBoolean("rubbish"))
					return no("该文档已在云盘中");
			saveToDisk(doc, client);
			return ok("已保存到云盘");
		case "/collect/addcollect":
			if (mark != null)
				return no("已经收藏过了");
			collects.add(obj("id", next(), "client_no", client, "parent_id", doc.get("id"), "type", s(p, "type")));
			return ok("收藏成功");
		}
		return null;
	}

	private JSONObject docRow(JSONObject d) throws JSONException {
		return obj("name", d.get("name"), "type", d.get("type"), "size", size(d.getLong("size")), "downloads_number", d.get("downloads"),
				"library_id", d.get("id"), "time", d.get("time"), "share_no", d.get("share_no"), "url", d.get("url"), "pages", d.get("pages"));
	}

	// ------------------------------------------------------------------ /business, /shopfile

	private JSONObject business(String path, Map<String, Object> p) throws Exception {
		JSONObject shop = find(shops, "business_no", s(p, "business_no")), u = users.get(s(p, "client_no"));
		JSONObject book = find(books, "id", s(p, "id"));
		switch (path) {
		case "/business/businesslist":
			String[] at = s(p, "location").split(",");
			if (at.length != 2)
				return no("无法获取位置");
			double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
			List<JSONObject> near = new ArrayList<>(shops);
			near.sort(Comparator.comparingDouble(x -> km(x, lng, lat)));
			return ok(rows(page(near, p), x -> obj("user_no", x.get("business_no"), "business_pic", x.get("business_pic"),
					"business_name", x.get("business_name"), "introduction", x.get("introduction"), "distances", String.format("%.2f", km(x, lng, lat)))));
		case "/shopfile/tag":
			return ok(rows(list(seed.getJSONArray(s(p, "type").equals("2") ? "library_tags" : "book_tags")), x -> pick(x, "name", "id")));
		case "/shopfile/shopfile":
			return ok(shopBooks(p));
		case "/business/lighdetail":
			if (book == null)
				return no("图书不存在");
			StringBuilder tags = new StringBuilder();
			for (JSONObject t : list(seed.getJSONArray("book_tags")))
				if (has(book.getJSONArray("tags"), t.getString("id")))
					tags.append(tags.length() > 0 ? "," : "").append(t.getString("name"));
			return ok(pick(book, "id", "name", "picture", "author", "price", "binding", "delivery", "intro", "publisher", "shop_no").put("tag", tags));
		case "/business/removedefault":
			if (u == null || u.getString("default_business").isEmpty())
				return no("尚未设置默认店铺");
			u.put("default_business", "");
			return ok("已取消默认店铺");
		}
		if (shop == null)
			return no("店铺不存在");
		switch (path) {
		case "/business/businessdetail":
			JSONObject basic = pick(shop, "business_pic", "business_name", "introduction", "telephone", "address", "business_hours", "username", "real_name");
			basic.put("user_no", shop.get("business_no"));
			return ok(obj("basic", new JSONArray().put(basic), "printfee", fees(shop)));
		case "/business/printfee":
			return ok(fees(shop));
		case "/business/lightning":
			return ok(rows(where(books, "shop_no", shop.getString("business_no")), x -> pick(x, "id", "name", "picture", "author", "price", "publisher")
					.put("print_number", x.get("sales"))));
		case "/business/defaultbusiness":
			if (u == null)
				return no("用户不存在");
			u.put("default_business", shop.getString("business_no"));
			return ok("已设为默认店铺");
		}
		return null;
	}

	/** The shop's fee per page for each paper type it prints. */
	private JSONArray fees(JSONObject shop) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject t : list(seed.getJSONArray("paper_types")))
			if (shop.getJSONObject("fees").has(t.getString("type")))
				a.put(obj("name", t.get("name"), "price", shop.getJSONObject("fees").get(t.getString("type")), "privilege", "0.00", "privilege_status", "0"));
		return a;
	}

	/** A page of books for /shopfile/shopfile: sorted by type (1 distance, 2 sales, 3 price), else those matching search or tag, nearest first. */
	private JSONArray shopBooks(Map<String, Object> p) throws JSONException {
		double lng = num(s(p, "longitude")), lat = num(s(p, "latitude"));
		String kw = s(p, "search").trim(), tag = s(p, "tag");
		List<JSONObject> found = where(books, b -> (kw.isEmpty() || b.optString("name").contains(kw) || b.optString("author").contains(kw))
				&& (tag.isEmpty() || has(b.optJSONArray("tags"), tag)));
		Comparator<JSONObject> near = Comparator.comparingDouble(b -> km(shopOf(b), lng, lat));
		switch (s(p, "type")) {
		case "2":
			found.sort(Comparator.comparingInt((JSONObject b) -> -b.optInt("sales")));
			break;
		case "3":
			found.sort(Comparator.comparingDouble(b -> num(b.optString("price"))));
			break;
		default:
			found.sort(near);
		}
		return rows(page(found, p), b -> pick(b, "author", "binding", "format", "id", "name", "pages", "picture", "price", "shop_no")
				.put("business_name", shopOf(b).get("business_name")).put("distances", String.format("%.2f", km(shopOf(b), lng, lat))));
	}

	private JSONObject shopOf(JSONObject book) {
		return find(shops, "business_no", book.optString("shop_no"));
	}

	// ------------------------------------------------------------------ /order

	private JSONObject order(String path, Map<String, Object> p) throws Exception {
		JSONObject u = users.get(s(p, "client_no")), o = find(orders, "order_no", s(p, "order_no"));
		switch (path) {
		case "/order/printstyle":
			return ok(rows(list(seed.getJSONArray("paper_types")), x -> pick(x, "name", "type")));
		case "/order/orderdetail":
			if (u == null)
				return no("用户不存在");
			JSONObject shop = find(shops, "business_no", u.getString("default_business"));
			JSONObject address = find(where(addresses, "owner", u.getString("client_no")), "status", "on");
			if (shop == null)
				return no("请先设置默认店铺");
			if (address == null)
				return no("请先添加收货地址");
			String delivery = "0.00";
			for (JSONObject t : list(seed.getJSONArray("transports")))
				if (num(t.getString("price")) > 0)
					delivery = t.getString("price");
			return ok(obj("default_shop", pick(shop, "telephone", "business_name", "business_pic", "business_hours", "business_no")
					.put("delivery_price", delivery).put("shop_soft", shop.get("introduction")),
					"receive", pick(address, "id", "name", "telephone", "school", "address", "status"),
					"transport", rows(list(seed.getJSONArray("transports")), x -> pick(x, "id", "name")),
					"transport_time", rows(list(seed.getJSONArray("transport_times")), x -> pick(x, "id", "name"))));
		case "/order/calculateprice":
			JSONObject priced = price(s(p, "business_no"), new JSONArray(s(p, "print_file")), find(list(seed.getJSONArray("transports")), "id", s(p, "transport_id")));
			if (priced.has("error"))
				return no(priced.getString("error"));
			JSONArray prices = new JSONArray();
			for (JSONObject x : list(priced.getJSONArray("items")))
				prices.put(x.getString("price"));
			return ok(pick(priced, "count_price", "discount_price", "reality_price").put("dilivery_price", priced.get("delivery_price"))
					.put("price_list", prices.toString()));
		case "/order/putorder":
			return putOrder(new JSONObject(s(p, "basic")), new JSONArray(s(p, "print_file")));
		case "/order/orderlist":
			if (u == null)
				return no("用户不存在");
			String type = s(p, "type");// 5: all
			List<JSONObject> mine = where(where(orders, "client_no", u.getString("client_no")), x -> type.equals("5") || x.optString("order_status").equals(type));
			Collections.reverse(mine);// newest first
			return ok(rows(page(mine, p), x -> {
				JSONObject basic = pick(x, "order_no", "order_status", "business_no", "time", "count_price", "delivery_price", "discount_price", "reality_price");
				basic.put("business_name", find(shops, "business_no", x.getString("business_no")).get("business_name"));
				return obj("basic", basic, "list", x.get("list"));
			}));
		}
		if (o == null)
			return no("订单不存在");
		String state = o.getString("order_status");
		switch (path) {
		case "/order/deleteorder":
			if (!state.equals("1") && !state.equals("4"))
				return no("订单正在处理中，不能删除");
			orders.remove(o);
			return ok("订单已删除");
		case "/order/confirmpay":
			if (!state.equals("1") || !o.getString("client_no").equals(s(p, "client_no")))
				return no("订单不是待支付状态");
			o.put("order_status", "2");
			return ok("支付成功");
		case "/order/confirmreceipt":
			if (!state.equals("3"))
				return no("订单不是待收货状态");
			o.put("order_status", "4");
			return ok("已确认收货");
		}
		return null;
	}

	/**
	 * Prices of print items at a shop: each item costs the shop's fee per page for its paper type
	 * x pages x copies; count = sum, discount 0, delivery = the transport's price, reality = count - discount + delivery.
	 * Returns {items, count_price, discount_price, delivery_price, reality_price} or {error}.
	 */
	private JSONObject price(String businessNo, JSONArray items, JSONObject transport) throws JSONException {
		JSONObject shop = find(shops, "business_no", businessNo);
		if (shop == null)
			return obj("error", "请选择店铺");
		if (items.length() == 0)
			return obj("error", "请添加要打印的文件");
		BigDecimal count = BigDecimal.ZERO;
		for (JSONObject x : list(items)) {
			String fee = shop.getJSONObject("fees").optString(x.optString("print_type"), null);
			if (fee == null)
				return obj("error", shop.getString("business_name") + "不提供这种纸张");
			BigDecimal price = new BigDecimal(fee).multiply(new BigDecimal(x.optInt("page_number"))).multiply(new BigDecimal(x.optInt("print_number")));
			x.put("price", money(price));
			count = count.add(price);
		}
		BigDecimal discount = BigDecimal.ZERO, delivery = new BigDecimal(transport == null ? "0" : transport.getString("price"));
		return obj("items", items, "count_price", money(count), "discount_price", money(discount), "delivery_price", money(delivery),
				"reality_price", money(count.subtract(discount).add(delivery)));
	}

	/** A new order to pay; the server prices it again from the shop's fees. The reply's returnNote is the new order_no. */
	private JSONObject putOrder(JSONObject basic, JSONArray items) throws JSONException {
		String client = basic.optString("client_no");
		if (!users.containsKey(client))
			return no("用户不存在");
		if (find(where(addresses, "owner", client), "id", basic.optString("receive_id")) == null)
			return no("请选择收货地址");
		JSONObject priced = price(basic.optString("business_no"), items, find(list(seed.getJSONArray("transports")), "name", basic.optString("delivery_type")));
		if (priced.has("error"))
			return no(priced.getString("error"));
		for (JSONObject x : list(items)) {
			String type = x.optString("file_type"), id = x.optString("file_id");
			JSONObject doc = type.equals("2") ? find(docs, "id", id) : null, f = type.equals("1") ? find(where(files, "owner", client), "id", id) : null;
			JSONObject c = type.equals("3") ? find(where(collects, "client_no", client), "id", id) : null;
			if (c != null)
				doc = find(docs, "id", c.getString("parent_id"));
			if (doc == null && f == null)
				return no("文件不存在");
			String fileName = (f != null ? f : doc).getString("name");
			x.put("file_name", fileName).put("type", (f != null ? f : doc).getString("type"))
					.put("type_name", find(list(seed.getJSONArray("paper_types")), "type", x.optString("print_type")).get("name"));
			if (!type.equals("1"))
				x.put(type.equals("2") ? "lby_name" : "cllt_name", fileName);
			if (!x.has("requirements"))
				x.put("requirements", "");
		}
		String orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + next();
		orders.add(pick(priced, "count_price", "discount_price", "delivery_price", "reality_price").put("order_no", orderNo).put("client_no", client)
				.put("business_no", basic.optString("business_no")).put("receive_id", basic.optString("receive_id"))
				.put("delivery_type", basic.optString("delivery_type")).put("delivery_time", basic.optString("delivery_time"))
				.put("order_status", "1").put("time", now()).put("list", items));
		return ok(orderNo);
	}

	// ------------------------------------------------------------------ /reward

	private JSONObject reward(String path, Map<String, Object> p) throws Exception {
		JSONObject u = users.get(s(p, "client_no")), r = find(rewards, "id", s(p, p.containsKey("reward_id") ? "reward_id" : "parent_id"));
		switch (path) {
		case "/reward/rewardlist":
			List<JSONObject> list = new ArrayList<>(rewards);
			if (s(p, "type").equals("2"))
				list.sort(newestFirst());
			if (s(p, "type").equals("3"))
				list.sort(Comparator.comparingInt(x -> -heat(x)));
			return ok(rows(page(list, p), rewardRow(p)));
		case "/reward/rewardpic":
			return store(p.get("reward"));
		case "/reward/award":
			JSONObject giver = users.get(s(p, "award_no")), taker = users.get(s(p, "getaward_no"));
			if (giver == null || taker == null || giver == taker)
				return no("不能打赏给自己");
			if (!s(p, "money").matches("\\d+") || Integer.parseInt(s(p, "money")) <= 0)
				return no("请输入正确的印币数");
			awards.add(obj("award_no", giver.get("client_no"), "getaward_no", taker.get("client_no"), "money", s(p, "money"), "time", now()));
			return ok("已打赏 " + taker.getString("nickname") + " " + s(p, "money") + " 印币");
		case "/reward/favor":// parent_id: the post, or the comment when type is reward_discuss
			JSONObject target = find(s(p, "type").equals("reward_discuss") ? comments : rewards, "id", s(p, "parent_id"));
			if (u == null || target == null)
				return no("内容不存在");
			if (has(target.getJSONArray("favors"), u.getString("client_no")))
				return no("已经赞过了");
			target.getJSONArray("favors").put(u.getString("client_no"));
			return ok("点赞成功");
		case "/reward/addreward":
			if (u == null)
				return no("用户不存在");
			if (s(p, "title").trim().isEmpty() || s(p, "content").trim().isEmpty())
				return no("请填写标题和内容");
			if (!s(p, "money").matches("\\d*"))
				return no("请输入正确的悬赏金额");
			rewards.add(obj("id", next(), "client_no", u.get("client_no"), "title", s(p, "title"), "content", s(p, "content"),
					"picture", s(p, "picture"), "money", s(p, "money").isEmpty() ? "0" : s(p, "money"), "time", now(), "read", 0,
					"favors", new JSONArray(), "asks", new JSONArray()));
			return ok("发布成功");
		}
		if (r == null)
			return no("悬赏不存在");
		switch (path) {
		case "/reward/read":
			r.put("read", r.getInt("read") + 1);
			return ok(r.getString("read"));
		case "/reward/discusslist":
			return ok(rows(where(comments, "reward_id", r.getString("id")), c -> {
				JSONObject w = users.get(c.getString("client_no"));
				return pick(c, "client_no", "id", "time", "content").put("nickname", w.get("nickname")).put("head_portrait", w.get("head_portrait"))
						.put("gender", w.get("gender")).put("favor_number", c.getJSONArray("favors").length());
			}));
		}
		if (u == null)
			return no("用户不存在");
		String client = u.getString("client_no");
		switch (path) {
		case "/reward/discuss":
			if (s(p, "content").trim().isEmpty())
				return no("请输入评论内容");
			comments.add(obj("id", next(), "reward_id", r.get("id"), "client_no", client, "content", s(p, "content"), "time", now(),
					"favors", new JSONArray()));
			return ok("评论成功");
		case "/reward/rewardinfo":
			return ok(obj("parent_id", has(r.getJSONArray("favors"), client) ? r.getString("id") : "null",
					"ask_reward_status", has(r.getJSONArray("asks"), client) ? "1" : "null"));
		case "/reward/askreward":
			if (has(r.getJSONArray("asks"), client))
				return no("已经求过打赏了");
			r.getJSONArray("asks").put(client);
			return ok("已向 " + users.get(r.getString("client_no")).getString("nickname") + " 求打赏");
		}
		return null;
	}

	/** Reads, comments and likes of a reward post. */
	private int heat(JSONObject r) {
		return r.optInt("read") + where(comments, "reward_id", r.optString("id")).size() + r.optJSONArray("favors").length();
	}

	// ------------------------------------------------------------------ helpers

	/** A reward as the reward lists show it; parent_id is the post's id when the asking client_no liked it, else "null". */
	private Row rewardRow(Map<String, Object> p) {
		return x -> {
			JSONObject poster = users.get(x.getString("client_no"));
			return pick(x, "id", "time", "title", "content", "money", "read", "picture").put("nickname", poster.get("nickname"))
					.put("head_portrait", poster.get("head_portrait")).put("gender", poster.get("gender"))
					.put("discuss_count", where(comments, "reward_id", x.getString("id")).size()).put("user_no", x.get("client_no"))
					.put("parent_id", has(x.getJSONArray("favors"), s(p, "client_no")) ? x.getString("id") : "null");
		};
	}

	private interface Row {
		JSONObject of(JSONObject x) throws JSONException;
	}

	private static JSONObject ok(Object note) throws JSONException {
		return obj("returnCode", "1", "returnNote", note);
	}

	private static JSONObject no(String message) throws JSONException {
		return no("2", message);
	}

	private static JSONObject no(String code, String message) throws JSONException {
		return obj("returnCode", code, "returnNote", message);
	}

	private static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, from.opt(k) == null ? "" : from.opt(k));
		return o;
	}

	private static JSONArray rows(List<JSONObject> list, Row row) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject x : list)
			a.put(row.of(x));
		return a;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	/** Page p (from 1) of PAGE_SIZE rows; a missing p is page 1. */
	private static List<JSONObject> page(List<JSONObject> list, Map<String, Object> p) {
		int n = s(p, "p").matches("\\d+") ? Math.max(1, Integer.parseInt(s(p, "p"))) : 1;
		int from = Math.min(list.size(), (n - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject x : list)
			if (x.optString(key).equals(value))
				return x;
		return null;
	}

	private static List<JSONObject> where(List<JSONObject> list, String key, String value) {
		return where(list, x -> x.optString(key).equals(value));
	}

	private static List<JSONObject> where(List<JSONObject> list, Predicate<JSONObject> keep) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject x : list)
			if (keep.test(x))
				found.add(x);
		return found;
	}

	private static boolean has(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(value))
				return true;
		return false;
	}

	private static String s(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : "";
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Comparator<JSONObject> newestFirst() {
		return Comparator.comparingInt((JSONObject x) -> Integer.parseInt(x.optString("id"))).reversed();
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String size(long bytes) {
		return bytes < 1024 ? bytes + "B" : bytes < 1024 * 1024 ? String.format("%.1fKB", bytes / 1024.0) : String.format("%.1fMB", bytes / 1048576.0);
	}

	/** Great-circle distance in km from (lng, lat) to a shop. */
	private static double km(JSONObject shop, double lng, double lat) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(shop.optDouble("lat"));
		double dla = la2 - la1, dlo = Math.toRadians(shop.optDouble("lng") - lng);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	/** Stores an uploaded image; the reply's returnNote is the path it is served at. */
	private JSONObject store(Object image) throws JSONException {
		if (!(image instanceof byte[]))
			return no("没有收到图片");
		String path = "/upload/" + next() + ".jpg";
		blobs.put(path, (byte[]) image);
		return ok(path);
	}

	/** A solid square PNG of the colour "#RRGGBB". */
	private static byte[] png(String colour) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, Integer.parseInt(colour.substring(1), 16));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A small PDF with one line of (ASCII) text on each page. */
	private static byte[] pdf(String text, int pages) {
		List<String> objs = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("");// the page tree, below
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 1; i <= pages; i++) {
			String content = "BT /F1 18 Tf 72 720 Td (" + text + " - page " + i + ") Tj ET";
			kids.append(objs.size() + 1).append(" 0 R ");
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (objs.size() + 2) + " 0 R >>");
			objs.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
		}
		objs.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		StringBuilder out = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", out.length()));
			out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int start = out.length();
		out.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return out.toString().getBytes(ISO_8859_1);
	}
}
