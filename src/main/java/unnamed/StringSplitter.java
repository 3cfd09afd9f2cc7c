/*
 * Splits text on a delimiter string after normalizing it. The constructor tokenizes once, drops
 * empty tokens, turns whitespace-only tokens longer than one character into a single space, then
 * rejoins the tokens. It removes one trailing delimiter and counts the chunks into chunksNum.
 * Callers then read with hasMore and nextToken, which consume str until it becomes null.
 */
package unnamed;

public class StringSplitter {

	private String str;

	private String delimiters;

	private int chunksNum = 1;

	public StringSplitter(String text, String delimiter)
	{
		str = text;
		delimiters = delimiter;

		// normalize chunks: whitespace-only tokens become a single space,
		// empty tokens are dropped
		int p = 0;
		StringBuffer sb = new StringBuffer("");
		while (hasMore()) {
			String tok = nextToken();
			if (tok.length() > 1 && tok.trim().equals("")) {
				tok = " ";
			}
			if (!tok.equals("")) {
				sb.append(tok);
				if (hasMore()) {
					sb.append(delimiters);
				}
			}
		}
		str = sb.toString();
		// Example with ",": "a,,b," rejoins as "a,b,", and the trailing comma is cut to give
		// "a,b", counted as 2 chunks.
		if (str.length() > 1 && str.substring(str.length() - 1).equals(delimiters)) {
			str = str.substring(0, str.length() - delimiters.length());
		}

		// count chunks
		while ((p = str.indexOf(delimiters, p)) != -1) {
			if (p < str.length()) {
				p ++;
			}
			chunksNum ++;
		}
	}

	public boolean hasMore()
	{
		return (str != null);
	}

	public String nextToken()
	{
		String value = null;
		int p = str.indexOf(delimiters);
		if (p == -1) {
			value = str;
			str = null;
		} else {
			value = str.substring(0, p);
			// The position moves past only one character, so tokens come out right only for
			// single-character delimiters.
			str = str.substring(++ p);
		}
		return value;
	}
}
