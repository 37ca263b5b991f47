/*
 * Writes clusters to an xlsx file with ClusterExcelExport and reads cells back with POI at fixed
 * rows and columns, so any change to the layout shows up here. The second test also expects a
 * missing parent directory to raise FileNotFoundException.
 */
package kr.co.seldatix.util.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

import kr.co.draletor.db.bean.ClusterDocumentExcelExport;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.util.DefaultTempFileCreationStrategy;
import org.apache.poi.util.TempFile;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusterExcelExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void workbookHoldsClusterCountsAndAverages() throws Exception {
		ClusterDocumentExcelExport graphene = new ClusterDocumentExcelExport();
		graphene.document.setClusterID("C-17");
		graphene.document.setDocumentCount(4);
		graphene.document.setCitationCount(10);
		// Four documents by year, 1 in 2014 and 3 in 2016, which matches the document count of 4.
		graphene.document.getStaticsPubYear().put(2014, 1);
		graphene.document.getStaticsPubYear().put(2016, 3);
		graphene.document.getStaticsCitationPubYear().put(2016, 2);
		graphene.document.getStaticsCitationPubYear().put(2017, 2);
		graphene.keyword = "graphene; transistor";
		// Each cluster takes 19 rows: C-17 starts at row 0 and C-18 at row 19, so its figures row
		// is 19 + 5 = 24.
		ClusterDocumentExcelExport empty = new ClusterDocumentExcelExport();
		empty.document.setClusterID("C-18");

		File file = tmp.newFile("cluster.xlsx");
		new ClusterExcelExport(file.getPath(), Arrays.asList(graphene, empty)).writeExcel();

		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
			Sheet sheet = workbook.getSheetAt(0);
			assertEquals("C-17", sheet.getRow(0).getCell(12).getStringCellValue());
			Row figures = sheet.getRow(5);
			assertEquals(4, figures.getCell(2).getNumericCellValue(), 0);
			assertEquals(10, figures.getCell(4).getNumericCellValue(), 0);
			// Citations per document: 10 / 4 = 2.5.
			assertEquals(2.5, figures.getCell(6).getNumericCellValue(), 1e-9);
			// Mean publication year: (2014 × 1 + 2016 × 3) / 4 = 2015.5.
			assertEquals(2015.5, figures.getCell(8).getNumericCellValue(), 1e-9);
			// Mean over the citation year counts: (2016 × 2 + 2017 × 2) / 4 = 2016.5.
			assertEquals(2016.5, figures.getCell(10).getNumericCellValue(), 1e-9);
			// Column 4 of rows 9 and 10 holds the year 2016 above its count of 3.
			assertEquals(2016, sheet.getRow(9).getCell(4).getNumericCellValue(), 0);
			assertEquals(3, sheet.getRow(10).getCell(4).getNumericCellValue(), 0);
			assertEquals("graphene; transistor", sheet.getRow(6).getCell(2).getStringCellValue());
			// a cluster without documents: the averages it cannot compute are written as 0
			assertEquals("C-18", sheet.getRow(19).getCell(12).getStringCellValue());
			assertEquals(0, sheet.getRow(24).getCell(6).getNumericCellValue(), 0);
			assertEquals(0, sheet.getRow(24).getCell(8).getNumericCellValue(), 0);
		}
	}

	/** the streaming workbook's sheet files are deleted once written; a path that cannot be opened is an error */
	@Test
	public void writeLeavesNoSheetFilesAndReportsAFailure() throws Exception {
		File sheets = tmp.newFolder();
		// POI's temporary-file strategy is static, so every workbook created after this point puts
		// its temporary files in this folder.
		TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy(sheets));
		try {
			new ClusterExcelExport(tmp.newFile("cluster.xlsx").getPath(), Arrays.asList(new ClusterDocumentExcelExport())).writeExcel();
			assertEquals(0, sheets.list().length);
		} finally {
			// Restoring the default keeps later tests from writing into this temporary folder.
			TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy());
		}
		ClusterExcelExport missing = new ClusterExcelExport(new File(tmp.getRoot(), "missing/cluster.xlsx").getPath(), Arrays.asList(new ClusterDocumentExcelExport()));
		// The parent directory "missing" does not exist, so opening the output fails and
		// writeExcel passes the exception on.
		assertThrows(FileNotFoundException.class, missing::writeExcel);
	}
}
