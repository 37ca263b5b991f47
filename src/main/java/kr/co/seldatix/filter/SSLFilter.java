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

/**
 * Sends plain-http requests to the same URL over https on port 443, but only when the user is
 * logged in or the page is viewScopus.jsp or viewDocument.jsp; all other requests pass through
 * unchanged.
 */
public class SSLFilter implements Filter {

	private static final int HTTPS_PORT = 443;

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// getSession() with no argument creates a session when none exists.
		HttpSession session = httpRequest.getSession();
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		String queryString = httpRequest.getQueryString();
		// getRequestURL leaves out the query string, so it has to be added back below.
		StringBuffer urlSB = httpRequest.getRequestURL();
		if (urlSB.indexOf("https://") != 0) {
			// GET방식일 경우에는 queryString을 유지해 준다...
			String method = httpRequest.getMethod();
			// Only GET keeps its parameters in the redirect; other methods lose them.
			if ("GET".equalsIgnoreCase(method) && queryString != null) {
				urlSB.append("?").append(queryString);
			}
			// Secure Mode(https)로 변경..
			String url = switchSecure(urlSB);

			// 세션이 있는 경우에는 대상 페이지를 바로 이동시켜준다....
			if (session != null
					&& session.getAttribute("USER_SESSION") != null) {
				httpResponse.sendRedirect(url);
				return;
			}
			if (url.indexOf("/viewScopus.jsp") != -1
					|| url.indexOf("/viewDocument.jsp") != -1) {
				httpResponse.sendRedirect(url);
				return;
			}
		}

		chain.doFilter(httpRequest, response);
	}

	private String switchSecure(StringBuffer url) {

		if (url.indexOf("https://") != 0) {
			// http에서 https로 변경
			int endSchema = url.indexOf("://");
			url.replace(0, endSchema, "https");

			// port 설정.. (a colon after the path's first slash belongs to the path or query)
			int startPort = url.indexOf(":", endSchema + 3);

			if (startPort != -1 && startPort < url.indexOf("/", 8)) {
				// port를 발견 했음... 즉, 기존 port를 새로운 port로 변경...
				int endPort = url.indexOf("/", startPort);
				url.replace(startPort + 1, endPort, String.valueOf(HTTPS_PORT));
			} else {
				// port를 발견하지 못했음.. 즉, https에 해당되는 port를 정의해 줌.
				int pathIndex = url.indexOf("/", 8);

				// With no path, the port goes at the very end.
				if (pathIndex == -1) {
					pathIndex = url.length();
				}

				url.replace(pathIndex, pathIndex, new StringBuilder(":")
						.append(String.valueOf(HTTPS_PORT)).toString());
			}
		}

		return url.toString();
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
