/*
 * Stand-in for the Knowledge Base Server (KBS): a small HTTP server on 127.0.0.1 only that serves
 * the SOAP managers of com.elvilix.generated and the few pages the plug-ins read, all from a home
 * folder that is read on every call (edit it by hand at will; nothing is cached).
 *
 *   java -cp stubs/target/classes com.elvilix.kbserver.KBServer <port> <homeFolder>
 *
 * Home folder layout (each bean one XML file as BeanXml writes it, named after the object):
 *   users/<name>.xml                     User
 *   groups/<name>.xml                    Group
 *   my/<owner>/workflows.txt, projects.txt   one name a line (UserManager get/setMy...)
 *   workflows/<owner>/<name>.xml         TaskList             owner is "public" when PublicBuild
 *   ci/<owner>/<WorkflowName>.xml        ContinuousIntegration   is "y" (any case), else the
 *   schedules/<owner>/<name>.xml         Schedule                bean's Owner
 *   buildtypes/<OperatingSystem>/<name>.xml   BuildType
 *   projects/<name>.xml                  Project with its SearchPaths nested
 *   reports/*.xml, activities/*.xml, machines/*.xml   Report, ActivityDescriptor, BuildMachine
 *   compilers/<name>.xml                 CompilerLinker with Groups and their Flags nested
 *   impacts/<owner>/*.xml                ImpactIndex
 *   boms/<owner>/<workflow>/<kind>/...   report files; kind is audit, metrics or bom
 *   elvilix.war/logs/<owner>/<workflow>/<dateTime>/...   one folder per build log, with
 *                                        Summary/History.xml
 *   elvilix.war/scripts/<name>           script texts (ScriptManager)
 *
 * HTTP: POST /soap/... takes a serialized com.idoox.soap.SOAPCall (see SOAPStub); the pages are
 * under /elvilix (reports/usernames.jsp, groupnames.jsp, groupmgr.jsp, getHistory.jsp, logs/...,
 * kb/groups/<name>.xml, InitServer; license/... and the rest of kb/... always refuse).
 */
package com.elvilix.kbserver;

import com.elvilix.generated.Group;
import com.idoox.soap.SOAPCall;
import com.idoox.soap.SOAPStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KBServer {
	private final File home;
	private final HttpServer http;
	private final ExecutorService pool;
	volatile String scriptText;	// ScriptExecutionManager.setScriptText

	private KBServer(int port, File home) throws IOException {
		this.home = home.getAbsoluteFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port) over the home folder. */
	public static KBServer start(int port, File home) throws IOException {
		home.mkdirs();
		KBServer s = new KBServer(port, home);
		s.http.start();
		System.out.println("KBS stand-in listening on http://127.0.0.1:" + s.getPort() + "/elvilix (home " + s.home + ")");
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public File getHome() {
		return home;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java com.elvilix.kbserver.KBServer <port> <homeFolder>");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean post = ex.getRequestMethod().equals("POST");
			if (path.startsWith("/soap/")) {
				if (post) soap(ex); else reply(ex, 405, "POST only");
			} else if (path.equals("/elvilix/reports/groupmgr.jsp")) {
				if (post) groupManager(ex); else reply(ex, 405, "POST only");
			} else if (!ex.getRequestMethod().equals("GET")) {
				reply(ex, 405, "GET only");
			} else {
				page(ex, path);
			}
		} catch (IllegalArgumentException e) {
			reply(ex, 400, e.getMessage());
		} catch (Exception e) {
			reply(ex, 500, "error: " + e);
		} finally {
			ex.close();
		}
	}

	private void page(HttpExchange ex, String path) throws IOException {
		if (path.equals("/elvilix/reports/usernames.jsp")) {
			reply(ex, 200, lines(KBService.list(new File(home, "users"), ".xml")));
		} else if (path.equals("/elvilix/reports/groupnames.jsp")) {
			reply(ex, 200, lines(KBService.list(new File(home, "groups"), ".xml")));
		} else if (path.equals("/elvilix/reports/getHistory.jsp")) {
			Hashtable<String, String> q = query(ex.getRequestURI().getRawQuery());
			String owner = KBService.checkName(q.get("owner")), workflow = KBService.checkName(q.get("workflow"));
			String[] logs = KBService.list(new File(home, "elvilix.war/logs/" + owner + "/" + workflow), "/");
			// Names go as they are: the client encodes the spaces itself and keeps the last name as the log label.
			String base = "http://127.0.0.1:" + getPort() + "/elvilix/logs/" + owner + "/" + workflow + "/";
			for (int i = 0; i < logs.length; i++) {
				logs[i] = base + logs[i];
			}
			reply(ex, 200, lines(logs));
		} else if (path.startsWith("/elvilix/logs/")) {
			File f = new File(home, "elvilix.war/logs");
			for (String part : path.substring("/elvilix/logs/".length()).split("/")) {
				if (part.length() > 0) {
					f = new File(f, KBService.checkName(part));
				}
			}
			file(ex, f);
		} else if (path.startsWith("/elvilix/kb/groups/") && path.endsWith(".xml")) {
			String name = path.substring("/elvilix/kb/groups/".length(), path.length() - 4);
			file(ex, new File(home, "groups/" + KBService.checkName(name) + ".xml"));
		} else if (path.startsWith("/elvilix/kb/") || path.startsWith("/elvilix/license/")) {
			reply(ex, 403, "refused");	// the licence server always refuses
		} else if (path.equals("/elvilix/InitServer")) {
			reply(ex, 200, "-kbHome: " + home.getPath() + File.separator + "\n");
		} else {
			reply(ex, 404, "not found: " + path);
		}
	}

	/** Sends a file as it is, or 404. */
	private void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			reply(ex, 404, "not found");
			return;
		}
		String type = f.getName().endsWith(".xml") ? "text/xml" : "text/plain";
		reply(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** groupmgr.jsp: action=set writes the group of the body, action=delete deletes group "name". */
	private void groupManager(HttpExchange ex) throws IOException {
		Hashtable<String, String> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
		String action = parts.get("action");
		if ("set".equals(action)) {
			String body = parts.get("body");
			Group g;
			try {
				g = BeanXml.read(Group.class, (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				reply(ex, 400, e.getMessage());
				return;
			}
			BeanXml.write(g, new File(home, "groups/" + KBService.checkName(g.Name) + ".xml"));
			reply(ex, 200, "group " + g.Name + " saved\n");
		} else if ("delete".equals(action)) {
			String name = KBService.checkName(parts.get("name"));
			KBService.delete(new File(home, "groups/" + name + ".xml"));
			reply(ex, 200, "group " + name + " deleted\n");
		} else {
			reply(ex, 400, "unknown action: " + action);
		}
	}

	// ---- SOAP

	/** Runs one SOAPCall on a new KBService; any failure of the call becomes an error reply. */
	private void soap(HttpExchange ex) throws IOException {
		SOAPCall call = SOAPCall.read(ex.getRequestBody());
		SOAPCall answer = new SOAPCall();
		try {
			KBService service = new KBService(this, call.attachment);
			answer.result = find(call).invoke(service, call.args == null ? new Object[0] : call.args);
			answer.attachment = service.attachmentOut;
		} catch (InvocationTargetException e) {
			answer.error = message(e.getCause());
		} catch (Exception e) {
			answer.error = message(e);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(answer);
		out.close();
		reply(ex, 200, SOAPCall.CONTENT_TYPE, bytes.toByteArray());
	}

	/** The KBService method of a call, if the named manager of com.elvilix.generated has that method. */
	private static Method find(SOAPCall call) throws Exception {
		int n = call.args == null ? 0 : call.args.length;
		if (call.manager == null || !call.manager.matches("[A-Za-z0-9]+Manager")) {
			throw new NoSuchMethodException("no manager " + call.manager);
		}
		Class<?> manager = Class.forName("com.elvilix.generated." + call.manager, false, KBServer.class.getClassLoader());
		boolean declared = false;
		for (Method m : manager.getDeclaredMethods()) {
			declared |= m.getName().equals(call.method) && m.getParameterCount() == n;
		}
		if (SOAPStub.class.isAssignableFrom(manager) && declared) {
			for (Method m : KBService.class.getMethods()) {
				if (m.getName().equals(call.method) && m.getParameterCount() == n) {
					return m;
				}
			}
		}
		throw new NoSuchMethodException("no method " + call.manager + "." + call.method + " with " + n + " arguments");
	}

	private static String message(Throwable t) {
		return t.getMessage() == null ? t.toString() : t.getMessage();
	}

	// ---- multipart/form-data, as commons-httpclient's MultipartPostMethod or curl -F send it

	/** The parts of a multipart/form-data body by name, each in its own charset (UTF-8 if none). */
	private static Hashtable<String, String> multipart(String contentType, byte[] body) {
		String boundary = param(contentType, "boundary");
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data") || boundary == null) {
			throw new IllegalArgumentException("expected multipart/form-data with a boundary");
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Hashtable<String, String> parts = new Hashtable<String, String>();
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;	// closing delimiter
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || next < 0 || headEnd > next) {
				break;	// truncated
			}
			String name = null, charset = "UTF-8";
			for (String h : new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1).split("\r\n")) {
				String lower = h.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = param(h, "name");
				} else if (lower.startsWith("content-type:") && param(h, "charset") != null) {
					charset = param(h, "charset");
				}
			}
			if (name != null && !parts.containsKey(name)) {
				Charset cs = Charset.isSupported(charset) ? Charset.forName(charset) : StandardCharsets.UTF_8;
				parts.put(name, new String(body, headEnd + 4, next - headEnd - 4, cs));
			}
			at = next + 2;
		}
		return parts;
	}

	/** The value of ";key=value" (quotes removed) in a header, or null. */
	private static String param(String header, String key) {
		if (header == null) {
			return null;
		}
		for (String p : header.split(";")) {
			p = p.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- helpers

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		reply(ex, code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String lines(String[] a) {
		StringBuilder sb = new StringBuilder();
		for (String s : a) {
			sb.append(s).append('\n');
		}
		return sb.toString();
	}

	/** A decoded query string; the first value of each key counts. */
	private static Hashtable<String, String> query(String raw) {
		Hashtable<String, String> q = new Hashtable<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
			q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}
}
