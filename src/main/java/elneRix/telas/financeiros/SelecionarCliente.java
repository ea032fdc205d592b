/*
 * Customer account card. Once a customer is located through campoPessoa, pessoaLocalizada lists
 * that customer's open receivables from procedure_conta_receber with amount paid, interest and
 * total. Clicking a row copies its total, column 8, into the value field. Receber posts through
 * baixarConta, optionally prints a receipt through TelaEmitirRecibo.imprimir and then reloads the
 * list.
 */
package elneRix.telas.financeiros;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Permissao;

import java.math.BigDecimal;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Ficha do cliente: parcelas em aberto com juros e recebimento total ou parcial */
public class SelecionarCliente extends TelaFinanceira {

	private Text[] cliente;
	private Text text = null;
	private Combo combo = null;

	public SelecionarCliente(Shell pai) {
		criarJanela(pai, "Ficha do cliente", 760, 445);
		rotulo("Cliente", 5, 52, 60);
		cliente = campoPessoa(68, 52, "CLIENTES", "cliente");
		criarTabela(7, 82, 740, 260, "Código:50", "Documento:90", "Parcela:60", "Emissão:85", "Vencimento:90",
				"Valor:85", "Pago:85", "Juros:70", "Total:90");
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				text.setText(table.getSelection()[0].getText(8));
			}
		});
		rotulo("Valor", 5, 350, 60);
		text = campo(68, 350, 100, 15);
		rotulo("Forma pagto", 170, 350, 80);
		combo = comboFormas(253, 350);
		botao("&Receber", 590, 370, new Runnable() {
			public void run() {
				receber();
			}
		});
		botao("&Sair", 670, 370, new Runnable() {
			public void run() {
				sShell.close();
			}
		});
		sShell.open();
		cliente[0].forceFocus();
	}

	/**
	 * Code 0 is used when no customer name is filled, so the query always gets a number after
	 * "ncliente =". The value field is cleared after each reload.
	 */
	protected void pessoaLocalizada() {
		preencherTabela("select * from procedure_conta_receber where ncliente = "
				+ (cliente[1].getText().length() > 0 ? cliente[0].getText().trim() : "0") + " order by dvencimento",
				"ncodigo", "cnumero", "cparcela", "@demissao", "@dvencimento", "$nvalor", "$nvalor_pago", "$njuros", "$ntotal");
		text.setText("");
	}

	private void receber() {
		if (!Permissao.possuiPermissao(Permissao.baixaDeParcela, Permissao.incluir)) {
			return;
		}
		// The due date, column 4, and the typed amount are read before baixarConta, and the
		// receipt text is built from them.
		String vencimento = table.getSelectionIndex() < 0 ? "" : table.getSelection()[0].getText(4);
		String valor = ConverteValores.changeValUserDb(text.getText());
		if (baixarConta(true, text, combo, "Recebimento - " + cliente[1].getText())) {
			// The receipt is printed only when the configuration asks for one. The amount is the
			// value converted to database format by changeValUserDb.
			if (ConfigSistema.isImprimirComprovanteRecebimento()) {
				TelaEmitirRecibo.imprimir(sShell, cliente[1].getText(), new BigDecimal(valor),
						"pagamento da parcela com vencimento em " + vencimento);
			}
			pessoaLocalizada();
		}
	}
}
