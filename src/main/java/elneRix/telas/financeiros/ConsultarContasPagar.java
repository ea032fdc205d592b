/*
 * Screen for open accounts payable. It lists the bills from procedure_conta_pagar with value,
 * amount paid and balance. It pays the selected bill, fully or in part, through baixarConta, and
 * it inserts new bills. Clicking a row copies its balance into the value field, so a full payment
 * needs no typing, and lowering that value makes a partial payment. The list reloads after every
 * successful payment or insert.
 */
package elneRix.telas.financeiros;

import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.math.BigDecimal;

import limasoftware.conversao.ConverteDatas;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/** Contas a pagar em aberto: inclusão e pagamento total ou parcial com débito no caixa */
public class ConsultarContasPagar extends TelaFinanceira {

	private Text text = null;
	private Combo combo = null;
	private Text[] fornecedor;
	private Text text1 = null;
	private Text text2 = null;
	private Text text3 = null;
	private Text text4 = null;

	public ConsultarContasPagar() {
		criarJanela(Principal.getSShell(), "Contas a pagar", 760, 460);
		criarTabela(7, 52, 740, 230, "Código:50", "Fornecedor:180", "Documento:95", "Parcela:60", "Vencimento:90",
				"Valor:85", "Pago:85", "Saldo:85");
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Column 7 is Saldo, the eighth column declared above.
				text.setText(table.getSelection()[0].getText(7));
			}
		});
		rotulo("Valor", 5, 290, 60);
		text = campo(68, 290, 100, 15);
		rotulo("Forma pagto", 170, 290, 80);
		combo = comboFormas(253, 290);
		botao("&Pagar", 380, 290, new Runnable() {
			public void run() {
				if (Permissao.possuiPermissao(Permissao.contasPagar, Permissao.incluir)
						&& baixarConta(false, text, combo, "Pagamento - "
								+ (table.getSelectionIndex() < 0 ? "" : table.getSelection()[0].getText(1)))) {
					mostrarContas();
				}
			}
		});
		rotulo("Fornecedor", 5, 330, 75);
		// Index 0 holds the typed code and index 1 the name filled in once the supplier is
		// located. An empty name means no supplier was found.
		fornecedor = campoPessoa(83, 330, "FORNECEDORES", "fornecedor");
		rotulo("Documento", 5, 358, 75);
		text1 = campo(83, 358, 90, 20);
		rotulo("Parcela", 175, 358, 50);
		text2 = campo(228, 358, 50, 10);
		rotulo("Vencimento", 280, 358, 75);
		text3 = campo(358, 358, 90, 10);
		text3.addFocusListener(MascaraDatas.getFormatarDatas());
		rotulo("Valor", 450, 358, 40);
		text4 = campo(493, 358, 90, 15);
		botao("&Incluir", 590, 358, new Runnable() {
			public void run() {
				incluir();
			}
		});
		botao("&Sair", 670, 400, new Runnable() {
			public void run() {
				sShell.close();
			}
		});
		mostrarContas();
		sShell.open();
	}

	private void mostrarContas() {
		preencherTabela("select * from procedure_conta_pagar order by dvencimento,cfantasia", "ncodigo", "cfantasia",
				"cnumero", "cparcela", "@dvencimento", "$nvalor", "$nvalor_pago", "$ntotal");
		// The value is cleared after each reload, so a balance copied from a row is not reused
		// against another bill.
		text.setText("");
	}

	private void incluir() {
		if (!Permissao.possuiPermissao(Permissao.contasPagar, Permissao.incluir)) {
			return;
		}
		// The name is checked rather than the code, so a typed code that matched no supplier is
		// rejected.
		if (fornecedor[1].getText().length() == 0) {
			mensagem("Informe o fornecedor!");
			fornecedor[0].forceFocus();
			return;
		}
		if (dataDb(text3).length() == 0) {
			mensagem("Verifique a data de vencimento!");
			text3.forceFocus();
			return;
		}
		BigDecimal valor = valorPositivo(text4);
		// The new row takes the next code from Gerente, a paid amount of 0, the typed due date and
		// today's database date as issue date. Document and installment pass through aspas.
		if (valor != null && gravar("insert into conta_pagar (ncodigo,nfornecedor,cnumero,cparcela,nvalor,npago,dvencimento,demissao) values ("
				+ Gerente.mostrarProximoCodigo("conta_pagar") + "," + fornecedor[0].getText().trim() + ",'" + aspas(text1.getText())
				+ "','" + aspas(text2.getText()) + "'," + valor + ",0,'" + dataDb(text3) + "','" + ConverteDatas.getCurrentDbDate() + "')")) {
			// The inputs are cleared only when the insert succeeded, so a failed insert keeps what
			// was typed.
			limpar(fornecedor[0], fornecedor[1], text1, text2, text3, text4);
			mostrarContas();
		}
	}
}
