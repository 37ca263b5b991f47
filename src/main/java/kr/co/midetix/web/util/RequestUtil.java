/*
 * Wraps a servlet request and adds typed parameter readers. Each reader takes a default value that
 * it returns when the parameter is missing, blank or unparsable. All single-value reads go through
 * readParameter, which calls the wrapped getParameter. The constructor sets UTF-8 decoding first.
 */
package kr.co.midetix.web.util;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestUtil  extends HttpServletRequestWrapper{

	public RequestUtil(HttpServletRequest request) {
		super(request);
		try {
			// The servlet container applies the request encoding only to parameters read after
			// this call, so it must happen before any getParameter.
			request.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * get parameter
	 */
	public String getParameter(String pName,String defaultValue){
		String value = readParameter(pName);
		if(value != null ){
			value = value.trim();
		}
		// A literal "null" string is treated like a missing value, so "?q=null" returns
		// defaultValue.
		if(value == null ||  "".equals(value) || "null".equals(value)){
			return defaultValue;
		}
		return value;
	}
	
	/**
	 * getParameterValues
	 */
	public String[] getParameterValues(String pName,String[] defaultValue){
		// Checks the plain multi-value lookup first and returns defaultValue when it finds
		// nothing. Otherwise it reads the values again through readParameterValues. Values are not
		// trimmed.
		String[] values = this.getParameterValues(pName);
		if(values == null ||  values.length == 0 ){
			return defaultValue;
		}else{
			return this.readParameterValues(pName);
		}
	}
	
	/**
	 * get boolean
	 */
	public boolean getBoolean(String sName, boolean defaultValue){
		String value = readParameter(sName);
		boolean retr;
		if(value == null || "".equals(value)) {
			return defaultValue;
		}else {
			value = value.trim().toUpperCase();
			// Matching is case-insensitive after trimming: " on " gives true, "0" gives false, and
			// anything else, such as "yes", gives defaultValue.
			if( value.equals("TRUE") || value.equals("ON") || value.equals("1") ){
				retr = true;
			}else if( value.equals("FALSE") || value.equals("OFF") || value.equals("0") ){
				retr = false;
			}else { // DEFAULT VALUE..
				retr = defaultValue;
			}
		}
		return retr;
	}
		
	
	/**
	 * get Integer
	 */
	public int getInteger(String sName, int defaultValue){
		String value = readParameter(sName);
		if(value == null || "".equals(value)){
			return defaultValue;
		}
		try {
			// Example: " 42 " parses to 42. "4.2" or a value beyond int range throws and falls
			// back to defaultValue.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	/**
	 * get Double
	 */
	public double getDouble(String sName, double defaultValue){
		String value = readParameter(sName);
		if(value == null || "".equals(value)){
			return defaultValue;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * get Long
	 */
	public long getLong(String sName, long defaultValue){
		String value = readParameter(sName);
		if(value == null || "".equals(value)){
			return defaultValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * get Character
	 */
	public char getCharacter(String sName, char defaultValue){
		String value = readParameter(sName);
		if(value == null || "".equals(value)){
			return defaultValue;
		}
		// The value is not trimmed, so " x" returns a space character.
		return value.charAt(0);
	}
	
	/**
	 * get Context
	 */
	public String getRequestContextURL(){
		String servletPath = getServletPath();
		StringBuffer sb = getRequestURL();
		// Removes the servlet path from the end of the full request URL. A URL ending in
		// "/app/search" with servlet path "/search" becomes one ending in "/app".
		sb.delete(sb.length() - servletPath.length(), sb.length());
		return sb.toString();
	}
	
	private String readParameter(String sName){
		return getParameter(sName);
	}
	
	private String[] readParameterValues(String sName){
		return getParameterValues(sName);
	}
}
