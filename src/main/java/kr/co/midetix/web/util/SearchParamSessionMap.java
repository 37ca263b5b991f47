/*
 * Serializable holder for one raw HashMap, which stays null until setMap is called. The map is
 * stored by reference.
 */
package kr.co.midetix.web.util;

import java.io.Serializable;
import java.util.HashMap;

public class SearchParamSessionMap implements Serializable{
	private static final long serialVersionUID = 4090139317199899223L;
	
	HashMap map = null;

	public HashMap getMap() {
		return map;
	}

	public void setMap(HashMap map) {
		this.map = map;
	}
}
