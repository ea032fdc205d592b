/*
 * Editor for system parameters stored as key and value rows in the configuracao table. The
 * constructor adds one table row per entry of parametros and loads each value by its key.
 * Selecting a row copies its value into the text field, and typing copies it back, so the table
 * holds the edited values. Gravar validates every value against its type and only then updates
 * each key, closing the window on success.
 */
package elneRix.telas.comum;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** Parâmetros do sistema (tabela configuracao), carregados por ConfigSistema na inicialização */
public class CadastrarConfiguracao {

	/** chave, tipo (B = T/F, I = inteiro, N = número com ponto, S = texto) e descrição */
	private static final String[][] parametros = {
		{"COB", "B", "Usar código de barras"},
		{"LMC", "N", "Limite de crédito padrão do cliente"},
		{"PJD", "N", "Percentual de juros ao mês"},
		{"DCC", "I", "Dias de carência para juros"},
		{"TCJ", "I", "Cálculo de juros (0 simples, 1 composto)"},
		{"UIC", "I", "Últimos itens do cliente exibidos"},
		{"CCV", "I", "Colunas de margem do comprovante de venda"},
		{"LCV", "I", "Linhas no final do comprovante de venda"},
		{"NVC", "I", "Vias do comprovante de venda"},
		{"OIV", "S", "Impresso da venda (1 matricial, 2 tinta, 3 promissórias)"},
		{"AGE", "B", "Acionar guilhotina Epson"},
		{"VAP", "B", "Permitir descontos na venda de produtos"},
		{"VAM", "B", "Permitir vendas abaixo do preço mínimo"},
		{"VAE", "B", "Permitir vendas abaixo do estoque"},
		{"AVM", "B", "Avisar vendas abaixo da quantidade mínima"},
		{"DAV", "B", "Habilitar data na abertura da venda"},
		{"VCC", "B", "Validar CPF/CNPJ"},
		{"PAN", "B", "Permitir ajuste de estoque negativo"},
		{"APP", "B", "Ajustar preço de venda pela compra"},
		{"APC", "B", "Ajustar preço de custo pela compra"},
		{"PCR", "B", "Imprimir comprovante de recebimento"},
		{"ASC", "B", "Acumular saldo do caixa"},
		{"OOR", "S", "Observação do orçamento"},
		{"POR", "S", "Prazo do orçamento (dias)"},
		{"VOR", "N", "Valor do orçamento"},
		{"PRT", "I", "Prazo de retirada (dias)"},
		{"TIO", "S", "Tipo de comprovante do orçamento"},
		{"ISB1", "S", "1ª instrução do boleto"},
		{"ISB2", "S", "2ª instrução do boleto"},
		{"ISB3", "S", "3ª instrução do boleto"},
		{"LFC", "S", "Pasta das fotos dos clientes"}};
	private Shell sShell;
	private Table table;
	private Text text;
	/**
	 * Gravar button; it is disabled when any value failed to load.
	 */
	private Button button;

	public CadastrarConfiguracao(Shell pai) {
		Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarFontes(sShell);
		sShell.setText("Configurações");
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers horizontally and clamps the top at 0: on a 480-pixel-high screen (480 - 520) / 2
		// gives -20, so the window starts at 0.
		sShell.setBounds((sS.width - 560) / 2, Math.max(0, (sS.height - 520) / 2), 560, 520);
		CLabel cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Parâmetros");
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBounds(0, 0, 554, 45);
		table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setBounds(7, 52, 540, 350);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(375);
		tableColumn.setText("Parâmetro");
		tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(145);
		tableColumn.setText("Valor");
		Label label = new Label(sShell, SWT.RIGHT);
		label.setBounds(7, 414, 40, 16);
		label.setFont(fonte);
		label.setText("Valor");
		text = new Text(sShell, SWT.BORDER);
		text.setBounds(50, 410, 497, 24);
		text.setTextLimit(1000);
		text.setFont(fonte);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Writes each keystroke back to column 1 of the selected row; with no selection
				// the edit stays only in the field.
				if (table.getSelectionIndex() >= 0)
					table.getSelection()[0].setText(1, text.getText());
			}
		});
		new Group(sShell, SWT.NONE).setBounds(7, 445, 540, 9);
		button = new Button(sShell, SWT.NONE);
		button.setBounds(470, 460, 77, 23);
		button.setText("&Gravar");
		Button button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(393, 460, 77, 23);
		button1.setText("&Sair");
		SelectionAdapter ouvinte = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clicking a row loads its value into the field, selected and focused for
				// overwriting. Sair closes at once; Gravar closes only when gravarDados returns
				// true.
				if (e.widget == table) {
					text.setText(table.getSelection()[0].getText(1));
					text.selectAll();
					text.forceFocus();
				} else if (e.widget != button || gravarDados()) {
					sShell.close();
				}
			}
		};
		table.addSelectionListener(ouvinte);
		button.addSelectionListener(ouvinte);
		button1.addSelectionListener(ouvinte);
		// Rows are created in the order of parametros, so row i always belongs to parametros[i];
		// gravarDados relies on this to pair values with keys.
		for (int i = 0; i < parametros.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, parametros[i][2]);
			try {
				ResultSet rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = '" + parametros[i][0] + "'");
				// A missing key or a null value leaves column 1 empty.
				if (rs.next() && rs.getString("cvalor") != null)
					item.setText(1, rs.getString("cvalor"));
				rs.close();
			} catch (Exception exe) {
				exe.printStackTrace();
				// valor não lido: a gravação o apagaria, então fica desabilitada
				if (button.getEnabled())
					new MostrarMensagem(sShell, "Não foi possível ler os parâmetros! A gravação está desabilitada para não apagar os valores gravados.");
				button.setEnabled(false);
			}
		}
		// Programmatic setSelection raises no selection event, so the first value is copied into
		// the field by hand. The preselected row also lets typed text be stored before any click.
		table.setSelection(0);
		text.setText(table.getItem(0).getText(1));
		sShell.open();
	}

	private static boolean valorValido(String tipo, String valor) {
		try {
			if (tipo.equals("I"))
				Integer.parseInt(valor);
			else if (tipo.equals("N"))
				Double.parseDouble(valor);
			return !tipo.equals("B") || valor.equalsIgnoreCase("T") || valor.equalsIgnoreCase("F");
		} catch (Exception exe) {
			return false;
		}
	}

	/**
	 * Validation runs over all rows before any update, so one invalid value leaves the table
	 * untouched. The update pass stops at the first failed statement, after the earlier keys are
	 * already written.
	 */
	private boolean gravarDados() {
		for (int i = 0; i < parametros.length; i++) {
			if (!valorValido(parametros[i][1], table.getItem(i).getText(1).trim())) {
				table.setSelection(i);
				new MostrarMensagem(sShell, "Valor inválido para \"" + parametros[i][2] + "\""
						+ (parametros[i][1].equals("B") ? " (T ou F)!" : " (número com ponto decimal)!"));
				return false;
			}
		}
		for (int i = 0; i < parametros.length; i++) {
			// Only update is used, so a key with no row in configuracao gets no row. Single quotes
			// are doubled, so the text d'agua goes into the SQL as 'd''agua'.
			if (!Gerente.executaSQL("update configuracao set cvalor = '" + table.getItem(i).getText(1).trim().replace("'", "''")
					+ "' where cnome = '" + parametros[i][0] + "'"))
				return false;
		}
		new MostrarMensagem(sShell, "Parâmetros gravados! Valem a partir da próxima inicialização do sistema.");
		return true;
	}
}
