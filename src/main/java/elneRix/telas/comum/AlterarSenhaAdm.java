/*
 * Dialog for changing the administration password: three masked fields take the current password,
 * the new one and its confirmation. Gravar passes them to Permissao.alterarSenha, and the returned
 * string decides the outcome. ok shows a success message and closes; any other non-empty text is
 * shown as an error and the dialog stays open.
 */
package elneRix.telas.comum;

import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AlterarSenhaAdm {

	private Shell sShell;
	private Text text, text1, text2;
	private Button button;
	/**
	 * Font shared by every label and field that criarCampo builds; as a field initializer it
	 * exists before the constructor calls criarCampo.
	 */
	private Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);

	public AlterarSenhaAdm(Shell pai) {
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarFontes(sShell);
		sShell.setText("Configurações");
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a 318 by 220 window: on a 1366 by 768 screen it lands at x 524, y 274.
		sShell.setBounds((sS.width - 318) / 2, (sS.height - 220) / 2, 318, 220);
		CLabel cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Senha de administração");
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBounds(0, 0, 312, 45);
		text = criarCampo("Senha atual", 55);
		text1 = criarCampo("Nova senha", 80);
		text2 = criarCampo("Confirmação", 105);
		new Group(sShell, SWT.NONE).setBounds(56, 145, 244, 9);
		button = new Button(sShell, SWT.NONE);
		button.setBounds(224, 160, 77, 23);
		button.setText("&Gravar");
		Button button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(147, 160, 77, 23);
		button1.setText("&Sair");
		// One listener serves both buttons, telling them apart by the event's widget.
		SelectionAdapter ouvinte = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.widget == button)
					gravar();
				else
					sShell.close();
			}
		};
		button.addSelectionListener(ouvinte);
		button1.addSelectionListener(ouvinte);
		text.forceFocus();
		sShell.open();
	}

	/**
	 * Builds a right-aligned label and a masked field of up to 50 characters at height y. The
	 * label sits 4 pixels lower so its text lines up with the 24-pixel field.
	 */
	private Text criarCampo(String rotulo, int y) {
		Label label = new Label(sShell, SWT.RIGHT);
		label.setBounds(6, y + 4, 110, 16);
		label.setFont(fonte);
		label.setText(rotulo);
		Text campo = new Text(sShell, SWT.BORDER | SWT.PASSWORD);
		campo.setBounds(120, y, 180, 24);
		campo.setTextLimit(50);
		campo.setFont(fonte);
		campo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		campo.addKeyListener(new TratarTeclas());
		return campo;
	}

	private void gravar() {
		String resultado = Permissao.alterarSenha(text.getText(), text1.getText(), text2.getText());
		if ("ok".equals(resultado)) {
			new MostrarMensagem(sShell, "Senha alterada com sucesso!");
			sShell.close();
		} else if (resultado != null && resultado.length() > 0) {
			new MostrarMensagem(sShell, resultado);
		}
	}
}
