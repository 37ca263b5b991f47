package kr.co.seldatix.search.rule;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The fields of the SCOPUS collection. One naming rule for every field: the stored, select, group,
 * sort and filter field is the constant's name ("EID"), the index field the where clause searches
 * is "IDX_" + name ("IDX_EID").
 */
public class MARINER_FIELD {

	public enum SCOPUS_MARINER_FIELD {
		EID, XML, CITEID, CITCOUNT, DAFFIL, DAFFIL_E, SORTYEAR, SORTING, TITLE, TITLE_E, ABS, ABS_E, AUTHKEY, AUTHKEY_E, INDEXTERMS,
		INDEXTERMS_E, KEY, AFFIL, AUTHORNAME, AUTHINIT, AUTHINDEXNAME, SRCTITLE, SRCID, SRCTYPE, DOCTYPE, CRORG, CRNAME, AFID, AFIDG,
		/**
		 * The YEAR_* constants serve as statistic groups in SearchQueryHelper.
		 */
		AUID, AUIDG, DOI, ASJC, FIRSTASJC, AFFILCOUNTRY, YEAR_AUKEY, YEAR_AUID, YEAR_AFFIL, YEAR_FASJC, YEAR_CN;

		/**
		 * Every getter derives from name(), so renaming a constant renames the engine field it
		 * addresses.
		 */
		public String getValue() {
			return name();
		}

		/**
		 * For example, TITLE is searched in IDX_TITLE.
		 */
		public String getIndexField() {
			return "IDX_" + name();
		}

		public String getSortField() {
			return name();
		}

		public String getFilterField() {
			return name();
		}
	}

	/**
	 * The fields a rule's filter items ({@code @field=value}) may filter on.
	 */
	public static final Set<SCOPUS_MARINER_FIELD> _filterSet = Collections.unmodifiableSet(EnumSet.of(SCOPUS_MARINER_FIELD.SORTYEAR,
			SCOPUS_MARINER_FIELD.CITCOUNT, SCOPUS_MARINER_FIELD.DAFFIL, SCOPUS_MARINER_FIELD.SRCID, SCOPUS_MARINER_FIELD.SRCTYPE,
			SCOPUS_MARINER_FIELD.DOCTYPE, SCOPUS_MARINER_FIELD.AFID, SCOPUS_MARINER_FIELD.AUID, SCOPUS_MARINER_FIELD.ASJC,
			SCOPUS_MARINER_FIELD.FIRSTASJC, SCOPUS_MARINER_FIELD.AFFILCOUNTRY));
}
