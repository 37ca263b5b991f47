/*
 * Maps the field aliases that legacy rules write to SCOPUS_MARINER_FIELD constant names. A static
 * block fills an ordered, read-only table once at class load, and conversionField looks a name up
 * in it without regard to case. AdvanceSearchParserUtil.getFilterData calls conversionField for
 * the field name of each filter item.
 */
package kr.co.seldatix.search.rule;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;

/**
 * The field aliases of the legacy rules ({@code (terms).ti.abs.}, {@code @country=KOR}) and the
 * {@link SCOPUS_MARINER_FIELD} names they stand for.
 */
public class FieldConversion {

	/**
	 * alias (lower case) -> constant name; longer aliases first, so that one alias never replaces
	 * the start of another.
	 */
	public static final Map<String, String> _CUSTOM_FIELD_INFO_REVERSE;

	static {
		// A LinkedHashMap keeps insertion order, so iterating the table visits the aliases as put
		// below, in non-increasing length from authindexname down to the two-letter ones.
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("authindexname", SCOPUS_MARINER_FIELD.AUTHINDEXNAME.name());
		m.put("affilcountry", SCOPUS_MARINER_FIELD.AFFILCOUNTRY.name());
		m.put("author-name", SCOPUS_MARINER_FIELD.AUTHORNAME.name());
		m.put("affiliation", SCOPUS_MARINER_FIELD.AFFIL.name());
		m.put("sourcetitle", SCOPUS_MARINER_FIELD.SRCTITLE.name());
		m.put("first-asjc", SCOPUS_MARINER_FIELD.FIRSTASJC.name());
		m.put("indexterms", SCOPUS_MARINER_FIELD.INDEXTERMS.name());
		m.put("authorname", SCOPUS_MARINER_FIELD.AUTHORNAME.name());
		m.put("sourcetype", SCOPUS_MARINER_FIELD.SRCTYPE.name());
		m.put("firstasjc", SCOPUS_MARINER_FIELD.FIRSTASJC.name());
		m.put("sourceid", SCOPUS_MARINER_FIELD.SRCID.name());
		m.put("srctitle", SCOPUS_MARINER_FIELD.SRCTITLE.name());
		m.put("authinit", SCOPUS_MARINER_FIELD.AUTHINIT.name());
		m.put("citcount", SCOPUS_MARINER_FIELD.CITCOUNT.name());
		m.put("sortyear", SCOPUS_MARINER_FIELD.SORTYEAR.name());
		// Several aliases share one constant: sortyear, pubyear, pyear and pby all give SORTYEAR,
		// and country and affilcountry both give AFFILCOUNTRY.
		m.put("pubyear", SCOPUS_MARINER_FIELD.SORTYEAR.name());
		m.put("authkey", SCOPUS_MARINER_FIELD.AUTHKEY.name());
		m.put("country", SCOPUS_MARINER_FIELD.AFFILCOUNTRY.name());
		// cittype and doctype both give DOCTYPE, just as author-name, authorname and au all give
		// AUTHORNAME.
		m.put("cittype", SCOPUS_MARINER_FIELD.DOCTYPE.name());
		m.put("doctype", SCOPUS_MARINER_FIELD.DOCTYPE.name());
		m.put("srctype", SCOPUS_MARINER_FIELD.SRCTYPE.name());
		m.put("sorting", SCOPUS_MARINER_FIELD.SORTING.name());
		m.put("daffil", SCOPUS_MARINER_FIELD.DAFFIL.name());
		m.put("crname", SCOPUS_MARINER_FIELD.CRNAME.name());
		m.put("title", SCOPUS_MARINER_FIELD.TITLE.name());
		m.put("affil", SCOPUS_MARINER_FIELD.AFFIL.name());
		m.put("srcid", SCOPUS_MARINER_FIELD.SRCID.name());
		m.put("crorg", SCOPUS_MARINER_FIELD.CRORG.name());
		m.put("af-id", SCOPUS_MARINER_FIELD.AFID.name());
		m.put("au-id", SCOPUS_MARINER_FIELD.AUID.name());
		m.put("pyear", SCOPUS_MARINER_FIELD.SORTYEAR.name());
		m.put("afidg", SCOPUS_MARINER_FIELD.AFIDG.name());
		m.put("auidg", SCOPUS_MARINER_FIELD.AUIDG.name());
		m.put("asjc", SCOPUS_MARINER_FIELD.ASJC.name());
		m.put("afid", SCOPUS_MARINER_FIELD.AFID.name());
		m.put("auid", SCOPUS_MARINER_FIELD.AUID.name());
		m.put("abs", SCOPUS_MARINER_FIELD.ABS.name());
		m.put("key", SCOPUS_MARINER_FIELD.KEY.name());
		m.put("eid", SCOPUS_MARINER_FIELD.EID.name());
		m.put("doi", SCOPUS_MARINER_FIELD.DOI.name());
		m.put("pby", SCOPUS_MARINER_FIELD.SORTYEAR.name());
		m.put("ti", SCOPUS_MARINER_FIELD.TITLE.name());
		m.put("ab", SCOPUS_MARINER_FIELD.ABS.name());
		m.put("kw", SCOPUS_MARINER_FIELD.KEY.name());
		m.put("au", SCOPUS_MARINER_FIELD.AUTHORNAME.name());
		// Only the read-only view is published, so a put through the field throws
		// UnsupportedOperationException; the local map m is referenced nowhere else.
		_CUSTOM_FIELD_INFO_REVERSE = Collections.unmodifiableMap(m);
	}

	/**
	 * The constant name an alias stands for; a name that is no alias comes back upper case (so a
	 * constant name stays itself).
	 */
	public static String conversionField(String alias) {
		// Keys are stored lower case, so the alias is trimmed and lower-cased first: "  Country "
		// finds country and returns AFFILCOUNTRY. A null alias throws NullPointerException at
		// trim.
		String field = _CUSTOM_FIELD_INFO_REVERSE.get(alias.trim().toLowerCase());
		// A name with no entry comes back trimmed and upper-cased, e.g. "citeid" returns CITEID;
		// the result is not checked against the enum.
		return field != null ? field : alias.trim().toUpperCase();
	}
}
