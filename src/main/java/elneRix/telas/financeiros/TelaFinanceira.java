/*
 * Shared builder for the financial screens. A subclass must call criarJanela first, because every
 * other builder adds widgets to sShell; it then places labels, fields, combos, buttons and one
 * table at absolute coordinates. Reads go through Gerente.selecionaSQL in preencherTabela and
 * primeiroValor. Writes go through gravar, which runs a list of SQL statements in one transaction.
 * baixarConta combines these to record a receipt or payment against the selected row. campoPessoa
 * calls the overridable pessoaLocalizada hook after each lookup.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.Caixa;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Confirmacao;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** Base das telas financeiras: janela com faixa de título, campos, tabela e gravação em transação */
abstract class TelaFinanceira {

	protected Shell sShell = null;
	/**
	 * Created by criarTabela. preencherTabela and baixarConta assume it exists and that each
	 * item's data is the row code.
	 */
	protected Table table = null;
	private Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
	/**
	 * A single TratarTeclas instance is attached to every field made by campo.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();

	protected void criarJanela(Shell pai, String titulo, int largura, int altura) {
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarFontes(sShell);
		sShell.setText(titulo);
		// Stores the screen object on its shell, so code that holds only the shell can get it back
		// with getData.
		sShell.setData(this);
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: a 700x450 window on a 1366x768 screen goes to (333, 159).
		sShell.setBounds((sS.width - largura) / 2, (sS.height - altura) / 2, largura, altura);
		CLabel cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" " + titulo);
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBounds(0, 0, largura, 45);
	}

	protected Label rotulo(String texto, int x, int y, int largura) {
		Label label = new Label(sShell, SWT.RIGHT);
		// The y+4 offset lines up the 16-pixel label with a 24-pixel field placed at the same y.
		label.setBounds(x, y + 4, largura, 16);
		label.setFont(fonte);
		label.setText(texto);
		return label;
	}

	protected Text campo(int x, int y, int largura, int limite) {
		Text text = new Text(sShell, SWT.BORDER);
		text.setBounds(x, y, largura, 24);
		text.setFont(fonte);
		text.setTextLimit(limite);
		text.addKeyListener(ouvinte);
		return text;
	}

	protected Button botao(String texto, int x, int y, final Runnable acao) {
		Button button = new Button(sShell, SWT.NONE);
		button.setText(texto);
		// The width is at least 77 and grows when the text needs more room.
		button.setBounds(x, y, Math.max(77, button.computeSize(SWT.DEFAULT, 23).x), 23);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				acao.run();
			}
		});
		return button;
	}

	/** Colunas como "Nome:largura" */
	protected void criarTabela(int x, int y, int largura, int altura, String... colunas) {
		table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setBounds(x, y, largura, altura);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Each spec is split at ":". A spec without a numeric part after the colon makes the width
		// parsing throw.
		for (String coluna : colunas) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(coluna.split(":")[0]);
			tableColumn.setWidth(Integer.parseInt(coluna.split(":")[1]));
		}
	}

	/** Enche a tabela; coluna "$x" é valor, "@x" é data. O item guarda o código da linha. */
	protected void preencherTabela(String sql, String... colunas) {
		try {
			// The table is cleared before the query, so a failing query leaves it empty.
			table.removeAll();
			ResultSet rs = Gerente.selecionaSQL(sql);
			while (rs.next()) {
				TableItem item = new TableItem(table, SWT.NONE);
				// Whatever the column list says, the first selected column becomes the item data,
				// so callers must select the code first.
				item.setData(rs.getString(1));
				for (int i = 0; i < colunas.length; i++) {
					// Strips the markers to get the column name: "$nvalor" reads nvalor and
					// formats it with moeda, and "@ddata_prevista" reads the date and converts it
					// to user format.
					String valor = rs.getString(colunas[i].replaceAll("[$@]", ""));
					if (colunas[i].startsWith("$")) {
						valor = moeda(valor);
					} else if (colunas[i].startsWith("@")) {
						valor = ConverteDatas.changeDateDbUser(valor);
					}
					// A null from the database is shown as an empty cell.
					item.setText(i, valor == null ? "" : valor);
				}
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/** Código de cliente/fornecedor com o nome ao lado; Enter localiza, a tecla de consulta abre a Consulta */
	protected Text[] campoPessoa(int x, int y, final String tipoConsulta, final String tabela) {
		// Builds a code field (9 characters, 48 pixels wide) next to a disabled name field (60
		// characters). Both fields also get TratarTeclas from campo.
		final Text[] campos = {campo(x, y, 48, 9), campo(x + 49, y, 250, 60)};
		campos[1].setEnabled(false);
		campos[0].addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The lookup key opens Consulta and writes the chosen code, or "" if nothing was
				// chosen, then goes on to resolve the name. Any key other than the lookup key or
				// Enter stops here.
				if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
					Integer codigo = new Consulta(sShell, tipoConsulta).getCodigoSelecionado();
					campos[0].setText(codigo == null ? "" : codigo.toString());
				} else if (e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR) {
					return;
				}
				String codigo = campos[0].getText().trim();
				// Only 1 to 9 digits are queried. Any other text, such as "12a", or a code with no
				// matching row clears the name, and the hook still runs.
				campos[1].setText(codigo.matches("[0-9]{1,9}")
						? primeiroValor("select cfantasia from " + tabela + " where ncodigo = " + codigo) : "");
				pessoaLocalizada();
			}
		});
		return campos;
	}

	protected Combo combo(int x, int y, int largura, String... itens) {
		Combo combo = new Combo(sShell, SWT.READ_ONLY);
		combo.setBounds(x, y, largura, 24);
		combo.setFont(fonte);
		combo.setItems(itens);
		// With no items, as in comboFormas, nothing is selected until rows are added.
		combo.select(0);
		return combo;
	}

	/**
	 * Payment method combo filled from forma_pagamento in code order. The first method is selected
	 * after loading.
	 */
	protected Combo comboFormas(int x, int y) {
		Combo combo = combo(x, y, 120);
		try {
			ResultSet rs = Gerente.selecionaSQL("select cnome from forma_pagamento order by ncodigo");
			while (rs.next()) {
				combo.add(rs.getString("cnome"));
			}
			rs.close();
			combo.select(0);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		return combo;
	}

	protected static void limpar(Text... campos) {
		for (Text text : campos) {
			text.setText("");
		}
	}

	/**
	 * Called after each lookup in campoPessoa. It does nothing by default.
	 */
	protected void pessoaLocalizada() {
	}

	/**
	 * Returns the first column of the first row. It returns "" when there is no row, the value is
	 * null or the query fails, so callers cannot tell these cases apart.
	 */
	protected String primeiroValor(String sql) {
		try {
			ResultSet rs = Gerente.selecionaSQL(sql);
			String valor = rs.next() ? rs.getString(1) : null;
			rs.close();
			return valor == null ? "" : valor;
		} catch (Exception exe) {
			return "";
		}
	}

	/** Valor digitado (formato do usuário) ou null se inválido ou não positivo */
	protected BigDecimal valorPositivo(Text text) {
		try {
			// The user text is converted to database format before parsing. Blank, unparsable,
			// zero or negative input all fall through to the message below.
			BigDecimal valor = new BigDecimal(ConverteValores.changeValUserDb(text.getText()));
			if (valor.signum() > 0) {
				return valor;
			}
		} catch (Exception exe) {
		}
		mensagem("Verifique o valor informado!");
		text.forceFocus();
		return null;
	}

	protected static String moeda(String valorDb) {
		return ConverteValores.changeValDbUser(valorDb);
	}

	/** Data do usuário (dd/MM/aaaa) no formato do banco, ou "" se inválida */
	protected static String dataDb(Text text) {
		return ConverteDatas.changeDateUserDb(text.getText().trim());
	}

	/**
	 * Trims the text and doubles single quotes so it can sit inside a quoted SQL literal: d'água
	 * becomes d''água.
	 */
	protected static String aspas(String texto) {
		return texto.trim().replace("'", "''");
	}

	protected void mensagem(String texto) {
		new MostrarMensagem(sShell, texto);
	}

	/**
	 * Values follow the column order of caixa. The date and time come from the current database
	 * date and the server time. recebimento and pagamento are inserted unquoted, so callers pass a
	 * code or the word null. baixarConta passes "C" or "D" as tipo.
	 */
	protected static String sqlCaixa(String historico, String tipo, BigDecimal valor, String recebimento, String pagamento, int caixa) {
		return "insert into caixa values(" + new Caixa().mostrarProximoCodigo() + ",'" + ConverteDatas.getCurrentDbDate() + "','"
				+ Uteis.getHoraFormatadaServidor() + "','" + aspas(historico) + "','" + tipo + "'," + valor + ","
				+ recebimento + "," + pagamento + "," + caixa + ")";
	}

	/** Baixa total ou parcial da conta selecionada na tabela: a receber (recebimento, crédito no caixa) ou a pagar (pagamento, débito) */
	protected boolean baixarConta(boolean receber, Text txtValor, Combo forma, String historico) {
		if (table.getSelectionIndex() < 0) {
			mensagem("Selecione a conta!");
			return false;
		}
		BigDecimal valor = valorPositivo(txtValor);
		if (valor == null) {
			return false;
		}
		String lado = receber ? "receber" : "pagar";
		String movimento = receber ? "recebimento" : "pagamento";
		String conta = (String) table.getItem(table.getSelectionIndex()).getData();
		// The amount owed is ntotal from the matching procedure_conta_ view. An empty result
		// compares as 0, so any positive amount is then rejected as too high.
		String devido = primeiroValor("select ntotal from procedure_conta_" + lado + " where ncodigo = " + conta);
		// The result is 1 above the amount owed, 0 when equal and -1 below it.
		int diferenca = valor.compareTo(new BigDecimal(devido.length() > 0 ? devido : "0"));
		if (diferenca > 0) {
			mensagem("O valor informado é maior do que o valor devido!");
			txtValor.forceFocus();
			return false;
		}
		// menos do que o devido: quita a conta com desconto ou deixa em aberto o que falta do valor
		boolean quitar = diferenca == 0 || Confirmacao.getConfirmacao(sShell, "O valor informado é menor do que o valor devido. Deseja quitar a conta com desconto?");
		// A partial payment must stay below the remaining principal, nvalor minus nvalor_pago. For
		// example, with 110 owed and 100 of principal left, paying 100 partially is refused, while
		// 90 is accepted and the account stays open.
		if (!quitar && valor.compareTo(new BigDecimal(primeiroValor("select nvalor - nvalor_pago from procedure_conta_" + lado + " where ncodigo = " + conta))) >= 0) {
			mensagem("O valor informado paga o valor da conta e deixaria em aberto só os juros: informe um valor menor ou quite a conta com desconto!");
			txtValor.forceFocus();
			return false;
		}
		// One movement code is taken before the inserts and reused for the movement row, the link
		// row and the caixa row.
		String codigo = Gerente.mostrarProximoCodigo(movimento);
		// All four statements go into a single gravar call, so they commit or roll back together.
		// Receipts write the value in one extra column. npago becomes 1 on full or discounted
		// payoff and 0 on a partial payment.
		return gravar("insert into " + movimento + " values (" + codigo + "," + valor
				+ ",(select ncodigo from forma_pagamento where cnome = '" + aspas(forma.getText()) + "'),'"
				+ ConverteDatas.getCurrentDbDate() + "','" + Uteis.getHoraFormatadaServidor() + "'" + (receber ? "," + valor : "") + ")",
				"insert into " + movimento + "_conta_" + lado + " values (" + Gerente.mostrarProximoCodigo(movimento + "_conta_" + lado)
						+ "," + conta + "," + codigo + ",'" + (quitar ? "Total" : "Parcial") + "'," + valor + ")",
				sqlCaixa(historico, receber ? "C" : "D", valor, receber ? codigo : "null", receber ? "null" : codigo, ConfigSistema.getCodigoDoCaixa()),
				"update conta_" + lado + " set npago = " + (quitar ? 1 : 0) + " where ncodigo = " + conta);
	}

	/** Executa os comandos numa transação */
	protected static boolean gravar(String... sql) {
		Connection cnn = Gerente.getConnection();
		try {
			cnn.setAutoCommit(false);
			boolean ok = true;
			// Stops at the first statement that reports failure. The transaction commits only if
			// every statement succeeded.
			for (int i = 0; ok && i < sql.length; i++) {
				ok = Gerente.executaSQL(sql[i]);
			}
			if (ok) {
				cnn.commit();
			} else {
				cnn.rollback();
			}
			cnn.setAutoCommit(true);
			return ok;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}
}
