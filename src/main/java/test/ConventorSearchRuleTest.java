package test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.seldatix.search.rule.AdvanceSearchParserUtil;

public class ConventorSearchRuleTest {

  /**
   * The group binds the alternation: an AND, OR or NOT only matches with white space on both
   * sides, so "OR" inside a word like "Oregon" does not split.
   */
  static String regex = "(?i)\\s(AND|OR|NOT)\\s"; // 쿼리 분할 정규식
  public static void main(String[] args) {

    String dwpiRule =
        "(DataBase. and \"Data. Mining\" or Cluseter and Analysis).ti,ab,kw."
            + " OR (Cluseter. Analysis).ti. "
            + "NOT LEE.au. AND Seoul.affiliation. "
            + "AND (Cluseter Analysis and DataBase).ab. "
            + "OR (Cluseter Analysis).kw. "
            + "AND (Data Mining).sourcetitle. "
            + "@asjc=1700,1701,1703,1704,1705,1706,1707,1709,1903,2206,2605,2614 @country=KOR,USA,JPN "
            + "@sourceid=58083,4900152206,13579,4700152809,24437,52247,82684,37677,19700188321,26819,14336"
            + " @sourcetype=B,J @cittype=AB,CP,IP,PA,RP,SH";

    String gpassRule =
        "oled.title.abs.key. (1603 OR 2208 OR 2504 OR 1601 OR 1600 OR 1605).ASJC. "
            + "(ABW OR AIA OR ANT OR ARE OR AND).affilcountry. "
            + "(145669 OR 24828 OR 77849 OR 58366 OR 3200147702 OR 20362 OR 34230 OR "
            + "24875 OR 58615 OR 24890).srcid. "
            + "(112900379 OR 109727111 OR 100582942 OR 100990625 OR 113172927 OR 106226263 "
            + "OR 105517215 OR 105535577 OR 110987170 OR 101582180 OR 101817618 OR 112915851 OR"
            + " 100355988).af-id. (B OR D OR J OR K OR M OR P OR R).srctype. (AR OR BR OR"
            + " BZ OR CP OR CR OR DI OR NO).doctype.";

    // Filter items beginning with '@' are taken from the rule separately from the query text.
    String query = AdvanceSearchParserUtil.removeFilterSearchRule(dwpiRule);
    List<String> filter = AdvanceSearchParserUtil.getExtranctFilterItems(dwpiRule);
    List<String> operation = AdvanceSearchParserUtil.getOp(dwpiRule);

    for (int i = 0; i < filter.size(); i++) {
      System.out.println(filter.get(i));
    }

    System.out.println(operation);

    // arr and op come from the same regex, so op[i] is the operator that followed the segment
    // arr[i].
    String[] arr = query.split(regex);
    String[] op = getRelationOperation(query);

    String resultQuery = ""; // 변환된 쿼리

    for (int i = 0; i < arr.length; i++) {

      String[] terms = arr[i].split("\\s");

      for (int j = 0; j < terms.length; j++) {

        // Only the first '.' splits term from field, e.g. "Seoul.affiliation." gives "Seoul" and
        // ".affiliation.".
        int dotIndex = terms[j].indexOf(".");

        String searchTerm = terms[j];
        String fieldInfo = "";

        if (dotIndex != -1) {
          searchTerm = terms[j].substring(0, dotIndex).trim();
          fieldInfo = terms[j].substring(dotIndex).trim();
        }

        // search rule 이 필드검색 정보을 가지지 않은 경우
        if (fieldInfo.length() < 2) {

          String[] ts = searchTerm.split("\\s");

          for (String s : ts) {
            if (s.length() >= 1) {
              resultQuery += s.trim() + fieldInfo.trim() + " ";
            }

          }

        }
        // 필드 검색 정보를 가지었을경우, 텀조합을 디케스트 쿼리 체계로 변경을 함
        // 필드 검색 정보이후에 ',' 구분했을경우 '.'으로 형식을 변겅함
        else {

          String[] ts = searchTerm.split("\\s"); // 터머조합 토큰 문자열이 발생하는 지 '\s'공백 문자기준으로 구분

          // Terms here come from a whitespace split, so ts normally has one element and the
          // wrapping branch below runs.
          if (ts.length >= 2) {

            searchTerm = "";
            for (String s : ts) {
              if (s.length() >= 1) {
                searchTerm += s.trim() + " ";
              }
            }

            searchTerm = searchTerm.trim();
          }
          else {
            // Only one side needs a parenthesis to skip wrapping, so "(DataBase" stays unbalanced
            // as is.
            if (searchTerm.endsWith(")") || searchTerm.startsWith("(")) {
              // 이미 괄호가 있는 경우 그대로 둔다

            }
            else {
              searchTerm = "(" + searchTerm + ")";
            }
          }

          fieldInfo = fieldInfo.trim();
          // Comma-separated field lists such as ".ti,ab,kw." become ".ti.ab.kw.".
          fieldInfo = fieldInfo.replaceAll(",", ".");

          resultQuery += searchTerm + fieldInfo + " ";
        }
      }

      // The last segment has no following operator, so nothing is appended after it.
      if (i < op.length) {
        resultQuery += op[i].trim() + " ";
      }
    }

    System.out.println("현재 쿼리" + resultQuery);
    System.out.println();
    System.out.println("기존 쿼리" + dwpiRule);

  }

  /**
   * 쿼리식에 존재하는 and,or,not 파싱을 진행한다
   */
  public static String[] getRelationOperation(String s) {

    List<String> operation = new ArrayList<>(); // AND,OR,NOT연산 저장

    Pattern p = Pattern.compile(regex); // and,not,or정규식 컴파일
    Matcher m = p.matcher(s); // 문자열

    // The null check below never fires for group() after a successful find(); only trim matters.
    while (m.find()) {

      String result = m.group();
      if (result != null) {
        operation.add(result.trim());
      }
    }

    return operation.toArray(new String[0]);
  }

}
