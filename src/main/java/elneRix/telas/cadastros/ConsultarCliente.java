package elneRix.telas.cadastros;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarCliente extends ConsultarPessoa {

    public ConsultarCliente(Shell pai) {
        super(pai, " Clientes", "cliente", 1);
    }

    @Override
    protected void alterar(Integer codigo) {
        new CadastrarCliente(this.sShell, codigo);
    }
}
