// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.uteis;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Confirmacao {
	public static boolean getConfirmacao(Shell pai) {
		return getConfirmacao(pai, "Deseja realmente excluir o item selecionado?");
	}

	public static boolean getConfirmacao(Shell pai, String msg) {
		MessageBox m = new MessageBox(Saida.janela(pai), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		m.setText("LimaSoftware");
		m.setMessage(msg);
		return m.open() == SWT.YES;
	}
}
