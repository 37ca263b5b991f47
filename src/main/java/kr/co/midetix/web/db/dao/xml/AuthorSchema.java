/*
 * Holds one author's fields as strings and derives a display name from them, "surname, givenname"
 * when a given name exists, otherwise the indexed name with a comma after the surname.
 * getSearchAuthorName builds exactly the same string as getAuthorName. toString joins all eight
 * fields and both derived names with colons.
 */
package kr.co.midetix.web.db.dao.xml;

public class AuthorSchema {
	public String seq;
	String auid;
	String initials;
	String indexedname;
	String surname;
	String givenname;

	String email;
	String cn;

	public String getAuthorName() {
		String authorname = givenname;
		// Example of the fallback: indexedname "Kim J." with surname "Kim" and an empty givenname
		// gives "Kim, J.".
		if(authorname.length() == 0){
			// The surname is matched as plain text; every occurrence gets the comma.
			authorname = indexedname.replace(surname, surname + ",");
		}else{
			// Example: surname "Kim" and givenname "J." give "Kim, J.". The trim below only strips
			// outer spaces.
			authorname = surname + ", " + givenname;
		}
		return authorname.trim();
	}	
	public String getSearchAuthorName() {
		String searchAuthorName = givenname;
		if(givenname.length() == 0){
			searchAuthorName = indexedname.replace(surname, surname + ",");
		}else{
			searchAuthorName = surname + ", " + givenname;
		}
		return searchAuthorName.trim();
	}

	public String toString() {
		StringBuffer _buf = new StringBuffer();
		_buf.append(seq);
		_buf.append(":");
		_buf.append(auid);
		_buf.append(":");
		_buf.append(initials);
		_buf.append(":");
		_buf.append(indexedname);
		_buf.append(":");
		_buf.append(surname);
		_buf.append(":");
		_buf.append(givenname);
		_buf.append(":");
		_buf.append(email);
		_buf.append(":");
		_buf.append(cn);
		_buf.append(":");
		_buf.append(getAuthorName());
		_buf.append(":");
		_buf.append(getSearchAuthorName());
		return _buf.toString();
	}
}
