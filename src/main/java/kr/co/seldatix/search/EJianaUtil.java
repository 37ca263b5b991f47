package kr.co.seldatix.search;

/**
 * 검색 플랫폼 공통 유틸 (HighlighterUtil 이 생성만 한다)
 */
public class EJianaUtil {
}
