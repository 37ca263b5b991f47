/*
 * Exercises a converter that turns field-tagged search strings such as TI=(...) into WhereSet
 * arrays and, in two of the methods, sends the result to a search server and prints the returned
 * rows. Each server-bound method builds a Query that selects five columns from one fixed
 * collection, sets sort and paging, attaches the converted where-sets, wraps the Query in a
 * single-entry QuerySet and sends it through CommandSearchRequest. A negative return code becomes
 * an IRException. Otherwise each returned row is read column by column in the same order the
 * columns were selected. setUp runs before every test and sets a system property. Only
 * testQueryConverterWoSErr2 carries @Test, so the other two methods run only when called directly.
 */
package test.searchRule;

import com.seldatix.ir.client.command.CommandSearchRequest;
import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;

import java.io.File;

import kr.co.seldatix.search.SearchQueryHelper;
import kr.co.seldatix.search.rule.QueryConverterException;
import kr.co.seldatix.search.rule.QueryConverterWoS;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import test.ibs.TestScopusSearch;

public class TestQueryConverterWoSNewUnit {
	/**
	 * Each test instance gets its own logger, named after the runtime class.
	 */
	Logger logger = LoggerFactory.getLogger(this.getClass());
	@Before
	public void setUp() throws Exception {
		// The relative path is resolved against the JVM working directory. getCanonicalPath can
		// throw IOException, which setUp declares.
		System.setProperty("EJIANA_HOME", new File("WebContent\\WEB-INF\\").getCanonicalPath() );
	}
	/**
	 * The trailing comma is legal in a Java array initializer and adds no element, so this array
	 * holds exactly one query, "TI=(Testing)". Both looping methods iterate over it.
	 */
	String[] testQuery = {
			"TI=(Testing)"
			,
	};
	
	
	
	
	public void testSearch(){
		// only the last query assigned below is searched
		String q = "AUTHKEY=(\"Autonomous Systems\")";

		q = 
				
		"(TI=(satellite communication*) OR TI=(deep space communication*)) AND TS=(speed OR high)";
		
		q = "TI=(\"artificial womb\" or \"artificial wombs\" or \"artificial uterus\" or \"artificial uteroplacenta\" or \"artificial uteroplacentas\" or \"artificial uterine\" or \"artificial placenta\" or \"artificial placentas\")"; 

		q = "(TITLE=deep* learning algorithm)";
		q = "(TITLE=\"deep-learning algorithm\")";
		q = "AUTHKEY=(\"Pattern recognition method\")";
		q = "AUTHKEY=(\"barium titanate\")";
		
		q = "ipc=(G06A) ";
		
		
		q = "key=(\"environmental impact assessment\") and EID=(84946887597)";
		q = "abs=(system) ";
		q = "kw=((\"induced current hive\") (medical or theraphy))";
		
		q = "key=(nano* and (bio* or medicin*))";
		q = "TK=(nano* and (bio* or medicin*))";

		q = "TI=((SUPER CONDUCT* and (POWER* or ELECTRICITY*)))";
		q = "TI=(\"AUTONOMOUS vehicle system\") and ABS=(\"AUTONOMOUS vehicle\")";
		q = "TI=(Mechanical study enhancement*)";

		q = "TI=(NAMPT suppresses glucose deprivation-induced oxidative stress by increasing NADPH levels in breast cancer)";

		q = "TI=(\"suppresses glucose deprivation-induced\") or DOCTYPE=(AR)";
		q = "TI=(\"OLED DISPLAY\") OR  DOCTYPE=(AR) ";
		q = "TI=(\"suppresses glucose deprivation\")";
		q = "AU=(\"Doe, Jane\") or AU-ID=(57189494073)";
		q = "TI=(nano* and (bio* or medicin*)) OR key=(nano* and (bio* or medicin*))";
		q = "TI=(\"Enhanced Surface-and-Interface Coupling in Pd-nanoparticle-coated LaAlO3 SrTiO3 Heterostructures Strong Gas \")";
		q = "TI=(\"Interface Coupling in Pd Nanoparticle coated LaAlO3 SrTiO3 Heterostructures Strong Gas and photo induced conductance modulation\")";
		q = "TI=(nano* and (bio* or medicin*))";
		q = "TI=(\"Fano visitors, Fano dimension and quasi-phantom categories\") OR TI=(Fano visitors, Fano dimension and quasi-phantom categories)";
		q = "TI=(D5-brane boundary reflection factors)";
		q = "TI=(\"and health benefits in fiber and\")";
		q = "TI=(Fano visitors, Fano dimension and quasi-phantom categories)";
		q = "TI=(Laser wake-field acceleration in pre-formed plasma channel created by pre-pulse pedestal of terawatt laser pulse)";
		q = "TI=(Mechanical reliab* enhancement*)";
		q = "TI=(\"Mechanical reliab* enhancement\")";
		q = "TI=(Enhanced Surface and Interface Coupling in Pd Nanoparticle coated LaAlO3 SrTiO3 Heterostructures Strong Gas and Photo Induced Conductance Modulation)";
		
		q = "TI=(suppresses glucose biological)";
		q = "TI=(by)";
		q = "TI=(Effect of electric)";
		q = "TI=(Effect of oxygen plasma treatment on the electrical properties in Ag bulk ZnO Schottky diodes)";
		q = "TI=(OLED) OR TI=(new quasi-phantom of-ab) ";
		q = "TI=(A direct approach) OR DOI=(10.1039C5RA14563E)";
		q = "TI=(All complete intersection varieties are Fano visitors)";
		q = "TI=(T duality of the Zamolodchikov-Zamolodchikov brane)";
		q = "TS=(84898421742 84878512381) OR EID=(84898421742 84878512381)";
		q = "TI=((COMPUTing FABRIC*) or (fabric computing*))";
		q = "TI=(A direct approach for the expedient synthesis of Unsymmetrical Ethers through Bromodimethylsulfonium bromide BDMS mediated (C-S) bond cleavage of naphthalene 2 ol sulfides)";
		q = "TI=(Search solar axions with CsI (Tl) crystal (for))";
		q = "TI=(Search solar axions with CsI (Tl) crystal (detectors))";
		q = "TI=(A direct approach) or ABS=(oled display)";
		q = "TI=(nano* and (bio* or medicin*))";
		q = "key=(nano* and (bio* or medicin*)) ";
		q = "TI=(nano* and (bio* or medicin*)) OR key=(nano* and (bio* or medicin*)) ";
		q = "key=(nano* and (\"bi* or medici*\"))  OR key=(nano* and (bio* or medicin*))";
		q = "TI=(by)";
		q = "TI=(A direct approach)";
		q="TI=(by)";
		q="TI=(a she)";
		q="TI=(she)";
		q="TI=(the)";
		q="TI=(A)";
		q="TI=(an)";
		q="TI=(How of zigzag carbon nanotube grows)";
		q="TI=(Initial growth of single walled carbon nanotubes on supported iron clusters: A molecular dynamics study )";
		q="TI=(Interaction between graphene layers and the mechanisms of graphite's superlubricity and self-retraction)";
		q="TI=(Interwall Friction and Sliding Behavior of Centimeters Long Double-Walled Carbon Nanotubes)";
		q="TI=(Low-temperature single-wall carbon nanotubes synthesis: Feedstock decomposition limited growth)";
		q="TI=(Mesoscale reverse stick-slip nanofriction behavior of vertically aligned multiwalled carbon nanotube superlattices)";
		q="TI=(Molecular dynamics study of icosahedral ordering and defect in the Ni3Al liquid and glasses)";
		q="TI=(Fast growth of inch-sized single-crystalline graphene from a controlled single nucleus on Cu-Ni alloys)";
		q="TI=(\"controlled\") EID=(84949255293)";
		q="TI=(controlled) EID=(0000376095)";
		q="TI=(Fast growth)";
		q="TI=(Molecular dynamics study of bamboo-like carbon nanotube nucleation)";
		q="TI=(Fast growth of inch sized single-crystalline graphene from single nucleus on Cu-Ni alloys)";
		q="TI=((oled displays) or (diesel engine))";
		q="TI=(OLED) CITCOUNT=(1-5)";
		q="TI=(oled displays or diesel engine)";
		q="TI=(\"Fast growth of inch\")";
		q="TI=(In-situ Observation of Graphene Sublimation and Edge Reconstructions)";
		q="TI=(Insights into carbon nanotube and graphene formation mechanisms from molecular simulations: a review)";
		q="TI=(OLED) and CITCOUNT=(1-5)";
		q="TI=(OLED) and CITCOUNT=(1-5) and TI=(display)";
		q="ti=( in icosahedral)";
		q="ti=(The bond length deformation and the elastic structure in icosahedral clusters)";
		q="TI=(crystal (for))";
		q="TI=(she the)";
		q="(TS=((\"Big Data\" OR \"Data Analysis\") OR (\"Cloud Computing\" OR \"Video Analysis\")) SRCTYPE=(J OR P) DOCTYPE=(AR OR CP OR RE)) AND PY=(2017 OR 2016 OR 2015 OR 2014 OR 2013 OR 2012 OR 2011 OR 2010 OR 2009 OR 2008 OR 2007 OR 2006) FIRST-ASJC=(2208 OR 1705 OR 2200 OR 1712 OR 1702 OR 1706 OR 1700 OR 1710 OR 1703 OR 1708 OR 2604 OR 1707 OR 1704)";
		q="(TS=((\"Big Data\" OR \"Data Analysis\") OR (\"Cloud Computing\" OR \"Video Analysis\")) SRCTYPE=(J OR P) DOCTYPE=(AR OR CP OR RE)) AND FIRST-ASJC=(2208 OR 1705 OR 2200 OR 1712 OR 1702 OR 1706 OR 1700 OR 1710 OR 1703 OR 1708 OR 2604 OR 1707 OR 1704)";
		q="(TS=((\"Big Data\" OR \"Data Analysis\") OR (\"Cloud Computing\" OR \"Video Analysis\")) SRCTYPE=(J OR P) DOCTYPE=(AR OR CP OR RE)) AND PY=(2017 OR 2016 OR 2015 OR 2014 OR 2013 OR 2012 OR 2011 OR 2010 OR 2009 OR 2008 OR 2007 OR 2006)";
		
	
		String adminIP	 = "203.0.113.72";
		int adminPORT 	 = 5555;
		String collectionName = "SCOPUS_2016_TEST";
		Query query = new Query("★","");
		query.setSearch(true);
		query.setFaultless(true);
		query.setPrintQuery(true);
		query.setIgnoreBrokerTimeout(true);
		// The order of these five entries fixes the column indexes read later: 0 is EID, 1 is
		// TITLE, 2 is INDEXTERMS and 3 is AUTHKEY. AUTHOR_NAME at index 4 is selected but never
		// read back.
		SelectSet[] selectSet = new SelectSet[5];
		selectSet[0] 	 = new SelectSet("EID", (byte)16, 300);
		selectSet[1] 	 = new SelectSet("TITLE", (byte)18, 300);
		selectSet[2] 	 = new SelectSet("INDEXTERMS", (byte)16, 300);
		selectSet[3] 	 = new SelectSet("AUTHKEY", (byte)16, 300);
		selectSet[4] 	 = new SelectSet("AUTHOR_NAME", (byte)16, 300);
		query.setSelect(selectSet);
		query.setSearchOption(1);
		query.setFrom(collectionName);
		// The sort key here has no suffix, whereas testQueryConverterWoSErr2 passes
		// "SORTYEAR:desc".
		query.setOrderby(SearchQueryHelper.getOrderBySet("SORTYEAR"));
		query.setResult( 0, 5);

		QueryConverterWoS wos = null;
		
		// A conversion failure is only printed. wos then stays null, so getWhereSet on the next
		// statement throws NullPointerException, and this method does not catch it.
		try {
			wos = new QueryConverterWoS(q);
		} catch (QueryConverterException e1) {
			e1.printStackTrace();
		}
		WhereSet[] ws = wos.getWhereSet();
		for( WhereSet w : ws)
			System.out.println(w);
		query.setWhere(ws);

		QuerySet querySet = new QuerySet(1);
		querySet.addQuery(query);

		Result[] resultlist = null;

		// The static properties are set before the command object is constructed, so the new
		// instance is created after that configuration.
		CommandSearchRequest.setProps( adminIP, adminPORT, 60000000, 50, 50);
		CommandSearchRequest command = new CommandSearchRequest(adminIP, adminPORT);
		try {
			// On a negative code, a one-element placeholder array is built and an IRException
			// carrying the code is thrown. The throw leaves the try block, so the placeholder is
			// never read.
			int returnCode = command.request(querySet);
			if (returnCode < 0) {
				resultlist = new Result[1];
				resultlist[0] = new Result();
				throw new IRException(returnCode + "");
			}
			ResultSet results = command.getResultSet();
			resultlist = results.getResultList();
			Result result = null;
			// The null check ends the loop at once if the server returned no result list.
			// Otherwise one pass runs per Result.
			for (int k = 0; resultlist != null && k < resultlist.length; k++) {
				result = resultlist[k];
				
				logger.debug("검색결과 총건수 : {}", result.getTotalSize());
				
				// Rows are read only when the Result actually carries some. The count line prints
				// only for more than one row, and it prints getTotalSize rather than getRealSize.
				// For example, a total of 120 hits with 5 rows returned prints 120.
				if (result.getRealSize() != 0) {
					if ( result.getRealSize() > 1)
						System.out.println("검색결과 갯수 : " + result.getTotalSize());
					
					TestScopusSearch.DOC d = null;
					boolean checkMatch = false;
					for (int i = 0; i < result.getRealSize(); i++) {
						
						// columnIdx is post-incremented, so the four reads take columns 0 through
						// 3 in select order.
						int columnIdx = 0;
						String eid        = new String(result.getResult(i, columnIdx++));			
						String title     = new String(result.getResult(i, columnIdx++));
						String indexterms = new String(result.getResult(i, columnIdx++));
						// Line breaks inside AUTHKEY become " | " so that several keywords fit on
						// one line; "a\nb" becomes "a | b". new String(byte[]) decodes with the
						// platform default charset.
						String authkey = new String(result.getResult(i, columnIdx++)).replaceAll("\n", " | ");
						
						System.out.println(eid + "\t" + "\t" + title);
					}
				}
			}
		} catch (IRException e) {
			// Any server failure is printed, then assertTrue(false) turns it into a failed
			// assertion.
			e.printStackTrace();
			Assert.assertTrue(false);
		}
	}	
	
	
	
	
	/**
	 * For each entry in testQuery, runs the full path from conversion through server request to
	 * logging the rows. The first entry that fails ends the test.
	 */
	@Test
	public void testQueryConverterWoSErr2() throws Exception {
		int cnt=0;
		for (String q : testQuery) {
			try {
				String adminIP	 = "203.0.113.72";
				int adminPORT 	 = 5555;
				String collectionName = "SCOPUS_2016_TEST";
				Query query = new Query();
				query.setSearch(true);
				query.setFaultless(true);
				query.setPrintQuery(true);
				query.setIgnoreBrokerTimeout(true);
				
				SelectSet[] selectSet = new SelectSet[5];
				selectSet[0] 	 = new SelectSet("EID", (byte)16, 300);
				selectSet[1] 	 = new SelectSet("TITLE", (byte)16, 300);
				selectSet[2] 	 = new SelectSet("INDEXTERMS", (byte)16, 300);
				selectSet[3] 	 = new SelectSet("AUTHKEY", (byte)16, 300);
				selectSet[4] 	 = new SelectSet("AUTHOR_NAME", (byte)16, 300);
				query.setSelect(selectSet);
				query.setSearchOption(1);
				// Unlike testSearch, the sort key carries a ":desc" suffix.
				query.setOrderby(SearchQueryHelper.getOrderBySet("SORTYEAR:desc"));
				query.setFrom(collectionName);
				query.setResult( 0, 5);

				QueryConverterWoS wos = null;
				
				try {
					wos = new QueryConverterWoS(q);
				} catch (QueryConverterException e1) {
					e1.printStackTrace();
				}
				// As in testSearch, a failed conversion leaves wos null. The resulting
				// NullPointerException is caught by the outer catch below, which reports the
				// query.
				WhereSet[] ws = wos.getWhereSet();
				for( WhereSet w : ws)
					logger.info(w.toString());
				query.setWhere(ws);

				QuerySet querySet = new QuerySet(1);
				querySet.addQuery(query);

				Result[] resultlist = null;

				CommandSearchRequest.setProps( adminIP, adminPORT, 60000000, 50, 50);
				CommandSearchRequest command = new CommandSearchRequest(adminIP, adminPORT);
				try {
					int returnCode = command.request(querySet);
					if (returnCode < 0) {
						resultlist = new Result[1];
						resultlist[0] = new Result();
						throw new IRException(returnCode + "");
					}
					ResultSet results = command.getResultSet();
					resultlist = results.getResultList();
					Result result = null;
					for (int k = 0; resultlist != null && k < resultlist.length; k++) {
						result = resultlist[k];
						
						// Rows are read only when the Result holds some. The count log appears
						// only when more than one row came back.
						if (result.getRealSize() != 0) {
							if ( result.getRealSize() > 1)
								logger.info("검색결과 갯수 : " + result.getTotalSize());
							
							TestScopusSearch.DOC d = null;
							boolean checkMatch = false;
							for (int i = 0; i < result.getRealSize(); i++) {
								
								int columnIdx = 0;
								String eid        = new String(result.getResult(i, columnIdx++));			
								String title     = new String(result.getResult(i, columnIdx++));
								// Here INDEXTERMS also has its line breaks joined with " | ", the
								// same way as AUTHKEY.
								String indexterms = new String(result.getResult(i, columnIdx++)).replaceAll("\n", " | ");
								String authkey = new String(result.getResult(i, columnIdx++)).replaceAll("\n", " | ");
								
								// Three log lines are written per row, each prefixed with the EID
								// so the values can be matched back to the document.
								logger.info(eid + "\t" + title);
								logger.info(eid + "\t" + indexterms);
								logger.info(eid + "\t" + authkey);
							}
						}
					}
				} catch (IRException e) {
					e.printStackTrace();
					// The exception is rethrown so the outer catch can print which query failed.
					throw e;
				}
			} catch (Exception e) {
				// Assert.fail throws AssertionError, so the loop ends at the first failing query
				// with that query printed to stderr.
				e.printStackTrace();
				System.err.println("Error Query : " + q);
				Assert.fail();
				System.exit(-1);
			}
		}
	}	
	
	/**
	 * Checks conversion only and contacts no server. A query passes if the constructor and
	 * getWhereSet both complete without throwing.
	 */
	public void testQueryConverterWoSErr1() throws Exception {
		int cnt=0;
		for (String query : testQuery) {
			try{
				QueryConverterWoS wos = new QueryConverterWoS(query);
				WhereSet[] ws = wos.getWhereSet();
				
				// cnt is pre-incremented, so the first success prints as 1. With the single shown
				// entry, the line reads "success query 1/1" followed by a tab and "TI=(Testing)".
				System.out.println("success query " + ++cnt + "/" + this.testQuery.length +"\t" 
						+ query);
				// This assertion always holds and does not change the outcome.
				Assert.assertTrue(true);
			}catch (Exception e) {
				e.printStackTrace();
				System.err.println("Error Query : " + query);
				// The failure raised here stops the loop, so queries after the first bad one are
				// not tried.
				Assert.fail();
				System.exit(-1);
			}
		}
	}
	
	
	/**
	 * Runs after each test and currently does nothing.
	 */
	@After
	public void tearDown() throws Exception {
	}
}
