package kr.co.seldatix.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class AffiliationExtractTest {

	AffiliationExtract extract = new AffiliationExtract();

	@Test
	public void authorInfoWithNames() {
		// Entries end in ";" and read authors(affiliation)_country; the empty "()" still produces
		// a key.
		String info = "Writer A.,Writer B.(Rani Durgavati Vishwavidyalaya)_IND;Writer G.H.()_IND;Writer C.D.(Rani Durgavati Vishwavidyalaya)_IND;";
		Map<String, Set<String>> map = extract.getAuthorInfoExtract(info, new HashMap<String, String>());
		assertEquals(2, map.size());
		// Both entries share this key, so their author strings merge into one set.
		assertEquals(new HashSet<String>(Arrays.asList("Writer A.,Writer B.", "Writer C.D.")), map.get("Rani Durgavati Vishwavidyalaya\u3264IND"));
		assertEquals(new HashSet<String>(Arrays.asList("Writer G.H.")), map.get("\u3264IND"));
	}

	@Test
	public void authorInfoWithIds() {
		// A backtick separates authors within one entry; ID and EMAIL suffixes stay in the names,
		// the affiliation keeps its inner brackets, and an empty country leaves the key ending in
		// the separator.
		String info = "Sample, One_ID_26643283200`Sample, Two_ID_55908497100_EMAIL_author@mail.example(ministry of environment_ID_60094242)_KOR;"
				+ "Sample, Nine_ID_55703007000(rural development administration (rda)_ID_60068698)_;";
		Map<String, Set<String>> map = extract.getAuthorInfoExtract(info, new HashMap<String, String>());
		assertEquals(new HashSet<String>(Arrays.asList("Sample, One_ID_26643283200", "Sample, Two_ID_55908497100_EMAIL_author@mail.example")),
				map.get("ministry of environment_ID_60094242\u3264KOR"));
		assertEquals(new HashSet<String>(Arrays.asList("Sample, Nine_ID_55703007000")), map.get("rural development administration (rda)_ID_60068698\u3264"));
	}
}
