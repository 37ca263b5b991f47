/*
 * Runs at web application startup and stores the settings object returned by
 * ScopusTypeDao.getEjianaHome in UserUsePlatformDefinition.COMMON_SETTING_PROPETIES. When those
 * settings lack EJIANA_HOME, it fills the value in from a fixed default path. It then calls
 * DescriptionCodeManager.getInstance so its tables are loaded before requests are served.
 */
package kr.co.seldatix.util.ejiana;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import kr.co.midetix.web.db.DescriptionCodeManager;
import kr.co.midetix.web.db.dao.ScopusTypeDao;
import kr.co.midetix.web.util.UserUsePlatformDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 상위계층에 컨텍스트 정보 세팅을 위한 클래스
 * ejiana-util에서는 UserUsePlatformDefinition 를 통해 해당 ejiana 환경을 내부적으로 컨팩션하여 관리한다. 
 * 이를 위해 scopus_setting.properties 내 ejiana 홈이 설정된다.
 * @see UserUsePlatformDefinition
 *
 */
public class EjianaUtilContextListener implements ServletContextListener {

	Logger logger = LoggerFactory.getLogger(getClass());
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		try {
			UserUsePlatformDefinition.COMMON_SETTING_PROPETIES = ScopusTypeDao.getEjianaHome(UserUsePlatformDefinition.COMMON_SETTING_PROPETIES_PATH);
			String home = UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.getProperty("EJIANA_HOME");
			// The default is written to both the settings and the JVM system property when the
			// system property is missing or differs from it, ignoring case. If the system property
			// already equals the default, neither is written.
			if(home == null) {
				String ejiana_home = "/data/home/scopus/jsphome/WEB-INF";
				String _home = System.getProperty("EJIANA_HOME");
				if(_home == null) {
					UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.put("EJIANA_HOME", ejiana_home);
					System.setProperty("EJIANA_HOME", ejiana_home);
				}else {
					if(!ejiana_home.equalsIgnoreCase(_home)) {
						UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.put("EJIANA_HOME", ejiana_home);
						System.setProperty("EJIANA_HOME", ejiana_home);
					}
				}
			}
		}catch (Exception e) {
			String ejiana_home = "/data/home/scopus/jsphome/WEB-INF";
			String _home = System.getProperty("EJIANA_HOME");
			if(_home == null) {
				UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.put("EJIANA_HOME", ejiana_home);
				System.setProperty("EJIANA_HOME", ejiana_home);
			}else {
				if(!ejiana_home.equalsIgnoreCase(_home)) {
					UserUsePlatformDefinition.COMMON_SETTING_PROPETIES.put("EJIANA_HOME", ejiana_home);
					System.setProperty("EJIANA_HOME", ejiana_home);
				}
			}
			logger.error("EJIANA_HOME : {}", System.getProperty("EJIANA_HOME"));
			logger.error(e.getMessage(), e);
		}
		
		//http기동하기 전 초기 테이블 메모리화 해놓기
		try {
			// Exceptions are ignored, so a failed preload does not stop startup.
			DescriptionCodeManager.getInstance();
		}catch (Exception e) {
		}
	}

}
