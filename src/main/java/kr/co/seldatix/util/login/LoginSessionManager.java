/*
 * A session listener that keeps the ELoginSessionManager map in step with the container and
 * forwards lookups to it. Binding an instance into a session registers that session under its ID.
 * Unbinding the instance, or destroying the session, removes the entry. The class holds no state
 * of its own.
 */
package kr.co.seldatix.util.login;

import java.io.Serializable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class LoginSessionManager implements HttpSessionBindingListener, HttpSessionListener, Serializable {

	private static final long serialVersionUID = 3848301883107710620L;
	public boolean isOverLogin(String userID, String userPwd) {
		return ELoginSessionManager.instance.isOverLogin(userID, userPwd);
	}
	
	public boolean isOverLogin(String userID, HttpSession session) {
		return ELoginSessionManager.instance.isOverLogin(userID, session);
	}
	
	public HttpSession getSession(String userID) {
		return ELoginSessionManager.instance.getSession(userID);
	}
	
	public void removeSession(String userID) {
		ELoginSessionManager.instance.removeSession(userID);
	}
	
	public void removeSession(HttpSession session) {
		ELoginSessionManager.instance.removeSession(session);
	}
	
	@Override
	public void valueBound(HttpSessionBindingEvent e) {
		HttpSession s = e.getSession();
		String name = e.getName();
		// The session is keyed by its ID so that removeSession(HttpSession) can find it. Binding
		// again under another attribute name overwrites the same entry.
		ELoginSessionManager.instance.putSession(s.getId(), s);
		System.out.println("SESSION INPUT : " + s + " SESSION NAME : " + name);
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent e) {
		HttpSession s = e.getSession();
		ELoginSessionManager.instance.removeSession(s);
		System.out.println("LOGIN OUT : " + s + " SESSION NAME : " + e.getName());
	}

	@Override
	public void sessionCreated(HttpSessionEvent e) {
		
	}
	
	@Override
	public void sessionDestroyed(HttpSessionEvent e) {
		HttpSession s = e.getSession();
		// Removing an ID that is already gone, for example after valueUnbound has run, changes
		// nothing.
		ELoginSessionManager.instance.removeSession(s);
		System.out.println("LOGIN OUT : " + s + " SESSION NAME : " + s.getId());
	}
}
