/*
 * Product and service search; the filter combo picks code, name or barcode. mostraDados lists
 * code, name, sale price, current stock and barcode, ordered by name. Deletion checks the product
 * delete permission, removes by code and reloads. Editing opens CadastrarProduto with the code
 * text from column 0.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarProduto extends ConsultaCadastro {

    public ConsultarProduto(Shell pai, boolean centralizar) {
        super(pai, centralizar);
        this.cLabel.setText(" Produtos e Serviços");
        CadastrarFornecedor.filtros(this.combo, this.label2, 1, "Código", "Nome", "Cód. barras");
        CadastrarFornecedor.colunas(this.table, "Código:60", "Nome:200", "Preço:80", "Estoque:70", "Cód. barras:105");
        this.sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {
            TableItem item = this.table.getItem(this.table.getSelectionIndex());
            new CadastrarProduto(this.sShell, item.getText(0));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(Permissao.cadastroDeProdutos, Permissao.excluir)) {
            return;
        }
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        Gerente.executaSQL("delete from produto where ncodigo = " + item.getText(0));
        mostraDados();
    }

    @Override
    public void mostraDados() {
        CadastrarFornecedor.preencher(this.table, "select ncodigo,cnome,npreco_venda,nqtde_atual,ccodigo_barra from produto where "
                + filtroProduto(this.combo.getSelectionIndex(), this.text.getText()) + " order by cnome", "TTVNT");
    }

    /** Filtro por código (0), nome (1) ou código de barras (2) */
    static String filtroProduto(int opcao, String texto) {
        // Index 0 filters on ncodigo and 1 on cnome. Any other index, including -1 when nothing is
        // chosen, is an exact barcode match.
        switch (opcao) {
            case 0:
                return CadastrarFornecedor.igual("ncodigo", texto);
            case 1:
                return CadastrarFornecedor.contem("cnome", texto);
            default:
                // The barcode is matched whole after trimming and upper-casing, with quotes
                // doubled: the text  ab'1  becomes ccodigo_barra = 'AB''1'.
                return "ccodigo_barra = '" + texto.trim().toUpperCase().replace("'", "''") + "'";
        }
    }
}
