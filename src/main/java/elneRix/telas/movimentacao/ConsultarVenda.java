/*
 * Lists sales in a table and lets the user search them by sale code, client name or date, print a
 * sale with the 'p' key, open it for editing, or delete it. The search mode comes from the combo
 * filled in dadosCombo, and mostraDados builds a query for it and fills six columns whose order
 * the constructor sets. Editing, printing and deleting all read the sale code from column 0 of the
 * selected row. Deletion runs through Gerente's single shared connection inside one transaction.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ImpressosVenda;
import elneRix.modelo.Venda;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Global;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarVenda extends ConsultaCadastro{

	/**
	 * Column order here must match the setText indices 0 to 5 used in mostraDados.
	 */
	public ConsultarVenda(Shell pai){
		super(pai,true);
		cLabel.setText(" Vendas");
		dadosCombo();
		TableColumn columnCodigo = new TableColumn(table, SWT.NONE);
		columnCodigo.setWidth(60);
		columnCodigo.setText("Código");
		columnCodigo.setAlignment(SWT.CENTER);
		TableColumn columnCliente = new TableColumn(table, SWT.NONE);
		columnCliente.setWidth(200);
		columnCliente.setText("Cliente");
		TableColumn columnData = new TableColumn(table, SWT.NONE);
		columnData.setWidth(80);
		columnData.setText("Data");
		columnData.setAlignment(SWT.CENTER);
		TableColumn columnHora = new TableColumn(table, SWT.NONE);
		columnHora.setWidth(80);
		columnHora.setText("Hora");
		columnHora.setAlignment(SWT.CENTER);
		TableColumn columnValor = new TableColumn(table, SWT.NONE);
		columnValor.setWidth(80);
		columnValor.setText("Valor");
		columnValor.setAlignment(SWT.CENTER);
		TableColumn columnCondicao = new TableColumn(table, SWT.NONE);
		columnCondicao.setWidth(220);
		columnCondicao.setText("Condição");
		table.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				/* Tecla 'p' imprime a venda selecionada */
				if (e.keyCode == 'p'){
					try{
						Global.setAbrirNovaVenda(false);
						// With no row selected the index is -1, getItem throws, and the exception
						// is only printed, so nothing is printed.
						TableItem item = table.getItem(table.getSelectionIndex());
						new ImpressosVenda(new Venda(sShell).localizarVenda(Integer.parseInt(item.getText(0)), false));
					}catch(Exception exe){
						exe.printStackTrace();
					}
				}
			}
		});
		sShell.setSize(new Point(763, 513));
		/* Setando a tela para ficar no centro do monitor */
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		// Centres the shell using integer division: on a 1366x768 screen a 763x513 shell goes to x
		// = (1366 - 763) / 2 = 301, y = (768 - 513) / 2 = 127.
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
		table.setBounds(new Rectangle(7,116,742,322));
		group.setBounds(7,440,742,6);
		cLabel.setSize(sShell.getSize().x, 45);
		combo.setBounds(76, 59, 673, 21);
		text.setSize(673,24);
		button3.setLocation(672,451);
		button4.setLocation(594,451);
		// The default search mode is Data, so the field starts with the server's date, selected so
		// typing replaces it.
		text.setText(Uteis.getDataFormatadaServidor());
		text.selectAll();
		sShell.open();
	}
	public void alterarRegistro(){
		try{
			TableItem item = table.getItem(table.getSelectionIndex());
			// Column 0 holds the sale code; a missing selection or non-numeric text ends in the
			// printed exception and no screen opens.
			new AberturaVenda(pai,new Venda(pai).localizarVenda(Integer.parseInt(item.getText(0)),false));
		}catch(Exception exe){
			exe.printStackTrace();
		}
	}
	public void excluirRegistro(){
		// Without delete permission the method returns silently.
		if (! Permissao.possuiPermissao(Permissao.vendas, Permissao.excluir)) return;
		/* Recebimentos, venda e contas saem numa só transação: um erro desfaz a exclusão toda */
		Connection cnn = Gerente.getConnection();
		ResultSet rs = null;
		boolean excluida = false;
		try{
			// Gerente.executaSQL uses the same cached connection, so every delete below joins this
			// transaction until commit or rollback.
			cnn.setAutoCommit(false);
			TableItem item = table.getItem(table.getSelectionIndex());
			// Collects the receipts paid against any receivable of this sale; TableItem.getText()
			// returns column 0, the sale code.
			String sql = "select nrecebimento from recebimento_conta_receber, conta_receber where conta_receber.nvenda = "+item.getText()+" and "+
					"conta_receber.ncodigo = recebimento_conta_receber.nconta_receber";
			rs = Gerente.selecionaSQL(sql);
			excluida = true;
			// Stops at the first failed delete; the && on the next statement then skips the sale
			// and receivable deletes too.
			while(excluida && rs.next()){
				Integer codigoRecebimento = rs.getInt("nrecebimento");
				excluida = Gerente.executaSQL("delete from recebimento where ncodigo = "+codigoRecebimento);
			}
			excluida = excluida && Gerente.executaSQL("delete from venda where ncodigo = "+item.getText())
					&& Gerente.executaSQL("delete from conta_receber where nvenda = "+item.getText());
			// The reload runs before the commit, on the same connection, so it already sees this
			// transaction's own deletes.
			mostraDados();
		}catch(Exception exe){
			excluida = false;
			exe.printStackTrace();
			Uteis.exibirMensagem(sShell, "Não foi possível excluir a venda!");
		}finally{
			try{
				if (rs != null) rs.close();
				// Commits only if every delete returned true; auto-commit is turned back on
				// because every other caller of Gerente shares this connection.
				if (excluida) cnn.commit(); else cnn.rollback();
				cnn.setAutoCommit(true);
			}catch(Exception exe){
				exe.printStackTrace();
			}
		}
	}
	public void mostraDados(){
		try{
			table.removeAll();
			String sql = "";
			// Indexes follow the order the modes are added in dadosCombo: 0 code, 1 client, 2
			// date.
			switch(combo.getSelectionIndex()){
				case 0:{
					// Text that is not an integer, such as "12a", makes parseInt throw, and the
					// catch below shows the message about the search value.
					sql = "select nvalor_corrigido,thora,cdescricao,cliente.cfantasia,venda.ncodigo,venda.ddata from "+
							"venda,cliente,condicao_pagamento where venda.ncodigo = "+Integer.parseInt(text.getText().trim())+" and condicao_pagamento.ncodigo = "+
							"venda.ncondicao and cliente.ncodigo = venda.ncliente order by ddata,thora";
					break;
				}case 1:{
					sql = "select nvalor_corrigido,thora,cdescricao,cliente.cfantasia,venda.ncodigo,venda.ddata from "+
							"venda,cliente,condicao_pagamento where condicao_pagamento.ncodigo = "+
							"venda.ncondicao and cliente.ncodigo = venda.ncliente and UPPER(CFANTASIA) like UPPER('%"+text.getText().replace("'", "''")+"%') "+
							"order by ddata,thora";
					break;
				}
				case 2:{
					sql = "select nvalor_corrigido,thora,cdescricao,cliente.cfantasia,venda.ncodigo,venda.ddata from "+
							"venda,cliente,condicao_pagamento where condicao_pagamento.ncodigo = "+
							"venda.ncondicao and cliente.ncodigo = venda.ncliente and venda.ddata = '"+ConverteDatas.changeDateUserDb(text.getText()).replace("'", "''")+"' order by ddata,thora";
					break;
				}
			}
			// Closing this ResultSet also closes its statement, because selecionaSQL sets
			// closeOnCompletion.
			try(ResultSet rs = Gerente.selecionaSQL(sql)){
				while(rs.next()){
					TableItem itm = new TableItem(table, SWT.NONE);
					itm.setText(0, rs.getString("ncodigo"));
					itm.setText(1, rs.getString("cfantasia"));
					itm.setText(2, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
					itm.setText(3, rs.getString("thora"));
					itm.setText(4, ConverteValores.changeValDbUser(rs.getString("nvalor_corrigido")));
					itm.setText(5, rs.getString("cdescricao"));
				}
			}
		}catch(Exception exe){
			exe.printStackTrace();
			Uteis.exibirMensagem(text, "Verifique o valor informado para a pesquisa!");
		}
	}
	private void dadosCombo(){
		combo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e){}
			public void widgetSelected(SelectionEvent e){
				// Keeps label2 showing the chosen search mode.
				label2.setText(combo.getText());
			}
		});
		combo.add("Código");
		combo.add("Cliente");
		combo.add("Data");
		// Selects Data, matching the server date the constructor puts in the text field.
		combo.select(2);
		label2.setText(combo.getText());
	}
}
