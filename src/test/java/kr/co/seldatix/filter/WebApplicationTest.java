/*
 * Starts the web application from src/main/webapp in an embedded Jetty server on a free local
 * port, with three users inserted into USER_INFO, and drives it over HTTP. Two servlets added to
 * the context report the session timeout and RequestUtil's number parsing. The tests cover the
 * context listeners' settings and Quartz job, the https redirect and session-timeout filters, one
 * login session per user through loginProc.jsp, and concurrent use of the session registry. The
 * server, the users and an EJIANA_HOME property that only the app set are removed once, after all
 * tests.
 */
package kr.co.seldatix.filter;

import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import kr.co.midetix.web.util.RequestUtil;
import kr.co.midetix.web.util.UserUsePlatformDefinition;
import kr.co.seldatix.bean.LoginSessionBean;
import kr.co.seldatix.task.PersonalInformationTask;
import kr.co.seldatix.util.SHAEncrypt;
import kr.co.seldatix.util.login.ELoginSessionManager;
import kr.co.seldatix.util.login.LoginSessionManager;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.DefaultSessionIdManager;
import org.eclipse.jetty.server.session.HouseKeeper;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.ee.servlet.QuartzInitializerListener;
import org.quartz.impl.StdSchedulerFactory;

/**
 * src/main/webapp (web.xml, loginProc.jsp) in Jetty on a free port. "X-Forwarded-Proto: https" makes a
 * request arrive as https, as behind the site's proxy.
 */
public class WebApplicationTest {

	/**
	 * Users created in start and deleted in stop; each has the password "pw".
	 */
	static final String[] IDS = { "web-a", "web-b", "web-c" };
	static Server server;
	static WebAppContext webapp;
	static String base;
	/**
	 * Read when the class loads, before the app starts, so stop can tell whether the property
	 * existed beforehand.
	 */
	static String ejianaHome = System.getProperty("EJIANA_HOME");

	@BeforeClass
	public static void start() throws Exception {
		for (String id : IDS) update("insert into USER_INFO (ID, NPWD, NAMES, EMAIL, REGIST_DATE) values (?, ?, 'Web User', ?, SYSDATE)",
				id, SHAEncrypt.getEncrypt("pw"), id + "@example.org");
		server = new Server();
		HttpConfiguration http = new HttpConfiguration();
		http.addCustomizer(new ForwardedRequestCustomizer());
		ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(http));
		// Binds to loopback only. No port is set, so the connector takes a free one, read back
		// after start through getLocalPort.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		DefaultSessionIdManager ids = new DefaultSessionIdManager(server);
		HouseKeeper keeper = new HouseKeeper();
		// Expired sessions are checked for every second, so a session with the 3-second timeout is
		// removed within a few seconds, well inside the 15-second wait in the login test.
		keeper.setIntervalSec(1);
		ids.setSessionHouseKeeper(keeper);
		server.setSessionIdManager(ids);
		webapp = new WebAppContext("src/main/webapp", "/");
		// Classes found on the test classpath load from the parent first. The app and the test
		// therefore share static state such as the login session registry and
		// UserUsePlatformDefinition, which the tests inspect.
		webapp.setParentLoaderPriority(true);
		// Registers the JSP initializer so loginProc.jsp and the other JSP pages can be compiled
		// and served.
		webapp.addBean(new ServletContextHandler.Initializer(webapp, new JettyJasperInitializer()));
		webapp.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				// getSession creates a session when none exists, so every probe call has one and
				// prints its timeout in seconds.
				resp.getWriter().print(req.getSession().getMaxInactiveInterval());
			}
		}), "/probe");
		webapp.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				RequestUtil r = new RequestUtil(req);
				// 7, 8 and 9 are the defaults returned when a parameter is absent or does not
				// parse.
				resp.getWriter().print(r.getInteger("i", 7) + " " + r.getLong("l", 8) + " " + r.getDouble("d", 9));
			}
		}), "/numbers");
		server.setHandler(webapp);
		server.start();
		// sessions expire after 3 idle seconds unless SessionFilter gives them two hours
		webapp.getSessionHandler().setMaxInactiveInterval(3);
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// Clears the property only if it was unset before the class ran, leaving any value given
		// to the JVM.
		if (ejianaHome == null) System.clearProperty("EJIANA_HOME");
		for (String id : IDS) update("delete from USER_INFO where ID = ?", id);
	}

	@Test
	public void listenersLoadSettingsAndScheduleTheJob() throws Exception {
		// the context listener reloaded the settings and gave them an EJIANA_HOME
		assertNotNull(System.getProperty("EJIANA_HOME"));
		// The app's settings object and the system property hold the same value.
		assertEquals(System.getProperty("EJIANA_HOME"), UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.getProperty("EJIANA_HOME"));

		// QuartzInitializerListener stores its scheduler factory in the servlet context under
		// QUARTZ_FACTORY_KEY.
		Scheduler scheduler = ((StdSchedulerFactory) webapp.getServletContext().getAttribute(QuartzInitializerListener.QUARTZ_FACTORY_KEY)).getScheduler();
		assertTrue(scheduler.isStarted());
		CronTrigger daily = (CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("PersonalInformationTaskDaily", "SCOPUS"));
		// In Quartz's field order (second, minute, hour, day, month, weekday) this fires daily at
		// 01:00:00.
		assertEquals("0 0 1 * * ?", daily.getCronExpression());
		assertEquals(PersonalInformationTask.class, scheduler.getJobDetail(daily.getJobKey()).getJobClass());
	}

	@Test
	public void filtersRedirectToHttpsAndGiveLoggedInSessionsTwoHours() throws Exception {
		// Plain http without a login: the probe answers 200 with the 3-second default timeout,
		// while a JSP page is redirected even without a session.
		HttpURLConnection c = get("/probe?x=1", null, false);
		assertEquals(200, c.getResponseCode());
		assertEquals(String.valueOf(webapp.getSessionHandler().getMaxInactiveInterval()), body(c));
		c = get("/viewDocument.jsp?eid=2-s2.0-1&x=2", null, false);
		assertEquals(302, c.getResponseCode());
		// The redirect keeps the path and query and uses port 443.
		assertEquals("https://127.0.0.1:443/viewDocument.jsp?eid=2-s2.0-1&x=2", c.getHeaderField("Location"));

		// Once logged in, plain http to the probe is redirected too, and a forwarded https request
		// gets 7200 seconds, two hours.
		String session = login("web-c", "pw");
		c = get("/probe?a=1&b=2", session, false);
		assertEquals(302, c.getResponseCode());
		assertEquals("https://127.0.0.1:443/probe?a=1&b=2", c.getHeaderField("Location"));
		assertEquals("7200", body(get("/probe", session, true)));
		// "https" in the query is no https scheme; a colon in the query is no port (no port in the URL)
		c = get("/probe?ret=https://r.example/a", session, false);
		assertEquals("https://127.0.0.1:443/probe?ret=https://r.example/a", c.getHeaderField("Location"));
		c = get("/probe?t=10:30", session, false);
		c.setRequestProperty("X-Forwarded-Host", "127.0.0.1");
		assertEquals("https://127.0.0.1:443/probe?t=10:30", c.getHeaderField("Location"));
	}

	@Test
	public void numberParametersTrimmedOrDefault() throws Exception {
		// "%2012%20" decodes to " 12 " and is trimmed to 12. "x" and "1.5e" don't parse, so the
		// defaults 8 and 9.0 are returned; the double prints as 9.0.
		assertEquals("12 8 9.0", body(get("/numbers?i=%2012%20&l=x&d=1.5e", null, false)));
	}

	@Test
	public void secondLoginReplacesTheFirstAndLogoutOrExpiryRemovesIt() throws Exception {
		// Reads the same registry the app's login fills, shared through the parent class loader.
		LoginSessionManager manager = new LoginSessionManager();
		HttpURLConnection c = get("/loginProc.jsp?id=web-a&pwd=wrong", null, true);
		// A failed login reports false and registers nothing for the user.
		assertEquals("{\"login\":false}", body(c).trim());
		assertNull(manager.getSession("web-a"));

		String first = login("web-a", "pw");
		String other = login("web-b", "pw");
		// Logging in again as web-a registers the new session and invalidates the first, which the
		// session handler no longer knows. web-b's entry is untouched.
		String second = login("web-a", "pw");
		assertEquals(id(second), manager.getSession("web-a").getId());
		assertNull(webapp.getSessionHandler().getSession(id(first)));
		assertEquals(id(other), manager.getSession("web-b").getId());

		// The second web-a session is touched again; web-b is not, and once it expires it leaves
		// the registry. The loop polls every 100 ms for at most 15 seconds.
		assertEquals("7200", body(get("/probe", second, true)));
		for (int i = 0; i < 150 && manager.getSession("web-b") != null; i++) Thread.sleep(100);
		assertNull(manager.getSession("web-b"));

		// Invalidating the session directly also removes its registry entry.
		manager.getSession("web-a").invalidate();
		assertNull(manager.getSession("web-a"));
	}

	@Test
	public void sessionLookupsWhileAnotherThreadLogsInAndOut() throws Exception {
		LoginSessionBean bean = new LoginSessionBean("web-x", "x");
		// The proxy answers getId with "web-x" and getAttribute with the bean, and returns null
		// for every other method.
		HttpSession s = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
				(p, m, a) -> "getId".equals(m.getName()) ? "web-x" : "getAttribute".equals(m.getName()) ? bean : null);
		// This thread keeps adding and removing one entry until interrupted. Meanwhile each of the
		// 20000 lookups of an absent id must return null without throwing.
		Thread t = new Thread(() -> {
			while (!Thread.interrupted()) {
				ELoginSessionManager.instance.putSession(s.getId(), s);
				ELoginSessionManager.instance.removeSession("web-x");
			}
		});
		t.start();
		try {
			for (int i = 0; i < 20000; i++) assertNull(new LoginSessionManager().getSession("nobody"));
		} finally {
			// The loop checks for interruption only at its top, after a remove, so web-x is not
			// left registered; join waits for that.
			t.interrupt();
			t.join();
		}
	}

	/** logs in through loginProc.jsp in a new session, returns the session cookie */
	static String login(String id, String pwd) throws IOException {
		// id and pwd go into the query unencoded, so the values used must need no URL escaping.
		HttpURLConnection c = get("/loginProc.jsp?id=" + id + "&pwd=" + pwd, null, true);
		assertEquals("{\"login\":true}", body(c).trim());
		// Keeps the cookie value between "JSESSIONID=" and the first ";".
		return c.getHeaderField("Set-Cookie").replaceAll("^JSESSIONID=([^;]*).*", "$1");
	}

	static String id(String cookie) {
		// Drops everything from the first dot, leaving the id the session handler and the registry
		// use.
		return cookie.replaceAll("\\..*", "");
	}

	static HttpURLConnection get(String path, String session, boolean https) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so tests can read the 302 and its Location header.
		c.setInstanceFollowRedirects(false);
		if (session != null) c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		// The forwarded header makes the request arrive as https through
		// ForwardedRequestCustomizer.
		if (https) c.setRequestProperty("X-Forwarded-Proto", "https");
		return c;
	}

	static String body(HttpURLConnection c) throws IOException {
		InputStream in = c.getInputStream();
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// An empty body gives "", since next() would throw when there is no token.
			return s.hasNext() ? s.next() : "";
		}
	}
}
