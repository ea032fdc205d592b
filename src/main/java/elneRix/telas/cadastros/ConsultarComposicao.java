/*
 * Lists product compositions by joining composicao with produto twice; each row pairs a final
 * product with one raw material and its quantity. Deleting removes one pair after a permission
 * check and reloads the list. Editing opens CadastrarComposicaoProduto for the final product.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarComposicao extends ConsultaCadastro {

    public ConsultarComposicao(Shell pai) {
        super(pai, true);
        this.cLabel.setText(" Composição de produtos");
        CadastrarFornecedor.filtros(this.combo, this.label2, 1, "Código", "Nome");
        CadastrarFornecedor.colunas(this.table, "Código:55", "Produto:170", "Cód. MP:55", "Matéria prima:170", "Qtde:65");
        this.sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {
            TableItem item = this.table.getItem(this.table.getSelectionIndex());
            // Column 0 holds the final product code, so the edit screen opens for that product's
            // whole composition, not for the single raw-material row.
            new CadastrarComposicaoProduto(Integer.valueOf(item.getText(0)));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(Permissao.cadastroDeComposicaoDeProdutos, Permissao.excluir)) {
            return;
        }
        // A composition row is identified by the pair of codes in columns 0 and 2, so both go into
        // the delete; the product's other raw materials stay in place.
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        Gerente.executaSQL("delete from composicao where nproduto_final = " + item.getText(0) + " and nproduto_base = "
                + item.getText(2));
        mostraDados();
    }

    @Override
    public void mostraDados() {
        // Index 0 filters on the final product's code f.ncodigo and any other index on its name
        // f.cnome, so raw-material names are never searched.
        String filtro = this.combo.getSelectionIndex() == 0 ? CadastrarFornecedor.igual("f.ncodigo", this.text.getText())
                : CadastrarFornecedor.contem("f.cnome", this.text.getText());
        CadastrarFornecedor.preencher(this.table, "select c.nproduto_final,f.cnome,c.nproduto_base,b.cnome,c.nqtde"
                + " from composicao c,produto f,produto b where f.ncodigo = c.nproduto_final and b.ncodigo = c.nproduto_base and "
                + filtro + " order by f.cnome,b.cnome", "TTTTN");
    }
}
