/*
 * Declares a way to get a TreeIterator of strings and to release resources.
 */
package kr.co.midetix.analysis.loader;

public interface WrapTree {

	public TreeIterator<String> getIterator();
	public void closeResource();
}
