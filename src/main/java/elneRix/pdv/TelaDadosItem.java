/*
 * Modal dialog that edits one sale item's quantity and unit price. The constructor builds the
 * window, loads the item with its product name and fills the fields before opening it. gravar
 * replaces the item inside a transaction on the shared Gerente connection. The caller reads the
 * outcome through isRealizouAlteracao.
 */
package elneRix.pdv;

import elneRix.modelo.ItemDaVenda;
import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Altera a quantidade e o preço de um item da venda (janela bloqueante) */
public class TelaDadosItem {

	private Shell sShell = null;
	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;
	private Integer codigoItem;
	/**
	 * Sale and product of the item, reused for the replacement item.
	 */
	private int venda, produto;
	/**
	 * Null when the stored cost is null.
	 */
	private Float precoCusto;
	/**
	 * True only when both the insert of the new item and the delete of the old one succeeded.
	 */
	private boolean realizouAlteracao = false;

	public TelaDadosItem(Shell pai, int codigoItem) {
		try {
			this.codigoItem = codigoItem;
			createSShell(pai);
			ResultSet rs = Gerente.selecionaSQL("select iv.nvenda, iv.nproduto, iv.nqtde, iv.nunitario, iv.npreco_custo, p.cnome from item_venda iv, produto p "
					+ "where p.ncodigo = iv.nproduto and iv.ncodigo = " + codigoItem);
			rs.next();
			venda = rs.getInt("nvenda");
			produto = rs.getInt("nproduto");
			// getFloat returns 0 for SQL NULL, so the string check keeps an unknown cost as null
			// instead of zero.
			precoCusto = rs.getString("npreco_custo") == null ? null : rs.getFloat("npreco_custo");
			text.setText(rs.getString("cnome"));
			text1.setText(ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
			text2.setText(ConverteValores.changeValDbUser(rs.getString("nunitario")));
			rs.close();
			Interface.centralizarShell(sShell);
			sShell.open();
			// Focus starts on the quantity with its text selected, so typing replaces it.
			text1.forceFocus();
			text1.selectAll();
			// Comes last, after the window is built, filled and shown.
			Interface.manterJanelaModal(sShell);
		} catch (Exception exe) {
			exe.printStackTrace();
			// Any failure, such as an item code with no row, disposes of the dialog.
			sShell.dispose();
		}
	}

	private void createSShell(Shell pai) {
		Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
		sShell = new Shell(pai, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		Uteis.liberarFontes(sShell);
		sShell.setText("Dados do item");
		sShell.setSize(380, 175);
		String[] rotulos = {"Produto", "Quantidade", "Preço"};
		Text[] campos = new Text[3];
		for (int i = 0; i < 3; i++) {
			Label label = new Label(sShell, SWT.RIGHT);
			// Rows are 28 pixels apart: the fields sit at y 10, 38 and 66, and the labels 4 pixels
			// lower to line up with the text.
			label.setBounds(5, 14 + 28 * i, 75, 16);
			label.setFont(fonte);
			label.setText(rotulos[i]);
			campos[i] = new Text(sShell, SWT.BORDER);
			campos[i].setBounds(83, 10 + 28 * i, i == 0 ? 285 : 100, 24);
			campos[i].setFont(fonte);
			campos[i].addKeyListener(Enter.getTratarEnter());
		}
		text = campos[0];
		// The product name is for display only; just quantity and price can change.
		text.setEnabled(false);
		text1 = campos[1];
		text2 = campos[2];
		text2.addFocusListener(MascaraValores.getFormatarValores());
		Button button = new Button(sShell, SWT.NONE);
		button.setBounds(291, 106, 77, 23);
		button.setText("&Gravar");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				gravar();
			}
		});
		Button button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(212, 106, 77, 23);
		button1.setText("&Sair");
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/** O item alterado entra no lugar do atual, com as mesmas regras de desconto e preço mínimo da inclusão */
	private void gravar() {
		try {
			// The insert and the delete must succeed or fail together, so auto-commit is off for
			// both.
			Gerente.getConnection().setAutoCommit(false);
			realizouAlteracao = new ItemDaVenda(sShell, venda, produto, ConverteNumeros.convFloatUserBean(text1.getText()), ConverteValores.convFloatUserBean(text2.getText()),
					precoCusto).incluirItemVenda() && new ItemDaVenda(sShell).excluirItemVenda(codigoItem);
			if (realizouAlteracao) {
				Gerente.getConnection().commit();
			} else {
				Gerente.getConnection().rollback();
			}
			// Restored so later statements on the shared connection commit on their own again.
			Gerente.getConnection().setAutoCommit(true);
		} catch (Exception exe) {
			exe.printStackTrace();
			try {
				// Undoes a half-done replacement after an exception.
				Gerente.getConnection().rollback();
				Gerente.getConnection().setAutoCommit(true);
			} catch (Exception exe1) {
				exe1.printStackTrace();
			}
		}
		// On failure the dialog stays open so the user can correct the values.
		if (realizouAlteracao) {
			sShell.close();
		}
	}

	public boolean isRealizouAlteracao() {
		return realizouAlteracao;
	}
}
