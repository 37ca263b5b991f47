package kr.co.seldatix.search.rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the filter items of a legacy rule: {@code @field=v1,v2} keeps the values,
 * {@code @field!=v} drops them, {@code @field>=from<=to} is a range. A value holds no white space
 * unless in double quotes ("a b").
 */
public class AdvanceSearchParserUtil {

	/**
	 * A quoted value keeps its quotes. An unquoted one ends at white space, a quote, <, >, !, = or
	 * a bracket. Commas stay in and are split later.
	 */
	static final String VALUE = "(?:\"[^\"]*\"|[^\\s\"<>!=()]+)";
	static final Pattern FILTER_ITEM_PATTERN = Pattern.compile("@([A-Za-z][A-Za-z_-]*)((?:\\s*[<>!]?=\\s*" + VALUE + ")+)");
	static final Pattern FILTER_OP_PATTERN = Pattern.compile("([<>!]?=)\\s*(" + VALUE + ")");
	static final Pattern SORTING_PATTERN = Pattern.compile("(?i)\\)\\.sorting\\.");

	/** Marks a value to drop ({@code !=}); QueryConverter turns it into an exclude filter. */
	public static final String OP_NOT = "@OP_NOT@";

	/** Bounds of a range given on one side only. */
	static final String RANGE_MIN = "0";
	static final String RANGE_MAX = "99999999";

	/**
	 * The rule without its filter items.
	 */
	public static String removeFilterSearchRule(String rule) {
		// Each item becomes a space so the words on either side stay apart.
		return FILTER_ITEM_PATTERN.matcher(rule).replaceAll(" ").replaceAll(QueryConverter.REGX3, " ").trim();
	}

	/**
	 * The filter items as written, e.g. {@code @country=KOR,USA}.
	 */
	public static List<String> getExtranctFilterItems(String rule) {
		List<String> items = new ArrayList<String>();
		Matcher m = FILTER_ITEM_PATTERN.matcher(rule);
		while (m.find()) {
			items.add(m.group().trim());
		}
		return items;
	}

	/**
	 * The comparison operators of the filter items, in order ({@code =}, {@code !=}, {@code >=},
	 * {@code <=}).
	 */
	public static List<String> getOp(String rule) {
		List<String> ops = new ArrayList<String>();
		Matcher m = FILTER_ITEM_PATTERN.matcher(rule);
		while (m.find()) {
			Matcher om = FILTER_OP_PATTERN.matcher(m.group(2));
			while (om.find()) {
				ops.add(om.group(1));
			}
		}
		return ops;
	}

	/**
	 * Field name ({@link FieldConversion#conversionField}) -> values. A range item gives the pair
	 * from, to; a {@code !=} value is marked with {@link #OP_NOT}.
	 */
	public static Map<String, String[]> getFilterData(String rule) {
		Map<String, String[]> data = new LinkedHashMap<String, String[]>();
		Matcher m = FILTER_ITEM_PATTERN.matcher(rule);
		while (m.find()) {
			// Aliases are resolved first, so @country and @affilcountry fill the same key.
			String field = FieldConversion.conversionField(m.group(1));
			List<String> values = new ArrayList<String>();
			String from = null;
			String to = null;
			Matcher om = FILTER_OP_PATTERN.matcher(m.group(2));
			while (om.find()) {
				String op = om.group(1);
				String value = om.group(2);
				// A repeated >= or <= keeps the last value.
				if (op.equals(">=")) {
					from = value.trim();
				} else if (op.equals("<=")) {
					to = value.trim();
				} else {
					// @doctype!=ar,re gives @OP_NOT@ar and @OP_NOT@re. Empty parts from doubled
					// commas are dropped.
					for (String v : value.split(",")) {
						if (v.trim().length() > 0) {
							values.add(op.equals("!=") ? OP_NOT + v.trim() : v.trim());
						}
					}
				}
			}
			// Range values come after the listed ones; @sortyear>=2010 alone gives 2010, 99999999.
			if (from != null || to != null) {
				values.add(from != null ? from : RANGE_MIN);
				values.add(to != null ? to : RANGE_MAX);
			}
			// A field given twice keeps its first place in the map, with its earlier values first.
			if (data.containsKey(field)) {
				values.addAll(0, Arrays.asList(data.get(field)));
			}
			data.put(field, values.toArray(new String[0]));
		}
		return data;
	}

	/**
	 * Whether a rule is an order rule, {@code (field:desc).sorting.}, rather than a search.
	 */
	public static boolean checkSortingField(String query) {
		return SORTING_PATTERN.matcher(query).find();
	}
}
