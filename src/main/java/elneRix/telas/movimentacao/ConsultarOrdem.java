/*
 * Lists service orders by client fantasy name, date and value through the shared search, opening a
 * chosen one in AberturaOrdem.
 */
package elneRix.telas.movimentacao;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarOrdem extends ConsultarMovimento {

    public ConsultarOrdem(Shell pai) {
        super(pai, " Ordens de serviço", "ordem_servico", "cliente", "Cliente", Permissao.ordensDeServico);
    }

    @Override
    protected void abrir(Integer codigo) {
        new AberturaOrdem(this.pai, codigo);
    }
}
