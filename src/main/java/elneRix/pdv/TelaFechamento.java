/*
 * Runs the closing step of a point-of-sale sale in a modal SWT dialog: given the sale code and its
 * total, the operator picks a customer, a cash or credit condition and a payment method, types a
 * discount and the amount received, and the sale's settlement is written to the database. The
 * constructor builds the widgets, fills the amount fields, loads customer 1 and opens the window.
 * Focus-lost handlers keep "A receber" and the change field in step with the discount and received
 * amounts. The Gravar button validates, checks the credit limit for credit sales, and runs the
 * cash or credit write path with auto-commit off, committing on success or rolling back, then
 * optionally prints a receipt and clears the sales screen.
 */
package elneRix.pdv;

import elneRix.impressos.ComprovanteVendaTinta;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Confirmacao;
import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TelaFechamento {
	private Shell sShell = null; 
	/**
	 * Customer code typed by the operator; validation reads it and it is bound into every
	 * customer-related statement of both write paths.
	 */
	private Text text = null;  
	private Text text1 = null;  
	private Label label = null;  
	private Label label1 = null;  
	private Combo combo = null;  
	private Label label2 = null;  
	private Combo combo1 = null;  
	private Button button = null;
	private Button button1 = null;
	/**
	 * Code of the sale being closed; it is the WHERE key of the venda update, the last column of
	 * conta_receber and the key used to reload the sale for the receipt.
	 */
	private Integer codigoVenda;
	/**
	 * Undiscounted sale total as received by the constructor; calcularTroco and the venda update
	 * use this value, not the discounted "A receber".
	 */
	private Float total = null;
	private Shell pai;
	/**
	 * Amount received; the cash path stores it in the recebimento row, and the credit path books
	 * it as a down payment when it is above zero.
	 */
	private Text text2 = null;  
	private Label label3 = null;  
	/**
	 * Change shown to the operator; it is not editable and is written only by calcularTroco, the
	 * condition combo listener and atualizarValorReceber.
	 */
	private Text text21 = null;  
	private Label label5 = null;  
	/**
	 * Same value as total; the credit-limit check in the Gravar handler adds this undiscounted
	 * amount to the customer's current debt.
	 */
	private Float valor = null;
	/**
	 * Discount; on focus loss it drives atualizarValorReceber and it is stored as ndesconto on the
	 * sale.
	 */
	private Text text22 = null;  
	private Label label31 = null;  
	/**
	 * Fixed sale total shown disabled; atualizarValorReceber subtracts the discount from this
	 * field, not from the total field.
	 */
	private Text text221 = null;  
	private Label label311 = null;  
	/**
	 * "A receber", total minus discount; validation requires it above zero and both write paths
	 * use it as the amount owed.
	 */
	private Text text222 = null;  
	private Label label312 = null;  
	private Label label4 = null;  //  @jve:decl-index=0:visual-constraint="95,255"
	/**
	 * Shows the customer's current debt as filled by mostrarDadosCliente or limparCamposCliente;
	 * label11, label12 and label13 likewise show limit, overdue amount and last purchase date.
	 */
	private Label label10 = null;  //  @jve:decl-index=0:visual-constraint="362,250"
	private Label label6 = null;  //  @jve:decl-index=0:visual-constraint="95,280"
	private Label label11 = null;  //  @jve:decl-index=0:visual-constraint="362,277"
	private Label label7 = null;  
	private Label label12 = null;  //  @jve:decl-index=0:visual-constraint="362,305"
	private Label label8 = null;  //  @jve:decl-index=0:visual-constraint="95,332"
	private Label label13 = null;  //  @jve:decl-index=0:visual-constraint="362,332"

	/**
	 * True when the loaded customer's nsituacao is 1; validarDados then refuses the credit
	 * condition for that customer, while cash sales stay allowed.
	 */
	private boolean bloqueado = false;  //  @jve:decl-index=0:

	public TelaFechamento(Shell pai,Integer venda,Float valor) {
		// createSShell must run first because every field filled below is created there; the
		// received, total and "A receber" fields all start at the full value and change and
		// discount at zero.
		try {
			this.pai = pai;
			this.valor = valor;
			createSShell();
			codigoVenda = venda;
			text221.setText(ConverteValores.convFloatBeanUser(valor));
			text222.setText(ConverteValores.convFloatBeanUser(valor));
			text2.setText(ConverteValores.convFloatBeanUser(valor));
			text21.setText(ConverteNumeros.changeNumberVal("0"));
			text22.setText(ConverteNumeros.changeNumberVal("0"));
			total = valor;
			// Customer 1 is the default; the lookup also selects the cash condition for it, since
			// any other customer code is switched to credit.
			this.localizarCliente(1);
			// A successful lookup moves focus to the condition combo, so focus is put back on the
			// customer code here.
			text.forceFocus();
			Interface.centralizarShell(sShell);
			sShell.open();
			Interface.manterJanelaModal(sShell);
		} catch (Exception exe) {
			exe.printStackTrace(); 
		}
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai,SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM|SWT.RESIZE);
		Uteis.liberarFontes(sShell);
		sShell.setText("Fechamento"); 
		sShell.setSize(new org.eclipse.swt.graphics.Point(386,308)); 
		// Layout is absolute: every widget below sets its own bounds or location and size, so
		// moving one means editing its coordinates.
		sShell.setLayout(null); 
		text = new Text(sShell, SWT.BORDER);  
		text.setBounds(new org.eclipse.swt.graphics.Rectangle(88,5,48,24)); 
		text.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		//-->AQUI O EVENTO PARA LOCALIZAR UM CLIENTE
		text.addKeyListener(new KeyAdapter() {  
			//-Localizar Cliente-----------------------------------------------------------------
			public void keyPressed(KeyEvent e) {
				// Enter on a non-empty code looks that customer up; a non-numeric code such as
				// "abc" passes null, the query then compares ncodigo = null, finds no row, and the
				// "not found" branch clears the customer.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					if (text.getText().trim().length() > 0) {
						try {
							localizarCliente(Integer.parseInt(text.getText()));
						} catch (NumberFormatException exe) {
							localizarCliente(null);
						}
					}
				} else if (e.keyCode == SWT.F5) {
					// F5 opens the customer search; a null result, when nothing is chosen, leaves
					// the current customer unchanged.
					Integer codigo = new Consulta(sShell,"CLIENTES").getCodigoSelecionado();
					if(codigo!=null){
						localizarCliente(codigo);
					}
				}
			}
		});  
		text.addFocusListener(new FocusAdapter() {  
			public void focusGained(FocusEvent e) {
				// Selecting the whole code on focus lets a new code replace the old one as it is
				// typed.
				text.selectAll();
			}
		});  
		text1 = new Text(sShell, SWT.BORDER);  
		text1.setBounds(new org.eclipse.swt.graphics.Rectangle(137,5,242,24)); 
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));  
		text1.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		text1.setEnabled(false);  
		label = new Label(sShell, SWT.RIGHT);  
		label.setBounds(new org.eclipse.swt.graphics.Rectangle(41,9,44,16)); 
		label.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label.setText("Cliente"); 
		label1 = new Label(sShell, SWT.RIGHT);  
		label1.setBounds(new org.eclipse.swt.graphics.Rectangle(22,35,63,16)); 
		label1.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label1.setText("Condição"); 
		this.createCombo();  
		label2 = new Label(sShell, SWT.RIGHT);  
		label2.setBounds(new org.eclipse.swt.graphics.Rectangle(7,61,78,18)); 
		label2.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label2.setText("Forma pagto"); 
		this.createCombo1();  
		text221 = new Text(sShell, SWT.BORDER);  
		text221.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		text221.setText("150,00");  
		text221.setEnabled(false);  
		text221.setLocation(new org.eclipse.swt.graphics.Point(88,83)); 
		text221.setSize(new org.eclipse.swt.graphics.Point(115,24)); 
		text221.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));  
		text22 = new Text(sShell, SWT.BORDER);  
		text22.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		text22.addKeyListener(Enter.getTratarEnter());
		text22.setText("150,00");  
		text22.setLocation(new org.eclipse.swt.graphics.Point(88,109)); 
		text22.setSize(new org.eclipse.swt.graphics.Point(115,24)); 
		text22.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));  
		// SWT calls listeners in the order they were added, so this recompute runs before the
		// formatting listener added just below reformats the discount.
		text22.addFocusListener(new FocusAdapter() {    //  @jve:decl-index=0:
			public void focusLost(FocusEvent e) {
				atualizarValorReceber();
			}
		});
		text22.addFocusListener(MascaraValores.getFormatarValores());  //  @jve:decl-index=0:
		text2 = new Text(sShell, SWT.BORDER);  
		text2.addKeyListener(Enter.getTratarEnter());
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));  
		text2.setText("150,00");  
		text2.setSize(new org.eclipse.swt.graphics.Point(115,24)); 
		text2.setLocation(new org.eclipse.swt.graphics.Point(88,161)); 
		text2.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		text2.addFocusListener(MascaraValores.getFormatarValores());  //  @jve:decl-index=0:
		// Added after the formatting listener, so calcularTroco parses the received value only
		// after it has been reformatted.
		text2.addFocusListener(new FocusAdapter() {    //  @jve:decl-index=0:
			public void focusLost(FocusEvent e) {
				calcularTroco();
			}
		});
		label3 = new Label(sShell, SWT.RIGHT);  
		label3.setBounds(new org.eclipse.swt.graphics.Rectangle(8,164,78,18)); 
		label3.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label3.setText("Recebido"); 
		text21 = new Text(sShell, SWT.BORDER);  
		text21.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));  
		text21.setFont(new Font(Display.getDefault(),"Arial",10,SWT.BOLD));  
		text21.setLocation(new org.eclipse.swt.graphics.Point(88,187)); 
		text21.setSize(new org.eclipse.swt.graphics.Point(115,24)); 
		text21.setEditable(false);  
		text21.addKeyListener(Enter.getTratarEnter());
		text21.addFocusListener(MascaraValores.getFormatarValores());  //  @jve:decl-index=0:
		label5 = new Label(sShell, SWT.RIGHT);  
		label5.setBounds(new org.eclipse.swt.graphics.Rectangle(8,190,78,18)); 
		label5.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label5.setText("Troco"); 
		button1 = new Button(sShell, SWT.NONE);  
		button1.setText("Gravar"); 
		button1.setSize(new org.eclipse.swt.graphics.Point(88,25)); 
		button1.setLocation(new org.eclipse.swt.graphics.Point(282,217)); 
		button = new Button(sShell, SWT.NONE);  
		button.setBounds(new org.eclipse.swt.graphics.Rectangle(282,246,88,25)); 
		button.setText("Cancelar"); 
		label31 = new Label(sShell, SWT.RIGHT);  
		label31.setBounds(new org.eclipse.swt.graphics.Rectangle(8,113,77,16)); 
		label31.setText("Descontos"); 
		label31.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label311 = new Label(sShell, SWT.RIGHT);  
		label311.setBounds(new org.eclipse.swt.graphics.Rectangle(31,87,54,16)); 
		label311.setText("Total"); 
		label311.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		text222 = new Text(sShell, SWT.BORDER);  
		text222.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		text222.setText("150,00");  
		text222.setEnabled(false);  
		text222.setLocation(new org.eclipse.swt.graphics.Point(88,135)); 
		text222.setSize(new org.eclipse.swt.graphics.Point(115,24)); 
		text222.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));  
		label312 = new Label(sShell, SWT.RIGHT);  
		label312.setBounds(new org.eclipse.swt.graphics.Rectangle(14,139,71,16)); 
		label312.setText("A receber"); 
		label312.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label4 = new Label(sShell, SWT.RIGHT);  
		label4.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label4.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label4.setText("Débito atual:"); 
		label4.setSize(new org.eclipse.swt.graphics.Point(91,16)); 
		label4.setLocation(new org.eclipse.swt.graphics.Point(206,35)); 
		label4.setEnabled(true);  
		label10 = new Label(sShell, SWT.NONE);  
		label10.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label10.setText("Label"); 
		label10.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label10.setLocation(new org.eclipse.swt.graphics.Point(299,35)); 
		label10.setSize(new org.eclipse.swt.graphics.Point(80,16)); 
		label10.setEnabled(true);  
		label6 = new Label(sShell, SWT.RIGHT);  
		label6.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label6.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label6.setText("Limite:"); 
		label6.setSize(new org.eclipse.swt.graphics.Point(91,16)); 
		label6.setLocation(new org.eclipse.swt.graphics.Point(205,60)); 
		label6.setEnabled(true);  
		label11 = new Label(sShell, SWT.NONE);  
		label11.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label11.setText("Label"); 
		label11.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label11.setLocation(new org.eclipse.swt.graphics.Point(299,60)); 
		label11.setSize(new org.eclipse.swt.graphics.Point(80,16)); 
		label11.setEnabled(true);  
		label7 = new Label(sShell, SWT.RIGHT);  
		label7.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label7.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label7.setText("Atrasado:"); 
		label7.setSize(new org.eclipse.swt.graphics.Point(91,16)); 
		label7.setLocation(new org.eclipse.swt.graphics.Point(205,86)); 
		label7.setEnabled(true);  
		label12 = new Label(sShell, SWT.NONE);  
		label12.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label12.setText("Label"); 
		label12.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label12.setLocation(new org.eclipse.swt.graphics.Point(299,86)); 
		label12.setSize(new org.eclipse.swt.graphics.Point(80,16)); 
		label12.setEnabled(true);  
		label8 = new Label(sShell, SWT.RIGHT);  
		label8.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label8.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label8.setText("Última compra:"); 
		label8.setLocation(new org.eclipse.swt.graphics.Point(205,113)); 
		label8.setSize(new org.eclipse.swt.graphics.Point(91,16)); 
		label8.setEnabled(true);  
		label13 = new Label(sShell, SWT.NONE);  
		label13.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));  
		label13.setText("Label"); 
		label13.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		label13.setSize(new org.eclipse.swt.graphics.Point(80,16)); 
		label13.setLocation(new org.eclipse.swt.graphics.Point(300,113)); 
		label13.setEnabled(true);  
		// Cancelar only closes the dialog; nothing has been written to the database at that point.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();

			} 
		});
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// When validation fails it has already shown its own message, and nothing is
					// checked or written.
					if(validarDados()){
						// The credit-limit check runs only for the credit condition and a customer
						// other than 1; null debt or limit from the procedure count as zero.
						if(!text.getText().equals("1") && combo.getSelectionIndex() == 1){
							PreparedStatement ps = Gerente.getPreparedStatement("select * from procedure_informacoes_cliente(?)");
							ps.setString(1, text.getText());
							ResultSet rs = ps.executeQuery();
							if(rs.next()){
								BigDecimal debitoAtual = rs.getString("debito_atual")==null ? BigDecimal.ZERO : new BigDecimal(rs.getString("debito_atual"));
								BigDecimal limiteCredito = rs.getString("limite")==null ? BigDecimal.ZERO : new BigDecimal(rs.getString("limite"));
								BigDecimal valorVenda = new BigDecimal(valor.toString());
								// A limit of zero or less means no limit is enforced. Example:
								// debt 800, sale 300, limit 1000 gives 1100, which is above 1000,
								// so the sale is refused; a sum equal to the limit passes because
								// only a strictly greater result is refused.
								if(limiteCredito.doubleValue() > 0){
									if(debitoAtual.add(valorVenda).compareTo(limiteCredito) == 1){
										Saida.exibirMensagem(button1,"O limite de crédito do cliente não é suficiente para essa compra!");
										ps.close();
										return;
									}
								}
							}
							ps.close();
						}
						// Auto-commit is turned off so the closing writes take effect only at the
						// commit below or are undone by a rollback.
						Gerente.getConnection().setAutoCommit(false);
						if(realizarFechamento()){
							// The commit happens before the print prompt, so each receipt class
							// reloads the sale as already written.
							Gerente.getConnection().commit();
							if(Confirmacao.getConfirmacao(TelaVendas.getSShell(), "Deseja imprimir o comprovante?")){
								// The receipt layout comes from configuration: COLUNA receives the
								// received and change amounts as floats, LINHA and COM receive the
								// raw field text, TINTA receives only the sale and 2, and any
								// other value prints nothing.
								if(ConfigSistema.getTipoImpressaoComprovanteVenda().equals("COLUNA")){
									new ComprovanteVendaColuna(
											new elneRix.modelo.Venda().localizarVenda(codigoVenda, false),
											ConverteValores.convFloatUserBean(text2.getText()),
											ConverteValores.convFloatUserBean(text21.getText())).start();
								}else if(ConfigSistema.getTipoImpressaoComprovanteVenda().equals("LINHA")){
									new ComprovanteVendaLinha(
											new elneRix.modelo.Venda().localizarVenda(codigoVenda, false),
											text2.getText(),
											text21.getText()).start();
								}else if(ConfigSistema.getTipoImpressaoComprovanteVenda().equals("TINTA")){
									new ComprovanteVendaTinta(
											new elneRix.modelo.Venda().localizarVenda(codigoVenda, false), 2).start();
								}else if(ConfigSistema.getTipoImpressaoComprovanteVenda().equals("COM")){
									new ComprovanteVendaColunaCOM(
											new elneRix.modelo.Venda().localizarVenda(codigoVenda, false),
											text2.getText(),
											text21.getText()).start();
								}
							}
							// Auto-commit is restored before the dialog closes and the sales
							// screen is cleared for the next sale.
							Gerente.getConnection().commit();
							Gerente.getConnection().setAutoCommit(true);
							sShell.close();
							TelaVendas.limparVenda();
						}else{
							// A write path that returns false is undone as a whole; the dialog
							// stays open with focus on Gravar so the operator can try again.
							Gerente.getConnection().rollback();
							Gerente.getConnection().setAutoCommit(true);
							button1.forceFocus();
						}
					}
				} catch (Exception exe) {
					// Any exception, including one during the limit check, also rolls back and
					// restores auto-commit, and the dialog stays open.
					exe.printStackTrace();
					try {
						Gerente.getConnection().rollback();
						Gerente.getConnection().setAutoCommit(true);
					} catch (Exception exe1) {
						exe1.printStackTrace();
					}
				}
			} 
		});

	}

	/**
	 * This method initializes combo	
	 *
	 */
	private void createCombo() {
		combo = new Combo(sShell, SWT.READ_ONLY);
		combo.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
		combo.setLocation(new org.eclipse.swt.graphics.Point(88,31)); 
		combo.setSize(new org.eclipse.swt.graphics.Point(115,24)); 
		// Choosing credit (index 1) zeroes received and change because nothing has to be paid now;
		// any other selection copies "A receber" into received, so a cash sale starts out paid
		// exactly.
		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(combo.getSelectionIndex() == 1){
					text2.setText(ConverteNumeros.changeNumberVal("0"));
					text21.setText(ConverteNumeros.changeNumberVal("0"));
				}else{
					text2.setText(text222.getText());
					text21.setText(ConverteNumeros.changeNumberVal("0"));
				}
			}
		});		 
		// The order matters: the rest of the code treats index 0 as cash and index 1 as credit.
		combo.add("A vista");
		combo.add("A prazo");
		combo.addKeyListener(Enter.getTratarEnter());
	}

	/**
	 * This method initializes combo1	
	 *
	 */
	private void createCombo1() {
		try{
			combo1 = new Combo(sShell, SWT.READ_ONLY);
			combo1.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));  
			combo1.setLocation(new org.eclipse.swt.graphics.Point(88,57)); 
			combo1.setSize(new org.eclipse.swt.graphics.Point(115,24)); 
			// Only the payment method names are kept; both write paths look the code up again from
			// forma_pagamento by cnome.
			ResultSet rs = Gerente.selecionaSQL("select cnome from forma_pagamento order by ncodigo");
			while(rs.next()){
				combo1.add(rs.getString("cnome"));
			}
			rs.close();
			// The first method is preselected; with an empty table nothing is selected, the text
			// stays empty and validation asks for a payment method.
			combo1.select(0);
			combo1.addKeyListener(Enter.getTratarEnter());
		}catch(Exception exe){
			exe.printStackTrace();
		}
	}
	/**
	 * Localizar cliente
	 * @param codigo
	 */
	private void localizarCliente(Integer codigo){
		try {
			// The code is concatenated into the query, so a null argument becomes the text "null"
			// and matches no row.
			ResultSet rs = Gerente.selecionaSQL("select ncodigo,cfantasia,nsituacao from cliente where ncodigo = "+codigo);
			if(rs.next()){
				text.setText(rs.getString("ncodigo"));
				text1.setText(rs.getString("cfantasia"));
				// Customer 1 gets the cash condition and any other customer gets credit, which the
				// operator can still change.
				if(!rs.getString("ncodigo").equals("1")){
					combo.select(1);
				}else{
					combo.select(0);
				}
				if(rs.getInt("nsituacao")==1){
					bloqueado = true;
				}else{
					bloqueado = false;
				}
				// Focus moves on to the condition, and the debt, limit, overdue and last-purchase
				// labels are filled for the customer now shown in the code field.
				combo.forceFocus();
				mostrarDadosCliente();
			}else{
				// An unknown code clears the info labels, code, name and blocked flag, so
				// validation will ask for a customer.
				limparCamposCliente();
				text.setText("");
				text1.setText("");
				bloqueado = false;
				Saida.exibirMensagem(text,"Cliente não localizado!");
			}
			rs.close();
		} catch(Exception exe){
			// On a database error only the code and name are cleared; the info labels and the
			// blocked flag keep their previous values.
			exe.printStackTrace();
			text.setText("");
			text1.setText("");
		}
	}
	/**
	 * Calcula o troco a partir do valor recebido, do total e dos descontos
	 */
	private void calcularTroco(){
		try{
			// Change is received minus (total minus discount). Example: total 150,00, discount
			// 10,00, received 200,00 gives 200 − 140 = 60,00; zero or a negative result shows 0.
			BigDecimal desconto = new BigDecimal(ConverteValores.convFloatUserBean(text22.getText()).toString());
			BigDecimal valTotal = new BigDecimal(String.valueOf(total));
			BigDecimal recebido = new BigDecimal(ConverteValores.convFloatUserBean(text2.getText()).toString());
			BigDecimal valTroco = recebido.subtract(valTotal.subtract(desconto));
			if(valTroco!=null && valTroco.compareTo(BigDecimal.ZERO)==1){//ver o sinal
				text21.setText(ConverteValores.changeValDbUser(valTroco.floatValue()));
			}else{
				text21.setText(ConverteNumeros.changeNumberVal("0"));
			}	
		} catch(Exception exe){
			// If any amount cannot be parsed, received is reset to "A receber" and change to zero.
			text2.setText(text222.getText());
			text21.setText(ConverteNumeros.changeNumberVal("0"));
		}
	}
	/**
	 * Verificar a validade dos dados
	 * @return
	 */
	private boolean validarDados(){
		try {
			// Checks run in order: customer present, no credit for customer 1, payment method
			// chosen, no credit for a blocked customer, then the amounts; the first failure shows
			// its message and returns false.
			if(text.getText().equals("") || text1.getText().equals("")){
				Saida.exibirMensagem(text,"Informe o cliente!");
				return false;
			}else if(combo.getSelectionIndex() == 1 && text.getText().equals("1")){
				Saida.exibirMensagem(combo1,"Para vendas ao consumidor não é permitido prazo!");
				return false;
			}else if(combo1.getText().equals("")){
				Saida.exibirMensagem(combo1,"Informe a forma de pagamento!");
				return false;
			}else if(bloqueado && combo.getSelectionIndex() == 1){
				Saida.exibirMensagem(text,"Esse cliente está bloqueado!");
				return false;
			}else{
				BigDecimal desconto = new BigDecimal(ConverteValores.convFloatUserBean(text22.getText()).toString());
				BigDecimal valTotal = new BigDecimal(String.valueOf(total));
				BigDecimal recebido = new BigDecimal(ConverteValores.convFloatUserBean(text2.getText()).toString());
				BigDecimal totalReceber = new BigDecimal(ConverteValores.convFloatUserBean(text222.getText()).toString());
				// "A receber" must be strictly positive, so a discount equal to the whole total
				// (0,00 left) is refused.
				if(totalReceber.compareTo(BigDecimal.ZERO)!=1){
					Saida.exibirMensagem(text22,"O valor total a receber tem que ser maior do que zero!");
					return false;
				}else if(combo.getSelectionIndex() == 0){
					// Cash: received must be at least "A receber"; 140,00 due with 100,00 received
					// is refused, while 140,00 or more passes.
					if(recebido.compareTo(totalReceber)==-1){
						Saida.exibirMensagem(text2,"Para vendas ao consumidor o valor recebido não pode ser menor que o valor total da compra!");
						return false;
					}else{
						return true;
					}
				}else{
					// Credit: received must be strictly less than "A receber", so zero passes but
					// a down payment equal to the full amount is refused.
					if(recebido.compareTo(totalReceber)==-1){
						return true;
					}else{
						Saida.exibirMensagem(text2,"Para vendas a prazo o valor recebido não pode ser maior que o valor total da compra!");
						return false;
					}
				}

			}
		} catch(Exception exe){
			Saida.exibirMensagem(text,"Não possivel concluír o fechamento da venda!");
			exe.printStackTrace();
			return false;
		}
	}	
	/**
	 * Realiza o fechamento da venda
	 * @return
	 */
	private boolean realizarFechamento(){
		// Index 0 takes the cash path; any other index, including -1 when nothing is selected,
		// takes the credit path.
		if(combo.getSelectionIndex() == 0){
			return realizarFechamentoVista();
		}else{
			return realizarFechamentoPrazo();
		}
	}
	/**
	 * Fechamento da venda a vista
	 * @return
	 */
	private boolean realizarFechamentoVista(){
		try {
			// The sale keeps its original total in nvalor and the discounted amount in
			// nvalor_corrigido, with condition 1 for cash.
			String sql = "update venda set ncliente = ?,nvalor = "+total+",nvalor_corrigido = "+ConverteValores.convFloatUserBean(text222.getText())+",ndesconto = "+ConverteValores.convFloatUserBean(text22.getText())+", ncondicao = 1 where ncodigo = "+codigoVenda;
			try (PreparedStatement ps = Gerente.getPreparedStatement(sql)) {
				ps.setString(1, text.getText());
				ps.executeUpdate();
			}
			// The payment row records "A receber" as its amount and the text of the received field
			// in its last column.
			String codigoRecebimento = Gerente.mostrarProximoCodigo("recebimento");
			sql = "insert into recebimento values ("+codigoRecebimento+","+ConverteValores.convFloatUserBean(text222.getText())+",(select ncodigo from forma_pagamento where cnome = '"+combo1.getText().replace("'", "''")+"'),'"+ConverteDatas.getCurrentDbDate()+"','"+Uteis.getHoraFormatadaServidor()+"',"+ConverteValores.changeValUserDb(text2.getText())+")";	
			if(!Gerente.executaSQL(sql)){
				return false;
			}
			// The receivable is created with status code 2 and today as both due date and issue
			// date, unlike the credit path's 0 and 30-day due date.
			String codigoContaReceber = Gerente.mostrarProximoCodigo("conta_receber");
			sql = "insert into conta_receber values ("+codigoContaReceber+",?,'','',"+ConverteValores.convFloatUserBean(text222.getText())+",2,'"+ConverteDatas.getCurrentDbDate()+"','"+ConverteDatas.getCurrentDbDate()+"','','"+Uteis.getHoraFormatadaServidor()+"',"+codigoVenda+")";
			try (PreparedStatement ps = Gerente.getPreparedStatement(sql)) {
				ps.setString(1, text.getText());
				ps.executeUpdate();
			}
			// Links the payment to the receivable as 'Total' for the full "A receber" amount.
			sql = "insert into recebimento_conta_receber values ("+Gerente.mostrarProximoCodigo("recebimento_conta_receber")+","+codigoContaReceber+","+codigoRecebimento+",'Total',"+ConverteValores.convFloatUserBean(text222.getText())+")";
			if(!Gerente.executaSQL(sql)){
				return false;
			}
			// A 'C' cash movement for "A receber" is written against the configured cash register
			// and tied to the payment code; a false result from any insert makes the caller roll
			// back.
			sql = "insert into caixa values("+new elneRix.modelo.Caixa().mostrarProximoCodigo()+",'"+ConverteDatas.getCurrentDbDate()+"','"+Uteis.getHoraFormatadaServidor()+"','Vendas - "+text1.getText().replace("'", "''")+"','C',"+ConverteValores.convFloatUserBean(text222.getText())+","+codigoRecebimento+",null,"+ConfigSistema.getCodigoDoCaixa()+")";
			if(!Gerente.executaSQL(sql)){
				return false;
			}
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}
	/**
	 * Fechamento a prazo da venda
	 * @return
	 */
	private boolean realizarFechamentoPrazo(){
		try {
			// parcela com vencimento para 30 dias após o dia de hoje
			java.util.Calendar calendar = java.util.GregorianCalendar.getInstance();
			calendar.setTime(new java.util.Date());
			calendar.add(java.util.Calendar.DAY_OF_YEAR, 30);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			String dataVencimento = sdf.format(calendar.getTime());
			// The condition code for credit sales comes from configuration rather than a fixed
			// value.
			String sql = "update venda set ncliente = ?,nvalor = "+total+",nvalor_corrigido = "+ConverteValores.convFloatUserBean(text222.getText())+",ndesconto = "+ConverteValores.convFloatUserBean(text22.getText())+",ncondicao = "+ConfigSistema.getCodigoDaCondicaoDePrazo()+" where ncodigo = "+codigoVenda;
			try (PreparedStatement ps = Gerente.getPreparedStatement(sql)) {
				ps.setString(1, text.getText());
				ps.executeUpdate();
			}
			String codigoContaReceber = Gerente.mostrarProximoCodigo("conta_receber");
			// The whole "A receber" amount becomes one receivable with status code 0 due in 30
			// days.
			sql = "insert into conta_receber values("+codigoContaReceber+",?,'','',"+ConverteValores.convFloatUserBean(text222.getText())+",0,'"+dataVencimento+"','"+ConverteDatas.getCurrentDbDate()+"','','"+Uteis.getHoraFormatadaServidor()+"',"+codigoVenda+")";
			try (PreparedStatement ps = Gerente.getPreparedStatement(sql)) {
				ps.setString(1, text.getText());
				ps.executeUpdate();
			}
			// A down payment is written only when received is above zero. Example: 140,00 due with
			// 40,00 received writes a 140,00 receivable plus a 40,00 payment linked as 'Parcial'
			// and a 40,00 cash movement; with 0 received only the sale and the receivable are
			// written.
			if(Float.parseFloat(ConverteValores.changeValUserDb(text2.getText()))>0){
				String codigoRecebimento = Gerente.mostrarProximoCodigo("recebimento");
				sql = "insert into recebimento values ("+codigoRecebimento+","+ConverteValores.convFloatUserBean(text2.getText())+",(select ncodigo from forma_pagamento where cnome = '"+combo1.getText().replace("'", "''")+"'),'"+ConverteDatas.getCurrentDbDate()+"','"+Uteis.getHoraFormatadaServidor()+"',"+ConverteValores.changeValUserDb(text2.getText())+")";	
				if(!Gerente.executaSQL(sql)){
					return false;
				}
				sql = "insert into recebimento_conta_receber values ("+Gerente.mostrarProximoCodigo("recebimento_conta_receber")+","+codigoContaReceber+","+codigoRecebimento+",'Parcial',"+ConverteValores.convFloatUserBean(text2.getText())+")";
				if(!Gerente.executaSQL(sql)){
					return false;
				}

				sql = "insert into caixa values("+Gerente.mostrarProximoCodigo("caixa")+",'"+ConverteDatas.getCurrentDbDate()+"','"+Uteis.getHoraFormatadaServidor()+"','Vendas - "+text1.getText().replace("'", "''")+"','C',"+ConverteValores.convFloatUserBean(text2.getText())+","+codigoRecebimento+",null,"+ConfigSistema.getCodigoDoCaixa()+")";
				if(!Gerente.executaSQL(sql)){
					return false;
				}
			}
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}
	/**
	 * Atualiza o valor A Receber
	 *
	 */
	private void atualizarValorReceber(){
		try{
			// This local total is read from the total field and hides the field of the same name.
			// Example: 150,00 − 10,00 gives "A receber" 140,00.
			BigDecimal total = new BigDecimal(ConverteValores.convFloatUserBean(text221.getText()).toString());
			BigDecimal descontos = new BigDecimal(ConverteNumeros.convFloatUserBean(text22.getText()).toString());
			text222.setText(ConverteValores.convFloatBeanUser(total.subtract(descontos).floatValue()));
			// Cash copies "A receber" into received, credit zeroes it, and change is always reset,
			// so calcularTroco must run again after received is edited.
			if(combo.getSelectionIndex()==0){
				text2.setText(text222.getText());
			}else{
				text2.setText(ConverteValores.convFloatBeanUser(0f));
			}
			text21.setText(ConverteValores.convFloatBeanUser(0f));
		} catch(Exception exe){
			// On a parse error only the message is printed and all fields keep their previous
			// values.
			System.out.println(exe.getMessage());
		}
	}	 
	/**
	 * limpar os campos do cliente
	 * @throws Exception
	 */
	private void limparCamposCliente() throws Exception{
		// Amounts show a formatted zero and the last purchase shows "Não constam", the same values
		// mostrarDadosCliente uses for null columns.
		this.label10.setText(ConverteNumeros.changeNumberVal("0"));
		this.label11.setText(ConverteNumeros.changeNumberVal("0"));
		this.label12.setText(ConverteNumeros.changeNumberVal("0"));
		this.label13.setText("Não constam");
	}
	/**
	 * mostrar os dados do cliente
	 * @throws Exception
	 */
	private void mostrarDadosCliente() throws Exception{
		// The procedure is called with the code currently in the customer field; when it returns
		// no row the labels keep their previous values.
		ResultSet rs = Gerente.selecionaSQL("select * from procedure_informacoes_cliente("+this.text.getText()+")");
		if( rs!=null && rs.next() ) {
			if(rs.getString("debito_atual")==null){
				this.label10.setText(ConverteNumeros.changeNumberVal("0"));
			}else{
				this.label10.setText(ConverteValores.changeValDbUser(rs.getString("debito_atual")));
			}
			if(rs.getString("limite")==null){
				this.label11.setText(ConverteNumeros.changeNumberVal("0"));
			}else{
				this.label11.setText(ConverteValores.changeValDbUser(rs.getString("limite")));
			}
			if(rs.getString("atrasado")==null){
				this.label12.setText(ConverteNumeros.changeNumberVal("0"));
			}else{
				this.label12.setText(ConverteValores.changeValDbUser(rs.getString("atrasado")));
			}
			if(rs.getString("ultima_compra")==null){
				this.label13.setText("Não constam");
			}else{
				this.label13.setText(ConverteDatas.changeDateDbUser(rs.getString("ultima_compra")));
			}
		}
		rs.close();
	}
}
