/*
 * Builds one MyBatis SqlSessionFactory on first use from the classpath resource
 * mybatis-config.xml, passing in the settings file's properties so the config can refer to them,
 * and then hands that same instance to every later caller.
 */
package kr.co.draletor.db.mybatis;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import kr.co.midetix.web.db.dao.ScopusTypeDao;
import kr.co.midetix.web.util.UserUsePlatformDefinition;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * mybatis-config.xml 과 설정 파일의 DB_* 값으로 만든 SqlSessionFactory 하나를 돌려준다.
 */
public class MyBatisSessionFactory {

	private static final String CONFIG = "mybatis-config.xml";

	private static SqlSessionFactory factory;

	/**
	 * Being synchronized makes the null check and the build a single step, so concurrent first
	 * calls build only one factory; if the config cannot be read, factory stays null and the next
	 * call tries again.
	 */
	public static synchronized SqlSessionFactory getInstance() {
		if (factory == null) {
			// getEjianaHome returns an empty Properties rather than null when the settings file is
			// missing, so the build still runs, just without those values.
			Properties props = ScopusTypeDao.getEjianaHome(UserUsePlatformDefinition.COMMON_SETTING_PROPETIES_PATH);
			try (Reader reader = Resources.getResourceAsReader(CONFIG)) {
				factory = new SqlSessionFactoryBuilder().build(reader, props);
			} catch (IOException e) {
				throw new IllegalStateException(CONFIG + " not found", e);
			}
		}
		return factory;
	}
}
