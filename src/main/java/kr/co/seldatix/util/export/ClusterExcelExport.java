/*
 * Renders a list of cluster export records into a streamed .xlsx workbook, where each record
 * becomes a fixed-layout form block of 19 rows, and writes the workbook to a file. The constructor
 * stores the output path and the records, then builds the workbook and every cell style once.
 * writeExcel walks the records in list order. It starts a new sheet every 50 records and places
 * each block at its position within the current sheet times 19, then calls writeFile. Each block
 * mixes fixed labels, values read from the record and its document, and empty bordered cells
 * joined by merged regions. writeFile streams the workbook to the path and then disposes it, so
 * one instance yields one file.
 */
package kr.co.seldatix.util.export;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import kr.co.draletor.db.bean.ClusterDocumentExcelExport;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the workbook, the output stream and the shared styles as instance state; init must fill
 * them before writeExcel runs, which the constructor guarantees.
 */
public class ClusterExcelExport {
	/** The logger. */
	Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Target file path; FileOutputStream creates or truncates it when writeFile runs.
	 */
	private String path;
	/**
	 * Records written in list order, one block each; a null list makes the for-each in writeExcel
	 * throw a NullPointerException.
	 */
	private List<ClusterDocumentExcelExport> lists;
	/**
	 * SXSSFWorkbook streams rows: it keeps a window of rows in memory and spills older rows to
	 * temporary files, which dispose removes at the end of writeFile.
	 */
	SXSSFWorkbook workbook;
	/**
	 * Stays null until writeFile opens the file; the finally block checks for null so that a
	 * failed open is not closed.
	 */
	BufferedOutputStream bw = null;
	/**
	 * These styles are created once in init and reused by every cell; creating a style per cell
	 * would grow the workbook's style table with each record.
	 */
	CellStyle wrapStyle = null;
	CellStyle borderStyle = null;
	CellStyle borderTopStyle = null;
	CellStyle centerStyle = null;
	CellStyle centerFillingColor = null;
	CellStyle numberFormat = null;
	CellStyle noneNumber = null;
	CellStyle titleStyle = null;	
	CellStyle cneterSubStyle = null;
	
	/**
	 * The constructor does not write anything; the caller must invoke writeExcel to produce the
	 * file.
	 */
	public ClusterExcelExport(String path,List<ClusterDocumentExcelExport> lists){
		this.path = path;
		this.lists = lists;
		
		init();
	}
	
	/**
	 * The workbook must be created first, because each style factory calls
	 * workbook.createCellStyle and createFont on it.
	 */
	private void init(){
		workbook = new SXSSFWorkbook();		
		wrapStyle = createWordWrap();
		borderStyle = createBorderStyle();
		borderTopStyle = createBorderTopStyle();
		centerStyle = createCenterTextBorderStyle();
		centerFillingColor = createFillCenterTextBorderStyle();
		cneterSubStyle = createSubFillCenterTextBorderStyle();
		numberFormat = createNumberBorderStyle();
		noneNumber = createNoneNumberBorderStyle();
		titleStyle = createTitleCenterTextBorderStyle();
	}
	/**
	 * Builds all record blocks and then writes the file. i counts records over the whole list to
	 * decide sheet breaks, and s counts records within the current sheet to place each block. An
	 * empty list creates no sheet, and writeFile still runs and writes the workbook. Call this
	 * once per instance, because writeFile disposes the workbook.
	 */
	public void writeExcel() throws IOException {		
		// With 50 records per sheet, one sheet holds at most 50 × 19 = 950 rows.
		int row_limit = 50;
		int i = 0;
		int s = 0;
		
		SXSSFSheet sheet = null;
		for (ClusterDocumentExcelExport excel :lists) {
			// Example: with 120 records, sheets start at i = 0, 50 and 100. Record 73 lands on the
			// second sheet with s = 23, so its block fills rows 437 to 455.
			if(i % row_limit ==0){
				if(sheet != null){
					try {
						// Pushes every row still buffered for the finished sheet out to its
						// temporary file. If this fails, the error is only logged and the loop
						// goes on with the new sheet.
						sheet.flushRows();
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
				// The name uses the overall index i, so each name is distinct; createSheet rejects
				// a duplicate sheet name.
				sheet = workbook.createSheet("CLUSTER_EXCEL_"+i);
				// The zoom is given as a fraction, 4/5, which is 80%.
				sheet.setZoom(4, 5);
				// Column widths are in 1/256 of a character width. Column 0 gets 136 units, about
				// half a character, and stays empty as a margin; column 1 gets 5563 units, about
				// 21.7 characters, for the labels. Columns 2 to 13 keep the default width.
				sheet.setColumnWidth(0,   34 * 4);
				sheet.setColumnWidth(1, 5563);
				s = 0;
			}
			
			// each cluster occupies a block of 19 rows
			int row = s*19;
			int col = 1;
			// Row heights are set in twips, which are 1/20 of a point, so 599 is about 30 pt.
			Row r = sheet.createRow(row);
			r.setHeight((short) 599);			Cell c;			
			c = r.createCell(col++);			c.setCellValue("과학기술 계량정보분석을 통한 유망연구영역 분석");
			c.setCellStyle(titleStyle);
			// Excel draws a merged area's border from the cells it covers, so each covered cell
			// after the first one is created with borderStyle.
			sheet.addMergedRegion(new CellRangeAddress(row,row,1,9));
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			// Column 10 holds the fixed serial label merged over columns 10–11, and column 12
			// holds the cluster ID merged over columns 12–13.
			c = r.createCell(col++);
			sheet.addMergedRegion(new CellRangeAddress(row,row,10,11));
			c.setCellValue("일련번호");
			c.setCellStyle(centerFillingColor);
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++);
			sheet.addMergedRegion(new CellRangeAddress(row,row,12,13));
			// excel.document is read here without a guard, so every record must carry a non-null
			// document.
			c.setCellStyle(centerStyle);			c.setCellValue(excel.document.getClusterID());
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			// Every row restarts at column 1, leaving column 0 as the empty margin.
			row++; col = 1;
			r = sheet.createRow(row);			r.setHeight((short) 599);			
			c = r.createCell(col++); c.setCellValue("연구분야"); c.setCellStyle(centerFillingColor);			
			
			// The value area spans columns 2–13 and holds an empty string under wrapStyle.
			c = r.createCell(col++);
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(wrapStyle);			
			c.setCellValue("");
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			row++; col = 1;
			// 1034 twips is about 51.7 pt. largeAsjc is written as given, top-aligned and wrapped
			// by borderTopStyle.
			r = sheet.createRow(row);			r.setHeight((short) 1034);			
			c = r.createCell(col++);
			c.setCellValue("대분류"); c.setCellStyle(centerFillingColor);
			
			c = r.createCell(col++);
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(borderTopStyle);
			c.setCellValue(excel.largeAsjc);
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);						
			
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short) 1034);			
			
			c = r.createCell(col++); 
			c.setCellValue("분류코드(%, 빈도)"); c.setCellStyle(centerFillingColor);
			
			c = r.createCell(col++);
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(borderTopStyle);
			c.setCellValue(excel.asjc);
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);		
			
			row++; col = 1;
			r = sheet.createRow(row);			
			// 20 × 20 = 400 twips, which is 20 pt.
			r.setHeight((short)(20 *20));			
			c = r.createCell(col++); c.setCellValue("통계 정보"); c.setCellStyle(centerFillingColor);
			// The label spans this row and the next one in column 1, so the value row below only
			// puts a bordered cell in column 1.
			sheet.addMergedRegion(new CellRangeAddress(row,row+1,1,1));
			
			c = r.createCell(col++);
			// The five statistic headers take column pairs 2–3, 4–5, 6–7, 8–9 and 10–11. Each one
			// sits above its value in the same pair on the next row.
			c.setCellValue("핵심논문수"); c.setCellStyle(cneterSubStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
		
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,3));
			
			//핵심 인용수
			c = r.createCell(col++);
			c.setCellValue("핵심논문피인용수"); c.setCellStyle(cneterSubStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			sheet.addMergedRegion(new CellRangeAddress(row,row,4,5));
			
			c = r.createCell(col++);
			c.setCellValue("핵심논문당 피인용수"); c.setCellStyle(cneterSubStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			sheet.addMergedRegion(new CellRangeAddress(row,row,6,7));
			
			
			c = r.createCell(col++);
			c.setCellValue("핵심논문평균연도"); c.setCellStyle(cneterSubStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			sheet.addMergedRegion(new CellRangeAddress(row,row,8,9));
			
			c = r.createCell(col++);
			c.setCellValue("인용논문평균연도"); c.setCellStyle(cneterSubStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			sheet.addMergedRegion(new CellRangeAddress(row,row,10,11));
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			// Columns 12–13 form an empty block spanning both statistics rows.
			sheet.addMergedRegion(new CellRangeAddress(row,row+1,12,13));
			
			row++; col = 1;
			r = sheet.createRow(row);
			r.setHeight((short)(20 *20));		
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++);
			// numberFormat shows whole numbers with thousands separators; for example, 12345
			// appears as 12,345.
			c.setCellStyle(numberFormat);
			// Any exception while reading or writing the statistic writes 0 instead, and the zero
			// section of the format displays 0 as "-".
			try {c.setCellValue(excel.document.getDocumentCount());}catch(Exception e) {c.setCellValue(0);}
			
			c = r.createCell(col++);
			c.setCellStyle(borderStyle);	
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,3));
			
			c = r.createCell(col++);
			c.setCellStyle(numberFormat);
			try {c.setCellValue(excel.document.getCitationCount());}catch(Exception e) {c.setCellValue(0);}
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);	
			sheet.addMergedRegion(new CellRangeAddress(row,row,4,5));
			c = r.createCell(col++);
			c.setCellStyle(numberFormat);
			try {c.setCellValue(excel.document.getCitationPerCount());}catch(Exception e) {c.setCellValue(0);}
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);	
			sheet.addMergedRegion(new CellRangeAddress(row,row,6,7));
			
			c = r.createCell(col++);
			// noneNumber shows two decimals without separators; for example, 2015.4 appears as
			// 2015.40, and 0 from the fallback appears as "-".
			c.setCellStyle(noneNumber);
			try {c.setCellValue(excel.document.getAveragePubYearDocument());}catch(Exception e) {c.setCellValue(0);}
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);	
			sheet.addMergedRegion(new CellRangeAddress(row,row,8,9));
			
			c = r.createCell(col++);
			c.setCellStyle(noneNumber);
			try {c.setCellValue(excel.document.getAveragePubYearCiationDoc());}catch(Exception e) {c.setCellValue(0);}
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);	
			sheet.addMergedRegion(new CellRangeAddress(row,row,10,11));
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			
			
			row++; col = 1;
			r = sheet.createRow(row);			
			// 100 × 20 = 2000 twips, which is 100 pt, for the keyword text.
			r.setHeight((short)(100 *20));			
			
			c = r.createCell(col++); c.setCellValue("핵심키워드");
			c.setCellStyle(centerFillingColor);
			
			c = r.createCell(col++); 
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(borderTopStyle);
			c.setCellValue(excel.keyword);
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			
			row++; col = 1;
			r = sheet.createRow(row);			
			// The cast comes after the multiplication: 249.75 × 20 = 4995 twips, which is 249.75
			// pt.
			r.setHeight((short)(249.75 *20));			
			
			
			c = r.createCell(col++); c.setCellValue("핵심논문");
			c.setCellStyle(centerFillingColor);
			
			c = r.createCell(col++); 
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(borderTopStyle);
			c.setCellValue(excel.documentInfoTop);
			
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			c = r.createCell(col++);  c.setCellStyle(borderStyle);
			
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short)(249.75 *20));			
			
			c = r.createCell(col++); c.setCellValue("국내현황");
			c.setCellStyle(centerFillingColor);
			
			c = r.createCell(col++); 
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(borderTopStyle);
			c.setCellValue(excel.documentInfoKorea);
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);			
			
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short)(20 *20));			
			c = r.createCell(col++);  c.setCellValue("핵심논문 발행연도현황");  c.setCellStyle(centerFillingColor);
			sheet.addMergedRegion(new CellRangeAddress(row,row+1,1,1));			
			
			// cPyIndex walks right from column 2 in steps of two, and each map key takes one
			// merged pair of columns.
			int cPyIndex = col;
			// Keys come in the map's own iteration order. The values row iterates the keySet
			// again, so each count lands under its year only while both iterations yield the same
			// order.
			for (Integer s1 :  excel.document.getStaticsPubYear().keySet()) {
				int startCpyIndex = cPyIndex;
				c = r.createCell(cPyIndex++);
				c.setCellValue(s1);
				c.setCellStyle(cneterSubStyle);
				c = r.createCell(cPyIndex++);c.setCellStyle(borderStyle);
				sheet.addMergedRegion(new CellRangeAddress(row,row,startCpyIndex,startCpyIndex+1));
			}
			
			
			// This pads the unused pairs up to column 13 and merges them over both rows. For
			// example, 3 keys leave cPyIndex at 8; the fillers cover columns 8–13 and end at 14.
			// Six or more keys leave no padding.
			if(cPyIndex <= 12){
				int startCpyIndex = cPyIndex;
				
				while(cPyIndex <=12){
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
					
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
				}
				// This merge already covers the same columns on the values row, so the padding
				// there only adds bordered cells and merges nothing again.
				sheet.addMergedRegion(new CellRangeAddress(row,row+1,startCpyIndex,13));
			}
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short)(20 *20));			
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			 
			cPyIndex = col;
			for (Integer s1 :  excel.document.getStaticsPubYear().keySet()) {
				int startCpyIndex = cPyIndex; 
				c = r.createCell(cPyIndex++);
				// Each year's count is looked up by key and placed under the year written in the
				// header row.
				c.setCellValue(excel.document.getStaticsPubYear().get(s1));
				c.setCellStyle(numberFormat);
				c = r.createCell(cPyIndex++);c.setCellStyle(borderStyle);
			 	sheet.addMergedRegion(new CellRangeAddress(row,row,startCpyIndex,startCpyIndex+1));
			}
			
			// Because pairs start at even columns, the padding always stops exactly after column
			// 13.
			if(cPyIndex <= 12){
				while(cPyIndex <=12){
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
					
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
				}
			}
			
			row++; col = 1;
			r = sheet.createRow(row);		
			r.setHeight((short)(20 *20));			
			
			c = r.createCell(col++);  c.setCellValue("인용논문 발행연도 현황");  c.setCellStyle(centerFillingColor);
			sheet.addMergedRegion(new CellRangeAddress(row,row+1,1,1));			
			
			cPyIndex = col;
			// The citation publication years use the same two-row scheme as the core publication
			// years above.
			for (Integer s1 :  excel.document.getStaticsCitationPubYear().keySet()) {
				int startCpyIndex = cPyIndex;
				c = r.createCell(cPyIndex++);
				c.setCellValue(s1);
				c.setCellStyle(cneterSubStyle);
				c = r.createCell(cPyIndex++);c.setCellStyle(borderStyle);
				sheet.addMergedRegion(new CellRangeAddress(row,row,startCpyIndex,startCpyIndex+1));
			}
			
			
			if(cPyIndex <= 12){
				int startCpyIndex = cPyIndex;
				
				while(cPyIndex <=12){
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
					
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
				}
					
				// The padding cells on the next row fall inside this region.
				sheet.addMergedRegion(new CellRangeAddress(row,row+1,startCpyIndex,13));
			}
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short)(20 *20));			
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			cPyIndex = col;
			for (Integer s1 :  excel.document.getStaticsCitationPubYear().keySet()) {
				int startCpyIndex = cPyIndex;
				c = r.createCell(cPyIndex++);
				c.setCellValue(excel.document.getStaticsCitationPubYear().get(s1));
				c.setCellStyle(numberFormat);
				c = r.createCell(cPyIndex++);c.setCellStyle(borderStyle);
				sheet.addMergedRegion(new CellRangeAddress(row,row,startCpyIndex,startCpyIndex+1));
			}
			
			// This is bordered padding only; the merge on the header row already spans this row.
			if(cPyIndex <= 12){
				while(cPyIndex <=12){
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
					
					c = r.createCell(cPyIndex++);
					c.setCellStyle(borderStyle);
				}
			}
	
			
			// 연구 영역 명
			row++; col = 1;
			// From here the block is a fixed form: labels are written and the value cells are left
			// blank.
			r = sheet.createRow(row);			
			r.setHeight((short) 599);			
			
			c = r.createCell(col++); c.setCellValue("연구 영역명"); c.setCellStyle(centerFillingColor);
			c = r.createCell(col++);
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(wrapStyle);			
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);

			
			row++; col = 1;
			r = sheet.createRow(row);			
			// 2799 twips is about 140 pt, giving a tall empty area for free text.
			r.setHeight((short) 2799);			
			
			c = r.createCell(col++); c.setCellValue("연구영역의 개요");	c.setCellStyle(centerFillingColor);
			c = r.createCell(col++);
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(wrapStyle);			
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short) 599);			
					
			c = r.createCell(col++); c.setCellValue("본 연구의 실현시기"); c.setCellStyle(centerFillingColor);
			// The option text is fixed and is merged over columns 2–6. The second label takes
			// columns 7–8, and its options take columns 9–13.
			c = r.createCell(col++); c.setCellValue("     ○ 3년     ○ 5년     ○ 10년     ○ 20년");c.setCellStyle(borderStyle);
			
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,6));
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			c = r.createCell(col++); c.setCellStyle(centerFillingColor); 
			c.setCellValue("본 연구의 국내수준");
			
			sheet.addMergedRegion(new CellRangeAddress(row,row,7,8));
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			c = r.createCell(col++); c.setCellValue("     ○ 상     ○ 중     ○ 하");
			c.setCellStyle(borderStyle);
			
			sheet.addMergedRegion(new CellRangeAddress(row,row,9,13));
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short) 599);			
			
			c = r.createCell(col++); c.setCellValue("본 연구의 현재위치");	c.setCellStyle(centerFillingColor);
			c = r.createCell(col++); c.setCellValue("     ○ 연구단계     ○ 실현단계     ○ 상용화단계");
			// The fixed option text spans columns 2–13 and wraps.
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,13));
			c.setCellStyle(wrapStyle);			
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
				
			row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short) 2799);			
			
			// Both value areas hold empty strings: one merged over columns 2–6 and the other over
			// columns 9–13, with a label over columns 7–8 between them.
			c = r.createCell(col++); c.setCellValue("관련 기술, 응용기술 제품"); c.setCellStyle(centerFillingColor);
			c = r.createCell(col++); c.setCellValue(""); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			sheet.addMergedRegion(new CellRangeAddress(row,row,2,6));
			
			c = r.createCell(col++); c.setCellStyle(centerFillingColor); c.setCellValue("기술의 유망성");
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			sheet.addMergedRegion(new CellRangeAddress(row,row,7,8));
			
			c = r.createCell(col++); c.setCellValue("");
			c.setCellStyle(borderStyle);
			
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			c = r.createCell(col++); c.setCellStyle(borderStyle);
			
			sheet.addMergedRegion(new CellRangeAddress(row,row,9,13));
			
		// The nineteenth row of the block has no cells. At 999 twips, about 50 pt, it acts as a
		// spacer before the next block.
		row++; col = 1;
			r = sheet.createRow(row);			
			r.setHeight((short) 999);	
			// Both counters advance only after a full block, so the next record's block starts at
			// the next multiple of 19 on the sheet.
			i++;
			s++;
		}
		
		
		// The file is written once after all blocks are built, and it is written even when the
		// list is empty.
		writeFile();
	}
	
	/**
	 * Thin borders on all four sides, wrapped text and vertical centering; this style is used for
	 * the free-text value areas.
	 */
	public CellStyle createWordWrap(){
		CellStyle cs = workbook.createCellStyle();
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setWrapText(true);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		
		return cs;
	}
	/**
	 * Has the same settings as createWordWrap but is a separate style object. It is applied to the
	 * covered filler cells and to the option text cells.
	 */
	public CellStyle createBorderStyle(){
		CellStyle cs = workbook.createCellStyle();
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setWrapText(true);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		return cs;
	}
	
	/**
	 * Top alignment with wrapping keeps long values readable from their first line; this style is
	 * used for the classification, keyword and document text rows.
	 */
	public CellStyle createBorderTopStyle(){
		CellStyle cs = workbook.createCellStyle();
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		cs.setWrapText(true);

		return cs;
	}		
	/**
	 * Centered, bold text in the named font; this style is applied only to the cluster ID cell.
	 */
	public CellStyle createCenterTextBorderStyle(){
		CellStyle cs = workbook.createCellStyle();
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cs.setAlignment(CellStyle.ALIGN_CENTER);
		Font f = workbook.createFont();
		f.setFontName("맑은 고딕");
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cs.setFont(f);
		return cs;
	}
	/**
	 * The format has four Excel sections: positive, negative, zero and text. Zero shows as "-",
	 * and the padding codes leave space at both edges.
	 */
	public CellStyle createNumberBorderStyle(){
		
		// getFormat returns the index of a format string that is already registered and adds it
		// otherwise, so calling this again does not duplicate the format.
		XSSFDataFormat format = (XSSFDataFormat) workbook.createDataFormat();
		short numFormat = format.getFormat("_-* #,##0_-;-* #,##0_-;_-* \"-\"_-;_-@_-");
		
		XSSFCellStyle cs = (XSSFCellStyle)workbook.createCellStyle();
		cs.setDataFormat(numFormat);
	
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		
		Font f = workbook.createFont();
		f.setFontName("맑은 고딕");
		
		cs.setFont(f);
		return cs;
	}
	
	/**
	 * This is the same four-section layout as numberFormat, but with two fixed decimals and no
	 * thousands separator, as used for average years.
	 */
	public CellStyle createNoneNumberBorderStyle(){
		
		XSSFDataFormat format = (XSSFDataFormat) workbook.createDataFormat();
		short numFormat = format.getFormat("_-* ###0.00_-;-* ###0.00_-;_-* \"-\"_-;_-@_-");
	
		
		XSSFCellStyle cs = (XSSFCellStyle)workbook.createCellStyle();
		cs.setDataFormat(numFormat);
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		
		Font f = workbook.createFont();
		f.setFontName("맑은 고딕");
		
		cs.setFont(f);
		return cs;
	}
	
	/**
	 * Bold, centered label style with a solid fill from the three RGB bytes; this style is used
	 * for every row label and for the in-row labels.
	 */
	public CellStyle createFillCenterTextBorderStyle(){
		XSSFCellStyle cs = (XSSFCellStyle)workbook.createCellStyle();
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cs.setAlignment(CellStyle.ALIGN_CENTER);
		
		// Values above 127 become negative in the byte cast, but the bit pattern is kept, and
		// XSSFColor reads the bytes as the RGB triple.
		byte[] rgb = new byte[3];
		rgb[0] = (byte) 184;
		rgb[1] = (byte) 204;
		rgb[2] = (byte) 228;
		XSSFColor color = new XSSFColor(rgb);
		cs.setFillForegroundColor(color);		
		cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		
		Font f = workbook.createFont();
		f.setFontName("맑은 고딕");
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cs.setFont(f);
		return cs;
	}
	
	
	/**
	 * Bold, centered style with its own solid fill; this style is used for the statistic headers
	 * and the year headers.
	 */
	public CellStyle createSubFillCenterTextBorderStyle(){
		XSSFCellStyle cs = (XSSFCellStyle)workbook.createCellStyle();
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cs.setAlignment(CellStyle.ALIGN_CENTER);
		
		Font f = workbook.createFont();
		f.setFontName("맑은 고딕");
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cs.setFont(f);
		byte[] rgb = new byte[3];
		rgb[0] = (byte) 220;
		rgb[1] = (byte) 230;
		rgb[2] = (byte) 241;
		XSSFColor color = new XSSFColor(rgb);
		cs.setFillForegroundColor(color);		
		cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		return cs;
	}
	
	/**
	 * Title style: a 14 pt bold font with its own font color, with no fill.
	 */
	public CellStyle createTitleCenterTextBorderStyle(){
		XSSFCellStyle cs = (XSSFCellStyle)workbook.createCellStyle();
		cs.setBorderBottom(CellStyle.BORDER_THIN);
		cs.setBorderLeft(CellStyle.BORDER_THIN);
		cs.setBorderRight(CellStyle.BORDER_THIN);
		cs.setBorderTop(CellStyle.BORDER_THIN);		
		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cs.setAlignment(CellStyle.ALIGN_CENTER);
		XSSFFont f = (XSSFFont) workbook.createFont();
		f.setFontName("맑은 고딕");
		f.setFontHeightInPoints((short)14);		
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);
		byte[] rgb = new byte[3];
		rgb[0] = (byte) 31;
		rgb[1] = (byte) 73;
		rgb[2] = (byte) 125;
		XSSFColor color = new XSSFColor(rgb);
		f.setColor(color);
		
		
		cs.setFont(f);
		return cs;
	}
	
	
	/**
	 * A write failure is logged and passed to the caller. The stream is flushed and closed in the
	 * finally block, any error on close is ignored, and the workbook's temporary files are deleted.
	 */
	private void writeFile() throws IOException {
		try {
			// The stream is kept in the field bw so that the finally block can flush and close it.
			bw = new BufferedOutputStream(new  FileOutputStream(path));					
			workbook.write(bw);
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
			// Precise rethrow allows this catch of Exception to be declared as throws IOException,
			// since the try body only throws IOException or unchecked exceptions.
			throw e;
		} finally {
			if (bw != null) {
				try {
					bw.flush();
					bw.close();
				} catch (IOException e) {
				}
			}
			// dispose runs even after a failed write, so the temporary row files are removed in
			// both cases.
			workbook.dispose();
		}
	}
}
