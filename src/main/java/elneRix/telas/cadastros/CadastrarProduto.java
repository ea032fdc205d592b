/*
 * Shows a modal-style SWT dialog for entering a new product or editing an existing one, in a mode
 * fixed by which constructor is called. createSShell builds and centres the shell and its widgets,
 * filling the group and tax-situation combos from the database. Leaving the cost or sale price
 * field runs calcularTotais, which derives whichever of margin, cost or sale price is still zero
 * from the other two. Gravar validates the fields and turns the chosen group and tax-situation
 * names back into their codes. It then fills a Produto and either includes it and clears the form
 * for the next entry, or alters it after a permission check and closes.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Grupo;
import elneRix.modelo.Produto;
import elneRix.modelo.SituacaoTributaria;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Holds every widget of one dialog as a field, so the listeners created in createSShell can read
 * and write the other fields through CadastrarProduto.this.
 */
public class CadastrarProduto {

	private Shell sShell = null; // @jve:decl-index=0:visual-constraint="10,10"

	private Label lblNome = null;

	private Label lblUnidade = null;

	private Text txtNome = null;

	private Text txtUnidade = null;

	private Button btnGravar = null;

	private Button btnSair = null;

	/**
	 * True when built by the one-argument constructor and false when built by the editing
	 * constructor; the Gravar handler uses it to choose between incluirProduto followed by
	 * limparCampos, and alterarProduto followed by closing.
	 */
	private boolean inclusao;

	/**
	 * Parent shell; it must be set before createSShell runs, because the dialog shell is created
	 * as its child.
	 */
	private Shell pai;

	private Label lblCodigo = null;

	private Text txtCodigo = null;

	private Text txtPrecoCusto = null;

	private Label lblPrecoCusto = null;

	private Text txtPrecoVenda = null;

	private Label lblPrecoVenda = null;

	private Label lblQtdeAtual = null;

	private Text txtQtdeAtual = null;

	private Combo cmbTipo = null;

	private Label lblTipo = null;

	private Combo cmbSituacaoTributaria = null;

	private Label lblSituacaoTributaria = null;

	private CLabel lblTitulo = null;

	private Text txtMargem = null;

	private Label lblMargem = null;

	/**
	 * Result set shared by createCombo2 and the Gravar handler; each use closes it before the next
	 * query reassigns it, while createCombo1 uses its own local result set instead.
	 */
	private ResultSet rs;

	private Combo cmbGrupo = null;

	private Label lblGrupo = null;

	private Text txtCodigoBarra = null;

	private Text txtQtdeMinima = null;

	private Label lblQtdeMinima = null;

	private Label lblPercentual = null;

	/**
	 * A single key listener instance attached to most text fields and combos; txtMinimoVenda uses
	 * the library Enter handler instead.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();

	private CLabel lblUltimasCompras = null;

	private Label lblCodBarras = null;

	private CLabel lblCalcularCusto = null;

	private Text txtMinimoVenda = null;

	private Label lblMinimoVenda = null;

	private Button chkSubstituicaoTributaria = null;

	private Label lblSubstituicaoTributaria = null;

	private Button chkRelatorios = null;

	private Label lblProdutoAtivo = null;

	private Button chkProdutoAtivo = null;

	private Label lblEntrarRelatorios = null;

	/**
	 * Construtor usado para chamada de uma tela de cadastro de produto
	 * 
	 * @param Pai
	 */
	public CadastrarProduto(final Shell Pai) {
		// de inclusao
		this.pai = Pai;
		// The widgets are null until createSShell runs, so it has to come before any of the
		// setText calls below.
		this.createSShell();
		this.inclusao = true;
		// The next free code comes from Produto; the code box is disabled, so this value is what
		// Gravar, Calcular custo and Ultimas compras later parse as an integer.
		this.txtCodigo.setText(new Produto(this.sShell).mostrarProximoCodigo());
		// The barcode defaults to the product code, for example code "15" gives barcode "15", and
		// the user may overwrite it before saving.
		this.txtCodigoBarra.setText(this.txtCodigo.getText());
		this.txtPrecoCusto.setText(ConverteNumeros.changeNumberVal("0"));
		this.txtPrecoVenda.setText(ConverteNumeros.changeNumberVal("0"));
		this.txtMinimoVenda.setText(ConverteNumeros.changeNumberVal("0"));
		// New products start marked to appear in reports and as active; limparCampos restores
		// these same defaults after each inclusion.
		this.chkRelatorios.setSelection(true);
		this.chkProdutoAtivo.setSelection(true);
		// Margin starts at plain "0", so once cost and sale price are both positive,
		// calcularTotais takes its first branch and derives the margin from them.
		this.txtMargem.setText("0");
		this.sShell.open();
	}

	/**
	 * Construtor usado para atualização de produtos
	 * 
	 * @param Pai
	 * @param codigoProduto
	 *            código do produto
	 */
	public CadastrarProduto(final Shell Pai, String codigoProduto) {
		this.pai = Pai;
		this.createSShell();
		this.inclusao = false;
		// Overwrites the empty widgets with the stored product; if the lookup throws, the error is
		// only printed and the dialog still opens with the fields as createSShell left them.
		this.mostrarDados(codigoProduto);
		this.sShell.open();
	}

	/**
	 * Builds the shell and all widgets in a fixed order; SWT uses the creation order of children
	 * as the default tab order, so the group combo comes first, followed by name, unit, margin and
	 * the remaining fields.
	 */
	private void createSShell() {
		this.sShell = new Shell(this.pai, SWT.DIALOG_TRIM);
		Uteis.liberarFontes(this.sShell);
		this.sShell.setText(" Cadastros");
		this.sShell.setSize(new Point(422, 452));
		// Centres the dialog using the AWT screen size; for example, a 1366x768 screen and the
		// 422x452 shell give x = (1366-422)/2 = 472 and y = (768-452)/2 = 158.
		final Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		final Rectangle retangulo = this.sShell.getBounds();
		this.sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2,
				retangulo.width, retangulo.height);
		this.createCombo2();
		this.txtNome = new Text(this.sShell, SWT.BORDER);
		this.txtNome.setSize(new Point(292, 24));
		this.txtNome.setTextLimit(100);
		this.txtNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtNome.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		this.txtNome.setLocation(new Point(113, 99));
		this.txtNome.addKeyListener(this.ouvinte);
		this.txtUnidade = new Text(this.sShell, SWT.BORDER);
		this.txtUnidade.setSize(new Point(101, 24));
		this.txtUnidade.setTextLimit(50);
		this.txtUnidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtUnidade.setLocation(new Point(113, 124));
		this.txtUnidade.addKeyListener(this.ouvinte);
		this.txtMargem = new Text(this.sShell, SWT.BORDER);
		this.txtMargem.setBounds(new Rectangle(113, 149, 101, 24));
		this.txtMargem.setTextLimit(20);
		this.txtMargem.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		this.txtMargem.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtMargem.addKeyListener(this.ouvinte);
		// When the margin field loses focus and its converted text is empty, "0" is put back so
		// that validarCampos and the Float parsing in calcularTotais see a number; leaving this
		// field does not itself run calcularTotais.
		this.txtMargem.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				if (ConverteNumeros.changeNumberUserDb(CadastrarProduto.this.txtMargem.getText())
						.length() == 0) {
					CadastrarProduto.this.txtMargem.setText("0");
				}
			}

			@Override
			public void focusGained(final FocusEvent e) {
				CadastrarProduto.this.txtMargem.selectAll();
			}
		});
		this.txtCodigo = new Text(this.sShell, SWT.BORDER);
		this.txtCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.txtCodigo.setLocation(new Point(113, 49));
		this.txtCodigo.setSize(new Point(101, 24));
		this.txtCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtCodigo.setVisible(true);
		// Disabled so the code cannot be typed; its value only comes from mostrarProximoCodigo or
		// from the loaded product.
		this.txtCodigo.setEnabled(false);
		this.txtPrecoCusto = new Text(this.sShell, SWT.BORDER);
		this.txtPrecoCusto.setTextLimit(20);
		this.txtPrecoCusto.setLocation(new Point(113, 174));
		this.txtPrecoCusto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtPrecoCusto.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.txtPrecoCusto.setSize(new Point(101, 24));
		// On gaining focus the formatted value is turned into a plain number for editing; on
		// losing focus it is formatted again before calcularTotais runs, and calcularTotais
		// expects that formatted form because it converts with changeValUserDb.
		this.txtPrecoCusto.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				CadastrarProduto.this.txtPrecoCusto.setText(ConverteNumeros
						.changeNumberVal(CadastrarProduto.this.txtPrecoCusto.getText()));
				CadastrarProduto.this.calcularTotais();
			}

			@Override
			public void focusGained(final FocusEvent e) {
				CadastrarProduto.this.txtPrecoCusto.setText(ConverteValores
						.changeValNumber(CadastrarProduto.this.txtPrecoCusto.getText()));
				CadastrarProduto.this.txtPrecoCusto.selectAll();
			}
		});
		this.txtPrecoCusto.addKeyListener(this.ouvinte);
		this.txtMinimoVenda = new Text(this.sShell, SWT.BORDER);
		this.txtMinimoVenda.setBounds(new Rectangle(113, 199, 101, 24));
		this.txtMinimoVenda.setTextLimit(20);
		this.txtMinimoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Minimum sale price uses the library formatting listener rather than the cost and sale
		// handlers, so changing it never triggers calcularTotais.
		this.txtMinimoVenda.addFocusListener(MascaraValores.getFormatarValores());
		this.txtMinimoVenda.addKeyListener(Enter.getTratarEnter());
		this.txtPrecoVenda = new Text(this.sShell, SWT.BORDER);
		this.txtPrecoVenda.setTextLimit(20);
		this.txtPrecoVenda.setLocation(new Point(113, 225));
		this.txtPrecoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtPrecoVenda.setSize(new Point(101, 24));
		// Same focus handling as the cost field: plain number while editing, formatted value plus
		// a recalculation when focus leaves.
		this.txtPrecoVenda.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				CadastrarProduto.this.txtPrecoVenda.setText(ConverteNumeros
						.changeNumberVal(CadastrarProduto.this.txtPrecoVenda.getText()));
				CadastrarProduto.this.calcularTotais();
			}

			@Override
			public void focusGained(final FocusEvent e) {
				CadastrarProduto.this.txtPrecoVenda.setText(ConverteValores
						.changeValNumber(CadastrarProduto.this.txtPrecoVenda.getText()));
				CadastrarProduto.this.txtPrecoVenda.selectAll();
			}
		});
		this.txtPrecoVenda.addKeyListener(this.ouvinte);
		this.txtQtdeAtual = new Text(this.sShell, SWT.BORDER);
		this.txtQtdeAtual.setTextLimit(10);
		this.txtQtdeAtual.setLocation(new Point(113, 251));
		this.txtQtdeAtual.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtQtdeAtual.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		this.txtQtdeAtual.setSize(new Point(101, 24));
		this.txtQtdeAtual.addKeyListener(this.ouvinte);
		this.txtQtdeMinima = new Text(this.sShell, SWT.BORDER);
		this.txtQtdeMinima.setTextLimit(10);
		this.txtQtdeMinima.setSize(new Point(101, 24));
		this.txtQtdeMinima.setLocation(new Point(113, 276));
		this.txtQtdeMinima.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		this.txtQtdeMinima.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtQtdeMinima.addKeyListener(this.ouvinte);
		// The type and tax-situation combos are created here so that they fall between the
		// quantity fields and the barcode in the tab order.
		this.createCombo();
		this.createCombo1();
		this.txtCodigoBarra = new Text(this.sShell, SWT.BORDER);
		this.txtCodigoBarra.setTextLimit(50);
		this.txtCodigoBarra.setSize(new Point(292, 24));
		this.txtCodigoBarra.setLocation(new Point(113, 352));
		this.txtCodigoBarra.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.txtCodigoBarra.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.txtCodigoBarra.addKeyListener(this.ouvinte);
		this.txtCodigoBarra.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				CadastrarProduto.this.txtCodigoBarra.selectAll();
			}
		});
		this.btnGravar = new Button(this.sShell, SWT.NONE);
		this.btnGravar.setLocation(new Point(329, 386));
		this.btnGravar.setText("&Gravar");
		this.btnGravar.setSize(new Point(77, 23));
		this.btnGravar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				try {
					// The first empty or invalid field stops the save; validarCampos has already
					// shown the message.
					if (!CadastrarProduto.this.validarCampos()) {
						return;
					}
					// obtém a situação tributária no banco
					Integer situacaoTributaria = null;
					// The tax-situation code is found by the name shown in the combo; single
					// quotes are doubled so that a name containing an apostrophe stays inside the
					// SQL string literal.
					CadastrarProduto.this.rs = Gerente
							.selecionaSQL("select ncodigo from situacao_tributaria where cnome='"
									+ CadastrarProduto.this.cmbSituacaoTributaria.getText()
											.replace("'", "''")
									+ "'");
					CadastrarProduto.this.rs.next();
					situacaoTributaria = CadastrarProduto.this.rs.getInt("ncodigo");
					CadastrarProduto.this.rs.close();

					// obtém o grupo do produto no banco
					Integer grupoProduto = null;
					// The group code is found by its displayed name in the same way, with quotes
					// doubled.
					CadastrarProduto.this.rs = Gerente
							.selecionaSQL("select ncodigo from grupo where cnome = '"
									+ CadastrarProduto.this.cmbGrupo.getText().replace("'", "''")
									+ "'");
					CadastrarProduto.this.rs.next();
					grupoProduto = CadastrarProduto.this.rs.getInt("ncodigo");
					CadastrarProduto.this.rs.close();

					// cria uma instancia do bean do produto
					final Produto novoProduto = new Produto(CadastrarProduto.this.sShell);
					novoProduto.setCodigo(Integer.parseInt(CadastrarProduto.this.txtCodigo
							.getText()));
					novoProduto.setNome(CadastrarProduto.this.txtNome.getText());
					novoProduto.setUnidade(CadastrarProduto.this.txtUnidade.getText());
					novoProduto
							.setPrecoCusto(ConverteValores
									.convFloatUserBean(CadastrarProduto.this.txtPrecoCusto
											.getText()));
					novoProduto
							.setPrecoVenda(ConverteValores
									.convFloatUserBean(CadastrarProduto.this.txtPrecoVenda
											.getText()));
					novoProduto.setPrecoMinimoVenda(ConverteValores
							.convFloatUserBean(CadastrarProduto.this.txtMinimoVenda.getText()));
					// convFloatUserBean turns user-formatted text into the bean value;
					// validarCampos already rejected a null result for both quantity fields.
					novoProduto.setQtdeAtual(ConverteValores
							.convFloatUserBean(CadastrarProduto.this.txtQtdeAtual.getText()));
					novoProduto.setSituacaoTributaria(situacaoTributaria);
					novoProduto.setMargemLucro(ConverteValores
							.convFloatUserBean(CadastrarProduto.this.txtMargem.getText()));
					novoProduto.setGrupoProduto(grupoProduto);
					novoProduto
							.setQtdeMinima(ConverteValores
									.convFloatUserBean(CadastrarProduto.this.txtQtdeMinima
											.getText()));
					novoProduto.setCodigoBarra(CadastrarProduto.this.txtCodigoBarra.getText());
					// The type is stored as the combo index (0 Produto final, 1 Serviço, 2 Matéria
					// prima, 3 Produto industrializado), and mostrarDados selects it back by the
					// same index, so the order of the items in createCombo must not change.
					novoProduto.setTipo(CadastrarProduto.this.cmbTipo.getSelectionIndex());
					// Checkboxes are stored as 1 or 0; mostrarDados treats only the value 1 as
					// checked.
					novoProduto
							.setSubsTributaria(CadastrarProduto.this.chkSubstituicaoTributaria
									.getSelection() ? 1 : 0);
					novoProduto.setRelatoriosSimNao(CadastrarProduto.this.chkRelatorios
							.getSelection() ? 1 : 0);
					novoProduto.setProdutoAtivo(CadastrarProduto.this.chkProdutoAtivo
							.getSelection() ? 1 : 0);
					// inclui ou altera o produto conforme o modo da tela
					if (CadastrarProduto.this.inclusao) {
						// After a successful inclusion the form is reset with a new code and stays
						// open, ready for the next product.
						if (novoProduto.incluirProduto()) {
							CadastrarProduto.this.limparCampos();
						}
					} else {
						// Editing needs the alter permission for product registration; without it
						// the click does nothing here, and the dialog closes only after
						// alterarProduto reports success.
						if (Permissao.possuiPermissao(Permissao.cadastroDeProdutos, Permissao.alterar)) {
							if (novoProduto.alterarProduto()) {
								CadastrarProduto.this.sShell.close();
							}
						}
					}
				} catch (final Exception exe) {
					// Any failure in the lookups, parsing or persistence ends up here: the stack
					// trace is printed and a generic message is shown at the name field.
					exe.printStackTrace();
					Uteis.exibirMensagem(CadastrarProduto.this.txtNome, "Não foi possível gravar o produto!");
				}
			}
		});
		this.btnSair = new Button(this.sShell, SWT.NONE);
		this.btnSair.setLocation(new Point(251, 386));
		this.btnSair.setText("&Sair");
		this.btnSair.setSize(new Point(77, 23));
		this.btnSair.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				CadastrarProduto.this.sShell.close();
			}
		});
		this.lblNome = new Label(this.sShell, SWT.RIGHT);
		this.lblNome.setBounds(new Rectangle(46, 103, 62, 17));
		this.lblNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblNome.setText("Nome");
		this.lblUnidade = new Label(this.sShell, SWT.RIGHT);
		this.lblUnidade.setBounds(new Rectangle(58, 128, 50, 17));
		this.lblUnidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblUnidade.setText("Unidade");
		this.lblCodigo = new Label(this.sShell, SWT.RIGHT);
		this.lblCodigo.setBounds(new Rectangle(67, 53, 41, 17));
		this.lblCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblCodigo.setText("Código");
		this.lblPrecoCusto = new Label(this.sShell, SWT.RIGHT);
		this.lblPrecoCusto.setBounds(new Rectangle(10, 178, 98, 17));
		this.lblPrecoCusto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblPrecoCusto.setText("Preço de custo");
		this.lblPrecoVenda = new Label(this.sShell, SWT.RIGHT);
		this.lblPrecoVenda.setBounds(new Rectangle(10, 229, 98, 17));
		this.lblPrecoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblPrecoVenda.setText("Preço de venda");
		this.lblQtdeAtual = new Label(this.sShell, SWT.RIGHT);
		this.lblQtdeAtual.setBounds(new Rectangle(34, 255, 75, 17));
		this.lblQtdeAtual.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblQtdeAtual.setText("Qtde atual");
		this.lblTipo = new Label(this.sShell, SWT.RIGHT);
		this.lblTipo.setBounds(new Rectangle(58, 306, 51, 17));
		this.lblTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblTipo.setText("Tipo");
		this.lblSituacaoTributaria = new Label(this.sShell, SWT.RIGHT);
		this.lblSituacaoTributaria.setBounds(new Rectangle(32, 331, 77, 17));
		this.lblSituacaoTributaria
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblSituacaoTributaria.setText("Sit. tributária");
		this.lblTitulo = new CLabel(this.sShell, SWT.NONE);
		this.lblTitulo.setText(" Produtos e Serviços");
		this.lblTitulo.setLocation(new Point(0, 0));
		this.lblTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.lblTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		this.lblTitulo.setSize(new Point(416, 45));
		this.lblMargem = new Label(this.sShell, SWT.RIGHT);
		this.lblMargem.setBounds(new Rectangle(9, 153, 99, 16));
		this.lblMargem.setText("Margem");
		this.lblMargem.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblGrupo = new Label(this.sShell, SWT.RIGHT);
		this.lblGrupo.setBounds(new Rectangle(74, 78, 34, 16));
		this.lblGrupo.setText("Grupo");
		this.lblGrupo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblQtdeMinima = new Label(this.sShell, SWT.RIGHT);
		this.lblQtdeMinima.setBounds(new Rectangle(28, 280, 81, 16));
		this.lblQtdeMinima.setText("Qtde mínima");
		this.lblQtdeMinima.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblPercentual = new Label(this.sShell, SWT.RIGHT);
		this.lblPercentual.setBounds(new Rectangle(218, 153, 15, 16));
		this.lblPercentual.setText("%");
		this.lblPercentual.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblUltimasCompras = new CLabel(this.sShell, SWT.NONE);
		this.lblUltimasCompras.setText("Ultimas compras");
		this.lblUltimasCompras.setImage(new Image(Display.getCurrent(), this.getClass()
				.getResourceAsStream("/elneRix/icones/procura.png")));
		// SWT images hold OS resources that garbage collection does not free, so the icon is
		// disposed together with the label that owns it.
		this.lblUltimasCompras.addListener(SWT.Dispose, e -> ((CLabel) e.widget).getImage().dispose());
		this.lblUltimasCompras.setBounds(new Rectangle(225, 276, 142, 24));
		this.lblCodBarras = new Label(this.sShell, SWT.RIGHT);
		this.lblCodBarras.setBounds(new Rectangle(35, 356, 74, 16));
		this.lblCodBarras.setText("Cod. Barras");
		this.lblCodBarras.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.lblCalcularCusto = new CLabel(this.sShell, SWT.NONE);
		this.lblCalcularCusto.setImage(new Image(Display.getCurrent(), this.getClass()
				.getResourceAsStream("/elneRix/icones/55.gif")));
		this.lblCalcularCusto.addListener(SWT.Dispose, e -> ((CLabel) e.widget).getImage().dispose());
		this.lblCalcularCusto.setText("Calcular custo");
		this.lblCalcularCusto.setBounds(new Rectangle(224, 174, 144, 24));
		this.lblMinimoVenda = new Label(this.sShell, SWT.RIGHT);
		this.lblMinimoVenda.setBounds(new Rectangle(4, 204, 104, 16));
		this.lblMinimoVenda.setText("Mínimo de venda");
		this.lblMinimoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.chkSubstituicaoTributaria = new Button(this.sShell, SWT.CHECK);
		this.chkSubstituicaoTributaria.setBounds(new Rectangle(231, 223, 13, 16));
		this.chkSubstituicaoTributaria.setText("");
		this.lblSubstituicaoTributaria = new Label(this.sShell, SWT.NONE);
		this.lblSubstituicaoTributaria.setBounds(new Rectangle(249, 224, 139, 13));
		this.lblSubstituicaoTributaria.setText("Substituição tributária");
		this.chkRelatorios = new Button(this.sShell, SWT.CHECK);
		this.chkRelatorios.setBounds(new Rectangle(230, 250, 13, 16));
		this.chkRelatorios.setText("");
		this.lblProdutoAtivo = new Label(this.sShell, SWT.NONE);
		this.lblProdutoAtivo.setBounds(new Rectangle(249, 200, 139, 13));
		this.lblProdutoAtivo.setText("Produto ativo");
		this.chkProdutoAtivo = new Button(this.sShell, SWT.CHECK);
		this.chkProdutoAtivo.setBounds(new Rectangle(230, 200, 13, 16));
		this.chkProdutoAtivo.setText("");
		this.lblEntrarRelatorios = new Label(this.sShell, SWT.NONE);
		this.lblEntrarRelatorios.setBounds(new Rectangle(249, 249, 138, 15));
		this.lblEntrarRelatorios.setText("Entrar nos relatórios");
		// Calcular custo asks Produto for a cost computed from this product's composition, using
		// the code shown in the dialog.
		this.lblCalcularCusto.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent e) {
				try {
					Float custo = new Produto().calcularCusto(Integer
							.parseInt(CadastrarProduto.this.txtCodigo.getText()));
					// A positive cost replaces the cost field and resets the sale price to zero;
					// calcularTotais then rebuilds the sale price from the margin, for example
					// cost 10 with margin 30 gives 13. With margin 0 and sale price 0, no branch
					// applies and the sale price stays at zero.
					if (custo > 0) {
						CadastrarProduto.this.txtPrecoCusto.setText(ConverteValores
								.changeValDbUser(custo.floatValue()));
						CadastrarProduto.this.txtPrecoVenda.setText(ConverteNumeros
								.changeNumberVal("0"));
						CadastrarProduto.this.calcularTotais();
					} else {
						// A result of zero or less is reported as a product without a composition
						// to compute from.
						Uteis.exibirMensagem(CadastrarProduto.this.txtPrecoCusto,
								"Não foi possivel calcular o preço de custo desse produto com base na sua composição. Esse recurso somente é válido para produtos que você já fez a composição do estoque dele!");
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Opens the latest purchases for this product code, with this dialog as the parent.
		this.lblUltimasCompras.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent e) {
				new ConsultarFornecedorProduto(Integer
						.parseInt(CadastrarProduto.this.txtCodigo.getText()),
						CadastrarProduto.this.sShell);
			}
		});
	}

	/**
	 * Limpa todos os campos
	 */
	private void limparCampos() {
		try {
			this.cmbTipo.select(0);
			this.cmbSituacaoTributaria.select(0);
			// A fresh code is fetched because the previous one now belongs to the product just
			// saved; the barcode line below copies it, so it has to run after this line.
			this.txtCodigo.setText(new Produto(this.sShell).mostrarProximoCodigo());
			this.txtNome.setText("");
			this.txtUnidade.setText("");
			this.txtPrecoCusto.setText(ConverteNumeros.changeNumberVal("0"));
			this.txtPrecoVenda.setText(ConverteNumeros.changeNumberVal("0"));
			this.txtMinimoVenda.setText(ConverteNumeros.changeNumberVal("0"));
			this.txtMargem.setText("0");
			this.txtQtdeAtual.setText("");
			this.txtCodigoBarra.setText(this.txtCodigo.getText());
			this.txtQtdeMinima.setText("");
			this.cmbGrupo.setFocus();
			this.chkSubstituicaoTributaria.setSelection(false);
			this.chkRelatorios.setSelection(true);
			this.chkProdutoAtivo.setSelection(true);
		} catch (final Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Localiza o registro do produto a ser atualizado
	 * 
	 * @param codigoProduto
	 */
	private void mostrarDados(String codigoProduto) {
		try {
			// cria uma instancia do produto a ser localizado
			final Produto produtoLocalizado = new Produto(this.sShell)
					.localizarProduto(Integer.parseInt(codigoProduto));
			this.txtCodigo.setText(produtoLocalizado.getCodigo().toString());
			this.txtNome.setText(produtoLocalizado.getNome());
			this.txtUnidade.setText(produtoLocalizado.getUnidade());
			this.txtPrecoCusto.setText(ConverteValores.changeValDbUser(produtoLocalizado
					.getPrecoCusto().floatValue()));
			this.txtMinimoVenda.setText(ConverteValores.changeValDbUser(produtoLocalizado
					.getPrecoMinimoVenda().floatValue()));
			this.txtPrecoVenda.setText(ConverteValores.changeValDbUser(produtoLocalizado
					.getPrecoVenda().floatValue()));
			this.txtQtdeAtual.setText(ConverteNumeros.changeNumberDbUser(produtoLocalizado
					.getQtdeAtual().floatValue()));
			this.txtMargem.setText(ConverteNumeros.changeNumberDbUser(produtoLocalizado
					.getMargemLucro().floatValue()));
			this.txtQtdeMinima.setText(ConverteNumeros.changeNumberDbUser(produtoLocalizado
					.getQtdeMinima().floatValue()));
			this.txtCodigoBarra.setText(produtoLocalizado.getCodigoBarra());
			this.cmbTipo.select(produtoLocalizado.getTipo());
			// The tax situation and group are stored as codes, so their names are looked up again;
			// on a read-only SWT Combo, setText selects the item whose text matches.
			this.cmbSituacaoTributaria.setText(new SituacaoTributaria(this.sShell)
					.localizarSituacaoTributaria(produtoLocalizado.getSituacaoTributaria(),
							false).getNome());
			this.cmbGrupo.setText(new Grupo(this.sShell).localizarGrupo(
					produtoLocalizado.getGrupoProduto(), false).getNome());
			this.chkSubstituicaoTributaria.setSelection(produtoLocalizado.getSubsTributaria() == 1);
			this.chkRelatorios.setSelection(produtoLocalizado.getRelatoriosSimNao() == 1);
			this.chkProdutoAtivo.setSelection(produtoLocalizado.getProdutoAtivo() == 1);
		} catch (final Exception exe) {
			exe.printStackTrace();
			// A failed lookup or conversion is only printed, which leaves the remaining fields
			// unfilled.
			System.out.println(exe.getMessage());
		}
	}

	/**
	 * This method initializes combo
	 */
	private void createCombo() {
		this.cmbTipo = new Combo(this.sShell, SWT.READ_ONLY);
		this.cmbTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.cmbTipo.setLocation(new Point(113, 302));
		this.cmbTipo.setSize(new Point(292, 24));
		this.cmbTipo.add("Produto final");
		this.cmbTipo.add("Serviço");
		this.cmbTipo.add("Matéria prima");
		this.cmbTipo.add("Produto industrializado");
		this.cmbTipo.select(0);
		this.cmbTipo.addKeyListener(this.ouvinte);
	}

	/**
	 * This method initializes combo1
	 */
	private void createCombo1() {
		this.cmbSituacaoTributaria = new Combo(this.sShell, SWT.READ_ONLY);
		this.cmbSituacaoTributaria.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.cmbSituacaoTributaria.setLocation(new Point(113, 327));
		this.cmbSituacaoTributaria.setSize(new Point(292, 24));
		// obtem as situações tributárias cadastradas
		try {
			final ResultSet rs = Gerente
					.selecionaSQL("select * from situacao_tributaria order by ncodigo");
			while (rs.next()) {
				this.cmbSituacaoTributaria.add(rs.getString("cnome"));
			}
			rs.close();
		} catch (final Exception exe) {
			exe.printStackTrace();
		}
		this.cmbSituacaoTributaria.select(0);
		this.cmbSituacaoTributaria.addKeyListener(this.ouvinte);
	}

	/**
	 * This method initializes combo2
	 */
	private void createCombo2() {
		this.cmbGrupo = new Combo(this.sShell, SWT.READ_ONLY);
		this.cmbGrupo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.cmbGrupo.setBounds(new Rectangle(113, 74, 292, 24));
		// obtem os grupos cadastrados
		try {
			this.rs = Gerente.selecionaSQL("select cnome from grupo order by cnome");
			while (this.rs.next()) {
				this.cmbGrupo.add(this.rs.getString("cnome"));
			}
			this.rs.close();
			this.cmbGrupo.select(0);
			this.cmbGrupo.addKeyListener(this.ouvinte);
		} catch (final Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Calcula a margem, o preço de venda ou o preço de custo a partir dos
	 * outros dois valores
	 */
	private void calcularTotais() {
		try {
			// Margin from cost and sale price: sale*100/cost - 100; for example, cost 10 and sale
			// 15 give 1500/10 - 100 = 50.
			if (Float
					.parseFloat(ConverteNumeros.changeNumberUserDb(this.txtMargem.getText())) == 0
					&& Float.parseFloat(ConverteValores.changeValUserDb(this.txtPrecoCusto
							.getText())) > 0
					&& Float.parseFloat(ConverteValores.changeValUserDb(this.txtPrecoVenda
							.getText())) > 0) {
				// calcula margem com base no custo e preço de venda
				this.txtMargem
						.setText(ConverteNumeros
								.changeNumberDbUser(String
										.valueOf((Float.parseFloat(ConverteValores
												.changeValUserDb(this.txtPrecoVenda.getText()))
												* 100 / Float.parseFloat(ConverteValores
												.changeValUserDb(this.txtPrecoCusto.getText()))) - 100)));
			} else if (Float.parseFloat(ConverteNumeros.changeNumberUserDb(this.txtMargem
					.getText())) > 0
					&& Float.parseFloat(ConverteValores.changeValUserDb(this.txtPrecoCusto
							.getText())) > 0
					&& Float.parseFloat(ConverteValores.changeValUserDb(this.txtPrecoVenda
							.getText())) == 0) {
				// calcula preço de venda com base na margem e no custo
				final float margemLucro = Float.parseFloat(ConverteNumeros
						.changeNumberUserDb(this.txtMargem.getText()));
				final float precoCusto = Float.parseFloat(ConverteValores
						.changeValUserDb(this.txtPrecoCusto.getText()));
				// Sale price from cost and margin: cost*(margin/100+1); for example, cost 10 and
				// margin 50 give 10*1.5 = 15.
				this.txtPrecoVenda.setText(ConverteValores.changeValDbUser(String
						.valueOf(precoCusto * ((margemLucro / 100) + 1))));
			} else if (Float.parseFloat(ConverteNumeros.changeNumberUserDb(this.txtMargem
					.getText())) > 0
					&& Float.parseFloat(ConverteValores.changeValUserDb(this.txtPrecoCusto
							.getText())) == 0
					&& Float.parseFloat(ConverteValores.changeValUserDb(this.txtPrecoVenda
							.getText())) > 0) {
				// calcula preço de custo com base na margem e no preço de venda
				float margemLucro = Float.parseFloat(ConverteNumeros
						.changeNumberUserDb(this.txtMargem.getText()));
				float precoVenda = Float.parseFloat(ConverteValores
						.changeValUserDb(this.txtPrecoVenda.getText()));
				// Cost from sale price and margin: sale/(margin/100+1); for example, sale 15 and
				// margin 50 give 15/1.5 = 10.
				this.txtPrecoCusto.setText(ConverteValores.changeValDbUser(String
						.valueOf(precoVenda / ((margemLucro / 100) + 1))));
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Valida o preenchimento dos campos
	 * 
	 * @return boolean
	 */
	private boolean validarCampos() {
		if (this.txtNome.getText().length() == 0) {
			Uteis.exibirMensagem(this.txtNome, "Informe o nome do produto!");
			return false;
		}
		if (this.txtMargem.getText().length() == 0) {
			Uteis.exibirMensagem(this.txtMargem, "Informe a margem de lucro do produto!");
			return false;
		}
		// Any quantity text that convFloatUserBean turns into null counts as missing.
		if (ConverteValores.convFloatUserBean(this.txtQtdeAtual.getText()) == null) {
			Uteis.exibirMensagem(this.txtQtdeAtual, "Informe a qtde atual do produto!");
			return false;
		}
		if (ConverteValores.convFloatUserBean(this.txtQtdeMinima.getText()) == null) {
			Uteis.exibirMensagem(this.txtQtdeMinima, "Informe a qtde mínima do produto!");
			return false;
		}
		// An empty group or tax-situation combo text means its table had no rows; Gravar needs
		// both names to look up their codes.
		if (this.cmbGrupo.getText().length() == 0) {
			Uteis.exibirMensagem(this.cmbGrupo, "Informe o grupo do produto!");
			return false;
		}
		if (this.cmbSituacaoTributaria.getText().length() == 0) {
			Uteis.exibirMensagem(this.cmbSituacaoTributaria,
					"Informe a situação tributária do produto!");
			return false;
		}
		return true;
	}
}
