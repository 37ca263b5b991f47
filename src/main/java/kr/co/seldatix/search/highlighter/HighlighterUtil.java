/*
 * Wraps words of a field's text in caller-supplied start and end tags when they match that field's
 * search terms. highlightContents first runs the wildcard pass, which tags tokens whose lowercased
 * text starts with a term stripped of '*'. It then splits that output again and tags tokens equal
 * to a term, ignoring case, or whose EStemming.analysis result matches the term's. Each pass
 * splits on single whitespace characters and joins with spaces, so each whitespace character
 * becomes one space and the ends are trimmed. A field missing from a term map leaves the text
 * unchanged by that pass.
 */
package kr.co.seldatix.search.highlighter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kr.co.seldatix.search.EJianaUtil;
import kr.co.seldatix.util.nlp.EStemming;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HighlighterUtil {

	Logger	logger	= LoggerFactory.getLogger( getClass() );

	boolean[] symbolMapOptions = { true, false, true };

	private String startTag;

	private String endTag;

	/**
	 * Field name to prefix terms that may contain '*', used only by highlightWildCardContents.
	 */
	private Map< String, Set< String > > wildCardSearchTerms;

	/**
	 * Field name to exact or stem-matched terms, used only by highlightContents.
	 */
	private Map< String, Set< String > > searchTerms;

	EStemming stemming;

	EJianaUtil util;

	private String contextPath;

	public HighlighterUtil( Map< String, Set< String > > wildCardSearchTerms, Map< String, Set< String > > searchTerms, String startTag, String endTag,
			String contextPath ) {
		this.wildCardSearchTerms = wildCardSearchTerms;
		this.searchTerms = searchTerms;
		this.startTag = startTag;
		this.endTag = endTag;
		this.contextPath = contextPath;
		stemming = new EStemming();
		util = new EJianaUtil();
	}

	public String highlightWildCardContents( String field, String contents ) {
		if ( !wildCardSearchTerms.containsKey( field ) ) {
			return contents;
		}
		Set< String > wildCardSearchTerms = this.wildCardSearchTerms.get( field );
		StringBuilder buf = new StringBuilder();
		// Consecutive whitespace yields empty tokens, which are re-emitted as extra spaces, e.g.
		// "a\t\tb" becomes "a  b".
		String[] values = contents.split( "\\s" );
		for ( String _v : values ) {
			String _vv = _v.toLowerCase();
			boolean match = false;
			terms: for ( String _hterm : wildCardSearchTerms ) {
				// A hyphenated term is tried only if one of its hyphen parts contains '*'. The
				// prefix is then the whole term without '*': "anti-card*" matches "anti-cardiac",
				// while "anti-card" matches nothing here.
				if ( _hterm.contains( "-" ) ) {
					String[] _b = _hterm.split( "-" );
					for ( String _bv : _b ) {
						if ( _bv.contains( "*" ) ) {
							if ( _vv.startsWith( _hterm.replaceAll( "[*]", "" ) ) ) {
								buf.append( startTag ).append( _v ).append( endTag );
								match = true;
								// Leaving the outer term loop gives a token at most one pair of
								// tags.
								break terms;
							}
						}
					}
				} else {
					// Plain terms are compared without their '*'; the token is lowercased, so terms
					// must already be lowercase to match.
					if ( _vv.startsWith( _hterm.replaceAll( "[*]", "" ) ) ) {
						buf.append( startTag ).append( _v ).append( endTag );
						match = true;
						break;
					}
				}

			}
			if ( !match ) {
				buf.append( _v );
			}
			buf.append( " " );
		}

		return buf.toString().trim();
	}

	public String highlightContents( String field, String contents ) {
		contents = highlightWildCardContents( field, contents );

		if ( !searchTerms.containsKey( field ) ) {
			return contents;
		}
		Set< String > searchTerms = this.searchTerms.get( field );
		StringBuilder buf = new StringBuilder();
		String[] values = contents.split( "\\s" );
		for ( String _v : values ) {
			String _vv = _v.toLowerCase();
			boolean match = false;
			// A term that fails reaches continue; a match falls through to the break below, so
			// only the first matching term tags the token.
			for ( String _hterm : searchTerms ) {

				// The hyphenated and plain branches run identical code.
				if ( _hterm.contains( "-" ) ) {
					if ( _vv.equalsIgnoreCase( _hterm ) ) {
						buf.append( startTag ).append( _v ).append( endTag );
						match = true;
					} else {
						String shterm = stemming.analysis( _hterm );
						// Parentheses are stripped before stemming, so "(track)" compares as
						// "track". _vv keeps this value for the later terms.
						_vv = _vv.replaceAll( "\\(", "" ).replaceAll( "\\)", "" ).trim();
						String svv = stemming.analysis( _vv );
						// When analysis returns null, the cleaned token itself is compared;
						// likewise for the term below.
						svv = ( svv == null ) ? ( _vv.trim().length() > 1 ? _vv.trim() : _vv ) : svv.trim();
						shterm = ( shterm == null ) ? ( _hterm.trim().length() > 1 ? _hterm.trim() : _hterm ) : shterm.trim();
						if ( svv.equalsIgnoreCase( shterm ) ) {
							buf.append( startTag ).append( _v ).append( endTag );
							match = true;
						} else {
							// Retries with all whitespace removed from the token's analysis
							// result.
							svv = svv.replaceAll( "([\\s]{1,})", "" );
							if ( svv.equalsIgnoreCase( shterm ) ) {
								buf.append( startTag ).append( _v ).append( endTag );
								match = true;
							} else {
								continue;
							}
						}
					}

				} else {
					if ( _vv.equalsIgnoreCase( _hterm ) ) {
						buf.append( startTag ).append( _v ).append( endTag );
						match = true;
					} else {
						String shterm = stemming.analysis( _hterm );
						_vv = _vv.replaceAll( "\\(", "" ).replaceAll( "\\)", "" ).trim();
						String svv = stemming.analysis( _vv );
						svv = ( svv == null ) ? ( _vv.trim().length() > 1 ? _vv.trim() : _vv ) : svv.trim();
						shterm = ( shterm == null ) ? ( _hterm.trim().length() > 1 ? _hterm.trim() : _hterm ) : shterm.trim();
						if ( svv.equalsIgnoreCase( shterm ) ) {
							buf.append( startTag ).append( _v ).append( endTag );
							match = true;
						} else {
							svv = svv.replaceAll( "([\\s]{1,})", "" );
							if ( svv.equalsIgnoreCase( shterm ) ) {
								buf.append( startTag ).append( _v ).append( endTag );
								match = true;
							} else {
								continue;
							}
						}
					}
				}

				break;
			}
			if ( !match ) {
				buf.append( _v );
			}
			buf.append( " " );
		}

		return buf.toString().trim();
	}

	/**
	 * Demo run: highlights two lowercase TITLE terms in a sample title with "<q>" tags and prints
	 * the result and the elapsed time.
	 */
	public static void main( String[] args ) {

		Set< String > set = new HashSet< String >();
		Set< String > titleSet = new HashSet< String >();

		Map< String, Set< String >> map = new HashMap< String, Set< String >>();
		Map< String, Set< String >> wildCardMap = new HashMap< String, Set< String >>();

		titleSet.add( "noninvasive".toLowerCase() );
		titleSet.add( "track".toLowerCase() );
		map.put( "TITLE", titleSet );

		String contextPath = "";

		// Set before the highlighter, and so its EStemming and EJianaUtil, are constructed.
		System.setProperty( "EJIANA_HOME", "E:\\project\\2014\\SEARCH_PLATFORM\\WebContent\\WEB-INF" );
		HighlighterUtil highlighter = new HighlighterUtil( wildCardMap, map, "<q>", "</q>", contextPath );
		// The leading tab gives an empty first token, which the final trim removes.
		String contents = "\tNoninvasive early detection of anthracycline induced cardiotoxicity in patients with hematologic malignancies using the phased tracking method";
		long startTime = System.currentTimeMillis();
		String result = highlighter.highlightContents( "TITLE", contents );
		System.out.println( result );
		System.out.println( "SPEND TIME : " + ( System.currentTimeMillis() - startTime ) + "ms" );
	}

}
