/*
 * Checked exception that carries only a message, with no cause.
 */
package kr.co.seldatix.search.rule;

public class QueryConverterException extends Exception {

	private static final long serialVersionUID = 5562154640115670188L;

	public QueryConverterException(String msg) {
		super(msg);
	}

}
