/*
 * Expands "#n" references inside a search rule into the user's saved rules, which are fetched per
 * user through UserSearchRuleDao. checkExistSearchRule only reports which references have no saved
 * rule. makeMergeSearchRule substitutes each saved rule in parentheses and repeats the pass while
 * the result still holds references. References with no saved rule are cut out together with their
 * neighbouring operator by removeNonExistSeq. Before substitution, a saved rule without references
 * is checked by constructing QueryConverterWoS, and any exception it throws reaches the caller.
 */
package kr.co.draletor.util.mergeSearchRule;

import com.websqrd.fastcat.user.kisti.DWPIQueryConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.seldatix.search.rule.QueryConverterWoS;
import kr.co.midetix.web.db.bean.mgr.UserSearchRuleBean;
import kr.co.midetix.web.db.dao.UserSearchRuleDao;

public class MergeSearchRuleMaker {
  /**
   * Matches "#" plus one or more digits, e.g. "#12" and "#3" in "#12 AND #3".
   */
  static final String EXTRACT_SEARCH_RULE_SEQUENCE = "#\\d{1,}";
  static final Pattern EXTRACT_SEARCH_RULE_SEQEUCE_PATTERN = Pattern.compile(EXTRACT_SEARCH_RULE_SEQUENCE);

  /**
   * 등록 되지 않은 검색식의 Sequence가 있으면 쉼표로 연결해 반환하고, 없으면 검색식을 반환
   */
  public static String checkExistSearchRule(String searchRule, String userID) {
    try {
      String[] sequences = MergeSearchRuleMaker.extractMergeSearchRuleSequence(EXTRACT_SEARCH_RULE_SEQEUCE_PATTERN,
        searchRule);
      // The map is keyed by the "#n" token itself, as the containsKey(seq) lookups below rely on.
      Map<String, UserSearchRuleBean> searchRuleList = UserSearchRuleDao.selectMergeSearchRule(userID, sequences);
      String rule = searchRule;
      String resultSeq = "";
      // Example: for "#1 AND #2" where only #1 is saved, the result is "#2". When every reference
      // is saved, the trimmed rule is returned instead.
      for (int i = 0; i < sequences.length; i++) {
        String seq = sequences[i];
        if (!searchRuleList.containsKey(seq)) {
          resultSeq += seq + ",";
          rule = MergeSearchRuleMaker.removeNonExistSeq(rule, seq);
        }
      }
      if (resultSeq.length() > 0) {
        return resultSeq.substring(0, resultSeq.length() - 1);
      } else {
        return rule.trim();
      }

    } catch (Exception e) {
      e.printStackTrace();
      return searchRule;
    }
  }

  /**
   * Cuts seq and its neighbouring operator out of rule. A leading seq takes the following
   * OR/AND/NOT with it, otherwise the preceding one. A seq with no operator beside it (side by
   * side) is cut out alone.
   */
  private static String removeNonExistSeq(String rule, String seq) {
    if (rule.indexOf(seq) == 0) {
      rule = rule.substring(seq.length()).trim();
      // After a leading seq, "OR" is 2 characters, AND/NOT are 3 and no operator 0; e.g. "#3 AND x" becomes "x".
      int length = (rule.toUpperCase().indexOf("OR") == 0) ? 2 : (rule.toUpperCase().startsWith("AND") || rule.toUpperCase().startsWith("NOT")) ? 3 : 0;
      rule = rule.substring(length).trim();
    } else if (rule.indexOf(seq) > 0) {
      // This is the text before seq, with a trailing operator stripped. "x AND" loses four
      // characters (the operator plus the space before it), leaving "x". "x OR" loses three.
      String rule1 = rule.substring(0, rule.indexOf(seq)).trim();
      if (rule1.toUpperCase().endsWith("AND") || rule1.toUpperCase().endsWith("NOT")) {
        rule1 = rule1.substring(0, rule1.length() - 4).trim();
      } else if (rule1.toUpperCase().endsWith("OR")) {
        rule1 = rule1.substring(0, rule1.length() - 3).trim();
      }
      // rule2 begins with the stripped operator. Example: "x AND #3 OR y" gives rule1 "x" and
      // rule2 "AND #3 OR y". Skipping 2+4 characters leaves "OR y", so the rule becomes "x OR y".
      String rule2 = rule.substring(rule1.length()).trim();
      // Offset past the operator before seq and its space: 3 for "OR ", 4 for "AND "/"NOT ", 0 with no operator.
      int length = rule2.startsWith(seq) ? 0 : (rule2.toUpperCase().indexOf("OR") == 0) ? 3 : 4;

      // When nothing follows seq and its operator, only the text before it is kept.
      if (rule2.length() <= seq.length() + length) {
        rule = rule1;
      } else {
        rule2 = rule2.substring(seq.length() + length).trim();
        if (rule2.length() < 1) {
          rule = rule1;
        } else {
          rule = rule1 + " " + rule2;
        }
      }
    }
    return rule;
  }


  public static String makeMergeSearchRule(String searchRule, String userID) throws Exception {

    String[] sequences = MergeSearchRuleMaker.extractMergeSearchRuleSequence(EXTRACT_SEARCH_RULE_SEQEUCE_PATTERN,
      searchRule);
    // A rule with no references is returned untouched.
    if (sequences.length < 1) {
      return searchRule;
    }
    String rule = "";
    // 통합 검색식 1개만으로 된 경우 처리 (one beside other terms is merged below)
    if (sequences.length == 1 && searchRule.trim().equals(sequences[0])) {
      Map<String, UserSearchRuleBean> searchRuleList = UserSearchRuleDao.selectMergeSearchRule(userID, sequences);
      for (int i = 0; i < sequences.length; i++) {
        String seq = sequences[i];

        if (searchRuleList.containsKey(seq)) {
          UserSearchRuleBean b = searchRuleList.get(seq);
          String sr = b.getSearchRule();
          // Rules beginning "se=" or "ft=" are first converted by DWPIQueryConverter.
          if (sr.startsWith("se=") || sr.startsWith("ft=")) {
            sr = new DWPIQueryConverter().convToDQuery(sr);
          }

          // (,)(:)를 검색키워드에 포함 검색하는 경우 처리
          sr = sr.replaceAll("\\\\:", ":").replaceAll("\\\\,", ",").replaceAll("\\\\&", "&").replaceAll("\\\\=", "=").replaceAll("&quot;", "\"");

          String[] subSeq = MergeSearchRuleMaker.extractMergeSearchRuleSequence(EXTRACT_SEARCH_RULE_SEQEUCE_PATTERN, sr);
          if (subSeq.length > 0) {
            rule = MergeSearchRuleMaker.mergeSearchRule(userID, sr, subSeq);
          } else {
            try {
              // The constructor acts as a validator. An invalid rule throws here, and the
              // exception propagates out of makeMergeSearchRule.
              new QueryConverterWoS(sr.trim());
            } catch (Exception e) {
              throw e;
            }
            rule = sr.trim();
          }
        }
      }
      return rule;
    }
    return MergeSearchRuleMaker.mergeSearchRule(userID, searchRule, sequences);
  }

  private static String mergeSearchRule(String userID, String searchRule, String[] sequences) throws Exception {
    String rule = searchRule;

    Map<String, UserSearchRuleBean> searchRuleList = UserSearchRuleDao.selectMergeSearchRule(userID, sequences);
    for (int i = 0; i < sequences.length; i++) {
      String seq = sequences[i];
      if (searchRuleList.containsKey(seq)) {
        UserSearchRuleBean b = searchRuleList.get(seq);
        String sr = b.getSearchRule();
        if (sr.startsWith("se=") || sr.startsWith("ft=")) {
          sr = new DWPIQueryConverter().convToDQuery(sr);
        }

        // (,)(:)를 검색키워드에 포함 검색하는 경우 처리
        sr = sr.replaceAll("\\\\:", ":").replaceAll("\\\\,", ",").replaceAll("\\\\&", "&").replaceAll("\\\\=", "=").replaceAll("&quot;", "\"");

        try {
          // a saved rule that holds references is checked once the recursion below expands them
          if (MergeSearchRuleMaker.extractMergeSearchRuleSequence(EXTRACT_SEARCH_RULE_SEQEUCE_PATTERN, sr).length < 1) {
            new QueryConverterWoS(sr);
          }
        } catch (Exception e) {
          throw e;
        }
        // Replaces every occurrence of seq that is not followed by another digit, so "#1" leaves
        // "#12" alone. quoteReplacement keeps "$" and "\" in the saved rule literal. Example: "#1
        // OR z" with #1 = "a AND b" becomes "(a AND b) OR z".
        rule = rule.replaceAll(seq + "(?!\\d)", Matcher.quoteReplacement("(" + sr.trim() + ")"));

        // The whole rule is rescanned, so references brought in by the inserted text are expanded
        // by recursion. Later iterations of this loop then work on the expanded rule.
        String[] subSeq = MergeSearchRuleMaker.extractMergeSearchRuleSequence(EXTRACT_SEARCH_RULE_SEQEUCE_PATTERN, rule);
        if (subSeq.length > 0) {
          rule = MergeSearchRuleMaker.mergeSearchRule(userID, rule, subSeq);
        }
      } else {
        // A reference with no saved rule is dropped together with its adjacent operator.
        rule = MergeSearchRuleMaker.removeNonExistSeq(rule, seq);
      }
    }
    return rule;
  }

  /**
   * Returns every match in order of appearance, duplicates included, or an empty array when there
   * is none.
   */
  private static String[] extractMergeSearchRuleSequence(Pattern p, String s) {
    List<String> sequence = new ArrayList<String>();
    Matcher m = p.matcher(s);
    while (m.find()) {
      String result = m.group();
      if (result != null) {
        sequence.add(result);
      }
    }
    return sequence.toArray(new String[0]);
  }

  public static void main(String[] args) {

  }
}
