/*
 * Lists budgets by client fantasy name, date and value through the shared search, opening a chosen
 * budget in AberturaOrcamento.
 */
package elneRix.telas.movimentacao;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarOrcamento extends ConsultarMovimento {

    public ConsultarOrcamento(Shell pai) {
        super(pai, " Orçamentos", "orcamento", "cliente", "Cliente", Permissao.orcamentos);
    }

    @Override
    protected void abrir(Integer codigo) {
        new AberturaOrcamento(this.pai, codigo);
    }
}
