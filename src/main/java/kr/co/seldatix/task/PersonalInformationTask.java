/*
 * Runs as a Quartz job that maintains personal-data retention dates and sends notice mails, unless
 * the machine's site-local address matches one fixed address. It has two phases, each with its own
 * catch. The first refreshes retention end dates through RequestUserInfoAuthService and then mails
 * extension requests. The second mails deletion notices. A failure in one phase is logged and does
 * not stop the other, and a failure for one recipient is logged without stopping the rest of that
 * loop.
 */
package kr.co.seldatix.task;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import kr.co.midetix.web.mail.MailBean;
import kr.co.midetix.web.mail.MailSender;
import kr.co.midetix.web.util.UserUsePlatformDefinition;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonalInformationTask implements Job {
	
	
	
	Logger logger = LoggerFactory.getLogger(this.getClass());
	DateFormat format = DateFormat.getDateInstance(); 
	
	@Override
	public void execute(final JobExecutionContext c ) throws JobExecutionException {
		
		String hostIp = getLocalServerIp();
		
		// getLocalServerIp returns null when it finds no site-local address, so the host check
		// below becomes a plain non-match.
		if(hostIp == null )
			hostIp = "";
		
		// SMTP 서버는 설정의 EMAIL_SMTP_HOST, 없으면 UserUsePlatformDefinition.EMAIL_SMTP_HOST
		final String HOST = UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.getProperty("EMAIL_SMTP_HOST", UserUsePlatformDefinition.EMAIL_SMTP_HOST);
		final String EMAIL = "admin@mailer.example";
		final String NAME = "SCOPUS Admin";
		
		//이 서버에서는 작업을 수행하지 않는다.
		if( "203.0.113.10".equalsIgnoreCase(hostIp)){
			
			// Returning here skips both phases and all of the job's logging.
			return;
		} 
		
		logger.debug("현재시간 : "+ format.format(new Date()));
		logger.debug("개인정보 인증 연장 요청 및 파기 작업을 시작합니다");
		
		
		// The date update runs before the request list is built, as the step comments state. If it
		// throws, no request mails go out, but the deletion phase below still runs.
		try{
			logger.debug("최초 가입한 유저에 대해서 개인정보 보유기간 만료일을 설정합니다.");
			logger.debug("만료일이 초과 또는 만료된 사용자는 현재일 + 1개월의 유예기간이 주어집니다."); 
			logger.debug("보유기간이 만료가 안된 사용자는 만료일을 가입일 기준 설정된 만료기간 만큼 만료일이 부여됩니다.");
			//개인정보 만료일 변경 업데이트
			RequestUserInfoAuthService.updateFirstMember();
			
			//개인 보유 기간이 지난관련 디비 업데이트 후 만료일이 도래하는 사용자들을 대상으로 개인정보 만료일 연장 요청
			logger.debug("개인정보 만료일이 도래가는 사용자들에 대해서 보유기간 만료일 연장 요청하는 메일을 전송합니다.");
			List<MailBean> mailBeanList = RequestUserInfoAuthService.getReuqestAuthEmail();
			
			for(MailBean mb : mailBeanList ){
				
				try {
					
					// Each bean is passed to its own MailSender with the shared host and sender
					// identity, and the mail type selects the request template.
					new MailSender(HOST, mb, EMAIL, NAME, MailSender.EMAILTYPE.REQUEST_UPDATE_AUTH_DATE);
					
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
				}
				
				
			}
			
			
		}catch(Exception e ) {
			logger.error(e.getMessage(),e);
		}
		
		
		
		// This runs even when the first phase failed, because it has its own try block.
		try{
			
			logger.debug("개인정보 보유기간 만료된 사용자 정보를 삭제후 보유기간 만료되어 삭제되었음을 알리는 메일을 전송합니다.");
			//제거 대상인 사용자 정보를 담는다.
			List<MailBean> mailBeanList = RequestUserInfoAuthService.getDeleteUserMailBeanList();
			for(MailBean mb : mailBeanList ){
				
				try {
					
					new MailSender(HOST, mb, EMAIL, NAME, MailSender.EMAILTYPE.REMOVE);
					
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
				}
			}
			
			
		}catch(Exception e ) {
			
			logger.error(e.getMessage(),e);
			
			
		}
		
		logger.debug("개인정보 인증 연장 요청 및 파기 작업을 종료합니다");
	
	}
	
	/****************************
	 * 현재 실행중인 WAS 서버의 ip 주소를 반환한다. 
	 *
	 *****************************/
	
	public String getLocalServerIp() {

		try {
			// Returns the first non-loopback, non-link-local, site-local address found. When
			// several match, the operating system's interface order decides which one is used. A
			// SocketException also gives null.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {

				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
	

	

}
