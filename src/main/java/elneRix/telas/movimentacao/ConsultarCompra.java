package elneRix.telas.movimentacao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarCompra extends ConsultarMovimento {

    public ConsultarCompra(Shell pai) {
        super(pai, " Compras", "compra", "fornecedor", "Fornecedor", 13);
    }

    @Override
    protected void abrir(Integer codigo) {
        new AberturaCompra(this.pai, codigo);
    }
}
