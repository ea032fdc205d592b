/*
 * Administrator password prompt. It shows a modal dialog centred on the screen, with a masked
 * field and the buttons OK and Sair, and hands it to Interface.manterJanelaModal. OK is also the
 * default button; it sends the typed text to Permissao.verificarSenhaAdm. Only the reply "ok" sets
 * possuiPermissao and closes the dialog; any other reply is shown as a message and the field is
 * reselected. Sair, or closing the window, leaves possuiPermissao false.
 */
package elneRix.telas.comum;

import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.uteis.Interface;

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

/** Pede a senha de administração; bloqueia até a janela ser fechada */
public class SolicitarSenhaAdministrativa {

	private Shell sShell;
	private Text text;
	private Button button;
	/**
	 * Starts false and changes only in verificarSenha, when the check returns "ok".
	 */
	private boolean possuiPermissao = false;

	public SolicitarSenhaAdministrativa(Shell pai) {
		Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarFontes(sShell);
		sShell.setText("Senha de administração");
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred by hand from the AWT screen size: on 1920x1080 the 318x170 dialog lands at (801,
		// 455).
		sShell.setBounds((sS.width - 318) / 2, (sS.height - 170) / 2, 318, 170);
		CLabel cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Administração");
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBounds(0, 0, 312, 45);
		Label label = new Label(sShell, SWT.RIGHT);
		label.setBounds(6, 59, 47, 16);
		label.setFont(fonte);
		label.setText("Senha");
		text = new Text(sShell, SWT.BORDER | SWT.PASSWORD);
		text.setBounds(56, 55, 244, 24);
		text.setTextLimit(50);
		text.setFont(fonte);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		new Group(sShell, SWT.NONE).setBounds(56, 95, 244, 9);
		button = new Button(sShell, SWT.NONE);
		button.setBounds(224, 110, 77, 23);
		button.setText("&OK");
		Button button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(147, 110, 77, 23);
		button1.setText("&Sair");
		// One listener serves both buttons. Any widget other than button closes the dialog.
		SelectionAdapter ouvinte = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.widget == button)
					verificarSenha();
				else
					sShell.close();
			}
		};
		button.addSelectionListener(ouvinte);
		button1.addSelectionListener(ouvinte);
		// Enter in the password field activates OK.
		sShell.setDefaultButton(button);
		text.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	private void verificarSenha() {
		// The returned string is both the verdict and, when it is not "ok", the text of the error
		// message.
		String resultado = Permissao.verificarSenhaAdm(text.getText());
		if (resultado.equals("ok")) {
			possuiPermissao = true;
			sShell.close();
		} else {
			new MostrarMensagem(sShell, resultado);
			// Selects the rejected text so that retyping replaces it.
			text.selectAll();
			text.forceFocus();
		}
	}

	public boolean getPossuiPermissao() {
		return possuiPermissao;
	}
}
