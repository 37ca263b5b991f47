/*
 * Prints a fraction's percentage complement, then the percentage again through double subtraction.
 */
package test;

public class TestJson {
  public static void main(String[] args) {
    double count = 0.000346620450606586;
    System.out.println(100 - (count * 100) );
    System.out.println(100 - (100 - (count * 100)));

  }

}
