/*
 * Builds and sends one plain-text UTF-8 mail inside the constructor, so creating the object is the
 * send and any failure comes out as the constructor's exception. The constructor sets host and
 * port, sender, recipient, subject and date, takes the body from getContents according to the mail
 * type, then hands the message to Transport.send and logs it.
 */
package kr.co.midetix.web.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import kr.co.midetix.web.util.UserUsePlatformDefinition;
import kr.co.midetix.web.util.UtilDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 생성과 동시에 MailBean 의 수신자에게 UTF-8 메일 한 통을 SMTP(host, 설정의 EMAIL_SMTP_PORT)로 보낸다.
 * 제목은 MailBean 의 title, 본문은 메일 유형(보유기간 연장 요청 / 삭제 알림)에 따른다.
 */
public class MailSender {

	/**
	 * Chooses the body: REQUEST_UPDATE_AUTH_DATE warns before the retention period expires and
	 * REMOVE reports the deletion; getContents treats any value other than
	 * REQUEST_UPDATE_AUTH_DATE as REMOVE.
	 */
	public enum EMAILTYPE {
		REQUEST_UPDATE_AUTH_DATE, REMOVE
	}

	Logger logger = LoggerFactory.getLogger(getClass());

	public MailSender(String host, MailBean mailBean, String fromEmail, String fromName, EMAILTYPE type) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		// The port comes from the shared settings and falls back to 25 when EMAIL_SMTP_PORT is
		// absent.
		props.put("mail.smtp.port", UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.getProperty("EMAIL_SMTP_PORT", "25"));

		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(fromEmail, fromName, "UTF-8"));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(mailBean.getEmail(), mailBean.getName(), "UTF-8"));
		message.setSubject(mailBean.getTitle(), "UTF-8");
		message.setText(getContents(mailBean, type), "UTF-8");
		message.setSentDate(new Date());

		// An exception here leaves the constructor before the log line below runs.
		Transport.send(message);
		logger.debug("{} 메일 전송 : {} <{}>", type, mailBean.getUserID(), mailBean.getEmail());
	}

	private String getContents(MailBean mb, EMAILTYPE type) {
		// A null authDate gives an empty date in the text rather than an error.
		String authDate = UtilDate.getTimestampFormat(mb.getAuthDate(), "yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		sb.append(mb.getName()).append("(").append(mb.getUserID()).append(")님, 안녕하세요.\r\n\r\n");
		if (type == EMAILTYPE.REQUEST_UPDATE_AUTH_DATE) {
			sb.append("회원님의 개인정보 보유기간 만료일(").append(authDate).append(")까지 ")
					.append(mb.getRemainDate()).append(" 남았습니다.\r\n");
			sb.append("계속 이용하시려면 만료일 전에 로그인하여 개인정보 보유기간을 연장해 주십시오.\r\n");
			sb.append("연장하지 않으면 만료일에 계정과 개인정보가 삭제됩니다.\r\n");
		} else {
			sb.append("개인정보 보유기간(만료일 ").append(authDate).append(")이 지나 회원님의 계정과 개인정보를 삭제하였습니다.\r\n");
			sb.append("서비스를 다시 이용하시려면 새로 가입해 주십시오.\r\n");
		}
		return sb.toString();
	}
}
