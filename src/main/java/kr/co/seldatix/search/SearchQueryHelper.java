package kr.co.seldatix.search;

import com.seldatix.ir.client.command.CommandSearchRequest;
import com.seldatix.ir.common.msg.protocol.query.GroupBySet;
import com.seldatix.ir.common.msg.protocol.query.OrderBySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;

import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;

/**
 * Builds the common parts of the search engine queries and sets up the engine client.
 */
public class SearchQueryHelper {

	/** Milliseconds the client waits for the search engine. */
	private static final int SEARCH_TIMEOUT = 60000;

	/** The fields a result list is grouped by (the guide search's facets). */
	private static final SCOPUS_MARINER_FIELD[] RESULT_GROUP_FIELDS = { SCOPUS_MARINER_FIELD.SORTYEAR, SCOPUS_MARINER_FIELD.ASJC,
			SCOPUS_MARINER_FIELD.SRCID, SCOPUS_MARINER_FIELD.AFFILCOUNTRY, SCOPUS_MARINER_FIELD.DAFFIL, SCOPUS_MARINER_FIELD.DOCTYPE,
			SCOPUS_MARINER_FIELD.SRCTYPE };

	/**
	 * Sets the client's connection settings for the engine at ip:port; called before each
	 * CommandSearchRequest is built.
	 */
	public static void setCommandSearchRequestProps(String ip, int port) {
		// These settings are set on the class rather than on one request, so each call applies to
		// every request built after it. The timeout is 60 s.
		CommandSearchRequest.setProps(ip, port, SEARCH_TIMEOUT, 50, 50);
	}

	/**
	 * The order of a sort text "FIELD[:asc|desc]" (descending unless asc); an empty text sorts
	 * newest first.
	 */
	public static OrderBySet[] getOrderBySet(String sort) {
		// A null or blank text sorts by SORTYEAR, newest first.
		if (sort == null || sort.trim().length() < 1) {
			return new OrderBySet[] { new OrderBySet(false, SCOPUS_MARINER_FIELD.SORTYEAR.getSortField()) };
		}
		// "CITCOUNT:asc" sorts ascending, while "citcount" or "CITCOUNT:desc" sorts descending.
		// Any parts after the second are ignored.
		String[] fieldOrder = sort.trim().split(":");
		boolean ascending = fieldOrder.length > 1 && fieldOrder[1].trim().equalsIgnoreCase("asc");
		// valueOf throws IllegalArgumentException for a name that is no constant; aliases are not
		// converted here.
		return new OrderBySet[] { new OrderBySet(ascending, SCOPUS_MARINER_FIELD.valueOf(fieldOrder[0].trim().toUpperCase()).getSortField()) };
	}

	/** The groups of a result list: per year, ASJC, source, country, delegate affiliation, document and source type. */
	public static GroupBySet[] getGroupBySet() {
		// Groups follow RESULT_GROUP_FIELDS in order, so reordering the array reorders the groups
		// sent.
		GroupBySet[] groups = new GroupBySet[RESULT_GROUP_FIELDS.length];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new GroupBySet(RESULT_GROUP_FIELDS[i].getValue());
		}
		return groups;
	}

	/** The select of a statistics query: the documents' EID. */
	public static SelectSet[] getViewAdvancedStatistic() {
		return new SelectSet[] { new SelectSet(SCOPUS_MARINER_FIELD.EID.getValue()) };
	}

	/** The group of a statistic by year and value (the YEAR_* fields); empty for a type with no statistic. */
	public static GroupBySet[] getGroupBySetViewAdvancedStatistic(SCOPUS_MARINER_FIELD type) {
		// A null type throws NullPointerException in the switch.
		switch (type) {
			case YEAR_AUKEY:
			case YEAR_AUID:
			case YEAR_AFFIL:
			case YEAR_FASJC:
			case YEAR_CN:
				return new GroupBySet[] { new GroupBySet(type.getValue()) };
			default:
				return new GroupBySet[0];
		}
	}

	/** The group of the dashboard: the statistic's, or the publication years for SORTYEAR. */
	public static GroupBySet[] getDashBoardYearInfo(SCOPUS_MARINER_FIELD type) {
		// SORTYEAR is handled only here; the statistic switch gives it no group.
		if (type == SCOPUS_MARINER_FIELD.SORTYEAR) {
			return new GroupBySet[] { new GroupBySet(type.getValue()) };
		}
		return getGroupBySetViewAdvancedStatistic(type);
	}
}
