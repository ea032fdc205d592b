/*
 * Startup sequence shared by the system and the sales terminal. A splash with a progress bar stays
 * up while ConfigSistema loads the settings, then the local access control is checked and, when
 * requested, a user logs in. iniciar runs these steps in that order and stops at the first one
 * that fails. The splash is the parent of every prompt and is disposed whatever the outcome. pedir
 * is the small modal form used both for the release code and for the login loop.
 */
package elneRix.telas.comum;

import elneRix.modelo.Usuario;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.ControleAcesso;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.sql.Connection;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Início comum do sistema e do terminal de vendas: configurações, controle de acesso e usuário. */
public class Abertura {

	public static boolean iniciar(boolean identificarUsuario) {
		Shell splash = new Shell(SWT.ON_TOP);
		splash.setLayout(new GridLayout());
		new Label(splash, SWT.NONE).setText("elneRix - carregando as configurações...");
		ProgressBar pb = new ProgressBar(splash, SWT.SMOOTH);
		pb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		splash.setSize(360, 70);
		Interface.centralizarShell(splash);
		splash.open();
		try {
			new ConfigSistema().carregarConfiguracoes(pb, splash, 32);
			// Short-circuit order: the login runs only when access is released, and it is skipped
			// entirely when identificarUsuario is false. For example, iniciar(false) on an
			// unblocked system returns true without asking for a user.
			return verificarLiberacao(splash) && (!identificarUsuario || identificarUsuario(splash));
		} catch (Exception exe) {
			exe.printStackTrace();
			Uteis.exibirMensagem(splash, "Não foi possível iniciar o sistema: " + exe.getMessage());
			return false;
		} finally {
			// Disposed in finally, so the splash also goes away after a prompt, a refusal or an
			// exception.
			splash.dispose();
		}
	}

	private static boolean verificarLiberacao(Shell pai) throws Exception {
		ControleAcesso controleAcesso = new ControleAcesso();
		// Every check below uses this one connection, and the finally block closes it on each
		// return path and on exceptions.
		Connection cnn = controleAcesso.getConexaoLocal();
		try {
			controleAcesso.verificarExistenciaControleAcessoLocal(cnn);
			if (!controleAcesso.isBloqueadoLocal(cnn))
				return true;
			String[] codigo = pedir(pai, "Liberação do sistema", "Sistema bloqueado. CNPJ da empresa: "
					+ controleAcesso.getCnpjCliente(cnn) + "\nInforme o código de liberação fornecido pelo fornecedor.", "Código");
			// The code is trimmed once for validation and again for storage, so the same string is
			// checked and stored. A null means the user chose Sair.
			if (codigo != null && controleAcesso.isCodigoLiberacaoValido(cnn, codigo[0].trim())) {
				controleAcesso.desbloquearCliente(cnn);
				controleAcesso.armazenarCodigoLiberacaoCliente(cnn, codigo[0].trim());
				return true;
			}
			// The message appears only when something was typed. Leaving through Sair returns
			// false without a message.
			if (codigo != null)
				Uteis.exibirMensagem(pai, "Código de liberação inválido!");
			return false;
		} finally {
			cnn.close();
		}
	}

	private static boolean identificarUsuario(Shell pai) {
		String[] dados;
		// Keeps asking until the credentials are valid or the user leaves, with no limit on
		// attempts. The user name is trimmed and the password is passed exactly as typed.
		while ((dados = pedir(pai, "Identificação do usuário", "Informe o usuário e a senha.", "Usuário", "Senha")) != null) {
			Usuario usuario = new Usuario(pai).autenticar(dados[0].trim(), dados[1]);
			if (usuario != null) {
				// Stores the authenticated user in Permissao, where the later permission checks
				// look for it.
				Permissao.setUsuario(usuario);
				return true;
			}
			Uteis.exibirMensagem(pai, "Usuário ou senha inválidos!");
		}
		return false;
	}

	/** Pede os campos informados; null quando o usuário sai. */
	static String[] pedir(Shell pai, String titulo, String mensagem, String... rotulos) {
		final Shell sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		sShell.setText(titulo);
		sShell.setLayout(new GridLayout(2, false));
		Label label = new Label(sShell, SWT.WRAP);
		label.setText(mensagem);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Text[] campos = new Text[rotulos.length];
		// This is a one-element holder because the anonymous listener can only capture effectively
		// final locals. It stays null unless Ok is pressed, so Sair or closing the window yields
		// null.
		final String[][] resultado = new String[1][];
		for (int i = 0; i < rotulos.length; i++) {
			new Label(sShell, SWT.NONE).setText(rotulos[i]);
			// A field is masked only when its label is exactly "Senha".
			campos[i] = new Text(sShell, SWT.BORDER | (rotulos[i].equals("Senha") ? SWT.PASSWORD : SWT.NONE));
			campos[i].setLayoutData(new GridData(220, SWT.DEFAULT));
		}
		Button ok = new Button(sShell, SWT.NONE);
		ok.setText("&Ok");
		Button sair = new Button(sShell, SWT.NONE);
		sair.setText("&Sair");
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The texts are copied before dispose, because the fields cannot be read once the
				// shell is gone.
				resultado[0] = new String[campos.length];
				for (int i = 0; i < campos.length; i++)
					resultado[0][i] = campos[i].getText();
				sShell.dispose();
			}
		});
		sair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.dispose();
			}
		});
		// Pressing Enter in any field acts as Ok.
		sShell.setDefaultButton(ok);
		sShell.pack();
		Interface.centralizarShell(sShell);
		sShell.open();
		// resultado is read right after this call, so this relies on manterJanelaModal returning
		// only once the dialog has been disposed.
		Interface.manterJanelaModal(sShell);
		return resultado[0];
	}
}
