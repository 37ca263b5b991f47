package kr.co.seldatix.bean;

import java.io.Serializable;

/**
 * 세션의 LOGIN_SESSION 값 : 로그인한 사용자 ID 와 SHA 형태의 비밀번호
 */
public class LoginSessionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String passWord;

	/**
	 * There are no setters, so the ID and password are fixed once the session value is created.
	 */
	public LoginSessionBean(String userID, String passWord) {
		this.userID = userID;
		this.passWord = passWord;
	}

	public String getUserID() {
		return userID;
	}

	public String getPassWord() {
		return passWord;
	}
}
