/*
 * Servlet filter that, for each request except /loginProc.jsp, gives a session holding a
 * USER_SESSION attribute a two-hour idle timeout, then passes the request on down the chain.
 */
package kr.co.seldatix.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionFilter implements Filter {
	Logger logger = LoggerFactory.getLogger(this.getClass());

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		StringBuffer urlSB = httpRequest.getRequestURL();
		String url = urlSB.toString();
		// getRequestURL excludes the query string, so a request to /loginProc.jsp with parameters
		// still matches and keeps its current timeout.
		if (!url.endsWith("/loginProc.jsp")) {
			// getSession() creates a session when none exists, so a new, empty session can appear
			// here.
			HttpSession session = httpRequest.getSession();

			if (session != null) {
				Object sessionObj = session
						.getAttribute("USER_SESSION");

				// Only sessions that hold USER_SESSION get the longer timeout: 2 * 60 * 60 = 7200
				// seconds.
				if (sessionObj != null) {
					// 세션 시간을 2시간으로 설정한다.
					session.setMaxInactiveInterval(2 * 60 * 60);
				}
			}
		}

		// Reached on every path, so this filter never blocks or redirects a request.
		chain.doFilter(httpRequest, httpResponse);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
