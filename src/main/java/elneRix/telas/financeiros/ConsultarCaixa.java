/*
 * Cash register screen for one day and one register. It lists the day's entries, shows a summary
 * of previous balance, inflows, outflows and balance, and lets the user post manual entries.
 * Layout, table filling, single-value queries and inserts come from TelaFinanceira.
 * mostrarMovimento recomputes everything and runs on open, on Pesquisar and after each successful
 * post.
 */
package elneRix.telas.financeiros;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;

import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Movimento do caixa de um dia e terminal, com saldo e lançamentos manuais */
public class ConsultarCaixa extends TelaFinanceira {

	private Text text = null;
	private Combo combo = null;
	private Label label = null;
	private Text text1 = null;
	private Combo combo1 = null;
	private Text text2 = null;

	public ConsultarCaixa(Shell pai) {
		criarJanela(pai, "Caixa", 620, 440);
		rotulo("Data", 5, 52, 40);
		text = campo(48, 52, 90, 10);
		text.addFocusListener(MascaraDatas.getFormatarDatas());
		text.setText(Uteis.getDataFormatadaServidor());
		rotulo("Caixa", 140, 52, 45);
		// The list size is the larger of the configured register count and this terminal's
		// register code, with a minimum of 1. For example, 3 registers and terminal code 5 give
		// options 1 to 5, so the terminal's own register is always listed.
		String[] caixas = new String[Math.max(1, Math.max(ConfigSistema.getQuantidadeDeCaixas(), ConfigSistema.getCodigoDoCaixa()))];
		for (int i = 0; i < caixas.length; i++) {
			caixas[i] = String.valueOf(i + 1);
		}
		combo = combo(188, 52, 60, caixas);
		combo.setText(String.valueOf(ConfigSistema.getCodigoDoCaixa()));
		botao("&Pesquisar", 255, 52, new Runnable() {
			public void run() {
				mostrarMovimento();
			}
		});
		criarTabela(7, 82, 600, 220, "Hora:70", "Histórico:320", "Tipo:70", "Valor:110");
		label = new Label(sShell, SWT.NONE);
		label.setBounds(7, 308, 600, 18);
		rotulo("Histórico", 5, 332, 60);
		text1 = campo(68, 332, 240, 100);
		combo1 = combo(312, 332, 95, "Entrada", "Saída");
		rotulo("Valor", 407, 332, 40);
		text2 = campo(450, 332, 75, 15);
		botao("&Lançar", 530, 332, new Runnable() {
			public void run() {
				lancar();
			}
		});
		botao("&Sair", 530, 375, new Runnable() {
			public void run() {
				sShell.close();
			}
		});
		mostrarMovimento();
		sShell.open();
	}

	private void mostrarMovimento() {
		String data = dataDb(text);
		// dataDb yields an empty string for an invalid date, and nothing is queried in that case.
		if (data.length() == 0) {
			mensagem("Verifique a data informada!");
			return;
		}
		// This filter is shared by the listing and the three sums. It ends in "ddata " so each use
		// appends its own comparison.
		String filtro = " from caixa where ncaixa = " + combo.getText() + " and ddata ";
		preencherTabela("select ncodigo,thora,chistorico,ctipo,nvalor" + filtro + "= '" + data + "' order by thora,ncodigo",
				"thora", "chistorico", "ctipo", "$nvalor");
		// The previous balance is computed only when saldo accumulation is configured: credits
		// minus debits for every earlier date of this register. Otherwise each day starts at zero.
		// For example, earlier C 100 and D 30 give 70, and with today's C 50 and D 20 the balance
		// is 70 + 50 - 20 = 100.
		BigDecimal anterior = ConfigSistema.isAcumularSaldoDoCaixa() ? soma("iif(ctipo = 'C', nvalor, -nvalor)", filtro + "< '" + data + "'") : BigDecimal.ZERO;
		BigDecimal entradas = soma("nvalor", filtro + "= '" + data + "' and ctipo = 'C'");
		BigDecimal saidas = soma("nvalor", filtro + "= '" + data + "' and ctipo = 'D'");
		label.setText("Saldo anterior: " + moeda(anterior.toString()) + "     Entradas: " + moeda(entradas.toString())
				+ "     Saídas: " + moeda(saidas.toString()) + "     Saldo: " + moeda(anterior.add(entradas).subtract(saidas).toString()));
	}

	private BigDecimal soma(String expressao, String resto) {
		String valor = primeiroValor("select sum(" + expressao + ")" + resto);
		// A sum over no rows comes back without text, which is treated as zero, so a day with no
		// entries shows zeros instead of failing.
		return valor.length() > 0 ? new BigDecimal(valor) : BigDecimal.ZERO;
	}

	private void lancar() {
		if (!Permissao.possuiPermissao(Permissao.caixa, Permissao.incluir)) {
			return;
		}
		if (text1.getText().trim().length() == 0) {
			mensagem("Informe o histórico!");
			text1.forceFocus();
			return;
		}
		BigDecimal valor = valorPositivo(text2);
		// "Entrada" is stored as 'C' and "Saída" as 'D', the same codes the summary adds and
		// subtracts. A null valor, from an invalid or non-positive amount, stops the post here.
		if (valor != null && gravar(sqlCaixa(text1.getText(), combo1.getSelectionIndex() == 0 ? "C" : "D", valor, "null", "null",
				Integer.parseInt(combo.getText())))) {
			text1.setText("");
			text2.setText("");
			// Only after a successful post are the inputs cleared, the date reset to the server
			// date and the list reloaded.
			text.setText(Uteis.getDataFormatadaServidor());
			mostrarMovimento();
		}
	}
}
