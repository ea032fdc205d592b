// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.mascara;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.events.FocusListener;

public class MascaraValores {
	private static final FocusListener MASCARA = new Mascara() {
		String editar(String s) {
			return ConverteValores.changeValNumber(s);
		}

		String formatar(String s) {
			return ConverteNumeros.changeNumberVal(s);
		}
	};

	public static FocusListener getFormatarValores() {
		return MASCARA;
	}
}
