/*
 * Holds one parsed row: an affiliation and a country that both default to "", and an array of
 * author names. toString prints each name followed by '|'.
 */
package kr.co.seldatix.util.bean;

public class AuthorAffiliationData {
	private String affilation = "";
	private String country = "";
	private String[] authors;
    public String getAffilation() {
		return affilation;
	}
	public void setAffilation(String affilation) {
		this.affilation = affilation;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String[] getAuthors() {
		return authors;
	}
	public void setAuthors(String[] authors) {
		this.authors = authors;
	}
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(" affilation : ");
		sb.append(getAffilation());
		sb.append(", country : ");
		sb.append(getCountry());
		sb.append(", author : ");
		sb.append("|");
		// authors has no default, so toString needs setAuthors to have been called first.
		for(String author : authors){
			sb.append(author);
			sb.append("|");
		}
		return sb.toString();
	}
}
