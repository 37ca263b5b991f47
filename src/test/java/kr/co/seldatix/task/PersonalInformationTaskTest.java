/*
 * Runs the personal-information task once against the database and a local SMTP server. setUp
 * stores the reminder option and six users whose registration and authorization dates fall on
 * either side of each rule. The test then reads back authorization dates, which users remain and
 * which mails arrived. tearDown removes the option and every id in IDS, so each run starts from
 * the same rows.
 */
package kr.co.seldatix.task;

import static kr.co.midetix.db.DbTestUtil.update;
import static kr.co.midetix.db.DbTestUtil.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import kr.co.midetix.web.util.UserUsePlatformDefinition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class PersonalInformationTaskTest {

	static final long DAY = TimeUnit.DAYS.toMillis(1);
	static final String[] IDS = { "pit_new", "pit_old", "pit_week", "pit_month", "pit_later", "pit_gone" };

	GreenMail greenMail;

	@Before
	public void setUp() throws Exception {
		// The port comes from the EMAIL_SMTP_PORT setting; the assertions see only mail that
		// reaches this loopback server.
		int port = Integer.parseInt(UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.getProperty("EMAIL_SMTP_PORT"));
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		long now = System.currentTimeMillis();
		update("delete from USE_ADMIN_SETTING_PLATFORM where OPTION_NAME = 'PERSONAL_ALRAM_OPTION'");
		// With reminders at 7 days and 1 month, pit_week (7 days left) and pit_month (30 days
		// left) expect mail and pit_later (10 days left) expects none.
		update("insert into USE_ADMIN_SETTING_PLATFORM (OPTION_NAME, OPTION_VALUE) values ('PERSONAL_ALRAM_OPTION', '[\"7@day\",\"1@month\"]')");
		// registered a year ago / six years ago, no auth date yet
		insertUser("pit_new", now - 365 * DAY, null);
		insertUser("pit_old", now - 6 * 365 * DAY, null);
		insertUser("pit_week", now - 400 * DAY, now + 7 * DAY);
		insertUser("pit_month", now - 400 * DAY, now + 30 * DAY);
		insertUser("pit_later", now - 400 * DAY, now + 10 * DAY);
		// Its authorization date passed a day ago; the test expects this user deleted and
		// notified.
		insertUser("pit_gone", now - 400 * DAY, now - DAY);
	}

	@After
	public void tearDown() throws Exception {
		greenMail.stop();
		update("delete from USE_ADMIN_SETTING_PLATFORM where OPTION_NAME = 'PERSONAL_ALRAM_OPTION'");
		for (String id : IDS) update("delete from USER_INFO where ID = ?", id);
	}

	@Test
	public void executeSetsAuthDatesRemindsAndRemoves() throws Exception {
		new PersonalInformationTask().execute(null);

		// Taken after the run; for pit_new, registered 365 days ago, three years of retention end
		// 3 × 365 − 365 = 730 days from now.
		long now = System.currentTimeMillis();
		// within the retention period: registration + 3 years (the default); past it: today + 100 days
		assertDays(365 * 2, authDate("pit_new"), now);
		assertDays(100, authDate("pit_old"), now);
		assertEquals("pit_later", value("select ID from USER_INFO where ID = ?", "pit_later"));
		assertNull(value("select ID from USER_INFO where ID = ?", "pit_gone"));

		Map<String, MimeMessage> mails = new HashMap<String, MimeMessage>();
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			String to = m.getRecipients(Message.RecipientType.TO)[0].toString();
			// The regex keeps only the text between "<" and "@", turning name <id@domain> into id;
			// put returns any earlier mail for the same id, which fails the assertion.
			if (to.contains("pit_")) assertNull("one mail each", mails.put(to.replaceAll(".*<|@.*", ""), m));
		}
		// The TreeMap sorts the ids so arrival order does not matter; pit_new, pit_old and
		// pit_later must receive nothing.
		assertEquals("[pit_gone, pit_month, pit_week]", new TreeMap<String, MimeMessage>(mails).keySet().toString());
		// Subjects and bodies are matched against fixed Korean fragments, so rewording the task's
		// mails breaks these checks.
		assertTrue(mails.get("pit_week").getSubject().contains("연장 요청"));
		assertTrue(text(mails.get("pit_week")).contains("7일"));
		assertTrue(text(mails.get("pit_month")).contains("1개월"));
		assertTrue(mails.get("pit_gone").getSubject().contains("삭제"));
		assertTrue(text(mails.get("pit_gone")).contains("삭제하였습니다"));
	}

	static String text(MimeMessage m) throws Exception {
		// Assumes a single-part text body; a multipart message fails the cast.
		return (String) m.getContent();
	}

	static void assertDays(long days, Timestamp ts, long now) {
		// Rounds the gap to whole days, so 99.6 days becomes 100.
		long d = Math.round((ts.getTime() - now) / (double) DAY);
		assertTrue(days + " days expected, got " + d, Math.abs(d - days) <= 1);
	}

	static Timestamp authDate(String id) throws Exception {
		String d = value("select AUTH_DATE from USER_INFO where ID = ?", id);
		return d == null ? null : Timestamp.valueOf(d);
	}

	static void insertUser(String id, long regist, Long authDate) throws Exception {
		update("insert into USER_INFO (ID, NPWD, NAMES, EMAIL, DEPARTMENT, AUTH, REGIST_DATE, AUTH_DATE) values (?, 'x', ?, ?, 'dept', 'U', ?, ?)",
				id, "사용자 " + id, id + "@example.org", new Timestamp(regist), authDate == null ? null : new Timestamp(authDate));
	}
}
