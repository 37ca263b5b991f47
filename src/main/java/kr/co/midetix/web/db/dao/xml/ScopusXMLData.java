package kr.co.midetix.web.db.dao.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.co.midetix.web.db.dao.xml.handler.ReferenceHandler.REFERENCE_XML;

/**
 * One Scopus document as XMLSaxParser reads it. Fields are package-private: the parser fills them,
 * XMLSaxParser.convertExportBean turns them into an ExportBean.
 */
public class ScopusXMLData {

	/**
	 * An affiliation of an author group or of the correspondence.
	 */
	static class AffiliationData {
		/**
		 * Every field starts non-null; a missing attribute or element leaves "".
		 */
		String afid = "";
		String country = "";
		List<String> organizations = new ArrayList<String>();
		String addressPart = "";
		String cityGroup = "";
		String city = "";
		String state = "";
		String postalCode = "";

		/** The organizations joined by ", ". */
		String getName() {
			return join(organizations, ", ");
		}

		/** One organization as it is, several each in brackets: "[a][b]". */
		String getInfoName() {
			// No organization gives "", and ["A","B"] gives "[A][B]".
			if (organizations.size() == 1) return organizations.get(0);
			StringBuilder sb = new StringBuilder();
			for (String o : organizations) {
				sb.append("[").append(o).append("]");
			}
			return sb.toString();
		}
	}

	/**
	 * An author-group: its authors and their affiliation.
	 */
	static class AuthorGroup {
		List<AuthorSchema> authors = new ArrayList<AuthorSchema>();
		AffiliationData affiliation = new AffiliationData();
	}

	String eid = "";
	String doi = "";
	String year = "";
	String citationType = "";
	List<String> titles = new ArrayList<String>();
	List<String> abstracts = new ArrayList<String>();
	List<String> authorKeywords = new ArrayList<String>();
	List<String> indexKeywords = new ArrayList<String>();
	List<String> asjcCodes = new ArrayList<String>();

	List<AuthorGroup> authorGroups = new ArrayList<AuthorGroup>();

	AuthorSchema correspondAuthor = null;
	AffiliationData correspondAffiliation = new AffiliationData();
	String correspondEmail = "";

	List<GrantSchema> grants = new ArrayList<GrantSchema>();

	String sourceId = "";
	String sourceType = "";
	String sourceCountry = "";
	String sourceTitle = "";
	String volume = "";
	String issue = "";
	String firstPage = "";
	String lastPage = "";
	String pissn = "";
	String eissn = "";
	String publisherName = "";

	/** Number of references in the bibliography. */
	int referenceCount = 0;
	/** SGR item ids of the references that have one. */
	List<String> referenceIds = new ArrayList<String>();
	/** Each reference's details, read only by the document view's parser (XMLSaxParser(true)). */
	List<Map<REFERENCE_XML, String>> references = Collections.emptyList();

	String openAccessStatus = "";
	String openAccessStatusCode = "";
	String openAccessURL = "";

	/**
	 * Per author group "Name1,Name2(organization)_CCC;" with the indexed names.
	 */
	public String getAuthorInfo() {
		// A group with authors A and B at organization Org in country kor gives "A,B(Org)_KOR;". A
		// blank indexed name is dropped from the list.
		StringBuilder sb = new StringBuilder();
		for (AuthorGroup g : authorGroups) {
			List<String> names = new ArrayList<String>();
			for (AuthorSchema a : g.authors) {
				names.add(a.indexedname);
			}
			sb.append(join(names, ",")).append("(").append(g.affiliation.getInfoName()).append(")_")
					.append(g.affiliation.country.toUpperCase()).append(";");
		}
		return sb.toString();
	}

	/**
	 * Per author group "Name1_ID_auid`Name2_ID_auid_EMAIL_x(organization_ID_afid)_CCC;" with the
	 * names as AuthorSchema.getAuthorName gives them.
	 */
	public String getAuthorInfo2() {
		StringBuilder sb = new StringBuilder();
		for (AuthorGroup g : authorGroups) {
			List<String> names = new ArrayList<String>();
			for (AuthorSchema a : g.authors) {
				// The "_ID_" suffix keeps each entry non-blank, so join never drops an author
				// here, even one with no name.
				String name = a.getAuthorName() + "_ID_" + a.auid;
				if (a.email.length() > 0) name += "_EMAIL_" + a.email;
				names.add(name);
			}
			sb.append(join(names, "`")).append("(").append(g.affiliation.getInfoName()).append("_ID_")
					.append(g.affiliation.afid).append(")_").append(g.affiliation.country.toUpperCase()).append(";");
		}
		return sb.toString();
	}

	/**
	 * The authors' names, each once, joined by "; ".
	 */
	public String getAuthorName() {
		List<String> names = new ArrayList<String>();
		for (AuthorSchema a : getAuthors()) {
			names.add(a.getAuthorName());
		}
		return join(names, "; ");
	}

	/**
	 * The references' details (title, authors, source, year, pages, ids); empty unless the document
	 * view's parser read them.
	 */
	public List<Map<REFERENCE_XML, String>> getReferences() {
		return references;
	}

	/**
	 * Each author once (an author of several groups repeats there with the same seq), in order.
	 */
	List<AuthorSchema> getAuthors() {
		// Authors without a seq attribute all have "" and collapse into the first of them.
		List<AuthorSchema> authors = new ArrayList<AuthorSchema>();
		List<String> seqs = new ArrayList<String>();
		for (AuthorGroup g : authorGroups) {
			for (AuthorSchema a : g.authors) {
				if (!seqs.contains(a.seq)) {
					seqs.add(a.seq);
					authors.add(a);
				}
			}
		}
		return authors;
	}

	/**
	 * The affiliation of the first group that holds the author.
	 */
	AffiliationData getAffiliation(AuthorSchema author) {
		for (AuthorGroup g : authorGroups) {
			for (AuthorSchema a : g.authors) {
				if (a.seq.equals(author.seq)) return g.affiliation;
			}
		}
		// When no group holds the author, this returns a fresh blank affiliation, so callers read
		// "" rather than null.
		return new AffiliationData();
	}

	static String join(List<String> values, String delim) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			// Blank entries are skipped, so ["a","","c"] with "; " gives "a; c". Two lists joined
			// side by side then no longer line up by position.
			if (v == null || v.length() == 0) continue;
			if (sb.length() > 0) sb.append(delim);
			sb.append(v);
		}
		return sb.toString();
	}
}
