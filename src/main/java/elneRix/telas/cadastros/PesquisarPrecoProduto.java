/*
 * Read-only price and stock lookup built on ConsultaCadastro, with the edit and delete buttons
 * hidden and their handlers left empty. mostraDados builds its WHERE clause through
 * ConsultarProduto.filtroProduto from the chosen filter and the typed text. It fills name, unit,
 * sale price and current stock, ordered by name.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;

import org.eclipse.swt.widgets.Shell;

/** Consulta de preço e estoque (somente leitura) */
public final class PesquisarPrecoProduto extends ConsultaCadastro {

    public PesquisarPrecoProduto(Shell pai) {
        super(pai, true);
        this.cLabel.setText(" Preços e estoque");
        this.button.setVisible(false);
        this.button1.setVisible(false);
        CadastrarFornecedor.filtros(this.combo, this.label2, 0, "Nome", "Cód. barras");
        CadastrarFornecedor.colunas(this.table, "Nome:240", "Unidade:70", "Preço:100", "Estoque:100");
        this.sShell.open();
    }

    @Override
    public void alterarRegistro() {
    }

    @Override
    public void excluirRegistro() {
    }

    @Override
    public void mostraDados() {
        // The combo index is passed plus one, so "Nome" becomes 1 and "Cód. barras" becomes 2.
        CadastrarFornecedor.preencher(this.table, "select cnome,cunidade,npreco_venda,nqtde_atual from produto where "
                + ConsultarProduto.filtroProduto(this.combo.getSelectionIndex() + 1, this.text.getText()) + " order by cnome",
                "TTVN");
    }
}
