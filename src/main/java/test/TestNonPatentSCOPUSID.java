/*
 * main takes varargs arguments and returns at once without output.
 */
package test;

public class TestNonPatentSCOPUSID {

  public static void main(String... args) {
  }

}
