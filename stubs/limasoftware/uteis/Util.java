// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.uteis;

public class Util {
	public static String extractNumbersFromText(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}
}
