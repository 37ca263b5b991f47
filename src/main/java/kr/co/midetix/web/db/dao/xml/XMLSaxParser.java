/*
 * Turns one document's XML string into a ScopusXMLData through SAX callbacks, then maps that data
 * into an ExportBean for the export formats. startElement and endElement share a stack of open
 * element names and a text buffer: the stack's head is the current element, so nesting decides
 * where each text goes. The current author, affiliation and grant are held between their start and
 * end tags so their children fill them. Everything under bibliography yields only the reference
 * count and SGR ids, plus the ReferenceHandler's details when readReferences is set.
 */
package kr.co.midetix.web.db.dao.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import kr.co.midetix.web.db.DescriptionCodeManager;
import kr.co.midetix.web.db.bean.export.ExportBean;
import kr.co.midetix.web.db.dao.xml.ScopusXMLData.AffiliationData;
import kr.co.midetix.web.db.dao.xml.ScopusXMLData.AuthorGroup;
import kr.co.midetix.web.db.dao.xml.handler.ReferenceHandler;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one Scopus document (the xocs:doc layout of the index's XML column) into a ScopusXMLData.
 */
public class XMLSaxParser extends DefaultHandler {

	/**
	 * Prefixed to each reference's SGR id in convertExportBean to form the reference list's EIDs.
	 */
	private static final String EID_PREFIX = "2-s2.0-";

	/**
	 * Inline markup inside a text (sub/superscripts, italics): its start keeps the text read so far.
	 */
	private static final Set<String> INLINE_TAGS = new HashSet<String>(Arrays.asList("inf", "sup", "ce:inf", "ce:sup",
			"ce:italic", "ce:bold", "ce:underline", "ce:small-caps"));

	/**
	 * true (the document view): every reference's details are read through ReferenceHandler into
	 * ScopusXMLData.getReferences(); false (exports): only the references' count and SGR ids.
	 */
	private boolean readReferences = false;

	/**
	 * Fed the same start and end events as this parser, but only when readReferences is true.
	 */
	private ReferenceHandler referenceHandler = new ReferenceHandler();

	private ScopusXMLData data;
	/**
	 * Open element names, innermost first: push adds at the head and poll removes it.
	 */
	private LinkedList<String> stack = new LinkedList<String>();
	/**
	 * Cleared at the start and end of each non-inline element, so at an end tag it holds the text
	 * since the last non-inline child ended.
	 */
	private StringBuffer _value = new StringBuffer();

	/**
	 * Set only between the start and end tags of an author or person, an affiliation or a grant;
	 * end() sends child text to them.
	 */
	private AuthorSchema author;
	private AffiliationData affiliation;
	private GrantSchema grant;
	/**
	 * Attribute values kept from a start tag for use when that element or its children end; each
	 * keeps its value until the next such tag.
	 */
	private String itemIdType = "";
	private String classificationType = "";
	private String issnType = "";

	public XMLSaxParser() {
		this(false);
	}

	public XMLSaxParser(boolean readReferences) {
		this.readReferences = readReferences;
	}

	/**
	 * Resets the document, stack, buffer and reference handler before each parse; the author,
	 * affiliation, grant and type fields are not reset.
	 */
	public ScopusXMLData parse(String xml) throws SAXException, IOException {
		data = new ScopusXMLData();
		stack.clear();
		_value.setLength(0);
		referenceHandler.clear();
		try {
			// This handler receives the events, and elements are matched by qName with their
			// prefix, such as "xocs:eid" or "ce:para".
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		// Otherwise references stays the empty list ScopusXMLData starts with.
		if (readReferences) {
			data.references = referenceHandler.getData();
		}
		return data;
	}

	/**
	 * True when the element is open anywhere on the stack, the current one included.
	 */
	private boolean inside(String qName) {
		return stack.contains(qName);
	}

	/**
	 * Called before endElement pops, so this is the parent of the element being closed: ending
	 * ce:surname with stack [ce:surname, author, author-group] gives "author".
	 */
	private String parent() {
		return stack.size() > 1 ? stack.get(1) : "";
	}

	private static String attr(Attributes attributes, String name) {
		String v = attributes.getValue(name);
		return v == null ? "" : v.trim();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Inline markup does not clear the buffer, so "H<inf>2</inf>O" reaches its enclosing
		// element as "H2O".
		if (!INLINE_TAGS.contains(qName)) {
			_value.setLength(0);
		}
		stack.push(qName);
		if (readReferences && !INLINE_TAGS.contains(qName)) {
			// the handler keeps its own stack and takes only the bibliography; inline markup stays in the text
			referenceHandler.startElement(uri, localName, qName, attributes, _value);
		}

		// Checked after the push, so the bibliography tag itself and everything under it return
		// here and never touch the document's authors, affiliations or grants.
		if (inside("bibliography")) {
			if (qName.equals("reference")) {
				data.referenceCount++;
			} else if (qName.equals("itemid")) {
				itemIdType = attr(attributes, "idtype");
			}
			return;
		}
		// The group was added when its author-group tag started, so the last group is the one
		// enclosing this author.
		if (qName.equals("author") && inside("author-group")) {
			author = newAuthor(attr(attributes, "seq"), attr(attributes, "auid"));
			data.authorGroups.get(data.authorGroups.size() - 1).authors.add(author);
		} else if (qName.equals("person") && inside("correspondence")) {
			author = newAuthor("", "");
			data.correspondAuthor = author;
		} else if (qName.equals("author-group")) {
			data.authorGroups.add(new AuthorGroup());
		} else if (qName.equals("affiliation")) {
			if (inside("author-group")) {
				affiliation = data.authorGroups.get(data.authorGroups.size() - 1).affiliation;
			} else {
				affiliation = data.correspondAffiliation;
			}
			affiliation.afid = attr(attributes, "afid");
			affiliation.country = attr(attributes, "country");
		} else if (qName.equals("grant")) {
			grant = new GrantSchema();
			grant.grantID = "";
			grant.grantAcron = "";
			grant.grantAgency = "";
			grant.grantAgencyID = "";
			data.grants.add(grant);
		} else if (qName.equals("citation-type")) {
			data.citationType = attr(attributes, "code");
		} else if (qName.equals("source")) {
			data.sourceId = attr(attributes, "srcid");
			data.sourceType = attr(attributes, "type");
			data.sourceCountry = attr(attributes, "country");
		} else if (qName.equals("issn")) {
			issnType = attr(attributes, "type");
		} else if (qName.equals("voliss") && inside("source")) {
			data.volume = attr(attributes, "volume");
			data.issue = attr(attributes, "issue");
		} else if (qName.equals("pagerange") && inside("source")) {
			data.firstPage = attr(attributes, "first");
			data.lastPage = attr(attributes, "last");
		} else if (qName.equals("publicationyear") && inside("source")) {
			data.year = attr(attributes, "first");
		} else if (qName.equals("classifications")) {
			classificationType = attr(attributes, "type");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Trimmed; for an element with children this is only the text after its last non-inline
		// child.
		String text = _value.toString().trim();

		// Inside the bibliography only an itemid whose idtype was SGR is kept; other reference
		// content never reaches end().
		if (inside("bibliography")) {
			if (qName.equals("itemid") && "SGR".equals(itemIdType) && text.length() > 0) {
				data.referenceIds.add(text);
			}
		} else {
			end(qName, text);
		}
		if (readReferences && !INLINE_TAGS.contains(qName)) {
			referenceHandler.endElement(uri, localName, qName, _value);
		}
		// Popped only after end() and the handler have run, which parent() relies on.
		stack.poll();
		if (INLINE_TAGS.contains(qName)) {
			// the text around inline markup reads on as one text
			return;
		}
		_value.setLength(0);
	}

	private void end(String qName, String text) {
		String parent = parent();
		// Name parts and e-address of the current author or person; a ce:e-address directly under
		// correspondence falls through to correspondEmail below.
		if (author != null && (parent.equals("author") || parent.equals("person"))) {
			if (qName.equals("ce:initials")) author.initials = text;
			else if (qName.equals("ce:indexed-name")) author.indexedname = text;
			else if (qName.equals("ce:surname")) author.surname = text;
			else if (qName.equals("ce:given-name")) author.givenname = text;
			else if (qName.equals("ce:e-address")) author.email = text;
			return;
		}
		// Only direct children are read: a city inside a city-group has parent city-group and is
		// skipped.
		if (affiliation != null && parent.equals("affiliation")) {
			if (qName.equals("organization")) affiliation.organizations.add(text);
			else if (qName.equals("address-part")) affiliation.addressPart = text;
			else if (qName.equals("city-group")) affiliation.cityGroup = text;
			else if (qName.equals("city")) affiliation.city = text;
			else if (qName.equals("state")) affiliation.state = text;
			else if (qName.equals("postal-code")) affiliation.postalCode = text;
			return;
		}
		if (grant != null && parent.equals("grant")) {
			if (qName.equals("grant-id")) grant.grantID = text;
			else if (qName.equals("grant-acronym")) grant.grantAcron = text;
			else if (qName.equals("grant-agency")) grant.grantAgency = text;
			else if (qName.equals("grant-agency-id")) grant.grantAgencyID = text;
			return;
		}

		// Closing tags drop the current object so later text cannot reach it.
		if (qName.equals("author") || qName.equals("person")) {
			author = null;
		} else if (qName.equals("affiliation")) {
			affiliation = null;
		} else if (qName.equals("grant")) {
			grant = null;
		} else if (qName.equals("xocs:eid")) {
			data.eid = text;
		} else if (qName.equals("ce:doi") && parent.equals("itemidlist")) {
			data.doi = text;
		} else if (qName.equals("titletext") && parent.equals("citation-title")) {
			data.titles.add(text);
		} else if (qName.equals("ce:para") && inside("abstract")) {
			data.abstracts.add(text);
		} else if (qName.equals("author-keyword")) {
			data.authorKeywords.add(text);
		} else if (qName.equals("mainterm")) {
			data.indexKeywords.add(text);
		} else if (qName.equals("classification") && classificationType.equals("ASJC")) {
			data.asjcCodes.add(text);
		} else if (qName.equals("ce:e-address") && parent.equals("correspondence")) {
			data.correspondEmail = text;
		} else if (qName.equals("sourcetitle")) {
			data.sourceTitle = text;
		} else if (qName.equals("issn")) {
			if (issnType.equals("electronic")) data.eissn = text;
			else data.pissn = text;
		} else if (qName.equals("publishername")) {
			data.publisherName = text;
		} else if (qName.equals("xocs:oa-article-status")) {
			data.openAccessStatus = text;
		} else if (qName.equals("xocs:oa-article-status-code")) {
			data.openAccessStatusCode = text;
		} else if (qName.equals("xocs:open-access-url")) {
			data.openAccessURL = text;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		_value.append(ch, start, length);
	}

	/**
	 * Every string field starts as "", so nothing read from an author is null; cn is filled in
	 * convertExportBean.
	 */
	private static AuthorSchema newAuthor(String seq, String auid) {
		AuthorSchema a = new AuthorSchema();
		a.seq = seq;
		a.auid = auid;
		a.initials = "";
		a.indexedname = "";
		a.surname = "";
		a.givenname = "";
		a.email = "";
		a.cn = "";
		return a;
	}

	/**
	 * The code's description where the code table knows it, else the code.
	 */
	private static String describe(Map<String, String> descriptions, String code) {
		// A code missing from the table, or mapped to an empty description, is returned unchanged.
		String description = descriptions.get(code);
		return description == null || description.length() == 0 ? code : description;
	}

	/**
	 * citCount null falls back to counting citEids, and daffil null gives "".
	 */
	public ExportBean convertExportBean(ScopusXMLData data, String[] citEids) {
		return convertExportBean(data, citEids, null, null);
	}

	public ExportBean convertExportBean(ScopusXMLData data, String[] citEids, String citCount) {
		return convertExportBean(data, citEids, citCount, null);
	}

	/**
	 * @param citEids the citing documents' EIDs from the index (null: none)
	 * @param citCount the index's citation count (null or not a number: the number of citEids)
	 * @param daffil the index's delegate affiliation values (null: none)
	 */
	public ExportBean convertExportBean(ScopusXMLData data, String[] citEids, String citCount, String[] daffil) {
		// Citing EIDs are trimmed and blank ones dropped.
		List<String> cits = new ArrayList<String>();
		if (citEids != null) {
			for (String c : citEids) {
				if (c != null && c.trim().length() > 0) cits.add(c.trim());
			}
		}
		ExportBean eb = new ExportBean();
		eb.setEid(data.eid);
		eb.setTitle(ScopusXMLData.join(data.titles, "; "));
		eb.setAbs(ScopusXMLData.join(data.abstracts, "; "));
		eb.setYear(data.year);
		eb.setDoi(data.doi);
		eb.setAuthorKeyword(ScopusXMLData.join(data.authorKeywords, "; "));
		eb.setIndexKeyword(ScopusXMLData.join(data.indexKeywords, "; "));
		eb.setFirstAjscCode(data.asjcCodes.isEmpty() ? "" : data.asjcCodes.get(0));
		eb.setAsjcCode(ScopusXMLData.join(data.asjcCodes, "; "));
		eb.setCitation_type(describe(DescriptionCodeManager.getInstance().getCitationType(), data.citationType));

		// citations and references
		int numberOfCitation = cits.size();
		// A count of " 12 " gives 12; null (trim throws) or a non-number keeps cits.size(), so 3
		// citing EIDs give 3.
		try {
			numberOfCitation = Integer.parseInt(citCount.trim());
		} catch (Exception e) {
			// no count from the index: the citing EIDs are counted
		}
		eb.setNumberOfCitation(numberOfCitation);
		eb.setCitationList(ScopusXMLData.join(cits, "; "));
		// An SGR id "123" becomes "2-s2.0-123"; the reference count counts every reference
		// element, so it can exceed this list when some references have no SGR id.
		List<String> refEids = new ArrayList<String>();
		for (String id : data.referenceIds) {
			refEids.add(EID_PREFIX + id);
		}
		eb.setNumberOfReference(data.referenceCount);
		eb.setReferenceList(ScopusXMLData.join(refEids, "; "));
		// Unjoined list: reference EIDs first, then citing EIDs.
		List<String> refCit = new ArrayList<String>(refEids);
		refCit.addAll(cits);
		eb.setRefCitList(refCit);

		// authors
		List<String> names = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		List<String> emails = new ArrayList<String>();
		List<String> countries = new ArrayList<String>();
		// One entry per distinct seq, in document order.
		List<AuthorSchema> authors = data.getAuthors();
		for (AuthorSchema a : authors) {
			// The country of the first group holding the author, upper-cased and stored on the
			// author for the first-author loop below.
			a.cn = data.getAffiliation(a).country.toUpperCase();
			names.add(a.getAuthorName());
			ids.add(a.auid);
			emails.add(a.email);
			countries.add(a.cn);
		}
		// join drops empty values, so these strings need not line up by author: ids ["1", "", "3"]
		// give "1; 3".
		eb.setAuthor_authorName(ScopusXMLData.join(names, "; "));
		eb.setAuthorID(ScopusXMLData.join(ids, "; "));
		eb.setAuthor_email(ScopusXMLData.join(emails, "; "));
		eb.setAuthor_country(ScopusXMLData.join(countries, "; "));
		eb.setAuthor_affilation_info(data.getAuthorInfo2());
		// Only the author with seq "1" fills the first-author fields; with no such author they are
		// left unset.
		for (AuthorSchema a : authors) {
			if (a.seq.equals("1")) {
				AffiliationData af = data.getAffiliation(a);
				eb.setFirstAuthorName(a.getAuthorName());
				eb.setFirstAuthorEmail(a.email);
				eb.setFirstAffiliationCountry(a.cn);
				eb.setFirstAffiliationName(af.getName());
			}
		}

		// affiliations
		List<String> afIds = new ArrayList<String>();
		List<String> afNames = new ArrayList<String>();
		List<String> afCountries = new ArrayList<String>();
		List<String> cityGroups = new ArrayList<String>();
		List<String> addressParts = new ArrayList<String>();
		List<String> cities = new ArrayList<String>();
		List<String> states = new ArrayList<String>();
		List<String> postalCodes = new ArrayList<String>();
		// One entry per author group, so an affiliation shared by two groups appears twice.
		for (AuthorGroup g : data.authorGroups) {
			AffiliationData af = g.affiliation;
			afIds.add(af.afid);
			afNames.add(af.getName());
			afCountries.add(af.country.toUpperCase());
			cityGroups.add(af.cityGroup);
			addressParts.add(af.addressPart);
			cities.add(af.city);
			states.add(af.state);
			postalCodes.add(af.postalCode);
		}
		eb.setAffiliation_ids(ScopusXMLData.join(afIds, "; "));
		eb.setAuthor_affilation(ScopusXMLData.join(afNames, "; "));
		eb.setAffiliation_country(ScopusXMLData.join(afCountries, "; "));
		eb.setAuthorCitygroup(ScopusXMLData.join(cityGroups, "; "));
		eb.setAuthorAddressPart(ScopusXMLData.join(addressParts, "; "));
		eb.setAuthorCity(ScopusXMLData.join(cities, "; "));
		eb.setAuthorState(ScopusXMLData.join(states, "; "));
		eb.setAuthorPostalCode(ScopusXMLData.join(postalCodes, "; "));
		eb.setDelegate_affiliation(daffil == null ? "" : ScopusXMLData.join(Arrays.asList(daffil), "; "));

		// grants
		List<String> grantIds = new ArrayList<String>();
		List<String> agencyIds = new ArrayList<String>();
		List<String> acronyms = new ArrayList<String>();
		List<String> agencies = new ArrayList<String>();
		for (GrantSchema g : data.grants) {
			grantIds.add(g.getGrantID());
			agencyIds.add(g.getGrantAgencyID());
			acronyms.add(g.getGrantAcron());
			agencies.add(g.getGrantAgency());
		}
		eb.setGrantID(ScopusXMLData.join(grantIds, "; "));
		eb.setAgencyID(ScopusXMLData.join(agencyIds, "; "));
		eb.setAgencyAcron(ScopusXMLData.join(acronyms, "; "));
		eb.setAgencyName(ScopusXMLData.join(agencies, "; "));

		// source
		eb.setSource_id(data.sourceId);
		eb.setSource_sourceTitle(data.sourceTitle);
		eb.setSource_volumn(data.volume);
		eb.setSource_issue(data.issue);
		// First page 10 and last page 15 give "10-15"; with no last page the result is "10".
		eb.setSource_page(data.lastPage.length() > 0 ? data.firstPage + "-" + data.lastPage : data.firstPage);
		eb.setSource_type(describe(DescriptionCodeManager.getInstance().getSourceType(), data.sourceType));
		eb.setSource_publisherName(data.publisherName);
		eb.setSource_country(data.sourceCountry.toUpperCase());
		eb.setSource_pissn(data.pissn);
		eb.setSource_eissn(data.eissn);

		// correspondence
		if (data.correspondAuthor != null) {
			eb.setCorr_authorName(data.correspondAuthor.getAuthorName());
		}
		AffiliationData corr = data.correspondAffiliation;
		eb.setCorr_country(corr.country.toUpperCase());
		eb.setCorr_email(data.correspondEmail);
		eb.setCorr_affilation(corr.getName());
		eb.setCorrespondCitygroup(corr.cityGroup);
		eb.setCorrespondAddressPart(corr.addressPart);
		eb.setCorrespondCity(corr.city);
		eb.setCorrespondState(corr.state);
		eb.setCorrespondPostalCode(corr.postalCode);

		// open access
		eb.setOpenAccessStatus(data.openAccessStatus);
		eb.setOpenAccessStatusCode(data.openAccessStatusCode);
		eb.setOpenAccessStatusURL(data.openAccessURL);
		return eb;
	}
}
