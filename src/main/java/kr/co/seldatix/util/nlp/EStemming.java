package kr.co.seldatix.util.nlp;

import org.tartarus.snowball.ext.PorterStemmer;

/**
 * English stemming with the Porter stemmer: {@link #analysis(String)} gives the stems of a text's
 * words, lower case, joined by one space.
 */
public class EStemming {

	/**
	 * The stemmer keeps its word between setCurrent and getCurrent, which is why analysis is
	 * synchronized.
	 */
	private final PorterStemmer stemmer = new PorterStemmer();

	/**
	 * The stems of the words (runs of letters and digits) of text, or null for null or blank text.
	 */
	public synchronized String analysis(String text) {
		if (text == null || text.trim().length() < 1) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Leading separators make split return one empty first element, e.g. " Running!" gives "",
		// "running".
		for (String word : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
			if (word.length() < 1) {
				continue;
			}
			stemmer.setCurrent(word);
			stemmer.stem();
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(stemmer.getCurrent());
		}
		// Null rather than empty when the text holds no letters or digits, e.g. "--".
		return sb.length() > 0 ? sb.toString() : null;
	}
}
