// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.mascara;

import org.eclipse.swt.events.FocusListener;

public class MascaraCpf {
	private static final FocusListener MASCARA = new Mascara() {
		String formatar(String s) {
			return padrao(s, "###.###.###-##");
		}
	};

	public static FocusListener getFormatarCpf() {
		return MASCARA;
	}
}
