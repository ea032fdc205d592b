package elneRix.telas.movimentacao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarOrcamento extends ConsultarMovimento {

    public ConsultarOrcamento(Shell pai) {
        super(pai, " Orçamentos", "orcamento", "cliente", "Cliente", 22);
    }

    @Override
    protected void abrir(Integer codigo) {
        new AberturaOrcamento(this.pai, codigo);
    }
}
