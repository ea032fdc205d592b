/*
 * Constructing an instance immediately shows the message via Saida over pai.
 */
package elneRix.uteis;

import limasoftware.uteis.Saida;

import org.eclipse.swt.widgets.Shell;

public class MostrarMensagem {
	public MostrarMensagem(Shell pai, String mensagem) {
		Saida.exibirMensagem(pai, mensagem);
	}
}
