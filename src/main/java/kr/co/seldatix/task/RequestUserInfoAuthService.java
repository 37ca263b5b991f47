/*
 * Static helpers for the personal-information job. updateFirstMember refreshes retention end dates
 * in the database. getReuqestAuthEmail and getDeleteUserMailBeanList turn user rows into MailBean
 * objects for the two kinds of notice. getReuqestAuthEmail reads the admin setting that maps a
 * date unit to a sorted set of offsets, queries users for each unit and offset pair, and records
 * the remaining period as text. Both list builders log errors instead of throwing, so they may
 * return an empty or partial list.
 */
package kr.co.seldatix.task;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import kr.co.midetix.web.db.bean.UserBean;
import kr.co.midetix.web.db.dao.AdminSettingDAO;
import kr.co.midetix.web.db.dao.UserAuthDAO;
import kr.co.midetix.web.mail.MailBean;
import kr.co.midetix.web.util.UserUsePlatformDefinition.DATE_TYPE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestUserInfoAuthService {

	static Logger logger = LoggerFactory.getLogger(RequestUserInfoAuthService.class);
	
	
	/**
	 * Expired members are updated before non-expired ones, and each bulk update runs only when its
	 * select found at least one user.
	 */
	public static void updateFirstMember() throws Exception{
		
		try{
		
			//보유기간이 만료된 사용자들의 만료일을 갱신
			List<UserBean> finishedAuthDateMember = UserAuthDAO.getStoreEndMember();
			
			if(!finishedAuthDateMember.isEmpty()){
				UserAuthDAO.updateFinishedMemberRegistAuthDate();
			}
			
			//초기 유저에 대해서 store_end_date 설정
			//보유기간이 만료되지 않은 사용자들에 대해서 보유기간을 설정
			//초기값은 보유기간 설정 값 가입일 연장에 의해서 개인정보 보유 기간이 연장됨
			List<UserBean> remainAuthDateMenber = UserAuthDAO.getNonFinishedMenber();
			
			if(!remainAuthDateMenber.isEmpty()){
				UserAuthDAO.updateNonFinishedMemberRegistAuthDate();
			}
			
		}catch(Exception e ){
			
			
			// Rethrowing lets the job's catch skip the extension-request mails.
			throw e;
		}
		
	}
	
	
	/**********************************************************
	 * 개인정보 보유기간이 도래한 유저에 대해서 인증 연장 요청 이메일을 전송할 이메일 리스트을 반환하여 준다.
	 ************************************************************/
	public static List<MailBean> getReuqestAuthEmail() {
		List<MailBean> requestMBList = new LinkedList<MailBean>();

		Map<DATE_TYPE, SortedSet<Integer>> typeInfo ;

		try {

			typeInfo = AdminSettingDAO.selectSendEmailInfo();

		} catch (Exception e1) {
			logger.error(e1.getMessage(),e1);
			// If the settings cannot be read, the loops do nothing and an empty list is returned.
			typeInfo = Collections.emptyMap();
		}

		Set<DATE_TYPE> dateTypes = typeInfo.keySet();

		for (DATE_TYPE dateType : dateTypes) {

			SortedSet<Integer> dv = typeInfo.get(dateType);
			List<UserBean> users = Collections.emptyList();
			
			// The SortedSet yields offsets in ascending order. Nothing here removes a user who is
			// matched under several offsets or units, so that user gets one bean per match.
			for (Integer v : dv) {

				// A failed query for one offset is logged and the loop moves to the next offset.
				// Beans already added are kept.
				try {

					users =  UserAuthDAO.getUserData(v, dateType);
					
					for (UserBean ub : users) {
						MailBean mb = null;
						String id = ub.getId();
						String name = ub.getNames();
						String email = ub.getEmail();
						String title = "";

						title = "[SCOPUS at Example Institute] "+id+"님 개인정보 수집보관에 대한 연장 요청 알림.";
						String remainDate; 
						
						// With v = 3, MONTH gives "3개월" and WEEK gives "3주". Any other type is
						// treated as days and gives "3일".
						if (dateType == DATE_TYPE.MONTH) {
							remainDate = ""+v+"개월";
						} else if (dateType == DATE_TYPE.WEEK) {
							remainDate = v+"주";
						} else {
							remainDate = v+"일";
						}

						mb = new MailBean();

						mb.setUserID(id);
						mb.setRemainDate(remainDate);
						mb.setName(name);
						mb.setEmail(email);
						mb.setAuthDate(ub.getAuthDate());
						mb.setTitle(title);

						requestMBList.add(mb);
					}
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
				}

			}

		}

		return requestMBList;

	}

	/********************************************************
	 * 보유기간 만료로 삭제된 사용자에 대한 이메일과 사용자 데이터를 담는다. 
	 ******************************************************/
	
	public static List<MailBean> getDeleteUserMailBeanList() {
		
		List<MailBean> requestMBList = new LinkedList<MailBean>();

		List<UserBean> values = Collections.emptyList();

		try {

			// The deletion targets come from calling getUserData with -1 and no date type.
			values = UserAuthDAO.getUserData(-1, null);

			for (UserBean ub : values) {
				MailBean mb = null;
				String id = ub.getId();
				String name = ub.getNames();
				String email = ub.getEmail();
				// Unlike request mails, these beans get no remaining date.
				String title = "[SCOPUS at Example Institute] "+id+"님의 계정 탈퇴 및 개인정보 삭제 알림.";
				mb = new MailBean();

				mb.setUserID(id);
				mb.setName(name);
				mb.setEmail(email);
				mb.setAuthDate(ub.getAuthDate());
				mb.setTitle(title);

				requestMBList.add(mb);
			}
			
		} catch (Exception e) {
			// An exception partway through the loop returns only the beans built before it.
			logger.error(e.getMessage(),e);
		}

		return requestMBList;

	}
	

	
	
}
