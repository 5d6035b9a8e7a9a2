// Stand-in for the test-report server that the client posts to: it serves the client's calls
// under /report on localhost, keeps builds, test cases and steps in memory and answers in JSON.
// Start: java stubs/ReportServer.java [port], port 8080 by default.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringJoiner;

/**
 * Keeps builds in memory, each holding a list of test cases that each hold a list of steps, and
 * serves them as JSON over HTTP on the loopback address. Each request's query and form body are
 * merged into one map, and the path after /report picks the action. A build must be started before
 * its test cases, and a test case before its steps or finish. An unknown path, build or test case
 * gives a 404 with an error field.
 */
@SuppressWarnings("unchecked")
public class ReportServer {

	static final Map<String, Map<String, Object>> builds = new HashMap<>();
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/report", ReportServer::handle);
		server.start();
		System.out.println("Report server stand-in on http://localhost:" + port + "/report");
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		int status = 200;
		Object answer;
		try {
			answer = answer(exchange.getRequestURI().getPath().substring("/report".length()), params);
		} catch (NoSuchElementException e) {
			status = 404;
			answer = Map.of("error", e.getMessage());
		}
		byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
	}

	static Object answer(String path, Map<String, String> params) {
		switch (path) {
		case "/rest/suite/start":
			return addBuild(newId(20), params);
		case "/rest/suite/finish":
			Map<String, Object> build = build(params.get("buildId"));
			build.put("finished", "Yes");
			return build;
		case "/rest/testcase/start":
			return addTestcase(build(params.get("buildid")), System.currentTimeMillis() + "_" + newId(10), params);
		case "/rest/testcase/finish":
			Map<String, Object> testcase = testcase(params.get("buildid"), params.get("testcaseId"));
			testcase.put("testcasestatus", "FAIL".equals(testcase.get("testcasestatus")) ? "FAIL" : "PASS");
			testcase.put("finished", "Yes");
			return testcase;
		case "/rest/teststep":
			Map<String, Object> stepcase = testcase(params.get("buildid"), params.get("testid"));
			if ("FAIL".equals(params.get("testcasestatus")))
				stepcase.put("testcasestatus", "FAIL");
			Map<String, Object> step = new LinkedHashMap<>(params);
			((List<Object>) stepcase.get("steps")).add(step);
			return step;
		case "/build.jsp":
			return build(params.get("buildId"));
		default:
			throw new NoSuchElementException("no such path: " + path);
		}
	}

	static Map<String, Object> addBuild(String buildId, Map<String, String> params) {
		Map<String, Object> build = new LinkedHashMap<>(params);
		build.put("buildId", buildId);
		build.put("finished", "No");
		build.put("testcases", new ArrayList<>());
		builds.put(buildId, build);
		return build;
	}

	static Map<String, Object> addTestcase(Map<String, Object> build, String testcaseId, Map<String, String> params) {
		Map<String, Object> testcase = new LinkedHashMap<>(params);
		testcase.put("testcaseId", testcaseId);
		testcase.put("finished", "No");
		testcase.put("steps", new ArrayList<>());
		((List<Object>) build.get("testcases")).add(testcase);
		return testcase;
	}

	static Map<String, Object> build(String buildId) {
		Map<String, Object> build = builds.get(buildId);
		if (build == null)
			throw new NoSuchElementException("no such build: " + buildId);
		return build;
	}

	static Map<String, Object> testcase(String buildId, String testcaseId) {
		for (Map<String, Object> testcase : (List<Map<String, Object>>) build(buildId).get("testcases"))
			if (testcase.get("testcaseId").equals(testcaseId))
				return testcase;
		throw new NoSuchElementException("no such test case: " + testcaseId + " in build " + buildId);
	}

	static String newId(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder id = new StringBuilder();
		while (id.length() < length)
			id.append(chars.charAt(random.nextInt(chars.length())));
		return id.toString();
	}

	static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	static String json(Object value) {
		if (value instanceof Map<?, ?> map) {
			StringJoiner fields = new StringJoiner(",", "{", "}");
			map.forEach((k, v) -> fields.add(json(k) + ":" + json(v)));
			return fields.toString();
		}
		if (value instanceof List<?> list) {
			StringJoiner items = new StringJoiner(",", "[", "]");
			list.forEach(v -> items.add(json(v)));
			return items.toString();
		}
		StringBuilder text = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray())
			text.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return text.append('"').toString();
	}

}
