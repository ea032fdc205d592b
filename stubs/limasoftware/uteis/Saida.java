// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.uteis;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Saida {
	// janela do controle; sem ela, a janela ativa ou uma aberta qualquer
	static Shell janela(Control c) {
		if (c != null && !c.isDisposed()) return c.getShell();
		Display d = Display.getDefault();
		if (d.getActiveShell() != null) return d.getActiveShell();
		for (Shell s : d.getShells()) if (!s.isDisposed()) return s;
		return new Shell(d);
	}

	public static void exibirMensagem(Control c, String msg) {
		MessageBox m = new MessageBox(janela(c));
		m.setText("LimaSoftware");
		m.setMessage(msg);
		m.open();
		if (c == null || c.isDisposed() || c instanceof Shell) return;
		c.forceFocus();
		if (c instanceof Text t) t.selectAll();
	}
}
