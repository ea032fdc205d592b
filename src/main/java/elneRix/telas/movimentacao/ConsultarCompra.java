package elneRix.telas.movimentacao;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarCompra extends ConsultarMovimento {

    public ConsultarCompra(Shell pai) {
        super(pai, " Compras", "compra", "fornecedor", "Fornecedor", Permissao.compras);
    }

    @Override
    protected void abrir(Integer codigo) {
        new AberturaCompra(this.pai, codigo);
    }
}
