package kr.co.midetix.web.db.dao.xml.handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reference handler
 */
public class ReferenceHandler {
		
	/**
	 * Keys for one reference's values; the order here has no effect since data is a HashMap.
	 */
	public static enum REFERENCE_XML{
		TITLE,		// 참조 제목
		IDLIST,		// 아이템 ID 목록
		AUTHORS,	// 저자 정보
		SOURCE_TITLE,		// 저널 정보
		YEAR,		// 년도 정보
		VOLUMN,		// 권 정보
		ISSUE,		// 호 정보
		FIRST_PAGE,	// 시작 페이지 정보
		LAST_PAGE,	// 끝 페이지 정보
		TEXT,
		FULLTEXT}
	
	// 정보 매핑 데이터
	private Map<REFERENCE_XML, String> data = new HashMap<REFERENCE_XML, String>();
	/**
	 * XML 한 문서의 정보
	 */
	private List<Map<REFERENCE_XML, String>> referenceData = new LinkedList<Map<REFERENCE_XML, String>>();
	Logger logger = LoggerFactory.getLogger(this.getClass());

	
	
	/**
	 * 데이터 초기화
	 */
	public void clear(){
		data.clear();
		stack.clear();
		referenceData.clear();
		_buf.setLength(0);
	}
	
	/**
	 * XML stack
	 */
	LinkedList<String> stack = new LinkedList<String>();

	/**
	 * 색인 대상 해더
	 */
	static final Set<String> referenceInfo = new HashSet<String>();

	/**
	 * Once the stack is as deep as the header set (6 entries), every tag is handled; shallower,
	 * only listed header tags are. start and end must agree or the stack drifts.
	 */
	private boolean checkReferenceQname(String qname){
		// 헤더 깊이 이상이거나 참조 정보 태그이면 처리 대상이다.
		if(stack.size() >= referenceInfo.size()){
			return true;
		}
		if (referenceInfo.contains(qname)) {
			return true;
		}
		return false;
	}
	
	static {

		// 참조
		referenceInfo.add("bibliography");
		// 참조정보
		referenceInfo.add("tail");
		// 참조 원문
		referenceInfo.add("bibrecord");
		// 참조
		referenceInfo.add("item");
		// Both the plain and the prefixed item tag are listed so either form is accepted.
		referenceInfo.add("xocs:item");
		// 상위 문서 정보
		referenceInfo.add("xocs:doc");
	}	

	/**
	 * Shared scratch for the itemid prefix and the author string; the reset points below decide
	 * what carries across tags.
	 */
	StringBuilder _buf = new StringBuilder();

	/**
	 * _value is the caller's text buffer; it is cleared on every accepted start, so it holds only
	 * the text of the latest element.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes, StringBuffer _value) throws SAXException{
		if(!checkReferenceQname(qName)){
			return;
		}		
		
		// stack
		stack.push(qName);
		//스트링버퍼 초기화
		_value.setLength(0);	
		if (qName.equals("reference")) {
			_buf.setLength(0);
			// A new map per reference, since the old one is already stored in referenceData.
			data = new HashMap<REFERENCE_XML, String>();	
		}else if (qName.equals("itemid")) {
			_buf.setLength(0);
			// Builds the prefix "idtype:" that endElement puts before the id text.
			_buf.append(attributes.getValue("idtype"));
			_buf.append(":");
		}else if (qName.equals("ref-publicationyear")) {
			_buf.setLength(0);
			data.put(REFERENCE_XML.YEAR, attributes.getValue("first"));
		}else if (qName.equals("voliss")) {
			_buf.setLength(0);
			data.put(REFERENCE_XML.VOLUMN, attributes.getValue("volume"));
			data.put(REFERENCE_XML.ISSUE, attributes.getValue("issue"));
		}else if (qName.equals("pagerange")) {
			_buf.setLength(0);
			data.put(REFERENCE_XML.FIRST_PAGE, attributes.getValue("first"));
			data.put(REFERENCE_XML.LAST_PAGE, attributes.getValue("last"));
		}else if (qName.equals("ref-authors")) {
			_buf.setLength(0);
		}else if (qName.equals("author")) {
			// Appended without reset, so successive authors build one string like
			// "{seq:1}{surname:X}`{seq:2}...".
			_buf.append("{seq:");
			_buf.append(attributes.getValue("seq"));
			_buf.append("}");
		}
	}

	/**
	 * Uses the same depth check as startElement so pushes and polls stay paired.
	 */
	public void endElement(String uri, String localName, String name, StringBuffer _value) throws SAXException{
		if(!checkReferenceQname(name)){
			return;
		}
		
		// stack
		stack.poll();
		
		if (name.equals("reference")) {
			referenceData.add(data);
		} else if (name.equals("ref-titletext")) { // FOR reference index
			data.put(REFERENCE_XML.TITLE,_value.toString());
		}else if (name.equals("itemid")) { // FOR reference index
			// Each itemid of a reference is appended to the list as "idtype:value`".
			_value.insert(0, _buf);
			_value.append("`");
			data.merge(REFERENCE_XML.IDLIST, _value.toString(), String::concat);
		}else if (name.equals("ref-sourcetitle")) { // FOR reference index
			data.put(REFERENCE_XML.SOURCE_TITLE,_value.toString());
		}else if (name.equals("ref-text")) { // FOR reference index
			data.put(REFERENCE_XML.TEXT,_value.toString());
		}else if (name.equals("ref-fulltext")) { // FOR reference index
			data.put(REFERENCE_XML.FULLTEXT,_value.toString());			
		}else if (name.equals("ce:surname") | name.equals("ce:indexed-name") | name.equals("ce:initials") | name.equals("ce:given-name")) {
			_buf.append("{");
			// Drops the namespace prefix, so "ce:surname" becomes "surname".
			_buf.append(name.substring(name.indexOf(":") + 1, name.length()));
			_buf.append(":");
			_buf.append(_value);
			_buf.append("}");
		}else if (name.equals("ref-authors")) {
			_buf.setLength(0);
		}else if (name.equals("author")) {
			_buf.append("`");
			// Overwritten after each author, but the buffer accumulates, so the final value holds
			// all authors of the list.
			data.put(REFERENCE_XML.AUTHORS,_buf.toString());
		}		
	}	
	
	/**
	 * Returns the live list; clear() empties it for the caller too.
	 */
	public List<Map<REFERENCE_XML, String>> getData(){
		return referenceData;
	}
}
