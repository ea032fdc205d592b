/*
 * Post-dated client cheque screen built from the TelaFinanceira helpers. The top row filters by
 * expected date and status, and Pesquisar lists the matching cheques in the table. The two buttons
 * under the table set the status of the selected cheque and reload the list. The bottom form adds
 * a cheque for a client found through campoPessoa. The pessoaLocalizada hook copies the client
 * code into codigoCliente, and incluir uses that stored code instead of rereading the field.
 */
package elneRix.telas.financeiros;

import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;

import limasoftware.conversao.ConverteDatas;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Cheques pré-datados de clientes: cadastro, pesquisa por data prevista e situação, compensação e devolução */
public class PesquisarChequeCliente extends TelaFinanceira {

	private Text text = null;
	private Combo combo = null;
	private Text[] cliente;
	/**
	 * Holds the code as it was at the last lookup (Enter or the lookup key), not any later edit.
	 * It stays null until the first lookup.
	 */
	private String codigoCliente = null;
	private Text text1 = null;
	private Text text2 = null;
	private Text text3 = null;
	private Text text4 = null;

	public PesquisarChequeCliente(Shell pai) {
		criarJanela(pai, "Cheques pré-datados", 700, 450);
		rotulo("Data prevista", 5, 52, 85);
		text = campo(93, 52, 90, 10);
		text.addFocusListener(MascaraDatas.getFormatarDatas());
		// The filter starts at the server's date, so the first listing shows cheques expected
		// today.
		text.setText(Uteis.getDataFormatadaServidor());
		rotulo("Situação", 185, 52, 60);
		combo = combo(248, 52, 130, "A compensar", "Compensado", "Devolvido");
		botao("&Pesquisar", 385, 52, new Runnable() {
			public void run() {
				mostrarCheques();
			}
		});
		// Each column spec is "Name:width". These widths add up to 675, inside the 680-pixel
		// table.
		criarTabela(7, 82, 680, 200, "Código:50", "Cliente:185", "Banco:80", "Número:80", "Valor:85", "Data prevista:100", "Situação:95");
		botao("&Compensado", 500, 288, new Runnable() {
			public void run() {
				mudarSituacao("Compensado");
			}
		});
		botao("&Devolvido", 602, 288, new Runnable() {
			public void run() {
				mudarSituacao("Devolvido");
			}
		});
		rotulo("Cliente", 5, 320, 85);
		cliente = campoPessoa(93, 320, "CLIENTES", "cliente");
		rotulo("Banco", 5, 348, 85);
		text1 = campo(93, 348, 80, 30);
		rotulo("Número", 175, 348, 55);
		text2 = campo(233, 348, 80, 20);
		rotulo("Valor", 315, 348, 40);
		text3 = campo(358, 348, 90, 15);
		rotulo("Para", 450, 348, 35);
		text4 = campo(488, 348, 90, 10);
		text4.addFocusListener(MascaraDatas.getFormatarDatas());
		botao("&Incluir", 610, 348, new Runnable() {
			public void run() {
				incluir();
			}
		});
		botao("&Sair", 610, 390, new Runnable() {
			public void run() {
				sShell.close();
			}
		});
		// Fills the table before opening, using the default filter of "A compensar" and today's
		// date.
		mostrarCheques();
		sShell.open();
	}

	private void mostrarCheques() {
		// An empty or invalid date gives "", which drops the date condition and lists every cheque
		// with the chosen status.
		String data = dataDb(text);
		// Matches the preencherTabela rules: ncodigo, the first selected column, becomes each
		// item's data; "$nvalor" is shown as money and "@ddata_prevista" in user date format.
		preencherTabela("select ch.ncodigo, c.cfantasia, ch.cbanco, ch.cnumero, ch.nvalor, ch.ddata_prevista, ch.csituacao_cheque"
				+ " from cheque ch join cliente c on c.ncodigo = ch.ncliente where ch.csituacao_cheque = '" + combo.getText() + "'"
				+ (data.length() > 0 ? " and ch.ddata_prevista = '" + data + "'" : "") + " order by ch.ddata_prevista, c.cfantasia",
				"ncodigo", "cfantasia", "cbanco", "cnumero", "$nvalor", "@ddata_prevista", "csituacao_cheque");
	}

	/**
	 * The row's data is the cheque code that preencherTabela stored. The table is reloaded only if
	 * gravar committed.
	 */
	private void mudarSituacao(String situacao) {
		if (table.getSelectionIndex() < 0) {
			mensagem("Selecione o cheque!");
		} else if (gravar("update cheque set csituacao_cheque = '" + situacao + "' where ncodigo = " + table.getSelection()[0].getData())) {
			mostrarCheques();
		}
	}

	/** O cheque vai para o cliente cujo nome está à vista: guarda o código com que ele foi localizado */
	@Override
	protected void pessoaLocalizada() {
		// cliente[0] is the code field and cliente[1] is the name field.
		codigoCliente = cliente[0].getText().trim();
	}

	private void incluir() {
		// Checks the name rather than the code. The name is filled only when the lookup found a
		// row, so an empty name means no client was found.
		if (cliente[1].getText().length() == 0) {
			mensagem("Informe o cliente!");
			cliente[0].forceFocus();
			return;
		}
		// dataDb returns "" for an invalid date.
		if (dataDb(text4).length() == 0) {
			mensagem("Verifique a data prevista!");
			text4.forceFocus();
			return;
		}
		// When valorPositivo returns null it has already shown its message and focused the field.
		BigDecimal valor = valorPositivo(text3);
		// The emission date is today, and csituacao_cheque is not given in the insert, so its
		// value comes from the database.
		if (valor != null && gravar("insert into cheque (ncodigo,ncliente,cbanco,cnumero,nvalor,ddata_emissao,ddata_prevista) values ("
				+ Gerente.mostrarProximoCodigo("cheque") + "," + codigoCliente + ",'" + aspas(text1.getText()) + "','"
				+ aspas(text2.getText()) + "'," + valor + ",'" + ConverteDatas.getCurrentDbDate() + "','" + dataDb(text4) + "')")) {
			// The form is cleared and the list reloaded only after the insert has committed.
			limpar(cliente[0], cliente[1], text1, text2, text3, text4);
			mostrarCheques();
		}
	}
}
