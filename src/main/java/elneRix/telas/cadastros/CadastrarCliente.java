/*
 * Builds and runs the SWT window for registering a new customer or editing an existing one, spread
 * over three tabs: main data with a photo frame, residential data, and other information. Each
 * constructor calls createSShell, which creates the tab folder and every widget before wiring
 * listeners. It then fills the fields either with defaults or through mostrarDados, sets the
 * Cpf/Cnpj labels and opens the shell. The Gravar handler copies every field into a Cliente,
 * validates the document number, then inserts or updates depending on inclusao. Helpers look up
 * city names, load and scale the photo, and, in inclusion mode, list up to five stored names
 * matching the typed text.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
import elneRix.modelo.Cliente;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraCnpj;
import limasoftware.mascara.MascaraCpf;
import limasoftware.mascara.MascaraDatas;
import limasoftware.mascara.MascaraTelefone;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Keeps every widget as a field so that createSShell, mostrarDados, limparCampos and the anonymous
 * listeners can all reach them; these fields stay null until createSShell has run, so nothing may
 * touch them earlier.
 */
public class CadastrarCliente {

  private Shell sShell = null;
  private TabFolder tabFolder = null;
  private org.eclipse.swt.widgets.Composite composite_2;
  private Composite composite1 = null;
  private Label label = null;
  private Text text = null;
  private Text text1 = null;
  private Label label1 = null;
  private Text text2 = null;
  private Label label2 = null;
  private Combo combo = null;
  private Label label3 = null;
  private Text text3 = null;
  private Text text4 = null;
  private Text text5 = null;
  private Label label4 = null;
  private Label label5 = null;
  private Label label6 = null;
  private Text text6 = null;
  private Label label7 = null;
  private Text text7 = null;
  private Label label8 = null;
  private Text text8 = null;
  private Text text9 = null;
  private Label label9 = null;
  private Text text10 = null;
  private Label label10 = null;
  private Text text11 = null;
  private Label label11 = null;
  private Text text12 = null;
  private Text text13 = null;
  private Label label12 = null;
  private Label label13 = null;
  private Button button1 = null;
  private Button button2 = null;
  private Shell pai;
  private Text text14 = null;
  private Label label15 = null;
  /**
   * True when the window registers a new customer, false when it edits one; it selects the insert
   * or update branch of Gravar and decides whether the name search list is wired at all.
   */
  private boolean inclusao;
  private Text text15 = null;
  private Label label16 = null;
  private CLabel cLabel = null;
  private Text text17 = null;
  private Label label14 = null;
  private Composite composite2 = null;
  private Label label17 = null;
  private Text text18 = null;
  private Combo combo1 = null;
  private Label label18 = null;
  private Label label19 = null;
  private Text text19 = null;
  private Label label20 = null;
  private Text text20 = null;
  private Text text21 = null;
  private Label label21 = null;
  private CLabel cLabel1 = null;
  private org.eclipse.swt.widgets.Composite composite_1;
  private CLabel lblProcurar;
  private CLabel lbllimpar;
  /**
   * File name of the photo relative to ConfigSistema.getLocalFotos(), or null when there is none;
   * limparFoto resets it and Gravar passes it unchanged to setFoto.
   */
  private String caminhoFoto = null;
  /**
   * Size in pixels of the photo frame, also used as the target size when scaling a loaded picture
   * so it fills the frame exactly.
   */
  private final int COMPOSITE_X = 134, COMPOSITE_Y = 130; 
  /**
   * Suggestion list of existing names shown below the name field while typing in inclusion mode.
   */
  private List listClientes;

  /**
   * Opens the window in inclusion mode with a fresh customer code, zero monthly income and the
   * configured default credit limit.
   */
  public CadastrarCliente(Shell Pai) {
    pai = Pai;
    inclusao = true;
    createSShell();
    // Must come after createSShell because the text fields only exist once it has run.
    text.setText(new Cliente(sShell).mostrarNovoCodigo());
    text19.setText(ConverteNumeros.changeNumberVal("0"));
    text18.setText(ConverteValores.changeValDbUser(ConfigSistema.getLimiteCredito()));
    // Applies the person-type labels and the Cpf mask for the default selection, index 0.
    trocarLabelTipoPessoa();
    sShell.open();
  }
  
  /**
   * Opens the window in edit mode and loads the customer with the given code into every field.
   */
  public CadastrarCliente(Shell Pai,Integer codigoCliente){
    pai = Pai;
    inclusao = false;
    createSShell();
    mostrarDados(codigoCliente);
    // Runs after mostrarDados so the labels and the Cpf or Cnpj mask follow the natureza read from
    // the stored record.
    trocarLabelTipoPessoa();
    sShell.open();	
  }

  /**
   * Creates the shell, the tabs, the Gravar and Sair buttons and the title banner, then attaches
   * the Enter, mask and search listeners; the listeners are added at the end because the fields
   * they reference are built inside createTabFolder.
   */
  private void createSShell() {
    sShell = new Shell(pai);
    Uteis.liberarFontes(sShell);
    sShell.setSize(new Point(615, 387));
    
    Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
    
    Rectangle retangulo = sShell.getBounds();
    
    // Centres the window using the actual bounds after setSize; on a 1920x1080 screen the 615x387
    // window lands at x = (1920-615)/2 = 652 and y = (1080-387)/2 = 346.
    sShell.setBounds((sS.width - retangulo.width) / 2,	(sS.height - retangulo.height) / 2,	retangulo.width,	retangulo.height);
    
    sShell.setText("Cadastros");
    // Builds all three tabs and their fields; every later line in this method depends on those
    // widgets existing.
    createTabFolder();
    button1 = new Button(sShell, SWT.NONE);
    button1.setText("&Gravar");
    button1.setSize(new Point(81, 23));
    button1.setLocation(new Point(513, 325));
    button1.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {	  
        Cliente novoCliente = new Cliente(sShell);
        Integer cidade = null;
        
        // An empty city code is stored as null rather than parsed, since Integer.parseInt would
        // throw on an empty string.
        if(!text7.getText().equals(""))
    		  cidade = Integer.parseInt(text7.getText());
        
    	  novoCliente.setCodigo(Integer.parseInt(text.getText()));
        novoCliente.setFantasia(text1.getText());
        novoCliente.setRazaoSocial(text2.getText());
        // Natureza and situação are stored as combo indexes, so the item order in createCombo and
        // createCombo1 is what gives the saved numbers their meaning.
        novoCliente.setNatureza(combo.getSelectionIndex());
        novoCliente.setCnpjCpf(text3.getText());
        novoCliente.setIeRg(text4.getText());
        novoCliente.setContato(text5.getText());
        novoCliente.setCelular(text6.getText());
        novoCliente.setCidade(cidade);
        novoCliente.setEndereco(text10.getText());
        novoCliente.setCep(text9.getText());
        novoCliente.setBairro(text11.getText());
        novoCliente.setFone(text12.getText());
        novoCliente.setFax(text13.getText());
        novoCliente.setObs(text14.getText());
        novoCliente.setEmail(text15.getText());
        novoCliente.setDataNascimento(ConverteDatas.convertDateUserBean(text17.getText()));
        novoCliente.setLimiteCredito(ConverteValores.convFloatUserBean(text18.getText()));
        novoCliente.setSituacaoCliente(combo1.getSelectionIndex());
        novoCliente.setRendaMensal(ConverteValores.convFloatUserBean(text19.getText()));
        novoCliente.setReferencia(text21.getText());
        novoCliente.setFoto(caminhoFoto);
    	  
    	  // Anything other than the literal "ok" is treated as an error message to show the user.
    	  String retorno = novoCliente.validarCnpjCliente();
        
        if(!retorno.equals("ok")){
        	// Switches back to the first tab so that the document field the message points at is
        	// visible.
        	tabFolder.setSelection(0);
        	Uteis.exibirMensagem(text3,retorno);
        	return;
        }
        
        // A successful insert clears the form for the next customer while keeping the window open;
        // a failed insert leaves the typed data in place.
        if(inclusao){
          if(novoCliente.incluirCliente())
            limparCampos();
        }else{
        	// Editing requires the alter permission on customer registration; without it the
        	// handler returns without saving and the window stays open.
        	if(!Permissao.possuiPermissao(Permissao.cadastroDeClientes,Permissao.alterar))
        		return;
          // Only a successful update closes the window; on failure the user keeps the edited
          // values.
          if (novoCliente.alterarCliente())
            sShell.close();
        }
      }
    });
    button2 = new Button(sShell, SWT.NONE);
    button2.setText("&Sair");
    button2.setLocation(new Point(431, 325));
    button2.setVisible(true);
    button2.setSize(new Point(81, 23));
    cLabel = new CLabel(sShell, SWT.NONE);
    cLabel.setText(" Clientes");
    cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
    cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    cLabel.setLocation(new Point(0, 0));
    cLabel.setSize(new Point(609, 45));
    button2.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        sShell.close();
      }
    });
    // Every editable field receives the shared Enter handler; text6 and text14 also get their own
    // Enter handlers that switch tabs, added inside the composite builders.
    text1.addKeyListener(Enter.getTratarEnter());
    text2.addKeyListener(Enter.getTratarEnter());
    text3.addKeyListener(Enter.getTratarEnter());
    text4.addKeyListener(Enter.getTratarEnter());
    text5.addKeyListener(Enter.getTratarEnter());
    text6.addKeyListener(Enter.getTratarEnter());
    // Phone, fax, date and money fields are formatted when they lose focus rather than on every
    // keystroke.
    text6.addFocusListener(MascaraTelefone.getFormatarTelefone());
    text7.addKeyListener(Enter.getTratarEnter());
    text8.addKeyListener(Enter.getTratarEnter());
    text9.addKeyListener(Enter.getTratarEnter());
    text10.addKeyListener(Enter.getTratarEnter());
    text11.addKeyListener(Enter.getTratarEnter());
    text12.addKeyListener(Enter.getTratarEnter());
    text12.addFocusListener(MascaraTelefone.getFormatarTelefone());
    text13.addKeyListener(Enter.getTratarEnter());
    text13.addFocusListener(MascaraTelefone.getFormatarTelefone());
    text14.addKeyListener(Enter.getTratarEnter());
    text15.addKeyListener(Enter.getTratarEnter());
    text17.addKeyListener(Enter.getTratarEnter());
    text17.addFocusListener(MascaraDatas.getFormatarDatas());
    text18.addKeyListener(Enter.getTratarEnter());
    text19.addKeyListener(Enter.getTratarEnter());
    text20.addKeyListener(Enter.getTratarEnter());
    text21.addKeyListener(Enter.getTratarEnter());
    combo.addKeyListener(Enter.getTratarEnter());
    combo1.addKeyListener(Enter.getTratarEnter());
    text18.addFocusListener(MascaraValores.getFormatarValores());
    text19.addFocusListener(MascaraValores.getFormatarValores());
    text1.setFocus();
    // Called last so that the search listeners attach to text1 after its shared Enter handler and
    // only once inclusao is already known.
    adicionarEventosBuscaCliente();
  }

  /**
   * This method initializes tabFolder	
   *
   */
  private void createTabFolder() {
    // The tab folder has to exist before the three composites, because they are created with it as
    // their parent.
    tabFolder = new TabFolder(sShell, SWT.TOP);
    tabFolder.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

    // The composites are built before the TabItems because setControl needs an existing child of
    // the tab folder.
    createComposite();
    createComposite1();
    createComposite2();
    tabFolder.setBounds(new Rectangle(6, 52, 588, 267));
    
    TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
    tabItem.setText("Dados &principais");
    tabItem.setControl(composite_2);

    // Bordered frame that shows the photo as its background image, sized COMPOSITE_X by
    // COMPOSITE_Y.
    composite_1 = new org.eclipse.swt.widgets.Composite(composite_2, SWT.BORDER);
    composite_1.setBounds(437, 13, COMPOSITE_X,COMPOSITE_Y );
    // A background image set with setBackgroundImage is not released with the composite, so the
    // current photo is disposed here when the frame goes away.
    composite_1.addListener(SWT.Dispose, e -> { if(composite_1.getBackgroundImage() != null) composite_1.getBackgroundImage().dispose(); });
    lblProcurar = new CLabel(composite_2, SWT.NONE);
    // Images created from resources must be released explicitly, so each icon label disposes its
    // image in its own dispose listener.
    lblProcurar.setImage(new Image(null, CadastrarCliente.class.getResourceAsStream("/elneRix/icones/procura.png")));
    lblProcurar.addListener(SWT.Dispose, e -> lblProcurar.getImage().dispose());
    lblProcurar.setBounds(426, 156, 81, 23);
    lblProcurar.setText("&Procurar");
    // Procurar is a label acting as a button, reacting to mouse down rather than a selection
    // event.
    lblProcurar.addMouseListener(new MouseAdapter() {
    	public void mouseDown(MouseEvent e){
    		selecionarFoto();
    	}
    });
    
    lbllimpar = new CLabel(composite_2, SWT.NONE);
    lbllimpar.setImage(new Image(null, CadastrarCliente.class.getResourceAsStream("/elneRix/icones/Excluir.ico")));
    lbllimpar.addListener(SWT.Dispose, e -> lbllimpar.getImage().dispose());
    lbllimpar.setBounds(506, 156, 71, 23);
    lbllimpar.setText("&Limpar");
    // Limpar clears both the shown photo and the stored file name.
    lbllimpar.addMouseListener(new MouseAdapter() {
    	public void mouseDown(MouseEvent e){
    		limparFoto();
    	}
    });
    
    
    TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
    tabItem1.setText("Dados &residênciais");
    tabItem1.setControl(composite1);
    TabItem tabItem11 = new TabItem(tabFolder, SWT.NONE);
    tabItem11.setText("Outras informações");
    tabItem11.setControl(composite2);

  }

  /**
   * This method initializes composite	
   *
   */
  private void createComposite() {
    // Builds the main-data tab: code, name, nickname, person type, document numbers, contact,
    // birth date and mobile phone.
    composite_2 = new org.eclipse.swt.widgets.Composite(tabFolder, SWT.NONE);
    
    // Created before the other fields and placed over the area from the nickname down to the
    // contact field, so while visible it covers those inputs.
    listClientes = new List(composite_2, SWT.BORDER);
    // Disabled, so the list only displays existing names; it offers no selection to pick from.
    listClientes.setEnabled(false);
    listClientes.setBounds(86, 59, 330, 124);
    
    label = new Label(composite_2, SWT.RIGHT);
    label.setBounds(new Rectangle(36, 13, 46, 17));
    label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label.setText("Código");
    text = new Text(composite_2, SWT.BORDER);
    text.setSize(new Point(76, 24));
    // The code field is disabled and white, since the code always comes from mostrarNovoCodigo or
    // the stored record and never from the user.
    text.setEnabled(false);
    text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text.setLocation(new Point(86, 9));
    text1 = new Text(composite_2, SWT.BORDER);
    text1.setLocation(new Point(86, 34));
    text1.setTextLimit(50);
    text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
    text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text1.setSize(new Point(330, 24));
    label1 = new Label(composite_2, SWT.RIGHT);
    label1.setBounds(new Rectangle(21, 38, 61, 16));
    label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label1.setText("Nome");
    text2 = new Text(composite_2, SWT.BORDER);
    text2.setLocation(new Point(86, 59));
    text2.setTextLimit(50);
    text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text2.setSize(new Point(330, 24));
    label2 = new Label(composite_2, SWT.RIGHT);
    label2.setBounds(new Rectangle(0, 63, 82, 16));
    label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label2.setText("Apelido");
    // Builds the person-type combo here so it sits between Apelido and Cpf in creation order.
    createCombo();
    label3 = new Label(composite_2, SWT.RIGHT);
    label3.setBounds(new Rectangle(5, 88, 77, 16));
    label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label3.setText("Natureza");
    text3 = new Text(composite_2, SWT.BORDER);
    text3.setLocation(new Point(86, 109));
    text3.setTextLimit(20);
    text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text3.setSize(new Point(130, 24));
    text4 = new Text(composite_2, SWT.BORDER);
    text4.setLocation(new Point(86, 134));
    text4.setTextLimit(20);
    text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text4.setSize(new Point(130, 24));
    text5 = new Text(composite_2, SWT.BORDER);
    text5.setLocation(new Point(86, 159));
    text5.setTextLimit(40);
    text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text5.setSize(new Point(269, 24));
    label4 = new Label(composite_2, SWT.RIGHT);
    label4.setBounds(new Rectangle(30, 113, 52, 16));
    label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label4.setText("Cpf");
    label5 = new Label(composite_2, SWT.RIGHT);
    label5.setBounds(new Rectangle(30, 138, 52, 16));
    label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label5.setText("Rg");
    label6 = new Label(composite_2, SWT.RIGHT);
    label6.setBounds(new Rectangle(30, 163, 52, 16));
    label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label6.setText("Contato");
    text17 = new Text(composite_2, SWT.BORDER);
    text17.setSize(new Point(130, 24));
    text17.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text17.setLocation(new Point(86, 184));
    text6 = new Text(composite_2, SWT.BORDER);
    text6.setSize(new Point(130, 24));
    text6.setTextLimit(40);
    text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text6.setLocation(new Point(86, 209));
    // Enter on the mobile phone, the last field of the first tab, opens the residential tab and
    // moves focus to the city code.
    text6.addKeyListener(new KeyAdapter() {
    	public void keyPressed(KeyEvent e) {
    		if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
    			tabFolder.setSelection(1);
    			text7.forceFocus();
    		}	
    	}
    });
    label7 = new Label(composite_2, SWT.RIGHT);
    label7.setBounds(new Rectangle(43, 213, 39, 17));
    label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label7.setText("Celular");
    label14 = new Label(composite_2, SWT.RIGHT);
    label14.setBounds(new Rectangle(8, 188, 74, 16));
    label14.setText("Nascimento");
    label14.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
  }

  /**
   * This method initializes composite1	
   *
   */
  private void createComposite1() {
    // Builds the residential tab: city code with its resolved name, CEP, address, district, phone,
    // fax, e-mail and notes.
    composite1 = new Composite(tabFolder, SWT.NONE);
    text7 = new Text(composite1, SWT.BORDER);
    text7.setLocation(new Point(86, 9));
    text7.setTextLimit(5);
    text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text7.setToolTipText(ConfigSistema.getToolTipTextConsulta());
    text7.setSize(new Point(56, 24));
    // Leaving the city code field resolves the name; an invalid code clears both fields through
    // mostrarCidade.
    text7.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        mostrarCidade();  
      }
    });
    text7.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
          // The configured lookup key opens the city search dialog; a null result means the user
          // picked nothing and the field stays unchanged.
          if(e.keyCode == ConfigSistema.getTeclaDeConsulta()){
              Consulta consultaCidade = new Consulta(sShell,"CIDADE");
              Integer codigo = consultaCidade.getCodigoSelecionado();
              if(codigo != null){
                text7.setText(codigo.toString());
                mostrarCidade();
                text9.forceFocus();
              }  
            }
      }
    });
    label8 = new Label(composite1, SWT.RIGHT);
    label8.setBounds(new Rectangle(35, 13, 45, 17));
    label8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label8.setText("Cidade");
    label8.setToolTipText(ConfigSistema.getToolTipTextConsulta());
    text8 = new Text(composite1, SWT.BORDER);
    text8.setSize(new Point(399, 24));
    // Disabled because the city name is only ever filled from the code through mostrarCidade or
    // mostrarDados.
    text8.setEnabled(false);
    text8.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
    text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text8.setLocation(new Point(143, 9));
    text9 = new Text(composite1, SWT.BORDER);
    text9.setSize(new Point(129, 24));
    text9.setTextLimit(20);
    text9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text9.setLocation(new Point(86, 34));
    label9 = new Label(composite1, SWT.RIGHT);
    label9.setBounds(new Rectangle(47, 38, 33, 16));
    label9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label9.setText("Cep");
    text10 = new Text(composite1, SWT.BORDER);
    text10.setSize(new Point(456, 24));
    text10.setTextLimit(40);
    text10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text10.setLocation(new Point(86, 59));
    label10 = new Label(composite1, SWT.RIGHT);
    label10.setBounds(new Rectangle(15, 63, 65, 16));
    label10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label10.setText("Endereço");
    text11 = new Text(composite1, SWT.BORDER);
    text11.setSize(new Point(129, 24));
    text11.setTextLimit(30);
    text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text11.setLocation(new Point(86, 84));
    label11 = new Label(composite1, SWT.RIGHT);
    label11.setBounds(new Rectangle(17, 88, 63, 16));
    label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label11.setText("Bairro");
    text12 = new Text(composite1, SWT.BORDER);
    text12.setSize(new Point(129, 24));
    text12.setTextLimit(50);
    text12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text12.setLocation(new Point(86, 109));
    text13 = new Text(composite1, SWT.BORDER);
    text13.setSize(new Point(129, 24));
    text13.setTextLimit(20);
    text13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text13.setLocation(new Point(86, 134));
    text15 = new Text(composite1, SWT.BORDER);
    text15.setSize(new Point(456, 24));
    text15.setTextLimit(30);
    text15.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text15.setLocation(new Point(86, 159));
    label12 = new Label(composite1, SWT.RIGHT);
    label12.setBounds(new Rectangle(52, 113, 28, 16));
    label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label12.setText("Fone");
    label13 = new Label(composite1, SWT.RIGHT);
    label13.setBounds(new Rectangle(52, 138, 28, 16));
    label13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label13.setText("Fax");
    // Multi-line notes field limited to 255 characters.
    text14 = new Text(composite1, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    text14.setTextLimit(255);
    text14.setLocation(new Point(86, 184));
    text14.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text14.setSize(new Point(456, 47));
    // Enter in the notes field jumps to the third tab and focuses the credit limit.
    text14.addKeyListener(new KeyAdapter() {
    	public void keyPressed(KeyEvent e) {
    		if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
    			tabFolder.setSelection(2);
    			text18.forceFocus();
    		}	
    	}
    });
    label15 = new Label(composite1, SWT.RIGHT);
    label15.setBounds(new Rectangle(48, 199, 32, 16));
    label15.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label15.setText("Obs");
    label16 = new Label(composite1, SWT.RIGHT);
    label16.setBounds(new Rectangle(37, 163, 43, 16));
    label16.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label16.setText("E-mail");
    cLabel1 = new CLabel(composite1, SWT.NONE);
    // Search icon beside the city name doing the same lookup as the consult key on text7.
    cLabel1.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/procura.png")));
    cLabel1.addListener(SWT.Dispose, e -> cLabel1.getImage().dispose());
    cLabel1.setText("");
    cLabel1.setBounds(new Rectangle(548, 9, 22, 22));
    cLabel1.addMouseListener(new MouseAdapter() {
      public void mouseDown(MouseEvent e) {
          Consulta consultaCidade = new Consulta(sShell,"CIDADE");
          Integer codigo = consultaCidade.getCodigoSelecionado();
          if(codigo != null){
          text7.setText(codigo.toString());
          mostrarCidade();
          text9.forceFocus();
          }
      }
    });
  }

  /**
   * Turns the code typed in text7 into a city name in text8; any exception, such as
   * NumberFormatException from an empty or non-numeric code, is printed and both fields are
   * cleared so no stale name remains.
   */
  private void mostrarCidade(){
	  Integer codigoCidade;
	  try {
		      Cidade novaCidade = new Cidade(sShell);
		      codigoCidade = Integer.parseInt(text7.getText());	      
		      novaCidade = novaCidade.localizarCidade(codigoCidade, false);
		      text8.setText(novaCidade.getNome());
		}catch(Exception exe){
			exe.printStackTrace();
			text7.setText("");
			text8.setText("");
		}
  }  
  
  /**
   * Builds the person-type combo; each change re-runs trocarLabelTipoPessoa so the labels and the
   * document mask follow the selection.
   */
  private void createCombo() {
    combo = new Combo(composite_2, SWT.DROP_DOWN | SWT.READ_ONLY);
    combo.setLocation(new Point(86, 84));
    combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    combo.setSize(new Point(130, 21));
    combo.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        trocarLabelTipoPessoa();  
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {	
      }
    });
    // Item order fixes the stored natureza: 0 is "Pessoa física", 1 is "Pessoa jurídica".
    combo.add("Pessoa física");
    combo.add("Pessoa jurídica");
    combo.select(0);
  }

  /**
   * Loads the customer with the given code and copies each attribute into its widget, converting
   * dates and money to the user format.
   */
  private void mostrarDados(Integer codigo){
  	Cliente novoCliente = new Cliente(sShell);
    novoCliente = novoCliente.localizarCliente(codigo);
    text.setText(novoCliente.getCodigo().toString());
    text1.setText(novoCliente.getFantasia());
    text2.setText(novoCliente.getRazaoSocial());
    // Selects by stored index, relying on the item order set in createCombo.
    combo.select(novoCliente.getNatureza());
    text3.setText(novoCliente.getCnpjCpf());
    text4.setText(novoCliente.getIeRg());
    text5.setText(novoCliente.getContato());
    text6.setText(novoCliente.getCelular());
    text7.setText(novoCliente.getCidade().toString());
    // The city name is fetched separately because the customer holds only the city code.
    text8.setText(new Cidade(sShell).localizarCidade(novoCliente.getCidade(),true).getNome());
    text9.setText(novoCliente.getCep());
    text10.setText(novoCliente.getEndereco());
    text11.setText(novoCliente.getBairro());
    text12.setText(novoCliente.getFone());
    text13.setText(novoCliente.getFax());
    text14.setText(novoCliente.getObs());
    text15.setText(novoCliente.getEmail());
    text17.setText(ConverteDatas.convDateBeanUser(novoCliente.getDataNascimento()));
    text18.setText(ConverteValores.changeValDbUser(novoCliente.getLimiteCredito().floatValue()));
    combo1.select(novoCliente.getSituacaoCliente());
    text19.setText(ConverteValores.changeValDbUser(novoCliente.getRendaMensal().floatValue()));
    // The last purchase date is shown only here; Gravar never reads this field.
    text20.setText(ConverteDatas.convDateBeanUser(novoCliente.getDataUltimaCompra()));
    text21.setText(novoCliente.getReferencia());
    
    // Only a non-empty stored file name loads a photo; the full path is the configured photo
    // folder plus "/" plus that name.
    if(novoCliente.getFoto() != null && !novoCliente.getFoto().equals("")){
    	caminhoFoto = novoCliente.getFoto();
    	mostrarFoto(ConfigSistema.getLocalFotos() + "/" + novoCliente.getFoto());
    }
  }
  
  /**
   * Resets the form after a successful insert so the next customer can be typed, fetching a new
   * code and restoring the default credit limit and zero income.
   */
  private void limparCampos(){
    text1.setText("");
    text2.setText("");
    text3.setText("");
    text4.setText("");
    text5.setText("");
    text6.setText("");
    text7.setText("");
    text8.setText("");
    text9.setText("");
    text10.setText("");
    text11.setText("");
    text12.setText("");
    text13.setText("");
    text14.setText("");
    text15.setText("");
    text17.setText("");
    text19.setText(ConverteNumeros.changeNumberVal("0"));
    text21.setText("");
    combo1.select(0);
    // The labels and mask are switched only when the type actually changes back to index 0.
    if(combo.getSelectionIndex() != 0){
      combo.select(0);
      trocarLabelTipoPessoa();
    }
    text.setText(new Cliente(sShell).mostrarNovoCodigo());
    // Returns to the first tab and the name field so typing restarts at the top.
    tabFolder.setSelection(0);
    text1.forceFocus();
    text18.setText(ConverteValores.changeValDbUser(ConfigSistema.getLimiteCredito()));
    // Also clears caminhoFoto, so the next record does not inherit the previous photo.
    limparFoto();
  }

  /**
   * Relabels the main tab and swaps the document mask on text3 to match the selected person type;
   * removal only works if the Mascara getters hand back the same listener instance that was added.
   */
  private void trocarLabelTipoPessoa(){
	  if(combo.getText().equals("Pessoa física")){
		  label1.setText("Nome");
		  label2.setText("Apelido");
		  label4.setText("Cpf");
		  label5.setText("Rg");
		  text3.removeFocusListener(MascaraCnpj.getFormatarCnpj());
		  text3.addFocusListener(MascaraCpf.getFormatarCpf());
	  }else{
		  label1.setText("Fantasia");
		  label2.setText("Razão social");
		  label4.setText("Cnpj");
		  label5.setText("Ie");
		  text3.addFocusListener(MascaraCnpj.getFormatarCnpj()); 
    	  text3.removeFocusListener(MascaraCpf.getFormatarCpf());
	  }
  }

  /**
   * This method initializes composite2	
   *
   */
  private void createComposite2() {
    // Builds the third tab: credit limit, customer status, monthly income, last purchase date and
    // references.
    composite2 = new Composite(tabFolder, SWT.NONE);
    label17 = new Label(composite2, SWT.RIGHT);
    label17.setBounds(new Rectangle(28, 25, 121, 15));
    label17.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label17.setText("Limite de crédito");
    text18 = new Text(composite2, SWT.BORDER);
    text18.setBounds(new Rectangle(153, 20, 122, 24));
    text18.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label18 = new Label(composite2, SWT.RIGHT);
    label18.setBounds(new Rectangle(33, 50, 116, 15));
    label18.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label18.setText("Situação cliente");
    label19 = new Label(composite2, SWT.RIGHT);
    label19.setBounds(new Rectangle(35, 75, 114, 15));
    label19.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label19.setText("Renda mensal");
    createCombo1();
    text19 = new Text(composite2, SWT.BORDER);
    text19.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text19.setLocation(new Point(153, 70));
    text19.setSize(new Point(122, 24));
    label20 = new Label(composite2, SWT.RIGHT);
    label20.setBounds(new Rectangle(31, 100, 118, 15));
    label20.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label20.setText("Data ultima compra");
    // Read-only with a white background, since the last purchase date is display-only.
    text20 = new Text(composite2, SWT.BORDER | SWT.READ_ONLY);
    text20.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text20.setLocation(new Point(153, 95));
    text20.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    text20.setSize(new Point(122, 24));
    text21 = new Text(composite2, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
    text21.setBounds(new Rectangle(4, 150, 566, 83));
    text21.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text21.setTextLimit(255);
    label21 = new Label(composite2, SWT.NONE);
    label21.setBounds(new Rectangle(4, 130, 93, 18));
    label21.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label21.setText("Referências");
  }

  /**
   * This method initializes combo1	
   *
   */
  private void createCombo1() {
    // Builds the status combo; its index is saved as situação, where 0 is "Ativo" and 1 is
    // "Bloqueado".
    combo1 = new Combo(composite2, SWT.DROP_DOWN | SWT.READ_ONLY);
    combo1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    combo1.setLocation(new Point(153, 45));
    combo1.setSize(new Point(122, 21));
    combo1.add("Ativo");
    combo1.add("Bloqueado");
    combo1.select(0);
  }

  /**
   * Lets the user pick an image file, accepting it only from inside the configured photo folder;
   * any error is printed and nothing changes.
   */
  private void selecionarFoto(){
  try{
  FileDialog fd = new FileDialog(sShell,SWT.OPEN);
  fd.setFilterExtensions(new String[]{"*.jpg","*.bmp","*.jpeg","*.gif","*.png","*.ico"});
  fd.setFilterPath(ConfigSistema.getLocalFotos());
  fd.setText("Selecione a foto do cliente...");
  String result = fd.open();
  if(result != null){
  // Only the file name is kept, relative to the photo folder; with folder "C:/fotos" and choice
  // "C:/fotos/ana.jpg", caminhoFoto becomes "ana.jpg", which mostrarDados later rebuilds as
  // "C:/fotos/ana.jpg".
  if(result.startsWith(ConfigSistema.getLocalFotos())){
  	caminhoFoto = fd.getFileName();
	  mostrarFoto(result);
  }else{
  	Saida.exibirMensagem(lblProcurar,"O software está configurado para selecionar as fotos em: " + ConfigSistema.getLocalFotos());
  }
  }
  
  }catch(Exception exe){
  exe.printStackTrace();
  }
  }
  
  /**
   * Loads the image at path, scales it to the frame size and makes it the frame background; on
   * failure the exception is printed and the previous photo stays.
   */
  private void mostrarFoto(String path){
  try{
  Image imagem = new Image(Display.getCurrent(),path);
  // Scaling to exactly COMPOSITE_X by COMPOSITE_Y means the picture fills the frame without
  // keeping its aspect ratio.
  Image imagemEscalada = new Image(Display.getCurrent(),imagem.getImageData().scaledTo(COMPOSITE_X,COMPOSITE_Y));
  // The full-size image is no longer needed once the scaled copy exists.
  imagem.dispose();
  // The old background is disposed before replacing it, since the composite does not release it.
  if(composite_1.getBackgroundImage() != null) composite_1.getBackgroundImage().dispose();
  composite_1.setBackgroundImage(imagemEscalada);
  }catch(Exception exe){
  exe.printStackTrace();
  }
  }

  /**
   * Clears the stored file name and releases and removes the frame background.
   */
  private void limparFoto(){
      caminhoFoto = null;
      if(composite_1.getBackgroundImage() != null) composite_1.getBackgroundImage().dispose();
      composite_1.setBackgroundImage(null);
  }
  
  /**
   * The list starts hidden; the search listeners are attached only when registering a new
   * customer, so edit mode never shows suggestions.
   */
  private void adicionarEventosBuscaCliente(){
	  listClientes.setVisible(false);
	  if(inclusao){
		  // Hides the suggestions whenever the name field loses focus.
		  text1.addFocusListener(new FocusAdapter() {
			  public void focusLost(FocusEvent evento){
				  listClientes.setVisible(false);  
			  }
		  });
		  text1.addKeyListener(new KeyAdapter() {
		      public void keyReleased(KeyEvent evento){
		    	  // The query is deferred with asyncExec so it runs after the key event finishes
		    	  // and reads the text as it stands after the keystroke.
		    	  sShell.getDisplay().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						try{
							// Searching starts at three characters; with one or two typed the list
							// is hidden instead of queried.
							if(text1.getText().length() > 2){
								boolean existeCliente = false;
								// Cleared before each query so old matches never mix with new
								// ones.
								listClientes.removeAll();
								
								// apostrofos duplicados para nao quebrar o literal SQL
								String sql = "select first 5 cfantasia from cliente where upper(cfantasia) like upper('%"
								+ text1.getText().replace("'", "''") + "%') order by cliente.cfantasia";
								
								// Returns at most five stored names containing the typed text,
								// compared case-insensitively and ordered alphabetically.
								ResultSet rs = Gerente.selecionaSQL(sql);
								while(rs.next()){
									listClientes.add(rs.getString("cfantasia"));
									existeCliente = true;
								}
								rs.close();
								// Shown only when at least one row matched; no match keeps it
								// hidden.
								listClientes.setVisible(existeCliente);
							}else{
								listClientes.setVisible(false);	
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
		      };
		  });
	  }
  }

}
