/*
 * Holds one mail's recipient and content for MailSender: email and name form the To address, the
 * title becomes the subject, and the user ID, remaining period and expiry time fill the body.
 */
package kr.co.midetix.web.mail;

import java.sql.Timestamp;

/**
 * 메일 한 통의 수신자와 내용 : 사용자 ID, 이름, 이메일, 남은 보유기간, 보유기간 만료일, 제목
 */
public class MailBean {

	private String userID;
	private String name;
	private String email;
	/**
	 * Put into the body exactly as set; authDate, by contrast, is formatted as yyyy-MM-dd and
	 * shows empty when null.
	 */
	private String remainDate;
	private Timestamp authDate;
	private String title;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemainDate() {
		return remainDate;
	}

	public void setRemainDate(String remainDate) {
		this.remainDate = remainDate;
	}

	public Timestamp getAuthDate() {
		return authDate;
	}

	public void setAuthDate(Timestamp authDate) {
		this.authDate = authDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
