/*
 * main shows regex removal of AND, OR and NOT from sample titles, and removeBrace strips
 * parentheses.
 */
package test;

public class Test {

  public static void main(String[] args) {

    String str =
        "Anomalous reentrance resistance phenomena in Superconducting Sr1 xKxBiO3: recovery of superconductivity with electric or magnetic field";

    // Case-insensitive and needs white space on both sides, so "electric or magnetic" becomes
    // "electric magnetic" while words such as "recovery" stay intact.
    System.out.println(str.replaceAll("(\\s(?i)AND\\s|\\s(?i)OR\\s|\\s(?i)NOT\\s)", " "));

    String str2 =
        "And Anomalous reentrance resistance phenomena in Superconducting Sr1 xKxBiO3: recovery of superconductivity with electric or magnetic field";

    System.out.println(str2.replaceAll("(^(?i)AND\\s|^(?i)OR\\s|^(?i)NOT\\s)", ""));

  }

  public static String removeBrace(String str) {
    if (str == null) {
      return "";
    }
    String result = str.replaceAll("\\(", "").replaceAll("\\)", "");

    return result.trim();
  }

}
