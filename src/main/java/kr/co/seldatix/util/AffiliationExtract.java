/*
 * Parses a semicolon-separated list of rows shaped like names(affiliation)_country into
 * AuthorAffiliationData records, then groups author names by affiliation and country. extract
 * splits the input and applies the three regex helpers to each row. getAuthorInfoExtract builds on
 * extract and merges the names of rows whose affiliation and country both match.
 */
package kr.co.seldatix.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.seldatix.util.bean.AuthorAffiliationData;

public class AffiliationExtract {
	static final Pattern patternAffiliation = Pattern.compile("(?<=\\().+(?=\\))");

	public AffiliationExtract(){}
	
	/**
	 * Greedy matching runs from just after the first '(' to the last ')', so nested parentheses
	 * stay in the result. For example, "N(univ (rda)_ID_1)_KOR" gives "univ (rda)_ID_1". An empty
	 * "()" or a row with no parentheses gives "".
	 */
	public String extractAffilation(String af){
		Matcher m = patternAffiliation.matcher(af);
		String r = "";
		while(m.find()){
			r = m.group();
		}
		return r.trim();
	}
	
	static final Pattern authorPattern = Pattern.compile(".+(?=\\()");
	
	static final Pattern countryPattern = Pattern.compile("(?=\\)).+");
	
	public static final String DELIM_AUTHOR_NAME_DELIM = "`";;
	/**
	 * The first pass keeps the text before the last '('. While that text still holds a '(' the
	 * method recurses, so "N(univ (rda)_ID_1)_" becomes "N(univ" and then "N". Names are split on
	 * the backtick, and a row with no '(' yields one empty name.
	 */
	public String[] extractAuthor(String af){
		Matcher m = authorPattern.matcher(af);
		String r = "";
		while(m.find()){
			r = m.group();
		}
		if(r.indexOf("(") != -1){
			return extractAuthor(r.trim());
		}
		return r.split(DELIM_AUTHOR_NAME_DELIM);
	}
	
	/**
	 * The match starts at the first ')' and runs to the end of the row. Only the part after the
	 * last ")_" is kept, so ")_FRA" gives "FRA". Without ")_" the trimmed tail is returned with
	 * its ')' included.
	 */
	public String extractCountryRegex(String af){
		Matcher m = countryPattern.matcher(af);
		String r = "";
		while(m.find()){
			r = m.group();
		}
		if(r.lastIndexOf(")_") != -1){
			return r.substring(r.lastIndexOf(")_") + 2).trim();
		}
		return r.trim();
	}
	
	/**
	 * Returns the piece after the first '_', or "" if there is none. split drops trailing empty
	 * pieces, so "A_" also gives "".
	 */
	public String extractCountry(String af){
		String[] rs = af.split("_");
		if(rs.length > 1){
			return rs[1];
		}else{
			return "";
		}
	}
	
	public AuthorAffiliationData[] extract(String s){
		String[] rows = s.split(";");
		AuthorAffiliationData[] aads = new AuthorAffiliationData[rows.length];
		for(int idx = 0 ; idx < rows.length; idx++){
			String row = rows[idx];
			aads[idx] = new AuthorAffiliationData();
			aads[idx].setAffilation(extractAffilation(row));
			aads[idx].setAuthors(extractAuthor(row));
			aads[idx].setCountry(extractCountryRegex(row));
		}
		return aads;
	}
	
	/**
	 * Keys join affiliation and country with a fixed separator character. The map keeps first-seen
	 * key order and each set drops repeated names, so "X`Y(I)_KOR;Y`Z(I)_KOR" gives one key
	 * holding X, Y and Z.
	 */
	public Map<String, Set<String>> getAuthorInfoExtract(final String s, final Map<String, String> countryDesc){
		Map<String, Set<String>> authorInfomap = new LinkedHashMap<String, Set<String>>();
		AuthorAffiliationData[] aads = extract(s);
		for(int i= 0; i < aads.length; i++){
			AuthorAffiliationData aad = aads[i];
			String affiliation = aad.getAffilation();
			String country = aad.getCountry();
			String[] authorName = aad.getAuthors();
			Set<String> authorSet = null;
			if(authorInfomap.containsKey(affiliation + "\u3264" + country)){
				authorSet = authorInfomap.get(affiliation + "\u3264" + country);
			}else{
				authorSet = new HashSet<String>();
			}
			Collections.addAll(authorSet, authorName);
			authorInfomap.put(affiliation + "\u3264" + country, authorSet);
		}
		return authorInfomap;
	}
	
	public static void main(String[] args) {
		String test3 = "Author A.()_FRA;Author B.,Author-Two C.(Inserm)_FRA;Author B.,Author-Two C.(Universite Paris Descartes)_FRA;"
				+ "Author D.,Author E.(INRA Institut National de La Recherche Agronomique)_FRA;Author F.-G.,Author H.-I.()_FRA;"
				+ "Author B.,Author-Two C.(CNRS Centre National de la Recherche Scientifique)_FRA;";
		String test4 = "Writer A.,Writer B.(Rani Durgavati Vishwavidyalaya)_IND;"
				+ "Writer C.D.(Chhatrapati Shivaji Institute of Technology)_IND;"
				+ "Writer E.F.(Pt. Ravishankar Shukla University)_IND;"
				+ "Writer G.H.()_IND;";
		String test = "Writer J.,De Sample K.([Departamento de Matem?tica][Universidad de Buenos Aires and CONICET][Ciudad Universitaria, Pabell?n i])_ARG";
		String test2 = "Sample, One_ID_26643283200`Sample, Two_ID_55908497100`Sample, Three_ID_7006043189`Sample, Four_ID_7403956758_"
				+ "EMAIL_author@mail.example(ministry of environment_ID_60094242)_KOR;"
				+ "Sample, Five_ID_7405438849`Sample, Six_ID_55908807600`Sample, Seven_ID_27171717700`Sample, Eight_ID_55908221400"
				+ "(gyeongnam national university of science and technology_ID_60104992)_KOR;"
				+ "Sample, Nine_ID_55703007000(rural development administration (rda)_ID_60068698)_;"
				+ "Sample, One_ID_26643283200(korea institute of oriental medicine (kiom)_ID_60081221)_KOR";
		AffiliationExtract etract = new AffiliationExtract();
		System.out.println(etract.getAuthorInfoExtract(test2, new HashMap<String, String>()));
		System.out.println("================");
	}
}
