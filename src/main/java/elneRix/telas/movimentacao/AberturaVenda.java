/*
 * Sale screen that, unlike the shared header-and-items window, writes each item to the database as
 * soon as it is added. The first added item opens the sale record. After every add, delete or
 * edit, the item table is reloaded from the database, and the total minus the discount gives the
 * amount to pay. gravar validates the form and, inside one transaction, updates the sale, replaces
 * its receivables and, for a cash sale, records the receipt and the cash entry; it then closes the
 * window and prints. Closing an unfinished new sale cancels it, while closing an edited sale whose
 * items changed saves it first.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ImpressosVenda;
import elneRix.modelo.Caixa;
import elneRix.modelo.Cliente;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Produto;
import elneRix.modelo.Venda;
import elneRix.pdv.TelaDadosItem;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.telas.movimentacao.Componentes.CampoConsulta;
import elneRix.uteis.Global;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;
import limasoftware.uteis.Confirmacao;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class AberturaVenda {

	private Shell sShell = null;
	private Shell pai;
	private Venda venda;
	/**
	 * True only when the window was opened with an existing sale.
	 */
	private boolean edicao;
	/**
	 * Set by gravar only when every save step succeeded. The close handler reads it.
	 */
	private boolean concluida;
	/** na edição os itens são gravados na hora: alterados, a venda e as contas têm de ser gravadas de novo */
	private boolean itensAlterados;
	private Text txtCodigo, txtData, txtObs, txtQtde, txtPreco, txtDesconto, txtTotal, txtTotalPagar;
	private CampoConsulta cliente, vendedor, produto;
	private Label lblPercentual;
	private Table table, tableUltimos;
	private Combo comboCondicao, comboForma;
	/**
	 * Payment condition codes in the same order as the comboCondicao entries, so a combo index
	 * maps straight to a code.
	 */
	private List<Integer> condicoes = new ArrayList<Integer>();

	/**
	 * A new sale is not stored yet: only the next code is shown, and the record is created by the
	 * first incluirItem.
	 */
	public AberturaVenda(Shell pai) {
		this.pai = pai;
		createSShell();
		venda = new Venda(sShell);
		txtCodigo.setText(venda.mostrarProximoCodigo());
		txtData.setText(Uteis.getDataFormatadaServidor());
		// Customer 1 is the one gravar treats as the walk-in consumer, allowed only condition 1.
		cliente.setCodigo(1);
		vendedor.setCodigo(1);
		sShell.open();
		cliente.text.forceFocus();
	}

	/**
	 * When the sale is missing or the user lacks the permission, the constructor returns before
	 * any window is created.
	 */
	public AberturaVenda(Shell pai, Venda vendaLocalizada) {
		this.pai = pai;
		if (vendaLocalizada == null) {
			new MostrarMensagem(pai, "A venda não foi localizada!");
			return;
		}
		if (!Permissao.possuiPermissao(Permissao.vendas, Permissao.alterar)) {
			return;
		}
		createSShell();
		edicao = true;
		venda = vendaLocalizada;
		venda.setPai(sShell);
		txtCodigo.setText(venda.getCodigo().toString());
		txtData.setText(ConverteDatas.convDateBeanUser(venda.getData()));
		cliente.setCodigo(venda.getCliente());
		vendedor.setCodigo(venda.getVendedor());
		txtObs.setText(venda.getObs() == null ? "" : venda.getObs());
		txtDesconto.setText(ConverteValores.convFloatBeanUser(venda.getDesconto()));
		// An unknown condition gives index -1, so Math.max falls back to the first entry.
		comboCondicao.select(Math.max(0, condicoes.indexOf(venda.getCondicao())));
		mostrarItens();
		sShell.open();
	}

	private void createSShell() {
		sShell = Componentes.criarShell(pai, "Vendas", " Vendas", 763, 660);
		txtCodigo = Componentes.campo(sShell, "Código", 80, 52, 60);
		txtCodigo.setEnabled(false);
		txtData = Componentes.campo(sShell, "Data", 225, 52, 90);
		// The date can be edited only when both the system setting and the user permission allow
		// it.
		txtData.setEnabled(ConfigSistema.isHabilitarDataAberturaVenda() && Permissao.possuiPermissaoAlterarDataVenda(Permissao.vendas, Permissao.alterar));
		cliente = new CampoConsulta(sShell, "Cliente", 77, 400, "CLIENTES", "select cfantasia from cliente where ncodigo = ");
		vendedor = new CampoConsulta(sShell, "Vendedor", 102, 300, "VENDEDORES", "select cnome from vendedor where ncodigo = ");
		txtObs = Componentes.campo(sShell, "Obs", 80, 127, 669);
		txtObs.setTextLimit(255);
		// The second selected value is the sale price, which the callback below copies into the
		// price field.
		produto = new CampoConsulta(sShell, "Produto", 159, 290, "PRODUTOS", "select cnome, npreco_venda from produto where ncodigo = ");
		txtQtde = Componentes.campo(sShell, "Qtde", 480, 159, 60);
		txtQtde.setText("1");
		txtPreco = Componentes.campo(sShell, "Preço", 590, 159, 80);
		txtPreco.addFocusListener(MascaraValores.getFormatarValores());
		produto.setAoLocalizar(new Runnable() {
			public void run() {
				txtPreco.setText(ConverteValores.changeValDbUser(produto.valor(1)));
			}
		});
		// Picking a customer reloads the recent-items table for that customer.
		cliente.setAoLocalizar(new Runnable() {
			public void run() {
				mostrarUltimosItens();
			}
		});
		Componentes.botao(sShell, "&Incluir", 675, 159).addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				incluirItem();
			}
		});
		table = tabela(190, 190, new String[] {"", "Produto", "Qtde", "Unitário", "Desconto", "Total"});
		// Column 0 holds the item code hidden at width 0; delete and edit read it back from the
		// selected row.
		table.getColumn(0).setWidth(0);
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// A delete needs a selection and a confirmation. It removes the item from the
				// database at once, and then the table is reloaded.
				if (e.keyCode == SWT.DEL && table.getSelectionIndex() != -1 && Confirmacao.getConfirmacao(sShell)
						&& new ItemDaVenda(sShell).excluirItemVenda(Integer.valueOf(table.getSelection()[0].getText(0)))) {
					itensAlterados = true;
					mostrarItens();
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click opens the item editor with the item code, and the table is
				// reloaded only when the editor reports a change.
				if (table.getSelectionIndex() != -1 && new TelaDadosItem(sShell, Integer.parseInt(table.getSelection()[0].getText(0))).isRealizouAlteracao()) {
					itensAlterados = true;
					mostrarItens();
				}
			}
		});
		Componentes.rotulo(sShell, "Últimos itens do cliente", 0, 382, 160);
		tableUltimos = tabela(404, 100, new String[] {"Data", "Produto", "Qtde", "Unitário", "Total"});
		Componentes.rotulo(sShell, "Condição", 0, 512, 75);
		comboCondicao = new Combo(sShell, SWT.READ_ONLY);
		comboCondicao.setBounds(80, 512, 140, 24);
		Componentes.rotulo(sShell, "Forma pagto", 225, 512, 80);
		comboForma = new Combo(sShell, SWT.READ_ONLY);
		comboForma.setBounds(310, 512, 120, 24);
		try {
			// Codes and descriptions are added in the same loop, which keeps condicoes aligned
			// with the combo indexes.
			ResultSet rs = Gerente.selecionaSQL("select ncodigo, cdescricao from condicao_pagamento order by ncodigo");
			while (rs.next()) {
				condicoes.add(rs.getInt("ncodigo"));
				comboCondicao.add(rs.getString("cdescricao"));
			}
			rs = Gerente.selecionaSQL("select cnome from forma_pagamento order by ncodigo");
			while (rs.next()) {
				comboForma.add(rs.getString("cnome"));
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		// Selecting the first entries gives gravar a valid condition index from the start.
		comboCondicao.select(0);
		comboForma.select(0);
		txtDesconto = Componentes.campo(sShell, "Desconto", 515, 512, 70);
		txtDesconto.setText("0,00");
		txtDesconto.addFocusListener(MascaraValores.getFormatarValores());
		// This listener is added after the value mask, so it recomputes the amount to pay once the
		// field has been formatted.
		txtDesconto.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				atualizarTotal();
			}
		});
		lblPercentual = Componentes.rotulo(sShell, "", 590, 512, 70);
		txtTotal = Componentes.campo(sShell, "Total", 80, 550, 100);
		txtTotal.setEnabled(false);
		txtTotalPagar = Componentes.campo(sShell, "A pagar", 260, 550, 100);
		txtTotalPagar.setEnabled(false);
		Componentes.botaoGravar(sShell).addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				gravar();
			}
		});
		sShell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				// A new sale that already has a code but was not concluded is cancelled on
				// confirmation; if the user declines, the window stays open.
				if (!edicao && !concluida && venda.getCodigo() != null) {
					if (Confirmacao.getConfirmacao(sShell, "A venda não foi concluída e será cancelada. Deseja sair?")) {
						venda.cancelarVenda();
					} else {
						e.doit = false;
					}
				} else if (edicao && !concluida && itensAlterados) {
					if (Confirmacao.getConfirmacao(sShell, "Os itens da venda foram alterados e a venda será gravada. Deseja sair?")) {
						gravar();
					}
					// For an edited sale with changed items, the close goes through only if gravar
					// concluded. Declining or a failed save keeps the window open.
					e.doit = concluida;
				}
			}
		});
	}

	/**
	 * The Produto column is left-aligned and 300 wide, every other column is right-aligned and 100
	 * wide, and all tables span x 6 to width 745.
	 */
	private Table tabela(int y, int altura, String[] colunas) {
		Table tabela = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
		tabela.setHeaderVisible(true);
		tabela.setLinesVisible(true);
		tabela.setBounds(6, y, 745, altura);
		for (String coluna : colunas) {
			TableColumn column = new TableColumn(tabela, coluna.equals("Produto") ? SWT.LEFT : SWT.RIGHT);
			column.setText(coluna);
			column.setWidth(coluna.equals("Produto") ? 300 : 100);
		}
		return tabela;
	}

	private void mostrarUltimosItens() {
		try {
			tableUltimos.removeAll();
			// The table is emptied before the query, so a failure leaves it blank; errors are only
			// printed.
			ResultSet rs = new ItemDaVenda(sShell).mostrarUltimosItensCliente(cliente.getCodigo());
			while (rs.next()) {
				new TableItem(tableUltimos, SWT.NONE).setText(new String[] {ConverteDatas.changeDateDbUser(rs.getString("ddata")), rs.getString("cnome"),
						ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")), ConverteValores.changeValDbUser(rs.getString("nunitario")),
						ConverteValores.changeValDbUser(rs.getString("ntotal"))});
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * The text is converted to the database number form. Empty text counts as zero, so a blank
	 * discount subtracts nothing.
	 */
	private static BigDecimal valor(Text text) {
		String valor = ConverteValores.changeValUserDb(text.getText());
		return valor.length() == 0 ? BigDecimal.ZERO : new BigDecimal(valor);
	}

	private void incluirItem() {
		// A null result from the product lookup stops the add before any sale is opened.
		Produto p = new Produto(sShell).localizarProdutoCodigoBarras(produto.text.getText().trim());
		if (p == null) {
			Saida.exibirMensagem(produto.text, "Produto não localizado!");
			return;
		}
		// The sale row is created on the first item. If abrirVenda fails, the code is reset to
		// null so that the next attempt tries again.
		if (venda.getCodigo() == null) {
			Date data = ConverteDatas.convertDateUserBean(txtData.getText());
			if (!venda.abrirVenda(cliente.getCodigo(), data, Uteis.getHoraFormatadaServidor(), txtObs.getText(), vendedor.getCodigo())) {
				venda.setCodigo(null);
				Saida.exibirMensagem(cliente.text, "Não foi possível abrir a venda. Verifique o cliente, o vendedor e a data!");
				return;
			}
			txtCodigo.setText(venda.getCodigo().toString());
		}
		// An empty price field uses the product's sale price, and the product's cost price is
		// passed along as well.
		if (new ItemDaVenda(sShell, venda.getCodigo(), p.getCodigo(), ConverteNumeros.convFloatUserBean(txtQtde.getText()),
				txtPreco.getText().trim().length() == 0 ? p.getPrecoVenda() : ConverteValores.convFloatUserBean(txtPreco.getText()), p.getPrecoCusto()).incluirItemVenda()) {
			// Marking the items as changed matters only when editing, where the close handler and
			// gravar rely on it.
			itensAlterados = true;
			mostrarItens();
			produto.setCodigo(null);
			txtPreco.setText("");
			txtQtde.setText("1");
			produto.text.forceFocus();
		}
	}

	private void mostrarItens() {
		try {
			table.removeAll();
			BigDecimal total = BigDecimal.ZERO;
			// The rows are rebuilt from the database, and ntotal is summed as BigDecimal, so the
			// total matches the stored items rather than the typed values.
			ResultSet rs = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());
			while (rs.next()) {
				new TableItem(table, SWT.NONE).setText(new String[] {rs.getString("codigoItem"), rs.getString("cnome"), ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")),
						ConverteValores.changeValDbUser(rs.getString("nunitario")), ConverteValores.changeValDbUser(rs.getString("ndesconto")),
						ConverteValores.changeValDbUser(rs.getString("ntotal"))});
				total = total.add(rs.getBigDecimal("ntotal"));
			}
			rs.close();
			txtTotal.setText(ConverteValores.changeValDbUser(total.toString()));
			atualizarTotal();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	private void atualizarTotal() {
		try {
			// The amount to pay is the total minus the discount: a total of 100.00 with a discount
			// of 10.00 gives 90.00.
			BigDecimal total = valor(txtTotal), corrigido = total.subtract(valor(txtDesconto));
			txtTotalPagar.setText(ConverteValores.changeValDbUser(corrigido.toString()));
			// The percentage is left blank unless the total is above zero.
			lblPercentual.setText(total.signum() > 0 ? ConverteValores.changeValDbUser(Venda.getPercentagemDeDescontoVenda(corrigido.floatValue(), total.floatValue())) + " %" : "");
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/** Fecha a venda: grava os valores e a condição e gera as contas a receber */
	private void gravar() {
		// The checks below run in order, and only the first one that fails shows its message.
		atualizarTotal();
		Integer codigoCliente = cliente.getCodigo(), condicao = condicoes.get(comboCondicao.getSelectionIndex());
		Date data = ConverteDatas.convertDateUserBean(txtData.getText());
		BigDecimal total = valor(txtTotal), desconto = valor(txtDesconto), corrigido = total.subtract(desconto);
		if (table.getItemCount() == 0) {
			Saida.exibirMensagem(produto.text, "Informe os produtos antes de fechar a venda!");
		} else if (data == null) {
			Saida.exibirMensagem(txtData, "Verifique a data informada!");
		} else if (desconto.signum() > 0 && !ConfigSistema.isPermitirDescontosVendaProdutos()) {
			Saida.exibirMensagem(txtDesconto, "Não é permitido descontos na venda!");
		} else if (desconto.signum() < 0 || corrigido.signum() <= 0) {
			Saida.exibirMensagem(txtDesconto, "Verifique o desconto informado!");
		} else if (condicao != 1 && Integer.valueOf(1).equals(codigoCliente)) {
			Saida.exibirMensagem(comboCondicao, "Para vendas ao consumidor não é permitido prazo!");
		} else if (codigoCliente == null) {
			Saida.exibirMensagem(cliente.text, "Cliente não localizado!");
		} else if (new Cliente(sShell).validarSituacaoCliente(codigoCliente)) {
			venda.setCliente(codigoCliente);
			venda.setVendedor(vendedor.getCodigo());
			venda.setData(data);
			venda.setObs(txtObs.getText());
			venda.setCondicao(condicao);
			venda.setValor(total.floatValue());
			venda.setDesconto(desconto.floatValue());
			venda.setAcrescimo(0f);
			venda.setValor_corrigido(corrigido.floatValue());
			// Autocommit is turned off so that the sale update, the removals and the new accounts
			// commit or roll back together.
			Connection conexao = Gerente.getConnection();
			try {
				conexao.setAutoCommit(false);
				// contas e recebimentos anteriores (edição) saem antes de gerar os novos
				concluida = venda.alterarVenda().equals("ok") && venda.confirmarVenda()
						&& Gerente.executaSQL("delete from recebimento where ncodigo in (select rcr.nrecebimento from recebimento_conta_receber rcr, conta_receber cr "
								+ "where cr.ncodigo = rcr.nconta_receber and cr.nvenda = " + venda.getCodigo() + ")")
						&& Venda.removerContasFinanceiro(venda.getCodigo().toString()).equals("ok") && gerarContas(corrigido);
			} catch (Exception exe) {
				exe.printStackTrace();
			}
			// Commit or rollback runs even after an exception, and autocommit is restored
			// afterwards.
			try {
				if (concluida) {
					conexao.commit();
				} else {
					conexao.rollback();
				}
				conexao.setAutoCommit(true);
			} catch (SQLException exe) {
				exe.printStackTrace();
			}
			if (concluida) {
				// Global receives true only after a new sale.
				Global.setAbrirNovaVenda(!edicao);
				sShell.close();
				// Printing uses the sale reloaded by its code, attached to the main shell because
				// this window is already closed.
				new ImpressosVenda(new Venda(Principal.getSShell()).localizarVenda(venda.getCodigo(), false));
			}
		}
	}

	/** À vista (condição 1) a conta é recebida no ato, como no PDV; senão as parcelas seguem a condição */
	private boolean gerarContas(BigDecimal total) throws Exception {
		ContaReceber conta = new ContaReceber(sShell);
		String numero = venda.getCodigo().toString();
		// For condition 1, a single 1/1 receivable dated the sale day is created, followed by a
		// receipt row whose payment form is looked up by the selected name with quotes doubled. A
		// link row between the receipt and the account and a cash entry follow, and each step must
		// succeed for true.
		if (venda.getCondicao() == 1) {
			String codigoConta = conta.incluirContaReceber(venda.getCliente(), numero, "1/1", total.floatValue(), 2, venda.getData(), venda.getData(), venda.getHora(), venda.getCodigo());
			String recebimento = Gerente.mostrarProximoCodigo("recebimento"), hora = Uteis.getHoraFormatadaServidor();
			return codigoConta != null
					&& Gerente.executaSQL("insert into recebimento values (" + recebimento + "," + total + ",(select ncodigo from forma_pagamento where cnome = '"
							+ comboForma.getText().replace("'", "''") + "'),'" + ConverteDatas.getCurrentDbDate() + "','" + hora + "'," + total + ")")
					&& Gerente.executaSQL("insert into recebimento_conta_receber values (" + Gerente.mostrarProximoCodigo("recebimento_conta_receber") + "," + codigoConta + ","
							+ recebimento + ",'Total'," + total + ")")
					&& new Caixa().incluirEntrada("Vendas - " + cliente.nome.getText(), total.floatValue(), recebimento, hora);
		}
		ResultSet rs = Gerente.selecionaSQL("select nparcelas, nintervalo, nentrada from condicao_pagamento where ncodigo = " + venda.getCondicao());
		// The condition row read here supplies the number of installments, the interval in days
		// and the entrada offset.
		rs.next();
		int parcelas = rs.getInt("nparcelas"), intervalo = rs.getInt("nintervalo"), entrada = rs.getInt("nentrada");
		rs.close();
		// Each installment is truncated to cents and the last one takes the rest, so 100.00 in 3
		// gives 33.33, 33.33 and 33.34. With zero installments the division throws, and gravar
		// then rolls back.
		BigDecimal valorParcela = total.divide(BigDecimal.valueOf(parcelas), 2, RoundingMode.DOWN);
		Calendar vencimento = Calendar.getInstance();
		for (int i = 1; i <= parcelas; i++) {
			// The date is reset to the sale date on each pass, so the day offsets do not
			// accumulate.
			vencimento.setTime(venda.getData());
			// The due date is the sale date plus intervalo × (i − entrada) days. With intervalo 30
			// and entrada 1, the first installment falls due on the sale date and the second 30
			// days later; with entrada 0, the first falls due 30 days after the sale.
			vencimento.add(Calendar.DAY_OF_YEAR, intervalo * (i - entrada));
			// a última parcela leva os centavos que sobram da divisão
			BigDecimal valor = i < parcelas ? valorParcela : total.subtract(valorParcela.multiply(BigDecimal.valueOf(parcelas - 1)));
			if (conta.incluirContaReceber(venda.getCliente(), numero, i + "/" + parcelas, valor.floatValue(), 0, vencimento.getTime(), venda.getData(), venda.getHora(),
					venda.getCodigo()) == null) {
				// Any installment that fails to be created returns false, which makes gravar roll
				// back the whole transaction.
				return false;
			}
		}
		return true;
	}
}
