/*
 * Client search: ConsultarPessoa supplies listing, filtering and deletion over the cliente table,
 * and editing opens CadastrarCliente for the chosen code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarCliente extends ConsultarPessoa {

    public ConsultarCliente(Shell pai) {
        super(pai, " Clientes", "cliente", Permissao.cadastroDeClientes);
    }

    @Override
    protected void alterar(Integer codigo) {
        new CadastrarCliente(this.sShell, codigo);
    }
}
