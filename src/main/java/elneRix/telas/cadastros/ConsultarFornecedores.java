/*
 * Supplier search: ConsultarPessoa supplies listing, filtering and deletion over the fornecedor
 * table, and editing opens CadastrarFornecedor for the chosen code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarFornecedores extends ConsultarPessoa {

    public ConsultarFornecedores(Shell pai) {
        super(pai, " Fornecedores", "fornecedor", Permissao.cadastroDeFornecedores);
    }

    @Override
    protected void alterar(Integer codigo) {
        new CadastrarFornecedor(this.sShell, codigo);
    }
}
