/*
 * Writes each collected bean as one BibTeX entry to the writer the constructor opens. write walks
 * exportDataList in order, and for each bean it walks BIB_KEYS in insertion order, which fixes the
 * order of keys in every entry.
 */
package kr.co.midetix.web.db.dao.export;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.midetix.web.db.bean.export.ExportBean;

/**
 * The BibTeX export (bib.txt): one "@article{EID, ...}" entry per document with the selected
 * fields that have a BibTeX key; empty values are left out. UTF-8.
 */
public class ExportBib extends ExportDocumentSax {

	private static final int BIB_DATA_EXPORT = 0x04;

	/** ExportField -> BibTeX key; both ISSNs go to "issn", the print one first. */
	private static final Map<ExportField, String> BIB_KEYS = new LinkedHashMap<ExportField, String>();
	static {
		BIB_KEYS.put(ExportField.AUTHOR_NAME, "author");
		BIB_KEYS.put(ExportField.TITLE, "title");
		BIB_KEYS.put(ExportField.SOURCE_SOURCETITLE, "journal");
		BIB_KEYS.put(ExportField.YEAR, "year");
		BIB_KEYS.put(ExportField.SOURCE_VOLUMN, "volume");
		BIB_KEYS.put(ExportField.SOURCE_ISSUE, "number");
		BIB_KEYS.put(ExportField.SOURCE_PAGE, "pages");
		BIB_KEYS.put(ExportField.DOI, "doi");
		BIB_KEYS.put(ExportField.SOURCE_PISSN, "issn");
		BIB_KEYS.put(ExportField.SOURCE_EISSN, "issn");
		BIB_KEYS.put(ExportField.ABSTRACT, "abstract");
		BIB_KEYS.put(ExportField.KEYWORD, "keywords");
	}

	private List<ExportField> fields;

	public ExportBib(String makeFileName, Set<String> selectedField) {
		// The mode constant is handed to the parent constructor together with the output file
		// name.
		super(makeFileName, BIB_DATA_EXPORT);
		this.fields = getFields(selectedField);
		openWriter();
	}

	@Override
	protected void write() {
		for (ExportBean eb : exportDataList) {
			Map<String, String> entry = new LinkedHashMap<String, String>();
			for (Map.Entry<ExportField, String> k : BIB_KEYS.entrySet()) {
				// A field is skipped when it is not selected or when its key is already filled. An
				// empty print ISSN is never put, so the electronic ISSN can still fill "issn"
				// after it.
				if (!fields.contains(k.getKey()) || entry.containsKey(k.getValue())) continue;
				String value = getValue(eb, k.getKey()).replaceAll("(\r\n|\r|\n)", " ").trim();
				// "A; B" becomes "A and B", the separator BibTeX expects between authors.
				if (k.getKey() == ExportField.AUTHOR_NAME) value = value.replaceAll("\\s*;\\s*", " and ");
				// A page range such as "12-15" becomes "12--15", BibTeX's range dash.
				if (k.getKey() == ExportField.SOURCE_PAGE) value = value.replace("-", "--");
				// Values that are empty after trimming are left out entirely, so their key does
				// not appear in the entry.
				if (value.length() > 0) entry.put(k.getValue(), value);
			}
			StringBuilder sb = new StringBuilder("@article{").append(eb.getEid());
			for (Map.Entry<String, String> e : entry.entrySet())
				sb.append(",\n\t").append(e.getKey()).append(" = {").append(e.getValue()).append("}");
			sb.append("\n}\n\n");
			try {
				// An IOException is rethrown unchecked and stops the loop, so beans after the
				// failing one are not written.
				br.write(sb.toString());
			} catch (IOException e) {
				throw new IllegalStateException("cannot write the export file " + this.writeFile, e);
			}
		}
	}
}
