package test.ibs;

/**
 * DOC declares no fields or methods of its own.
 */
public class TestScopusSearch {

	/**
	 * 검색 결과 한 건
	 */
	public static class DOC {
	}
}
