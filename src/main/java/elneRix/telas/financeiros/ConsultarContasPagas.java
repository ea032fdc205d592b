/*
 * Lists the payments made on payables within a date range, for one supplier or for all, and totals
 * them. The listing and the sum share the same FROM/WHERE string, so the total matches the rows
 * shown. Both dates default to the server date, and nothing is loaded until Pesquisar is pressed.
 */
package elneRix.telas.financeiros;

import elneRix.telas.comum.Principal;
import elneRix.uteis.Uteis;

import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Contas pagas num período, de um fornecedor ou de todos */
public class ConsultarContasPagas extends TelaFinanceira {

	private Text text = null;
	private Text text1 = null;
	private Text[] fornecedor;
	private Label label = null;

	public ConsultarContasPagas() {
		criarJanela(Principal.getSShell(), "Contas pagas", 660, 440);
		rotulo("Período", 5, 52, 75);
		text = campo(83, 52, 90, 10);
		rotulo("a", 175, 52, 15);
		text1 = campo(193, 52, 90, 10);
		for (Text t : new Text[] {text, text1}) {
			t.addFocusListener(MascaraDatas.getFormatarDatas());
			t.setText(Uteis.getDataFormatadaServidor());
		}
		rotulo("Fornecedor", 5, 80, 75);
		fornecedor = campoPessoa(83, 80, "FORNECEDORES", "fornecedor");
		botao("&Pesquisar", 390, 80, new Runnable() {
			public void run() {
				mostrarPagamentos();
			}
		});
		criarTabela(7, 110, 640, 220, "Fornecedor:190", "Documento:95", "Parcela:60", "Vencimento:90", "Pagamento:90", "Valor pago:100");
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(407, 335, 240, 18);
		botao("&Sair", 570, 375, new Runnable() {
			public void run() {
				sShell.close();
			}
		});
		sShell.open();
	}

	private void mostrarPagamentos() {
		if (dataDb(text).length() == 0 || dataDb(text1).length() == 0) {
			mensagem("Verifique o período informado!");
			return;
		}
		// The joins go from supplier to bill to payment link to payment, and the range applies to
		// the payment date with both ends included. The supplier condition is added only when a
		// supplier name was located.
		String filtro = " from fornecedor f, conta_pagar cp, pagamento_conta_pagar pcp, pagamento p where f.ncodigo = cp.nfornecedor"
				+ " and cp.ncodigo = pcp.nconta_pagar and pcp.npagamento = p.ncodigo and p.ddata between '" + dataDb(text) + "' and '"
				+ dataDb(text1) + "'" + (fornecedor[1].getText().length() > 0 ? " and cp.nfornecedor = " + fornecedor[0].getText().trim() : "");
		preencherTabela("select pcp.ncodigo, f.cfantasia, cp.cnumero, cp.cparcela, cp.dvencimento, p.ddata, pcp.nvalor" + filtro
				+ " order by p.ddata, f.cfantasia", "cfantasia", "cnumero", "cparcela", "@dvencimento", "@ddata", "$nvalor");
		// The total sums pcp.nvalor per payment link, so each partial payment counts separately.
		// For example, payments of 50 and 30 on one bill within the range give two rows and a
		// total of 80.
		label.setText("Total pago: " + moeda(primeiroValor("select sum(pcp.nvalor)" + filtro)));
	}
}
