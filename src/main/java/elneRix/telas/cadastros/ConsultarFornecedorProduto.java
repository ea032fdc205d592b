/*
 * Opens a window listing every purchase line of one product, newest first, with date, supplier
 * trade name, quantity, unit price and line total. The window, the columns, the filling of the
 * table and the buttons all come from static helpers on CadastrarFornecedor. The query joins
 * supplier, purchase and purchase item, filtered by the product code.
 */
package elneRix.telas.cadastros;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/** Últimas compras de um produto: data, fornecedor, quantidade e preço */
public class ConsultarFornecedorProduto {

    private Shell sShell = null;
    private Table table = null;

    public ConsultarFornecedorProduto(int codigoProduto, Shell pai) {
        this.sShell = CadastrarFornecedor.criarJanela(pai, " Últimas compras", 560, 360);
        this.sShell.setText("Pesquisa");
        this.table = new Table(this.sShell, SWT.BORDER | SWT.FULL_SELECTION);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.setBounds(7, 52, 540, 240);
        CadastrarFornecedor.colunas(this.table, "Data:85", "Fornecedor:215", "Qtde:70", "Preço:80", "Total:80");
        // The format string "DTNVV" has as many letters as the select has columns, five here, so
        // adding a column to the select means adding a letter.
        CadastrarFornecedor.preencher(this.table, "select c.ddata,f.cfantasia,ic.nqtde,ic.npreco,ic.ntotal"
                + " from fornecedor f,compra c,item_da_compra ic where f.ncodigo = c.nfornecedor and c.ncodigo = ic.ncompra"
                + " and ic.nproduto = " + codigoProduto + " order by c.ddata desc", "DTNVV");
        CadastrarFornecedor.botoes(this.sShell, 298, null);
        this.sShell.open();
    }
}
