/*
 * Payment-condition form on CadastroSimples. It adds the number of installments, the interval in
 * days and a first-installment-on-sale-date option. Those values map to a CondicaoDePagamento for
 * loading and saving.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.CondicaoDePagamento;
import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CadastrarCondicaoPagamento extends CadastroSimples {

    private Text text2;
    private Text text3;
    private Button check;

    public CadastrarCondicaoPagamento(Shell pai) {
        this(pai, null);
    }

    public CadastrarCondicaoPagamento(Shell pai, String codigoDaCondicao) {
        super(pai, " Condi\u00e7\u00f5es de pagto.", "Descri\u00e7\u00e3o", Permissao.cadastroDeCondicoesDePagamento);
        this.text2 = criarCampo("Parcelas", 63, 3);
        this.text3 = criarCampo("Intervalo (dias)", 63, 4);
        this.check = criarOpcao("Primeira parcela na data da venda");
        // The extra fields are created before abrir, so the hooks that read them find them in
        // place.
        abrir(codigoDaCondicao);
    }

    @Override
    protected String novoCodigo() {
        return new CondicaoDePagamento(this.sShell).mostrarNovoCodigo();
    }

    @Override
    protected void mostrarDados(int codigo) {
        CondicaoDePagamento condicaoLocalizada = new CondicaoDePagamento(this.sShell).localizarCondicaoPagamento(codigo, true);
        this.text.setText(condicaoLocalizada.getCodigo().toString());
        this.text1.setText(condicaoLocalizada.getDescricao());
        this.text2.setText(condicaoLocalizada.getParcelas().toString());
        this.text3.setText(condicaoLocalizada.getIntervalo().toString());
        // Only a stored value of 1 shows as checked; any other value shows unchecked.
        this.check.setSelection(condicaoLocalizada.getEntrada() == 1);
    }

    @Override
    protected boolean gravar() {
        CondicaoDePagamento novaCondicao = new CondicaoDePagamento(this.sShell);
        novaCondicao.setCodigo(Integer.parseInt(this.text.getText()));
        novaCondicao.setDescricao(this.text1.getText());
        // Blank or non-numeric text becomes null, not zero.
        novaCondicao.setParcelas(numero(this.text2.getText()));
        novaCondicao.setIntervalo(numero(this.text3.getText()));
        // The checkbox is stored as 1 when checked and 0 otherwise.
        novaCondicao.setEntrada(this.check.getSelection() ? 1 : 0);
        return this.inclusao ? novaCondicao.incluirCondicaoPagamento() : novaCondicao.alterarCondicaoPagamento();
    }

    /**
     * Trims before parsing: " 3 " gives 3, while "" and "3x" give null.
     */
    private static Integer numero(String valor) {
        try {
            return Integer.valueOf(valor.trim());
        } catch (NumberFormatException exe) {
            return null;
        }
    }
}
