<%@ page contentType="application/json; charset=UTF-8" import="kr.co.midetix.web.util.RequestUtil, kr.co.midetix.web.db.dao.UserDao, kr.co.midetix.web.db.bean.UserBean, kr.co.seldatix.bean.LoginSessionBean, kr.co.seldatix.util.login.LoginSessionManager" %><%
	RequestUtil req = new RequestUtil(request);
	String id = req.getParameter("id", "");
	String pwd = req.getParameter("pwd", "");
	UserBean user = UserDao.login(id, pwd);
	if (user != null) {
		// 같은 ID 로 먼저 로그인한 다른 세션은 끊고 이 세션으로 바꾼다.
		LoginSessionManager lsm = new LoginSessionManager();
		HttpSession old = lsm.getSession(user.getId());
		if (old != null && old != session) lsm.removeSession(user.getId());
		session.setAttribute("USER_SESSION", user);
		session.setAttribute("LOGIN_SESSION", new LoginSessionBean(user.getId(), user.getPwd()));
		session.setAttribute("LOGIN_SESSION_MANAGER", lsm);
	}
%>{"login":<%= user != null %>}
