// Stand-in replacement of LimaSoftware's library, written from the project's callers (shared base of the masks).
package limasoftware.mascara;

import limasoftware.uteis.Util;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

abstract class Mascara extends FocusAdapter {
	abstract String formatar(String s);

	String editar(String s) {
		return s;
	}

	private static void trocar(Text t, String s) {
		if (!s.equals(t.getText())) t.setText(s);
	}

	public void focusGained(FocusEvent e) {
		if (e.widget instanceof Text t && !t.isDisposed()) {
			trocar(t, editar(t.getText()));
			t.selectAll();
		}
	}

	public void focusLost(FocusEvent e) {
		if (e.widget instanceof Text t && !t.isDisposed()) trocar(t, formatar(t.getText()));
	}

	// põe os dígitos de s no padrão ('#' = dígito) que tiver a mesma quantidade; senão devolve s
	static String padrao(String s, String... padroes) {
		String d = Util.extractNumbersFromText(s);
		for (String p : padroes) {
			if (p.replaceAll("[^#]", "").length() != d.length()) continue;
			StringBuilder r = new StringBuilder();
			int i = 0;
			for (char c : p.toCharArray()) r.append(c == '#' ? d.charAt(i++) : c);
			return r.toString();
		}
		return s;
	}
}
