/*
 * Standalone receipt form. It requires a payer and a positive amount, then calls imprimir, which
 * SelecionarCliente also calls after a customer payment. imprimir passes the payer, the formatted
 * amount, the amount in words from Extenso, the reference and the server date as parameters to the
 * report recibo.jasper.
 */
package elneRix.telas.financeiros;

import elneRix.impressos.Extenso;
import elneRix.uteis.Relatorio;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import limasoftware.mascara.MascaraValores;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Emissão de recibo avulso: pagador, valor (por extenso) e referência */
public class TelaEmitirRecibo extends TelaFinanceira {

	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;

	public TelaEmitirRecibo(Shell pai) {
		criarJanela(pai, "Emitir recibo", 420, 230);
		rotulo("Recebido de", 5, 55, 85);
		text = campo(93, 55, 310, 60);
		rotulo("Valor", 5, 82, 85);
		text1 = campo(93, 82, 100, 15);
		text1.addFocusListener(MascaraValores.getFormatarValores());
		rotulo("Referente a", 5, 109, 85);
		text2 = campo(93, 109, 310, 100);
		botao("&Imprimir", 326, 160, new Runnable() {
			public void run() {
				// The payer is required, while the reference may be left empty.
				if (text.getText().trim().length() == 0) {
					mensagem("Informe quem pagou!");
					text.forceFocus();
					return;
				}
				BigDecimal valor = valorPositivo(text1);
				if (valor != null) {
					imprimir(sShell, text.getText().trim(), valor, text2.getText().trim());
				}
			}
		});
		botao("&Sair", 249, 160, new Runnable() {
			public void run() {
				sShell.close();
			}
		});
		sShell.open();
		text.forceFocus();
	}

	/** Imprime o recibo (recibo.jasper) */
	static void imprimir(Shell pai, String pagador, BigDecimal valor, String referencia) {
		Relatorio rel = new Relatorio();
		Map<String, Object> pm = new HashMap<String, Object>();
		rel.setPai(pai);
		rel.setNomeRel("recibo.jasper");
		// The query only selects the current date from rdb$database, a one-row table, so the
		// report gets a single row. Everything it prints comes from the parameters.
		rel.setSql("select current_date from rdb$database");
		pm.put("pagador", pagador);
		pm.put("valor", moeda(valor.toString()));
		pm.put("extenso", new Extenso(valor.doubleValue()).toString());
		pm.put("referencia", referencia);
		pm.put("data", Uteis.getDataFormatadaServidor());
		rel.setParameters(pm);
		rel.setTituloDaJanela("Recibo");
		rel.ativarRelatorio(true);
	}
}
