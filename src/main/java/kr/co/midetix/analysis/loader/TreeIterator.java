package kr.co.midetix.analysis.loader;

/**
 * Iterator over the nodes of a tree, handed out by WrapTree.
 */
public interface TreeIterator<T> {
}
