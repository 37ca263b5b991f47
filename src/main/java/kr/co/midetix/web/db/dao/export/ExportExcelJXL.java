/*
 * Fills an .xlsx workbook built on a template and writes it to the export file. The constructor
 * opens the template and writes the header row. Each exportData call appends its documents' rows
 * through write(), flush() moves buffered rows to disk, and close() saves the workbook to
 * writeFile. rowNum carries across calls, so several batches land on consecutive rows of one
 * sheet.
 */
package kr.co.midetix.web.db.dao.export;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import kr.co.midetix.web.db.bean.export.ExportBean;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The Excel export (.xlsx): the template's first sheet gets a header row of EID and the selected
 * field names, then one row per document. HCP_RANK is written only for an admin. Rows are
 * streamed; the file is written on close().
 */
public class ExportExcelJXL extends ExportDocumentSax {

	/**
	 * Handed to the base constructor, which does not read it.
	 */
	private static final int EXCEL_DATA_EXPORT = 0x05;

	private static final int MAX_TEXT = SpreadsheetVersion.EXCEL2007.getMaxTextLength();

	SXSSFWorkbook workbook = null;
	SXSSFSheet sheet = null;
	private List<ExportField> fields;
	private int rowNum = 0;

	public ExportExcelJXL(String templateFileName, String makeFileName, Set<String> selectedField, boolean isAdmin) {
		super(makeFileName, EXCEL_DATA_EXPORT);
		this.fields = getFields(selectedField);
		// Removed after getFields, so the header and every row leave this column out together.
		if (!isAdmin) this.fields.remove(ExportField.HCP_RANK);
		InputStream in = null;
		try {
			in = new FileInputStream(templateFileName);
			// SXSSF keeps at most 100 rows in memory and moves older ones to a temporary file, so
			// a large export does not hold every row at once.
			workbook = new SXSSFWorkbook(new XSSFWorkbook(in), 100);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the export template " + templateFileName, e);
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		sheet = workbook.getSheetAt(0);
		Row header = sheet.createRow(rowNum++);
		header.createCell(0).setCellValue("EID");
		for (int i = 0; i < fields.size(); i++)
			header.createCell(i + 1).setCellValue(fields.get(i).name());
	}

	@Override
	protected void write() {
		for (ExportBean eb : exportDataList) {
			Row row = sheet.createRow(rowNum++);
			row.createCell(0).setCellValue(eb.getEid());
			for (int i = 0; i < fields.size(); i++) {
				String value = getValue(eb, fields.get(i));
				// a cell holds at most 32767 characters
				if (value.length() > MAX_TEXT) value = value.substring(0, MAX_TEXT);
				row.createCell(i + 1).setCellValue(value);
			}
		}
	}

	/**
	 * Also reached through the base flushRow, which calls flush(); the text writer br is never
	 * opened by this format.
	 */
	@Override
	public void flush() {
		try {
			sheet.flushRows();
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the export file " + this.writeFile, e);
		}
	}

	@Override
	public void close() {
		OutputStream out = null;
		try {
			out = new FileOutputStream(this.writeFile);
			workbook.write(out);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				if (out != null) out.close();
				workbook.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
			// Deletes SXSSF's temporary row files, and runs even when writing the workbook failed.
			workbook.dispose();
		}
	}
}
