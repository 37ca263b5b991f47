package kr.co.midetix.web.db.dao.export;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import kr.co.midetix.web.db.bean.export.ExportBean;

/**
 * The tab delimited export (.txt): a header of EID and the selected field names, then one row
 * per document. Tabs and line breaks inside a value become spaces. UTF-8, lines ended by CRLF.
 */
public class ExportTabDelimited extends ExportDocumentSax {

	private static final int TAB_DELIMITED_DATA_EXPORT = 0x03;

	private List<ExportField> fields;

	public ExportTabDelimited(String makeFileName, Set<String> selectedField) {
		super(makeFileName, TAB_DELIMITED_DATA_EXPORT);
		this.fields = getFields(selectedField);
		// The header is written at once, so an export with no documents still has it.
		openWriter();
		try {
			StringBuilder header = new StringBuilder("EID");
			for (ExportField f : fields)
				header.append("\t").append(f.name());
			br.write(header.append("\r\n").toString());
		} catch (IOException e) {
			throw new IllegalStateException("cannot create the export file " + makeFileName, e);
		}
	}

	@Override
	protected void write() {
		for (ExportBean eb : exportDataList) {
			// The EID is cleaned like every value, so one document is always one line.
			StringBuilder row = new StringBuilder(clean(eb.getEid()));
			for (ExportField f : fields)
				row.append("\t").append(clean(getValue(eb, f)));
			try {
				br.write(row.append("\r\n").toString());
			} catch (IOException e) {
				throw new IllegalStateException("cannot write the export file " + this.writeFile, e);
			}
		}
	}

	private static String clean(String value) {
		// Every tab, CR or LF becomes one space, so "a\tb\r\nc" turns into "a b  c" and the
		// columns stay aligned.
		return value.replaceAll("[\t\r\n]", " ");
	}
}
