/*
 * Writes the plain text export line by line through the base class's UTF-8 writer. The constructor
 * opens the writer and writes the header line, each write() call appends its batch's documents,
 * and the base flush and close finish the file.
 */
package kr.co.midetix.web.db.dao.export;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kr.co.midetix.web.db.bean.export.ExportBean;
import kr.co.seldatix.util.Utility;

/**
 * The plain text export (.mini.txt): a header line, then per document "EID|eid" and one
 * "FIELD|value" line for each selected field, lines ended by CRLF, UTF-8.
 */
public class ExportText extends ExportDocumentSax {

	private static final int TEXT_DATA_EXPORT = 0x02;

	private List<ExportField> fields;

	public ExportText(String makeFileName, Set<String> selectedField) {
		super(makeFileName, TEXT_DATA_EXPORT);
		this.fields = getFields(selectedField);
		openWriter();
		try {
			// openWriter has just created the file, so lastModified gives its creation time.
			writeLine("-DOCUMENT INFO", "encode:UTF-8, lastmodifydate:" + Utility.getHeaderLastModified(new Date(this.writeFile.lastModified())));
		} catch (IOException e) {
			throw new IllegalStateException("cannot create the export file " + makeFileName, e);
		}
	}

	@Override
	protected void write() {
		for (ExportBean eb : exportDataList) {
			try {
				writeLine("EID", eb.getEid());
				// Line breaks become spaces so each field stays on one line; the EID is written as
				// it is.
				for (ExportField f : fields)
					writeLine(f.name(), getValue(eb, f).replaceAll("(\r\n|\r|\n)", " "));
			} catch (IOException e) {
				throw new IllegalStateException("cannot write the export file " + this.writeFile, e);
			}
		}
	}

	/**
	 * Every line, header included, is the name, a bar, the contents and CRLF.
	 */
	private void writeLine(String field, String contents) throws IOException {
		br.write(field + "|" + contents + "\r\n");
	}
}
