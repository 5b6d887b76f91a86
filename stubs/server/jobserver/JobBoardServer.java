// Replacement of the job-board web service: a stand-in for the app's server, which can't be had.
// It answers the 14 SOAP operations of the app over in-memory data, serves the ad photos it stores and
// reads its categories, price types, currencies and cities from codelists.txt beside it.
package jobserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class JobBoardServer {

	static final int PAGE = 20;
	// Stored fields, the id first; the first letter is the type: i int, f float, d double, s text.
	static final String[] AD = {"iAdId", "sName", "sDescription", "fPrice", "iCurrencyId", "iPriceTypeId", "iPriceDeal",
			"iPriceInText", "dLatitude", "dLongitude", "iState", "iCategoryId", "iCategoryId2", "iTypeId", "iAdvertiserTypeId",
			"sAdvertiserName", "sAdvertiserSurname", "sFirm", "iCountryId", "iRegionId", "iDistrictId", "iCityId", "sCityOther",
			"sStreet", "sZip", "sPhone", "sEmail", "iEmailDisplay", "sUrl"};
	static final String[] AGENT = {"iAgentId", "sName", "sDescription", "iCategoryId", "iCategoryId2", "iAdTypeId",
			"iAdvertiserTypeId", "iCountryId", "iRegionId", "iDistrictId", "iCityId", "fPriceFrom", "fPriceTo", "iCurrencyId",
			"dDistanceFrom", "dDistanceTo", "sSearchText", "iImage", "iNotifyIntervalId", "iState"};
	static final String[] USER = {"iUserId", "iTypeId", "sName", "sSurname", "sFirm", "iCountryId", "iRegionId",
			"iDistrictId", "iCityId", "sStreet", "sZip", "sPhone", "sEmail"};
	static final String[] FILTERS = {"CategoryId", "CategoryId2", "TypeId", "CountryId", "RegionId", "DistrictId", "CityId",
			"AdvertiserTypeId"};
	static final Map<String, String> RESULT = Map.ofEntries(Map.entry("GetAds", "Ads"), Map.entry("GetAd", "Detail"),
			Map.entry("SaveAd", "Ads"), Map.entry("DeleteAd", "UsersDel"), Map.entry("GetAgents", "Agents"),
			Map.entry("GetAgent", "Agents"), Map.entry("SaveAgent", "SaveAgent"), Map.entry("DeleteAgent", "AgentsDel"),
			Map.entry("GetCLCategories", "CodeLists"), Map.entry("GetCLPriceTypes", "CodeLists"), Map.entry("Login", "Users"),
			Map.entry("SaveUser", "Users"), Map.entry("SetUserNotification", "UserNotification"),
			Map.entry("LoginAction", "LoginAction"));

	static class Img {
		int id, type;
		byte[] data;
	}

	private HttpServer http;
	private final List<String[]> codes = new ArrayList<>();
	private final Map<Integer, Map<String, String>> users = new TreeMap<>(), ads = new TreeMap<>(), agents = new TreeMap<>();
	private final Map<Integer, List<Img>> photos = new HashMap<>();
	private final Map<Integer, Img> imgs = new HashMap<>();
	private final Map<Integer, Integer> notify = new HashMap<>();
	private int userSeq, adSeq, agentSeq, imgSeq;

	public static JobBoardServer start(int port) throws IOException {
		JobBoardServer s = new JobBoardServer();
		InputStream in = JobBoardServer.class.getResourceAsStream("codelists.txt");
		if (in == null) throw new IOException("codelists.txt not on the class path");
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String l; (l = r.readLine()) != null; )
				if (!l.isBlank() && !l.startsWith("#")) s.codes.add(l.split(";"));
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ws/ws-test.php";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
		byte[] out;
		if (path.startsWith("/img/")) {
			Img i = imgs.get((int) num(path.substring(5).replace(".jpg", "")));
			out = i == null ? new byte[0] : i.data;
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(i == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		} else {
			String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
			out = soap(ex.getRequestBody().readAllBytes(), base).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
		}
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ========== SOAP ==========
	private String soap(byte[] body, String base) {
		String op = "Fault";
		try {
			Document doc = parse(new InputSource(new ByteArrayInputStream(body)));
			Element call = firstChild((Element) doc.getElementsByTagNameNS("*", "Body").item(0));
			op = name(call);
			return call(op, children(call), base);
		} catch (Exception e) {
			return reply(op, RESULT.getOrDefault(op, "Result"), -1, 0, "");
		}
	}

	private String call(String op, Map<String, String> p, String base) throws Exception {
		int uid = (int) num(p.get("UserId"));
		String res = RESULT.getOrDefault(op, "Result");
		StringBuilder sb = new StringBuilder();
		switch (op) {
		case "Login": {
			Map<String, String> u = byEmail(p.get("Username"));
			boolean ok = u != null && u.get("Password").equals(s(p, "Password"));
			return reply(op, res, ok ? 0 : -1, ok ? 1 : 0, ok ? user(u) : "");
		}
		case "SaveUser": {
			Map<String, String> u = uid == 0 ? new HashMap<>() : users.get(uid), other = byEmail(p.get("Email"));
			if (u == null) return reply(op, res, -1, 0, "");
			if (other != null && other != u) return reply(op, res, 1, 0, "");
			copy(p, USER, u);
			if (!s(p, "Password").isEmpty()) u.put("Password", p.get("Password"));
			if (uid == 0) {
				u.put("UserId", "" + ++userSeq);
				users.put(userSeq, u);
			}
			return reply(op, res, 0, 1, user(u));
		}
		case "SetUserNotification":
			if (uid > 0) notify.put(uid, (int) num(p.get("Value")));
			return reply(op, res, uid > 0 ? 0 : -1, 0, "");
		case "LoginAction":
			return reply(op, res, byEmail(p.get("Email")) != null ? 0 : 5, 0, "");
		case "GetCLCategories":
		case "GetCLPriceTypes": {
			boolean cat = op.equals("GetCLCategories");
			int n = 0;
			for (String[] c : codes)
				if (c[0].equals(cat ? "C" : "P") && (!cat || num(c[2]) == num(p.get("RefId")))) {
					n++;
					sb.append("<CodeList>").append(el("CodeId", c[1])).append(el("Name", c[3]));
					if (c.length > 4 && !c[4].isEmpty()) sb.append(el("Text1", c[4]));
					sb.append("</CodeList>");
				}
			return reply(op, res, 0, n, sb.toString());
		}
		case "GetAds": {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> a : ads.values())
				if (match(a, p, uid)) l.add(a);
			l.sort(order(s(p, "sort"), p));
			for (Map<String, String> a : page(l, p))
				sb.append(ad(a, p, base));
			return reply(op, res, 0, l.size(), sb.toString());
		}
		case "GetAd": {
			Map<String, String> a = ads.get((int) num(p.get("AdId")));
			if (a == null) return reply(op, res, -1, 0, "");
			sb.append(ad(a, p, base));
			for (Img i : photos(a))
				sb.append("<AdImage>").append(el("AdImageId", "" + i.id)).append(el("ImageType", "" + i.type))
						.append(el("ImageUrl", base + "/img/" + i.id + ".jpg")).append("</AdImage>");
			return reply(op, res, 0, 1, sb.toString());
		}
		case "SaveAd": {
			int id = (int) num(p.get("AdId"));
			Map<String, String> a = id == 0 && uid > 0 ? new HashMap<>() : owned(ads, id, uid);
			if (a == null) return reply(op, res, -1, 0, "");
			List<Element> list = content(p.get("Content"));
			String lat = a.get("Latitude"), lon = a.get("Longitude");
			copy(p, AD, a);
			if (num(p.get("Latitude")) == 0 && num(p.get("Longitude")) == 0) {
				a.put("Latitude", lat);
				a.put("Longitude", lon);
			}
			if (id == 0) {
				a.put("AdId", "" + (id = ++adSeq));
				a.put("Owner", "" + uid);
				a.put("Reg", "" + System.currentTimeMillis());
				ads.put(id, a);
			}
			if (list != null) savePhotos(id, list);
			return reply(op, res, 0, 1, ad(a, p, base));
		}
		case "DeleteAd": {
			Map<String, String> a = owned(ads, (int) num(p.get("AdId")), uid);
			if (a != null) {
				ads.remove((int) num(a.get("AdId")));
				for (Img i : photos(a)) imgs.remove(i.id);
				photos.remove((int) num(a.get("AdId")));
			}
			return reply(op, res, a != null ? 0 : -1, 0, "");
		}
		case "GetAgents": {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> a : agents.values())
				if (uid > 0 && num(a.get("Owner")) == uid) l.add(a);
			for (Map<String, String> a : page(l, p))
				sb.append(agent(a));
			return reply(op, res, 0, l.size(), sb.toString());
		}
		case "GetAgent": {
			Map<String, String> a = owned(agents, (int) num(p.get("AgentId")), uid);
			return reply(op, res, a != null ? 0 : 1, a != null ? 1 : 0, a != null ? agent(a) : "");
		}
		case "SaveAgent": {
			int id = (int) num(p.get("AgentId"));
			Map<String, String> a = id == 0 && uid > 0 ? new HashMap<>() : owned(agents, id, uid);
			if (a == null) return reply(op, res, -1, 0, "");
			copy(p, AGENT, a);
			if (id == 0) {
				a.put("AgentId", "" + ++agentSeq);
				a.put("Owner", "" + uid);
				agents.put(agentSeq, a);
			}
			return reply(op, res, 0, 1, agent(a));
		}
		case "DeleteAgent": {
			Map<String, String> a = owned(agents, (int) num(p.get("AgentId")), uid);
			if (a != null) agents.remove((int) num(a.get("AgentId")));
			return reply(op, res, a != null ? 0 : -1, 0, "");
		}
		default:
			return reply(op, res, -1, 0, "");
		}
	}

	// ========== ads ==========
	private boolean match(Map<String, String> a, Map<String, String> p, int uid) {
		if (num(p.get("MyAd")) == 1 ? uid <= 0 || num(a.get("Owner")) != uid : num(a.get("State")) != 1) return false;
		for (String f : FILTERS)
			if (num(p.get(f)) > 0 && num(a.get(f)) != num(p.get(f))) return false;
		String city = s(p, "CityName").trim().toLowerCase();
		if (num(p.get("CityId")) <= 0 && !city.isEmpty() && !code("T", a.get("CityId")).toLowerCase().contains(city)
				&& !s(a, "CityOther").toLowerCase().contains(city)) return false;
		double price = num(a.get("Price")), pf = num(p.get("PriceFrom")), pt = num(p.get("PriceTo"));
		if (pf > 0 && price < pf || pt > 0 && price > pt) return false;
		double df = num(p.get("DistanceFrom")) * 1000, dt = num(p.get("DistanceTo")) * 1000, d = dist(a, p);
		boolean device = num(p.get("Latitude")) != 0 || num(p.get("Longitude")) != 0;
		if (device && (df > 0 || dt > 0) && (d < 0 || d < df || dt > 0 && d > dt)) return false;
		String text = (s(a, "Name") + " " + s(a, "Description")).toLowerCase();
		for (String w : s(p, "SearchText").trim().toLowerCase().split("\\s+"))
			if (!text.contains(w)) return false;
		int image = (int) num(p.get("ImageId"));
		boolean has = !photos(a).isEmpty();
		return !(image == 1 && !has || image == 2 && has);
	}

	private Comparator<Map<String, String>> order(String sort, Map<String, String> p) {
		String[] s = sort.split("\\|");
		boolean asc = s.length > 1 && s[1].trim().equalsIgnoreCase("asc");
		Comparator<Map<String, String>> c;
		switch (s[0].trim().toLowerCase()) {
		case "price":
			c = Comparator.comparingDouble(a -> num(a.get("Price")));
			break;
		case "distance":
			c = Comparator.comparingDouble(a -> dist(a, p) < 0 ? Double.MAX_VALUE : dist(a, p));
			break;
		case "regtime":
			c = Comparator.comparingDouble(a -> num(a.get("Reg")));
			break;
		default:
			c = Comparator.comparingDouble(a -> num(a.get("Reg")));
			asc = false;
		}
		return (asc ? c : c.reversed()).thenComparingDouble(a -> -num(a.get("AdId")));
	}

	private String ad(Map<String, String> a, Map<String, String> p, String base) {
		List<Img> l = photos(a);
		double d = dist(a, p);
		return item("Ad", a, AD, el("ImageUrl", l.isEmpty() ? "" : base + "/img/" + l.get(0).id + ".jpg")
				+ el("Distance", "" + Math.max(d, 0)) + el("Currency", code("U", a.get("CurrencyId"))) + el("PriceType", code("P", a.get("PriceTypeId")))
				+ el("CategoryName", code("C", a.get("CategoryId"))) + el("CategoryName2", code("C", a.get("CategoryId2")))
				+ el("City", code("T", a.get("CityId"))));
	}

	// The ad's photos, the main one first.
	private List<Img> photos(Map<String, String> a) {
		List<Img> l = new ArrayList<>(photos.getOrDefault((int) num(a.get("AdId")), List.of()));
		l.sort(Comparator.comparingInt(i -> -i.type));
		return l;
	}

	// Metres from the sent position, -1 when it or the ad's position is unknown.
	private static double dist(Map<String, String> a, Map<String, String> p) {
		double la1 = num(p.get("Latitude")), lo1 = num(p.get("Longitude")), la2 = num(a.get("Latitude")), lo2 = num(a.get("Longitude"));
		if (la1 == 0 && lo1 == 0 || la2 == 0 && lo2 == 0) return -1;
		double x = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2) + Math.cos(Math.toRadians(la1))
				* Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(x)));
	}

	// The Content of SaveAd: "<![CDATA[<AdImages>...</AdImages>]]>" as text (the markers arrive escaped).
	private static List<Element> content(String c) throws Exception {
		if (c == null) return null;
		c = c.trim();
		if (c.startsWith("<![CDATA[") && c.endsWith("]]>")) c = c.substring(9, c.length() - 3);
		List<Element> l = new ArrayList<>();
		if (c.isEmpty()) return l;
		for (Node n = parse(new InputSource(new StringReader(c))).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name(n).equals("AdImage")) l.add((Element) n);
		return l;
	}

	// Images sent by id are kept, new ones stored, the ones not sent deleted; type 2 is the main one.
	private void savePhotos(int ad, List<Element> list) {
		List<Img> keep = new ArrayList<>(), old = photos.getOrDefault(ad, List.of());
		for (Element e : list) {
			Map<String, String> m = children(e);
			Img i = imgs.get((int) num(m.get("AdImageId")));
			if (i == null || !old.contains(i)) {
				i = new Img();
				i.id = ++imgSeq;
				i.data = Base64.getMimeDecoder().decode(m.get("Image"));
				imgs.put(i.id, i);
			}
			i.type = num(m.get("ImageType")) == 2 ? 2 : 1;
			if (!keep.contains(i)) keep.add(i);
		}
		for (Img i : old)
			if (!keep.contains(i)) imgs.remove(i.id);
		photos.put(ad, keep);
	}

	// ========== users, agents, code lists ==========
	private Map<String, String> byEmail(String email) {
		for (Map<String, String> u : users.values())
			if (email != null && !email.isBlank() && s(u, "Email").trim().equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private static Map<String, String> owned(Map<Integer, Map<String, String>> store, int id, int uid) {
		Map<String, String> r = store.get(id);
		return r != null && uid > 0 && num(r.get("Owner")) == uid ? r : null;
	}

	private static String user(Map<String, String> u) {
		return item("User", u, USER, el("Username", s(u, "Email")));
	}

	private String agent(Map<String, String> a) {
		return item("Agent", a, AGENT, el("CategoryName", code("C", a.get("CategoryId"))) + el("CategoryName2", code("C", a.get("CategoryId2"))));
	}

	private String code(String kind, String id) {
		for (String[] c : codes)
			if (c[0].equals(kind) && num(c[1]) == num(id)) return c[3];
		return "";
	}

	private static List<Map<String, String>> page(List<Map<String, String>> l, Map<String, String> p) {
		int n = (int) num(p.get("PageNumber"));
		return n <= 0 ? l : l.subList(Math.min(l.size(), (n - 1) * PAGE), Math.min(l.size(), n * PAGE));
	}

	// ========== XML ==========
	private static Document parse(InputSource in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(new DefaultHandler());
		return b.parse(in);
	}

	private static String name(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static Element firstChild(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return (Element) n;
		throw new IllegalArgumentException("empty " + name(e));
	}

	private static Map<String, String> children(Element e) {
		Map<String, String> m = new HashMap<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) m.put(name(n), n.getTextContent());
		return m;
	}

	private static void copy(Map<String, String> from, String[] fields, Map<String, String> to) {
		for (int i = 1; i < fields.length; i++)
			to.put(fields[i].substring(1), from.get(fields[i].substring(1)));
	}

	private static String item(String tag, Map<String, String> m, String[] fields, String extra) {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		for (String f : fields) {
			String v = m.get(f.substring(1));
			char t = f.charAt(0);
			sb.append(el(f.substring(1), t == 'i' ? "" + (int) num(v) : t == 'f' ? "" + (float) num(v) : t == 'd' ? "" + num(v) : v));
		}
		return sb.append(extra).append("</").append(tag).append(">").toString();
	}

	private static String el(String name, String v) {
		return "<" + name + ">" + (v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) + "</" + name + ">";
	}

	private static String reply(String op, String result, int state, int count, String items) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ op + "Response><" + result + "><init><state>" + state + "</state><count>" + count + "</count></init>" + items
				+ "</" + result + "></" + op + "Response></soap:Body></soap:Envelope>";
	}

	private static String s(Map<String, String> m, String k) {
		String v = m.get(k);
		return v == null ? "" : v;
	}

	private static double num(String v) {
		try {
			return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
