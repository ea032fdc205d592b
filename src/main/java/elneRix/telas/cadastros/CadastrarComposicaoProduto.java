/*
 * Window that lists and adds the raw materials making up an industrialized product. Two read-only
 * combos are filled from result sets, each with a parallel list of database codes, so combo index
 * i maps to codigos.get(i). Picking a product or saving a material reruns mostrarComposicao, which
 * refills the table and the cost label for the selected product. The window opens for inclusion on
 * the first product or preselected on a given product, and in that second mode saving needs the
 * alterar permission.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Produto;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/** Composição de um produto industrializado a partir das matérias primas */
public class CadastrarComposicaoProduto {

    private Shell sShell = null;
    private boolean inclusao;
    private Combo cmbProduto = null;
    private Combo cmbMateriaPrima = null;
    private Text txtQtde = null;
    private Label lblCusto = null;
    private Table table = null;
    /**
     * Parallel to the product combo items: the same index gives the database code.
     */
    private List<Integer> produtos = new ArrayList<Integer>();
    private List<Integer> materiasPrimas = new ArrayList<Integer>();

    public CadastrarComposicaoProduto() {
        this.inclusao = true;
        createSShell();
        this.sShell.open();
    }

    public CadastrarComposicaoProduto(Integer codigoProduto) {
        this.inclusao = false;
        createSShell();
        // indexOf gives -1 for a product not in the list. SWT ignores out-of-range indices, so the
        // first product stays selected.
        this.cmbProduto.select(this.produtos.indexOf(codigoProduto));
        // Lists again, because createSShell already listed the first product's composition.
        mostrarComposicao();
        this.sShell.open();
    }

    private void createSShell() {
        this.sShell = CadastrarFornecedor.criarJanela(Principal.getSShell(), " Composição de produtos", 560, 445);
        CadastrarFornecedor.rotulo(this.sShell, "Produto", 105, 55);
        this.cmbProduto = combo(55, Produto.mostrarProdutosIndustrializados(), this.produtos);
        this.cmbProduto.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                mostrarComposicao();
            }
        });
        CadastrarFornecedor.rotulo(this.sShell, "Matéria prima", 105, 92);
        this.cmbMateriaPrima = combo(92, Produto.mostrarMateriaPrima(), this.materiasPrimas);
        this.txtQtde = CadastrarFornecedor.campo(this.sShell, "Qtde", 105, 129, 100, 10);
        this.txtQtde.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        this.lblCusto = new Label(this.sShell, SWT.RIGHT);
        this.lblCusto.setBounds(255, 133, 280, 17);
        this.lblCusto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
        this.table = new Table(this.sShell, SWT.BORDER | SWT.FULL_SELECTION);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.setBounds(7, 160, 540, 200);
        CadastrarFornecedor.colunas(this.table, "Matéria prima:250", "Qtde:80", "Custo:95", "Total:95");
        CadastrarFornecedor.botoes(this.sShell, 368, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                gravar();
            }
        });
        mostrarComposicao();
    }

    private Combo combo(int y, ResultSet rs, List<Integer> codigos) {
        Combo combo = new Combo(this.sShell, SWT.READ_ONLY);
        combo.setBounds(105, y, 430, 24);
        combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        combo.addKeyListener(new TratarTeclas());
        try {
            while (rs.next()) {
                // Adding the code and the name in the same step keeps list and combo indices in
                // line.
                codigos.add(rs.getInt("ncodigo"));
                combo.add(rs.getString("cnome"));
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        // On an empty list select(0) is ignored, leaving index -1, which gravar and
        // mostrarComposicao check.
        combo.select(0);
        return combo;
    }

    private void gravar() {
        // Parsed with the value converter, so the quantity follows the same decimal format as
        // prices. A null or non-positive result is rejected below.
        Float qtde = ConverteValores.convFloatUserBean(this.txtQtde.getText());
        if (this.cmbProduto.getSelectionIndex() < 0 || this.cmbMateriaPrima.getSelectionIndex() < 0) {
            new MostrarMensagem(this.sShell, "Selecione o produto e a matéria prima!");
            return;
        }
        if (qtde == null || qtde <= 0) {
            new MostrarMensagem(this.sShell, "Informe a quantidade da matéria prima!");
            return;
        }
        // Saving in inclusion mode skips this check, while the edit mode needs the alter
        // permission.
        if (!this.inclusao && !Permissao.possuiPermissao(Permissao.cadastroDeComposicaoDeProdutos, Permissao.alterar)) {
            return;
        }
        // Each save inserts a new row, so adding a material already listed adds another line
        // instead of changing the first one.
        if (Gerente.executaSQL("insert into composicao values (" + Gerente.mostrarProximoCodigo("composicao") + ","
                + this.produtos.get(this.cmbProduto.getSelectionIndex()) + ","
                + this.materiasPrimas.get(this.cmbMateriaPrima.getSelectionIndex()) + "," + qtde + ")")) {
            // Clears the quantity and returns focus to the material combo so the next material can
            // be entered.
            this.txtQtde.setText("");
            mostrarComposicao();
            this.cmbMateriaPrima.forceFocus();
        }
    }

    /** Lista as matérias primas do produto escolhido e o custo calculado pela composição */
    private void mostrarComposicao() {
        int indice = this.cmbProduto.getSelectionIndex();
        // With no product selected, code 0 is used, so the table comes out empty.
        Integer produto = indice < 0 ? 0 : this.produtos.get(indice);
        // The line total is quantity times the material's cost price: 2.5 units at 4.00 give
        // 10.00.
        CadastrarFornecedor.preencher(this.table, "select b.cnome,c.nqtde,b.npreco_custo,c.nqtde * b.npreco_custo"
                + " from composicao c,produto b where b.ncodigo = c.nproduto_base and c.nproduto_final = " + produto
                + " order by b.cnome", "TNVV");
        // The cost label comes from Produto.calcularCusto for the same product code as the table.
        this.lblCusto.setText("Custo: " + ConverteValores.changeValDbUser(new Produto(this.sShell).calcularCusto(produto)));
    }
}
