/*
 * Shows a dialog, owned by the main window, that lets the user pick one printout for a given sale
 * and then starts it. The constructor builds the widgets, preselects a radio button from
 * ConfigSistema's print option, fills both copy-count fields and opens the shell. The Imprimir
 * handler checks the radio buttons in order. It then either starts a printing thread directly or
 * calls a helper that parses a copy count or collects the sale's receivable codes. Closing the
 * shell may open a new sale dialog when Global asks for it.
 */
package elneRix.impressos;

import elneRix.modelo.ContaReceber;
import elneRix.modelo.Venda;
import elneRix.telas.comum.Principal;
import elneRix.telas.movimentacao.AberturaVenda;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Global;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImpressosVenda {

	private Shell sShell = null;

	/**
	 * Holds the sale whose printouts are offered; every print action reads it.
	 */
	private Venda venda;

	private CLabel cLabel = null;

	private Button radioButton = null;

	private Button button = null;

	private Button button1 = null;

	private Button button2 = null;

	private Button button3 = null;

	/**
	 * One key handler instance is shared by the first four radio buttons.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();
	private Button btnVencimentos;
	private Text text_1;
	private Label lblVias;
	private Button btnComprovanteDeVenda;
	private Text text_2;
	private Label label;

	/**
	 * Order matters: createSShell must run first, because the preselection and text settings below
	 * dereference the widgets it creates.
	 */
	public ImpressosVenda(Venda Venda) {

		venda = Venda;

		createSShell();

		// Option "1" selects the 40-column receipt, "2" the inkjet receipt and "3" promissory
		// notes. Any other value leaves no button selected, so Imprimir does nothing until the
		// user picks one.
		if (ConfigSistema.getOpcaoImpressoVenda().equals("1")) {

			radioButton.setSelection(true);
			radioButton.forceFocus();
		} else if (ConfigSistema.getOpcaoImpressoVenda().equals("2")) {
			button.setSelection(true);
			button.forceFocus();
		} else if (ConfigSistema.getOpcaoImpressoVenda().equals("3")) {

			button1.setSelection(true);
			button1.forceFocus();
		}

		// Both copy fields receive the same configured count, so the "2" placed in text_2 during
		// construction is overwritten here.
		text_1.setText(String.valueOf(ConfigSistema
				.getQuantidadeViasComprovanteVendas()));
		text_2.setText(String.valueOf(ConfigSistema
				.getQuantidadeViasComprovanteVendas()));
		sShell.open();

	}

	private void createSShell() {

		sShell = new Shell(Principal.getSShell(), SWT.DIALOG_TRIM);
		sShell.setText("Impressos");
		Uteis.liberarFontes(sShell);
		sShell.setSize(new Point(484, 243));

		// Centres the dialog using AWT's screen size: for a 1366x768 screen and a 484x243 shell,
		// integer division puts the origin at (441, 262).
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);

		radioButton = new Button(sShell, SWT.RADIO);
		radioButton.setBounds(new Rectangle(9, 62, 433, 18));
		radioButton.setFont(new Font(Display.getDefault(), "Tahoma", 10,
				SWT.NORMAL));
		radioButton
				.setText("Comprovante de venda para impressora matricial (40 colunas)");
		radioButton.addKeyListener(ouvinte);

		btnComprovanteDeVenda = new Button(sShell, SWT.RADIO);
		btnComprovanteDeVenda
				.setText("Comprovante de venda para impressora matricial (120 colunas)");
		btnComprovanteDeVenda.setFont(new Font(Display.getDefault(), "Tahoma",
				10, SWT.NORMAL));
		btnComprovanteDeVenda.setBounds(9, 86, 386, 18);
		btnComprovanteDeVenda.addKeyListener(ouvinte);

		button = new Button(sShell, SWT.RADIO);
		button.setText("Comprovante de venda para impressora jato de tinta");
		button.setLocation(new Point(9, 110));
		button.setFont(new Font(Display.getDefault(), "Tahoma", 10, SWT.NORMAL));
		button.setSize(new Point(335, 18));
		button.addKeyListener(ouvinte);

		button1 = new Button(sShell, SWT.RADIO);
		button1.setFont(new Font(Display.getDefault(), "Tahoma", 10, SWT.NORMAL));
		button1.setSize(new Point(276, 18));
		button1.setLocation(new Point(9, 134));
		button1.setText("Notas promiss\u00f3rias");
		button1.addKeyListener(ouvinte);

		btnVencimentos = new Button(sShell, SWT.RADIO);
		btnVencimentos.setBounds(9, 154, 106, 22);
		btnVencimentos.setText("Vencimentos");
		btnVencimentos.setFont(new Font(Display.getDefault(), "Tahoma", 10,
				SWT.NORMAL));

		cLabel = new CLabel(sShell, SWT.NONE);

		cLabel.setText(" Impressos");
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setBounds(new Rectangle(0, 0, 478, 45));

		// Closing by any route, including Sair, opens the sale-opening dialog when the global flag
		// is set, which chains one sale into the next.
		sShell.addShellListener(new ShellAdapter() {

			public void shellClosed(ShellEvent e) {
				if (Global.isAbrirNovaVenda()) {
					new AberturaVenda(Principal.getSShell());

				}

			}
		});

		button3 = new Button(sShell, SWT.NONE);
		button3.setLocation(new Point(384, 183));
		button3.setText("&Imprimir");
		button3.setSize(new Point(80, 23));
		button3
				.addSelectionListener(new SelectionAdapter() {

					// SWT radio buttons in one shell are mutually exclusive, so at most one branch
					// runs. The 40-column and Vencimentos printouts start their threads without
					// reading a copy count.
					public void widgetSelected(
							SelectionEvent e) {
						if (radioButton.getSelection()) {
							new ComprovanteVendaMatricial(venda, sShell)
									.start();
						} else if (btnComprovanteDeVenda.getSelection()) {
							chamarComprovanteVendaMatricial();

						} else if (button.getSelection()) {
							chamarComprovanteTinta();
						} else if (button1.getSelection()) {
							chamarNotaPromissoria();
						} else if (btnVencimentos.getSelection()) {

							new Vencimentos(venda).start();
						}
					}

				});

		button2 = new Button(sShell, SWT.NONE);
		button2.setLocation(new Point(305, 183));
		button2.setText("&Sair");
		button2.setSize(new Point(80, 23));

		text_1 = new Text(sShell, SWT.BORDER);
		text_1.setBounds(350, 109, 34, 21);

		lblVias = new Label(sShell, SWT.NONE);
		lblVias.setBounds(390, 111, 45, 17);
		lblVias.setText("via(s)");
		button2
				.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(
							SelectionEvent e) {
						sShell.close();
					}
				});

		text_2 = new Text(sShell, SWT.BORDER);
		text_2.setText("2");
		text_2.setBounds(401, 85, 34, 21);

		label = new Label(sShell, SWT.NONE);
		label.setText("via(s)");
		label.setBounds(441, 87, 30, 17);

	}

	/**
	 * Finds the receivables created with this sale by matching client, date, time and sale code,
	 * then passes their codes to the note-printing thread. A query failure is printed and reported
	 * next to the promissory-note button, and no thread starts. An empty result still starts the
	 * thread, with an empty list.
	 */
	private void chamarNotaPromissoria() {
		try {

			List<Integer> listaCodigos = new ArrayList<Integer>();

			ResultSet rs = new ContaReceber(venda.getPai())
					.localizarContaReceber(venda.getCliente(), venda.getData(),
							venda.getHora(), venda.getCodigo());

			while (rs.next()) {

				listaCodigos.add(rs.getInt("ncodigo"));
			}

			new NotaPromissoria(listaCodigos).start();

		} catch (Exception e) {
			e.printStackTrace();
			Saida.exibirMensagem(button1, "Não foi possível localizar as parcelas da venda!");
		}
	}

	/**
	 * text_1 carries the inkjet copy count; empty or non-numeric text raises
	 * NumberFormatException, and a warning is shown instead of printing.
	 */
	private void chamarComprovanteTinta() {

		try {

			new ComprovanteVendaTinta(venda, Integer.parseInt(text_1.getText()))
					.start();

		} catch (NumberFormatException nfe) {
			Saida.exibirMensagem(button, "Verifique a quantidade de vias informada!");
		}

	}

	/**
	 * Same parsing rule as the inkjet helper, but the count comes from text_2, the field beside
	 * the 120-column option.
	 */
	private void chamarComprovanteVendaMatricial() {
		
		try {

			new ComprovanteVendaMatricialContinuo(venda,
					Integer.parseInt(text_2.getText())).start();

		} catch (NumberFormatException nfe) {
			Saida.exibirMensagem(button, "Verifique a quantidade de vias informada!");
		}

	}

}
