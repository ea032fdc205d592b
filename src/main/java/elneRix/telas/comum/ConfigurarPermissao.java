/*
 * Grid of checkboxes for the include, change, query and delete rights of each module for one user.
 * The constructor builds one row per module read from the modulo table and fills the user combo.
 * Choosing a user loads that user's usuario_modulo rows into the checkboxes, and Gravar writes
 * every module row back for the selected user.
 */
package elneRix.telas.comum;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Permissões (incluir, alterar, consultar, excluir) de cada módulo para um usuário */
public class ConfigurarPermissao {

	/**
	 * Labels of the four columns, also used as the usuario_modulo column names that are read and
	 * updated.
	 */
	private static final String[] operacoes = {"Incluir", "Alterar", "Consultar", "Excluir"};
	private Shell sShell;
	private Combo combo;
	/**
	 * Indexed directly by module code, so codes must fall between 0 and Permissao.baixaDeParcela;
	 * codes absent from modulo leave null rows.
	 */
	private Button[][] botoes = new Button[Permissao.baixaDeParcela + 1][4];
	/**
	 * User codes in the same order as the combo entries, so a combo index picks the user code.
	 */
	private ArrayList<Integer> codigos = new ArrayList<Integer>();
	private Button button;

	public ConfigurarPermissao(Shell pai) {
		Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarFontes(sShell);
		sShell.setText("Configurações");
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		sShell.setBounds((sS.width - 530) / 2, Math.max(0, (sS.height - 645) / 2), 530, 645);
		CLabel cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Permissões");
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBounds(0, 0, 524, 45);
		Label label = new Label(sShell, SWT.RIGHT);
		label.setBounds(6, 57, 60, 16);
		label.setFont(fonte);
		label.setText("Usuário");
		combo = new Combo(sShell, SWT.READ_ONLY);
		combo.setBounds(70, 52, 240, 24);
		combo.setFont(fonte);
		for (int j = 0; j < 4; j++) {
			label = new Label(sShell, SWT.NONE);
			// Column headers start at x 250 and step 68 pixels, matching the checkboxes 15 pixels
			// to their right.
			label.setBounds(250 + j * 68, 93, 68, 16);
			label.setFont(fonte);
			label.setText(operacoes[j]);
		}
		try {
			ResultSet rs = Gerente.selecionaSQL("select ncodigo, cnome from modulo order by ncodigo");
			while (rs.next()) {
				int i = rs.getInt("ncodigo");
				label = new Label(sShell, SWT.NONE);
				// Rows are placed by module code, 19 pixels apart: module 3 sits at y 113 + 57 =
				// 170.
				label.setBounds(10, 113 + i * 19, 235, 16);
				label.setText(rs.getString("cnome"));
				for (int j = 0; j < 4; j++) {
					botoes[i][j] = new Button(sShell, SWT.CHECK);
					botoes[i][j].setBounds(265 + j * 68, 112 + i * 19, 18, 18);
				}
			}
			rs.close();
			rs = Gerente.selecionaSQL("select ncodigo, cnome from usuario order by cnome");
			while (rs.next()) {
				codigos.add(rs.getInt("ncodigo"));
				combo.add(rs.getString("cnome"));
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		new Group(sShell, SWT.NONE).setBounds(10, 575, 504, 9);
		button = new Button(sShell, SWT.NONE);
		button.setBounds(437, 590, 77, 23);
		button.setText("&Gravar");
		Button button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(360, 590, 77, 23);
		button1.setText("&Sair");
		SelectionAdapter ouvinte = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.widget == combo)
					mostrarPermissoes();
				else if (e.widget == button)
					gravarPermissoes();
				else
					sShell.close();
			}
		};
		combo.addSelectionListener(ouvinte);
		button.addSelectionListener(ouvinte);
		button1.addSelectionListener(ouvinte);
		sShell.open();
	}

	private void mostrarPermissoes() {
		try {
			ResultSet rs = Gerente.selecionaSQL("select * from usuario_modulo where usuario = "
					+ codigos.get(combo.getSelectionIndex()));
			// Only modules with a row for this user are set; checkboxes of other modules keep the
			// state they already had.
			while (rs.next())
				for (int j = 0; j < 4; j++)
					botoes[rs.getInt("modulo")][j].setSelection(rs.getInt(operacoes[j]) == 1);
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	private void gravarPermissoes() {
		if (combo.getSelectionIndex() < 0) {
			new MostrarMensagem(sShell, "Selecione o usuário!");
			return;
		}
		for (int i = 0; i < botoes.length; i++) {
			// Skips codes with no module row.
			if (botoes[i][0] == null)
				continue;
			String sql = "update usuario_modulo set ";
			for (int j = 0; j < 4; j++)
				sql += operacoes[j] + " = " + (botoes[i][j].getSelection() ? 1 : 0) + (j < 3 ? ", " : "");
			// Only existing usuario_modulo rows are changed. The loop returns at the first failed
			// update without the success message, leaving earlier modules already written.
			if (!Gerente.executaSQL(sql + " where usuario = " + codigos.get(combo.getSelectionIndex()) + " and modulo = " + i))
				return;
		}
		new MostrarMensagem(sShell, "Permissões gravadas! Valem a partir do próximo acesso do usuário.");
	}
}
