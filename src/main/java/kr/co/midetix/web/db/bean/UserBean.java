/*
 * Plain serializable holder for one user row: identity, stored password value, name, contact,
 * department, auth value, registration time, auth date and a flag. Every field is set and read
 * through accessors without any checks.
 */
package kr.co.midetix.web.db.bean;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * USER_INFO 한 행 : 사용자 정보와 인증 만료일(AUTH_DATE), 연장 안내 대상 여부(activeUser)
 */
public class UserBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable across recompiles, as long as the
	 * field types stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String pwd;
	private String names;
	private String email;
	private String department;
	private String auth;
	private Timestamp regist;
	private Timestamp authDate;
	/**
	 * Only setActiveUser changes this flag, so a new bean reads false until someone sets it.
	 */
	private boolean activeUser;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getNames() {
		return names;
	}
	public void setNames(String names) {
		this.names = names;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public Timestamp getRegist() {
		return regist;
	}
	public void setRegist(Timestamp regist) {
		this.regist = regist;
	}
	public Timestamp getAuthDate() {
		return authDate;
	}
	public void setAuthDate(Timestamp authDate) {
		this.authDate = authDate;
	}
	public boolean isActiveUser() {
		return activeUser;
	}
	public void setActiveUser(boolean activeUser) {
		this.activeUser = activeUser;
	}
}
