/*
 * A singleton registry of live HTTP sessions, kept in a ConcurrentHashMap under the name passed to
 * putSession. Lookups scan every stored session and match the user ID in its LOGIN_SESSION
 * attribute. The password check also compares the stored password with SHAEncrypt.getEncrypt of
 * the given one. Removal by user invalidates each matching session.
 */
package kr.co.seldatix.util.login;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import kr.co.seldatix.bean.LoginSessionBean;
import kr.co.seldatix.util.SHAEncrypt;

public enum ELoginSessionManager {
	instance;
	/**
	 * Iteration is weakly consistent, so scans run alongside puts and removes. However, get may
	 * return null for a key removed after it was listed, hence the null checks.
	 */
	private Map<String, HttpSession> sessionManger = new ConcurrentHashMap<String, HttpSession>();
	
	public boolean isOverLogin(String userID, String userPwd) {
		String encryptPwd = SHAEncrypt.getEncrypt(userPwd);
		Set<String> e = sessionManger.keySet();
		Iterator<String> seSet = e.iterator();
		while(seSet.hasNext()) {
			HttpSession se = sessionManger.get(seSet.next());
			if(se == null) continue; // removed by another thread meanwhile
			LoginSessionBean lsb = (LoginSessionBean)se.getAttribute("LOGIN_SESSION");
			if(lsb != null && lsb.getUserID().equals(userID) && lsb.getPassWord().equals(encryptPwd)) return true;
		}
		return false;
	}
	
	public boolean isOverLogin(String userID, HttpSession session) {
		// Returns false unless this exact session is registered. After that, it returns true when
		// any registered session, this one included, belongs to userID.
		if(!sessionManger.containsValue(session)) return false;
		Set<String> e = sessionManger.keySet();
		Iterator<String> seSet = e.iterator();
		while(seSet.hasNext()) {
			HttpSession se = sessionManger.get(seSet.next());
			if(se == null) continue;
			LoginSessionBean lsb = (LoginSessionBean)se.getAttribute("LOGIN_SESSION");
			if(lsb != null && lsb.getUserID().equals(userID)) return true;
		}
		return false;
	}
	
	public HttpSession getSession(String userID) {
		Set<String> e = sessionManger.keySet();
		Iterator<String> seSet = e.iterator();
		while(seSet.hasNext()) {
			HttpSession se = sessionManger.get(seSet.next());
			if(se == null) continue;
			LoginSessionBean lsb = (LoginSessionBean)se.getAttribute("LOGIN_SESSION");
			if(lsb != null && lsb.getUserID().equals(userID)) return se;
		}
		return null;
	}
	
	public void removeSession(String userID) {
		Set<String> e = sessionManger.keySet();
		// invalidate() 가 리스너를 통해 이 맵에서 세션을 빼므로 키의 복사본을 돈다.
		Iterator<String> seSet = new ArrayList<String>(e).iterator();
		// Holds only the last matching session ID, which is removed explicitly after the loop.
		String sessionID = null;
		while(seSet.hasNext()) {
			HttpSession se = sessionManger.get(seSet.next());
			if(se == null) continue;
			LoginSessionBean lsb = (LoginSessionBean)se.getAttribute("LOGIN_SESSION");
			if(lsb != null && lsb.getUserID().equals(userID)) {
				sessionID = se.getId();
				se.invalidate();
			}
		}
		if (sessionID != null) sessionManger.remove(sessionID);
	}
	
	public void removeSession(HttpSession session) {
		System.out.println("SESSION : " + session);
		System.out.println("EXIST BEFORE SESSION : " + sessionManger.containsKey(session.getId()));
		// Removes by session ID, so it affects only entries stored under that ID.
		sessionManger.remove(session.getId());
	}
	
	public void putSession(String name, HttpSession s) {
		sessionManger.put(name, s);
	}
}
