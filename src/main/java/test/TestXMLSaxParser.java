/*
 * Reads one XML file as UTF-8 into a single string, parses it with XMLSaxParser into a
 * ScopusXMLData and prints its author details. The cleaned author text and the country table from
 * DescriptionCodeManager go to AffiliationExtract, whose affiliation keys are printed. The parsed
 * data is then converted to an ExportBean whose country and open-access fields are printed. main
 * loads DescriptionCodeManager, builds the tester, which pauses, parses one file and exits.
 */
package test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

import kr.co.seldatix.util.AffiliationExtract;
import kr.co.midetix.web.db.DescriptionCodeManager;
import kr.co.midetix.web.db.bean.export.ExportBean;
import kr.co.midetix.web.db.dao.xml.ScopusXMLData;
import kr.co.midetix.web.db.dao.xml.XMLSaxParser;
import kr.co.midetix.web.util.UtilString;

public class TestXMLSaxParser {

    public TestXMLSaxParser() {               
        try {
            // wait needs the monitor of this, hence the synchronized block; with no notify the
            // constructor blocks for about three seconds, and an interruption is only printed.
            synchronized (this) {
                this.wait(3000);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parse(String file) throws Exception 
    {
        System.out.println("---------------------------------------------------------- " + file);
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(file)), "UTF-8"));
        StringBuilder sb = new StringBuilder();

        String l = null;
        
        // readLine drops line terminators, so lines are joined in sb with no separator.
        while((l = br.readLine()) != null)
        {
        	for (int i = 0; i < l.length(); i++) {
				// A char of code 26 is logged and gets a '-' inserted before it; the char itself
				// is still appended on the next line.
				if(l.charAt(i) == 26) {
					System.out.println("=================================" + l.charAt(i));
					sb.append('-');
				}
				sb.append(l.charAt(i));
			}
        }

        br.close();
        
        XMLSaxParser parser = new XMLSaxParser();
        ScopusXMLData xmld = parser.parse(sb.toString());  
        
        String authorInfo = UtilString.nullCkeck(xmld.getAuthorInfo2(), true);
        // Every hyphen becomes a space, including any '-' inserted before code-26 chars above.
        authorInfo = authorInfo.replaceAll("[-]", " ");
        System.out.println("정제저자2! " + authorInfo);
        AffiliationExtract ae = new AffiliationExtract();
        Map<String, Set<String>> affiliationInfoMap = ae.getAuthorInfoExtract(authorInfo, DescriptionCodeManager.getInstance().getCountry());
        System.out.println(affiliationInfoMap);
        Set<String> affiliationSet = affiliationInfoMap.keySet();
        System.out.println("affiliationSet " + affiliationSet);
        
        System.out.println(xmld.getAuthorInfo());
        System.out.println(xmld.getAuthorInfo2());
        System.out.println(xmld.getAuthorName());
        
        ExportBean eb = parser.convertExportBean(xmld, null);
        System.out.println(eb.getAuthor_country());
        System.out.println(eb.getAffiliation_country());
        System.out.println(eb.getOpenAccessStatus());
        System.out.println(eb.getOpenAccessStatusCode());
        System.out.println(eb.getOpenAccessStatusURL());
    }
   
 

    public static void main(String[] args) throws Exception 
    {
        // Runs before the constructor's pause and before parse, which reads the country table
        // through getCountry.
        DescriptionCodeManager.getInstance();
        TestXMLSaxParser t = new TestXMLSaxParser();
        String file = "t:\\tmp\\scopus\\src\\test\\test\\eids-from-770001-to-780000\\2-s2.0-84877927662\\2-s2.0-84877927662.xml";
        file = "t:\\tmp\\scopus\\2-s2.0-80052262173.xml";
        file = "t:\\tmp\\scopus\\2-s2.0-79958087180.xml";
        file = "t:\\tmp\\scopus\\2-s2.0-0036155327.xml";
        file = "t:\\tmp\\scopus\\84874174384.xml";
        file = "T:/download/chrome/0036041625.xml";
        file = "T:/download/chrome/0036042099.xml";
        file = "T:/download/chrome/0036081646.xml";
        file = "T:/download/chrome/84878280165.xml";
        file = "T:/download/chrome/0037370478.xml";
        file = "T:/download/chrome/61649124118.xml";
        file = "T:/download/chrome/84873425097.xml";
        file = "T:/download/chrome/65249161163.xml";
        
        t.parse("f:\\Users\\sampleuser\\Downloads\\84994872417.xml");
        
        // Exits with status -1 after a successful parse; an exception from parse leaves main
        // before this line.
        System.exit(-1);
    }

}
