/*
 * Purchase screen on the AberturaMovimento base. The constructor passes the purchase table and
 * column names, adds fields for invoice number, installment count and first due date, and calls
 * iniciar last. The padroes, carregar, campos and aposGravar overrides fill, reload, validate and
 * follow up on these fields. After a save, the payable accounts are rebuilt unless any of them
 * already has a payment. Product cost and sale prices are then set from the item prices when the
 * configuration flags allow it.
 */
package elneRix.telas.movimentacao;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.time.LocalDate;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** Compra de um fornecedor: itens (o estoque sobe pelos gatilhos do banco), contas a pagar e preços dos produtos */
public class AberturaCompra extends AberturaMovimento {

    private Text txtNumero;
    private Text txtParcelas;
    private Text txtVencimento;

    public AberturaCompra(Shell pai) {
        this(pai, null);
    }

    /**
     * iniciar is called only after the three fields that the overrides write to have been created.
     */
    public AberturaCompra(Shell pai, Integer codigoDaCompra) {
        super(pai, " Compras", "compra", "item_da_compra", "ncompra", "Fornecedor", "FORNECEDORES", "npreco_custo", Permissao.compras);
        this.txtNumero = Componentes.campo(this.sShell, "Nota", 400, 52, 90);
        this.txtNumero.setTextLimit(20);
        this.txtParcelas = Componentes.campo(this.sShell, "Parcelas", 80, 102, 60);
        this.txtVencimento = Componentes.campo(this.sShell, "Vencimento", 225, 102, 90);
        this.txtVencimento.addFocusListener(MascaraDatas.getFormatarDatas());
        iniciar(codigoDaCompra);
    }

    @Override
    protected void padroes() {
        this.txtNumero.setText("");
        this.txtParcelas.setText("1");
        this.txtVencimento.setText(Uteis.getDataFormatadaServidor());
    }

    @Override
    protected void carregar(ResultSet rs) throws Exception {
        // A null cnumero is shown as "".
        this.txtNumero.setText(rs.getString("cnumero") == null ? "" : rs.getString("cnumero"));
        // Installments and first due date are recovered from the existing payable rows as their
        // count and earliest due date. With no rows the fields keep their current text.
        ResultSet contas = Gerente.selecionaSQL("select count(*),min(dvencimento) from conta_pagar where ncompra = " + this.codigo);
        if (contas.next() && contas.getInt(1) > 0) {
            this.txtParcelas.setText(contas.getString(1));
            this.txtVencimento.setText(ConverteDatas.changeDateDbUser(contas.getString(2)));
        }
        contas.close();
    }

    @Override
    protected String[] campos() {
        // Accepts 1 to 99 without a leading zero: "1" and "12" pass, while "0", "05" and "100"
        // fail.
        if (!this.txtParcelas.getText().trim().matches("[1-9]\\d?")) {
            Uteis.exibirMensagem(this.txtParcelas, "Verifique a quantidade de parcelas informada!");
            return null;
        }
        // A null from Componentes.data rejects the input.
        if (Componentes.data(this.txtVencimento) == null) {
            return null;
        }
        // Returns the column and value pair for the invoice number. A null return from this method
        // means invalid input.
        return new String[] {"cnumero", Componentes.texto(this.txtNumero.getText())};
    }

    /** Refaz as contas a pagar da compra (se nenhuma foi paga) e ajusta os preços dos produtos conforme APC e APP */
    @Override
    protected void aposGravar(int codigoGravado, String data, String total) {
        try {
            // A purchase counts as paid if any of its payable accounts has npago set or a
            // pagamento_conta_pagar link. In that case its accounts are left untouched.
            ResultSet rs = Gerente.selecionaSQL("select count(*) from conta_pagar c where c.ncompra = " + codigoGravado + " and (c.npago <> 0 or "
                    + "exists (select 1 from pagamento_conta_pagar p where p.nconta_pagar = c.ncodigo))");
            rs.next();
            boolean pagas = rs.getInt(1) > 0;
            rs.close();
            if (pagas) {
                new MostrarMensagem(this.sShell, "As contas a pagar desta compra já têm pagamentos e não foram refeitas!");
            } else {
                gerarContas(codigoGravado, data, total);
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        // Runs for every item whichever branch ran above. Column 3 holds the price in user format
        // and column 0 the product code.
        for (TableItem item : this.table.getItems()) {
            String preco = ConverteValores.changeValUserDb(item.getText(3));
            if (ConfigSistema.isAjustarPrecoCustoProdutoPelaCompra()) {
                Gerente.executaSQL("update produto set npreco_custo = " + preco + " where ncodigo = " + item.getText(0));
            }
            if (ConfigSistema.isAjustarPrecoVendaProdutoPelaCompra()) {
                // Sale price = price × (100 + margin) / 100, with a null margin counting as 0. A
                // price of 10.00 with a margin of 30 gives 13.00.
                Gerente.executaSQL("update produto set npreco_venda = " + preco + " * (100 + coalesce(nmargem_lucro, 0)) / 100 where ncodigo = "
                        + item.getText(0));
            }
        }
    }

    private void gerarContas(int codigoGravado, String data, String total) {
        // The old accounts are deleted first, so saving again replaces them instead of adding
        // more.
        Gerente.executaSQL("delete from conta_pagar where ncompra = " + codigoGravado);
        int parcelas = Integer.parseInt(this.txtParcelas.getText().trim());
        // LocalDate.parse needs yyyy-MM-dd, the database format that changeDateUserDb produces.
        LocalDate vencimento = LocalDate.parse(ConverteDatas.changeDateUserDb(this.txtVencimento.getText()));
        BigDecimal valorTotal = new BigDecimal(total);
        // Each installment is cut to cents and the last one absorbs the remainder: 100.00 in 3
        // gives 33.33, 33.33 and 34.34 is not possible, so the last is 100.00 - 66.66 = 33.34.
        BigDecimal parcela = valorTotal.divide(BigDecimal.valueOf(parcelas), 2, RoundingMode.DOWN);
        for (int i = 1; i <= parcelas; i++) {
            BigDecimal valor = i < parcelas ? parcela : valorTotal.subtract(parcela.multiply(BigDecimal.valueOf(parcelas - 1)));
            // Due dates are monthly from the entered date, starting with plusMonths(0). plusMonths
            // clamps to month end, so 31/01 plus one month becomes the last day of February.
            // cparcela reads like "2/3".
            Gerente.executaSQL("insert into conta_pagar (ncodigo,nfornecedor,ncompra,cnumero,cparcela,nvalor,npago,dvencimento,demissao) values ("
                    + Gerente.mostrarProximoCodigo("conta_pagar") + "," + this.pessoa.getCodigo() + "," + codigoGravado + ","
                    + Componentes.texto(this.txtNumero.getText()) + ",'" + i + "/" + parcelas + "'," + valor + ",0,'"
                    + vencimento.plusMonths(i - 1) + "','" + data + "')");
        }
    }
}
