package elneRix.telas.cadastros;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarFornecedores extends ConsultarPessoa {

    public ConsultarFornecedores(Shell pai) {
        super(pai, " Fornecedores", "fornecedor", 2);
    }

    @Override
    protected void alterar(Integer codigo) {
        new CadastrarFornecedor(this.sShell, codigo);
    }
}
