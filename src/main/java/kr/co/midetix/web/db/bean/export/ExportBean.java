/*
 * Carries one document's export values, mostly strings plus two int counts. Each string starts as
 * "" so readers see an empty value rather than null until a setter stores something else. The bean
 * does no joining, parsing or checking of its own; ExportBib turns a list of these beans into
 * BibTeX entries.
 */
package kr.co.midetix.web.db.bean.export;

import java.util.ArrayList;
import java.util.List;

/**
 * One document's export values, filled by XMLSaxParser.convertExportBean; several values of a
 * field are joined by "; ". The comment beside each field names its ExportField.
 */
public class ExportBean {
	private String eid = "";	// EID
	private String title = "";	// TITLE
	/**
	 * ExportBib replaces each line break (CRLF, CR or LF) in a value with one space and trims the
	 * result, so a multi-line title or abstract comes out as one line.
	 */
	private String abs = "";	// ABSTRACT
	/**
	 * The year stays text and is never parsed, so any string is kept as given.
	 */
	private String year = "";	// YEAR
	private String doi = "";	// DOI
	private String authorKeyword = "";	// KEYWORD
	private String indexKeyword = "";	// INDEX_KEYWORD
	private String firstAjscCode = "";	// FIRST_ASJC
	private String asjcCode = "";	// ASJC
	/**
	 * An int that defaults to 0, so a document with no citation data reads as zero citations, not
	 * as missing; nothing keeps this count in step with the entries of citationList.
	 */
	private int numberOfCitation;	// NUMBER_CITATION
	private String citationList = "";	// CITATION
	/**
	 * Like numberOfCitation, this defaults to 0 and is kept apart from referenceList with no
	 * consistency check.
	 */
	private int numberOfReference;	// NUMBER_REFERENCE
	private String referenceList = "";	// REFERENCE
	/**
	 * ExportBib turns each ";" in this AUTHOR_NAME value, together with the whitespace around it,
	 * into " and ", which is the BibTeX form of an author list.
	 */
	private String author_authorName = "";	// AUTHOR_NAME
	private String authorID = "";	// AUTHOR_ID
	private String author_email = "";	// AUTHOR_EMAIL
	private String author_country = "";	// AUTHOR_COUNTRYCODE
	private String author_affilation_info = "";	// AUTHOR_AUTHORINFO
	private String affiliation_ids = "";	// AFFILIATION_ID
	private String author_affilation = "";	// AFFILIATION_NAME
	private String affiliation_country = "";	// AFFILIATION_COUNTRY
	/**
	 * Author address parts are kept as separate strings, each empty by default, so an export can
	 * include any subset of them.
	 */
	private String authorCitygroup = "";	// AUTHOR_CITYGROUP
	private String authorAddressPart = "";	// AUTHOR_ADDRESS_PART
	private String authorCity = "";	// AUTHOR_CITY
	private String authorState = "";	// AUTHOR_STATE
	private String authorPostalCode = "";	// AUTHOR_POSTAL_CODE
	private String grantID = "";	// GRANT_ID
	private String agencyID = "";	// GRANT_AGENCY_ID
	private String agencyAcron = "";	// GRANT_AGENCY_ACRONYM
	private String agencyName = "";	// GRANT_AGENCY
	private String source_id = "";	// SOURCE_ID
	private String source_sourceTitle = "";	// SOURCE_SOURCETITLE
	private String source_volumn = "";	// SOURCE_VOLUMN
	private String source_issue = "";	// SOURCE_ISSUE
	/**
	 * ExportBib doubles every "-" in this SOURCE_PAGE value, so "12-15" is written as "12--15".
	 */
	private String source_page = "";	// SOURCE_PAGE
	private String source_type = "";	// SOURCE_TYPE
	private String source_publisherName = "";	// SOURCE_PUBLICSHERNAME
	private String source_country = "";	// SOURCE_COUNTRY
	/**
	 * The print and electronic ISSNs share one BibTeX key; when both are selected and non-empty,
	 * ExportBib writes only the print one.
	 */
	private String source_pissn = "";	// SOURCE_PISSN
	private String source_eissn = "";	// SOURCE_EISSN
	private String corr_authorName = "";	// CORR_AUTHORNAME
	private String corr_country = "";	// CORR_COUNTRYCODE
	private String corr_email = "";	// CORR_EMAIL
	private String corr_affilation = "";	// CORR_AFFILIATION
	private String correspondCitygroup = "";	// CORR_CITYGROUP
	/**
	 * The corresponding author's address parts mirror the author address parts above, each kept as
	 * a separate string.
	 */
	private String correspondAddressPart = "";	// CORR_ADDRESS_PART
	private String correspondCity = "";	// CORR_CITY
	private String correspondState = "";	// CORR_STATE
	private String correspondPostalCode = "";	// CORR_POSTAL_CODE
	private String citation_type = "";	// CITATION_TYPE
	private String delegate_affiliation = "";	// DELEGATE_AFFILIATION
	private String firstAuthorName = "";	// FIRST_AUTHOR_NAME
	private String firstAuthorEmail = "";	// FIRST_AUTHOR_EMAIL
	private String firstAffiliationCountry = "";	// FIRST_AUTHOR_COUNTRYCODE (the country of the first author's affiliation)
	private String firstAffiliationName = "";	// FIRST_AFFILIATION_NAME
	/**
	 * The rank is stored as text, so an exporter writes it as given, with no number formatting.
	 */
	private String hcp_rank = "";	// HCP_RANK
	private String openAccessStatus = "";	// OPEN_ACCESS_STATUS
	private String openAccessStatusCode = "";	// OPEN_ACCESS_STATUS_CODE
	private String openAccessStatusURL = "";	// OPEN_ACCESS_URL
	/** The references' EIDs, then the citing EIDs (the cluster file's list). */
	private List<String> refCitList = new ArrayList<String>();

	/**
	 * The getters return the stored reference unchanged, so they give "" by default or null once a
	 * setter has stored null.
	 */
	public String getEid() {
		return eid;
	}
	/**
	 * The setters store the reference as given, with no trimming or null check, so passing null
	 * replaces the "" default.
	 */
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAbs() {
		return abs;
	}
	public void setAbs(String abs) {
		this.abs = abs;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getDoi() {
		return doi;
	}
	public void setDoi(String doi) {
		this.doi = doi;
	}
	public String getAuthorKeyword() {
		return authorKeyword;
	}
	public void setAuthorKeyword(String authorKeyword) {
		this.authorKeyword = authorKeyword;
	}
	public String getIndexKeyword() {
		return indexKeyword;
	}
	public void setIndexKeyword(String indexKeyword) {
		this.indexKeyword = indexKeyword;
	}
	public String getFirstAjscCode() {
		return firstAjscCode;
	}
	public void setFirstAjscCode(String firstAjscCode) {
		this.firstAjscCode = firstAjscCode;
	}
	public String getAsjcCode() {
		return asjcCode;
	}
	public void setAsjcCode(String asjcCode) {
		this.asjcCode = asjcCode;
	}
	public int getNumberOfCitation() {
		return numberOfCitation;
	}
	public void setNumberOfCitation(int numberOfCitation) {
		// The count setters accept any int, negative values included; there is no range check.
		this.numberOfCitation = numberOfCitation;
	}
	public String getCitationList() {
		return citationList;
	}
	public void setCitationList(String citationList) {
		this.citationList = citationList;
	}
	public int getNumberOfReference() {
		return numberOfReference;
	}
	public void setNumberOfReference(int numberOfReference) {
		this.numberOfReference = numberOfReference;
	}
	public String getReferenceList() {
		return referenceList;
	}
	public void setReferenceList(String referenceList) {
		this.referenceList = referenceList;
	}
	public String getAuthor_authorName() {
		return author_authorName;
	}
	public void setAuthor_authorName(String author_authorName) {
		this.author_authorName = author_authorName;
	}
	public String getAuthorID() {
		return authorID;
	}
	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}
	public String getAuthor_email() {
		return author_email;
	}
	public void setAuthor_email(String author_email) {
		this.author_email = author_email;
	}
	public String getAuthor_country() {
		return author_country;
	}
	public void setAuthor_country(String author_country) {
		this.author_country = author_country;
	}
	public String getAuthor_affilation_info() {
		return author_affilation_info;
	}
	public void setAuthor_affilation_info(String author_affilation_info) {
		this.author_affilation_info = author_affilation_info;
	}
	public String getAffiliation_ids() {
		return affiliation_ids;
	}
	public void setAffiliation_ids(String affiliation_ids) {
		this.affiliation_ids = affiliation_ids;
	}
	public String getAuthor_affilation() {
		return author_affilation;
	}
	public void setAuthor_affilation(String author_affilation) {
		this.author_affilation = author_affilation;
	}
	public String getAffiliation_country() {
		return affiliation_country;
	}
	public void setAffiliation_country(String affiliation_country) {
		this.affiliation_country = affiliation_country;
	}
	public String getAuthorCitygroup() {
		return authorCitygroup;
	}
	public void setAuthorCitygroup(String authorCitygroup) {
		this.authorCitygroup = authorCitygroup;
	}
	public String getAuthorAddressPart() {
		return authorAddressPart;
	}
	public void setAuthorAddressPart(String authorAddressPart) {
		this.authorAddressPart = authorAddressPart;
	}
	public String getAuthorCity() {
		return authorCity;
	}
	public void setAuthorCity(String authorCity) {
		this.authorCity = authorCity;
	}
	public String getAuthorState() {
		return authorState;
	}
	public void setAuthorState(String authorState) {
		this.authorState = authorState;
	}
	public String getAuthorPostalCode() {
		return authorPostalCode;
	}
	public void setAuthorPostalCode(String authorPostalCode) {
		this.authorPostalCode = authorPostalCode;
	}
	public String getGrantID() {
		return grantID;
	}
	public void setGrantID(String grantID) {
		this.grantID = grantID;
	}
	public String getAgencyID() {
		return agencyID;
	}
	public void setAgencyID(String agencyID) {
		this.agencyID = agencyID;
	}
	public String getAgencyAcron() {
		return agencyAcron;
	}
	public void setAgencyAcron(String agencyAcron) {
		this.agencyAcron = agencyAcron;
	}
	public String getAgencyName() {
		return agencyName;
	}
	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}
	public String getSource_id() {
		return source_id;
	}
	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}
	public String getSource_sourceTitle() {
		return source_sourceTitle;
	}
	public void setSource_sourceTitle(String source_sourceTitle) {
		this.source_sourceTitle = source_sourceTitle;
	}
	public String getSource_volumn() {
		return source_volumn;
	}
	public void setSource_volumn(String source_volumn) {
		this.source_volumn = source_volumn;
	}
	public String getSource_issue() {
		return source_issue;
	}
	public void setSource_issue(String source_issue) {
		this.source_issue = source_issue;
	}
	public String getSource_page() {
		return source_page;
	}
	public void setSource_page(String source_page) {
		this.source_page = source_page;
	}
	public String getSource_type() {
		return source_type;
	}
	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}
	public String getSource_publisherName() {
		return source_publisherName;
	}
	public void setSource_publisherName(String source_publisherName) {
		this.source_publisherName = source_publisherName;
	}
	public String getSource_country() {
		return source_country;
	}
	public void setSource_country(String source_country) {
		this.source_country = source_country;
	}
	public String getSource_pissn() {
		return source_pissn;
	}
	public void setSource_pissn(String source_pissn) {
		this.source_pissn = source_pissn;
	}
	public String getSource_eissn() {
		return source_eissn;
	}
	public void setSource_eissn(String source_eissn) {
		this.source_eissn = source_eissn;
	}
	public String getCorr_authorName() {
		return corr_authorName;
	}
	public void setCorr_authorName(String corr_authorName) {
		this.corr_authorName = corr_authorName;
	}
	public String getCorr_country() {
		return corr_country;
	}
	public void setCorr_country(String corr_country) {
		this.corr_country = corr_country;
	}
	public String getCorr_email() {
		return corr_email;
	}
	public void setCorr_email(String corr_email) {
		this.corr_email = corr_email;
	}
	public String getCorr_affilation() {
		return corr_affilation;
	}
	public void setCorr_affilation(String corr_affilation) {
		this.corr_affilation = corr_affilation;
	}
	public String getCorrespondCitygroup() {
		return correspondCitygroup;
	}
	public void setCorrespondCitygroup(String correspondCitygroup) {
		this.correspondCitygroup = correspondCitygroup;
	}
	public String getCorrespondAddressPart() {
		return correspondAddressPart;
	}
	public void setCorrespondAddressPart(String correspondAddressPart) {
		this.correspondAddressPart = correspondAddressPart;
	}
	public String getCorrespondCity() {
		return correspondCity;
	}
	public void setCorrespondCity(String correspondCity) {
		this.correspondCity = correspondCity;
	}
	public String getCorrespondState() {
		return correspondState;
	}
	public void setCorrespondState(String correspondState) {
		this.correspondState = correspondState;
	}
	public String getCorrespondPostalCode() {
		return correspondPostalCode;
	}
	public void setCorrespondPostalCode(String correspondPostalCode) {
		this.correspondPostalCode = correspondPostalCode;
	}
	public String getCitation_type() {
		return citation_type;
	}
	public void setCitation_type(String citation_type) {
		this.citation_type = citation_type;
	}
	public String getDelegate_affiliation() {
		return delegate_affiliation;
	}
	public void setDelegate_affiliation(String delegate_affiliation) {
		this.delegate_affiliation = delegate_affiliation;
	}
	public String getFirstAuthorName() {
		return firstAuthorName;
	}
	public void setFirstAuthorName(String firstAuthorName) {
		this.firstAuthorName = firstAuthorName;
	}
	public String getFirstAuthorEmail() {
		return firstAuthorEmail;
	}
	public void setFirstAuthorEmail(String firstAuthorEmail) {
		this.firstAuthorEmail = firstAuthorEmail;
	}
	public String getFirstAffiliationCountry() {
		return firstAffiliationCountry;
	}
	public void setFirstAffiliationCountry(String firstAffiliationCountry) {
		this.firstAffiliationCountry = firstAffiliationCountry;
	}
	public String getFirstAffiliationName() {
		return firstAffiliationName;
	}
	public void setFirstAffiliationName(String firstAffiliationName) {
		this.firstAffiliationName = firstAffiliationName;
	}
	public String getHcp_rank() {
		return hcp_rank;
	}
	public void setHcp_rank(String hcp_rank) {
		this.hcp_rank = hcp_rank;
	}
	public String getOpenAccessStatus() {
		return openAccessStatus;
	}
	public void setOpenAccessStatus(String openAccessStatus) {
		this.openAccessStatus = openAccessStatus;
	}
	public String getOpenAccessStatusCode() {
		return openAccessStatusCode;
	}
	public void setOpenAccessStatusCode(String openAccessStatusCode) {
		this.openAccessStatusCode = openAccessStatusCode;
	}
	public String getOpenAccessStatusURL() {
		return openAccessStatusURL;
	}
	public void setOpenAccessStatusURL(String openAccessStatusURL) {
		this.openAccessStatusURL = openAccessStatusURL;
	}
	/**
	 * Returns this bean's own list, not a copy, so adding to the result changes the bean. The list
	 * starts empty and is never null unless setRefCitList stores null.
	 */
	public List<String> getRefCitList() {
		return refCitList;
	}
	/**
	 * Replaces the list reference itself, so afterwards the bean and the caller share the same
	 * list object.
	 */
	public void setRefCitList(List<String> refCitList) {
		this.refCitList = refCitList;
	}
}
