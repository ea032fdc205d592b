/*
 * Builds and runs the program's main window: a maximized SWT shell with a menu bar, a toolbar, a
 * "print directly" checkbox and a picture label. The constructor builds the widgets first, then
 * loads an optional image, opens the shell, starts a background thread for the access-server sync,
 * queues a check for cheques due today, and finally passes the shell to
 * Interface.manterJanelaModal. Most menu and toolbar handlers follow one path: a Permissao check,
 * an optional date or code dialog, then either opening another screen or filling a Relatorio with
 * SQL text and a parameter map. State shared across handlers is the static sShell, the reused
 * retorno field and the static imprimirDireto flag.
 */
package elneRix.telas.comum;

import elneRix.impressos.RelatorioSimples;
import elneRix.modelo.Grupo;
import elneRix.telas.cadastros.CadastrarCidade;
import elneRix.telas.cadastros.CadastrarClassificacao;
import elneRix.telas.cadastros.CadastrarCliente;
import elneRix.telas.cadastros.CadastrarComposicaoProduto;
import elneRix.telas.cadastros.CadastrarCondicaoPagamento;
import elneRix.telas.cadastros.CadastrarEstabelecimento;
import elneRix.telas.cadastros.CadastrarFormaPagamento;
import elneRix.telas.cadastros.CadastrarFornecedor;
import elneRix.telas.cadastros.CadastrarGrupo;
import elneRix.telas.cadastros.CadastrarProduto;
import elneRix.telas.cadastros.CadastrarSituacaoTributaria;
import elneRix.telas.cadastros.CadastrarUsuario;
import elneRix.telas.cadastros.CadastrarVendedor;
import elneRix.telas.cadastros.ConsultarCidade;
import elneRix.telas.cadastros.ConsultarClassificacao;
import elneRix.telas.cadastros.ConsultarCliente;
import elneRix.telas.cadastros.ConsultarComposicao;
import elneRix.telas.cadastros.ConsultarCondicaoPagamento;
import elneRix.telas.cadastros.ConsultarFormaPagamento;
import elneRix.telas.cadastros.ConsultarFornecedores;
import elneRix.telas.cadastros.ConsultarGrupo;
import elneRix.telas.cadastros.ConsultarProduto;
import elneRix.telas.cadastros.ConsultarSituacaoTributaria;
import elneRix.telas.cadastros.ConsultarUsuario;
import elneRix.telas.cadastros.ConsultarVendedor;
import elneRix.telas.cadastros.PesquisarPrecoProduto;
import elneRix.telas.financeiros.ConsultarCaixa;
import elneRix.telas.financeiros.ConsultarContasPagar;
import elneRix.telas.financeiros.ConsultarContasPagas;
import elneRix.telas.financeiros.PesquisarChequeCliente;
import elneRix.telas.financeiros.SelecionarCliente;
import elneRix.telas.financeiros.TelaEmitirRecibo;
import elneRix.telas.movimentacao.AberturaCompra;
import elneRix.telas.movimentacao.AberturaOrcamento;
import elneRix.telas.movimentacao.AberturaOrdem;
import elneRix.telas.movimentacao.AberturaVenda;
import elneRix.telas.movimentacao.AjustarPrecoProdutos;
import elneRix.telas.movimentacao.CadastrarAjusteEstoque;
import elneRix.telas.movimentacao.ConsultarAjusteEstoque;
import elneRix.telas.movimentacao.ConsultarCompra;
import elneRix.telas.movimentacao.ConsultarOrcamento;
import elneRix.telas.movimentacao.ConsultarOrdem;
import elneRix.telas.movimentacao.ConsultarVenda;
import elneRix.uteis.ControleAcesso;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.SimpleDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Holds the widgets and the menu actions of the main window, which every handler here uses as the
 * parent of its dialogs and reports.
 */
public class Principal {

	/**
	 * Static, so getSShell returns the window built by the most recently constructed Principal,
	 * and anonymous listeners reach it without an enclosing reference.
	 */
	private static Shell sShell = null; // @jve:decl-index=0:visual-constraint="20,20"
	/**
	 * Each Menu field is assigned once in createSShell and holds the drop-down attached to one
	 * cascade item.
	 */
	private Menu menuBar = null;
	private Menu submenu = null;
	private Menu submenu1 = null;
	private Menu submenu2 = null;
	private Menu submenu3 = null;
	private Menu submenu4 = null;
	private Menu submenu5 = null;
	private Menu submenu6 = null;
	private Menu submenu7 = null;
	private Menu submenu9 = null;
	private Menu submenu11 = null;
	private Menu submenu12 = null;
	private Menu submenu13 = null;
	private CLabel cLabel = null;
	private Menu submenu14 = null;
	private Menu submenu15 = null;
	private ToolBar toolBar = null;
	private Menu submenu16 = null;
	private Menu submenu17 = null;
	private Menu submenu18 = null;
	private Menu submenu19 = null;
	private Menu submenu10 = null;
	private Menu submenu20 = null;
	private Menu submenu21 = null;
	private Menu submenu22 = null;
	private Menu submenu23 = null;
	private Menu submenu24 = null;
	private Menu submenu25 = null;
	private Menu submenu26 = null;
	private Menu submenu27 = null;
	private Menu submenu28 = null;
	/**
	 * Code picked in a Consulta dialog. It is shared by the "por cliente" received-accounts
	 * report, imprimirComissao and chamarRelContasApagarPorFornecedor; each of them overwrites it
	 * before reading, so a value left by an earlier action is never used.
	 */
	private Integer retorno;
	private Menu submenu29 = null;
	private CLabel cLabel1 = null;
	/**
	 * Its state is copied into imprimirDireto on every toggle, so the flag follows the box for as
	 * long as the window lives.
	 */
	private Button imprimirDiretoCheck = null;
	
	/**
	 * Shown in the window title built in createSShell.
	 */
	public static String versao = "0.361";
	/**
	 * Starts false, which matches the checkbox's initial unchecked state. It is public and static,
	 * so code outside this class can read it without a Principal instance.
	 */
	public static boolean imprimirDireto = false;
	
	/**
	 * The order matters: createSShell must run first because it creates cLabel1, which receives
	 * the image; the shell is opened before the async check is queued; manterJanelaModal is the
	 * last step.
	 */
	public Principal() {
		createSShell();
		try{
			// The picture is optional. It is read from configuracao/imagem.bmp under the working
			// directory. When the file is absent the label stays empty, and any failure while
			// reading is printed without stopping startup.
			File file = new File(System.getProperty("user.dir")+"/configuracao/imagem.bmp");
			if(file.exists()){
				// try-with-resources closes the stream as soon as the Image has been built from
				// it.
				try(FileInputStream entrada = new FileInputStream(file)){
					cLabel1.setImage(new Image(Display.getCurrent(), entrada));
				}
			}
		}
		catch(Exception exe){
			exe.printStackTrace();
		}
		// The shell is opened before the sync thread starts, so database work on that thread does
		// not hold back the window's first appearance.
		sShell.open();
		dispararSincronizadorServidorAcesso();
		// Lançada sempre após a janela estar no display
		sShell.getDisplay().asyncExec(new Runnable(){
			public void run(){
				try {
					// The runnable may run after the window has been closed; it returns early so
					// it does not query the database or open a dialog over a disposed parent.
					if(sShell.isDisposed())
						return;
					
					// Counts cheques whose expected date is today and whose situation is the
					// literal "A compensar". The date is built from the current time in
					// milliseconds and bound as a java.sql.Date parameter.
					String sql = "select count(*) from cheque where ddata_prevista = ? and csituacao_cheque = ?";
					try(PreparedStatement statement = Gerente.getPreparedStatement(sql)){
						statement.setDate(1, new java.sql.Date(new java.util.Date().getTime()));
						statement.setString(2, "A compensar");
						ResultSet rs = statement.executeQuery();
						// A count(*) without group by yields exactly one row, so a single next()
						// positions on the result.
						rs.next();
						
						// The unaliased aggregate is read by the label "count", so this depends on
						// the database labelling count(*) that way. Any count of 1 or more opens
						// the cheque search automatically, for example 3 due cheques opens it and
						// 0 does not.
						if(rs.getInt("count") > 0)
							new PesquisarChequeCliente(sShell);
						
						// The ResultSet is closed by hand; the PreparedStatement is closed by the
						// surrounding try-with-resources.
						rs.close();
					}
					
				} catch (SQLException e) {
					// A failed query is only printed, so the window stays usable without the
					// cheque reminder.
					e.printStackTrace();
				}
			}
		});
		Interface.manterJanelaModal(sShell);
	}
	
	/**
	 * Dispara um thread para que seja realizada a sincronização com o
	 * banco de dados do servidor de acesso
	 */
	private void dispararSincronizadorServidorAcesso(){
		Thread sincronizador = new Thread(){
			@Override
			public void run() {
				try{
					realizarSincronizacaoServidorAcesso();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		sincronizador.start();
	}
	
	/**
	 * Verifica se é necessário que a sincronização seja feita e,
	 * caso seja necessário, realiza todos os procedimentos de
	 * sincronização dos dados locais com o servidor.
	 * 
	 * @throws Exception
	 */
	private void realizarSincronizacaoServidorAcesso() throws Exception{
		// Both start as null so that the finally block can tell which connections were actually
		// opened. The server connection is opened only when a sync is needed.
		Connection cnnServidor = null;
		Connection cnnLocal = null;
		try{
			ControleAcesso controleAcesso = new ControleAcesso();
			cnnLocal = controleAcesso.getConexaoLocal();
			
			// The access counter is incremented on every start, before the check, so that count
			// can take part in deciding whether a sync is due.
			controleAcesso.somaQuantidadeAcessosCliente(cnnLocal);
			// When isPrecisaSincronizar returns false, nothing else happens and only the local
			// connection is closed.
			if(controleAcesso.isPrecisaSincronizar(cnnLocal)){
				cnnServidor = controleAcesso.getConexaoServidor();
				controleAcesso.sincronizarServidor(cnnLocal, cnnServidor);
			}
		}
		catch(Exception e){
			// Rethrown unchanged, so the thread's catch prints it after finally has closed
			// whatever was opened.
			throw e;
		}
		finally{
			// The local connection is closed even when opening or using the server connection
			// failed.
			if(cnnLocal != null)
				cnnLocal.close();
			
			if(cnnServidor != null)
				cnnServidor.close();
		}
	}

	/**
	 * Builds the menu bar, then the toolbar, the checkbox and the picture label, in that order.
	 * Creation order decides grid placement: toolbar in cell one, checkbox in cell two, and the
	 * label on a second row spanning both cells.
	 */
	private void createSShell() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 1;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		// Two columns: the first row holds the toolbar and the checkbox side by side, and the
		// label below uses horizontalSpan 2.
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 3;
		sShell = new Shell();
		sShell.setText("elneRix - versão "+versao);
		sShell.setMaximized(true);
		sShell.setLayout(gridLayout);
		// The six cascade items are created in menu-bar order. Their drop-downs are built further
		// down in a different order, which does not matter because position comes from MenuItem
		// creation order, not from when setMenu is called.
		menuBar = new Menu(sShell, SWT.BAR);
		MenuItem submenuItem = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem.setText("Cadastros");
		MenuItem submenuItem1 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem1.setText("Processos");
		MenuItem submenuItem2 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem2.setText("Financeiros");
		MenuItem submenuItem3 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem3.setText("Consultas");
		MenuItem submenuItem4 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem4.setText("Relatórios");
		MenuItem submenuItem5 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem5.setText("Configurações");
		// The Configurações drop-down holds Parâmetros, Permissões, admin-password change and a
		// garbage-collection trigger.
		submenu5 = new Menu(submenuItem5);
		MenuItem push15 = new MenuItem(submenu5, SWT.PUSH);
		push15.setText("Parâmetros");
		MenuItem push56 = new MenuItem(submenu5, SWT.PUSH);
		push56.setText("Permissões");
		MenuItem push59 = new MenuItem(submenu5, SWT.PUSH);
		push59.setText("Alterar senha de administração");
		MenuItem push75 = new MenuItem(submenu5, SWT.PUSH);
		push75.setText("Garbage collection");
		push75.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// System.gc only requests a collection from the JVM; the item has no other effect.
				System.gc();
			}
		});
		push59.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// No password or Permissao check comes before this screen, unlike Permissões and
				// Parâmetros.
				new AlterarSenhaAdm(sShell);
			}
		});
		push56.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Permissions are gated by the administrative password dialog instead of
				// Permissao: ConfigurarPermissao opens only when getPossuiPermissao on that dialog
				// returns true.
				if(new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao())
					new ConfigurarPermissao(sShell);
			}
		});
		push15.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same administrative-password gate as Permissões, here in front of the parameters
				// screen.
				if(new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao())
					new CadastrarConfiguracao(sShell);
			}
		});
		submenuItem5.setMenu(submenu5);
		
		// Relatórios drop-down: receivables, received accounts and sales; a separator; registers,
		// purchases and stock; another separator; then the expense report and the receipt screen.
		submenu4 = new Menu(submenuItem4);
		MenuItem submenuItem18 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem18.setText("Contas a receber");
		MenuItem submenuItem28 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem28.setText("Contas recebidas");
		MenuItem submenuItem19 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem19.setText("Vendas");
		new MenuItem(submenu4, SWT.SEPARATOR);
		MenuItem submenuItem10 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem10.setText("Cadastros");
		MenuItem submenuItem21 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem21.setText("Compras");
		MenuItem submenuItem26 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem26.setText("Estoque");
		new MenuItem(submenu4, SWT.SEPARATOR);
		MenuItem push47 = new MenuItem(submenu4, SWT.PUSH);
		push47.setText("Relatório de despesas");
		MenuItem push80 = new MenuItem(submenu4, SWT.PUSH);
		push80.setText("Emitir recibo");
		push80.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Opens the receipt screen with no Permissao check, unlike the report items around
				// it.
				new TelaEmitirRecibo(sShell);
			}
		});
		// The received-accounts cascade groups the by-period, by-client, with-discount and
		// no-delay reports.
		submenu28 = new Menu(submenuItem28);
		submenuItem28.setMenu(submenu28);
		MenuItem push60 = new MenuItem(submenu28, SWT.PUSH);
		push60.setText("Por período");
		MenuItem push61 = new MenuItem(submenu28, SWT.PUSH);
		push61.setText("Por cliente");
		MenuItem mntmContasRecebidaCom = new MenuItem(submenu28, SWT.PUSH);
		mntmContasRecebidaCom.setText("Contas recebidas com desconto");
		// The discount report needs a per-row calculation in Java, so it lives in its own method
		// rather than in a single SQL statement.
		mntmContasRecebidaCom.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				chamarRelatorioContasRecebidasDesconto();
			}
		});
		
		MenuItem push82 = new MenuItem(submenu28, SWT.PUSH);
		push82.setText("Contas recebidas sem atraso do pagamento");
		push82.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				chamarRelatorioContasRecebidasSemAtraso();
			}
		});
		
		// Client code first, then report. The client code goes straight into the WHERE clause, and
		// the joins walk cliente → conta_receber → recebimento_conta_receber → recebimento,
		// ordered by receipt date and then due date.
		push61.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Like the other report actions here, it returns before any dialog opens when
					// the user lacks consultar rights on Permissao.relatorios.
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					// A null code means the client dialog was closed without a choice, and the
					// report is skipped.
					retorno = new Consulta(sShell, "CLIENTES").getCodigoSelecionado();
					if (retorno != null) {
						Relatorio rel = new Relatorio();
						// The map stays empty here, so this report gets no "periodo" value even
						// though it uses the same .jasper as the by-period report.
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("contasrecebidasporcliente.jasper");
						String trecho = new String("select c.cfantasia,cr.cnumero,cr.cparcela,cr.dvencimento,r.ddata,rcr.nvalor from cliente c,conta_receber cr,recebimento_conta_receber rcr,recebimento r where c.ncodigo = "
								+ retorno + " and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento = r.ncodigo order by ddata,dvencimento");

						rel.setSql(trecho);
						rel.setParameters(pm);
						rel.setTituloDaJanela("Contas recebidas por cliente");
						rel.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Same query and .jasper as "Por cliente", but filtered by receipt date range instead of
		// client, and sorted by receipt date, due date and client name.
		push60.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					// Both dates must be non-empty; an empty initial or final date means the
					// dialog was abandoned, and nothing is run.
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("contasrecebidasporcliente.jasper");
						// Dates from SelecionarDatas are placed inside quotes as they are
						// returned, so the dialog must yield them in the database's date format.
						String trecho = new String(
										"select c.cfantasia, cr.cnumero, cr.cparcela, cr.dvencimento, r.ddata,rcr.nvalor "
												+ "from cliente c, conta_receber cr, recebimento_conta_receber rcr, recebimento r "
												+ "where ddata between '" + sd.getDataInicial() + "' and '"
												+ sd.getDataFinal() + "' and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento = r.ncodigo "
												+ "order by ddata, dvencimento, cfantasia");

						rel.setSql(trecho);
						// changeDateDbUser turns the database-format dates back into display form
						// for the "periodo" text printed on the report.
						pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "
								+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Contas recebidas por período");
						rel.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		
		// Estoque drop-down: adjustments by period, full stock statement, statement for one group,
		// and products at minimum quantity.
		submenu26 = new Menu(submenuItem26);
		MenuItem push42 = new MenuItem(submenu26, SWT.PUSH);
		push42.setText("Ajustes");
		MenuItem push53 = new MenuItem(submenu26, SWT.PUSH);
		push53.setText("Extrato");
		MenuItem push70 = new MenuItem(submenu26, SWT.PUSH);
		push70.setText("Extrato por grupo");
		MenuItem push72 = new MenuItem(submenu26, SWT.PUSH);
		push72.setText("Produtos em qtde mínima");
		push72.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("produtosemquantidademinima.jasper");
					// A product is listed when its current quantity is at or below a minimum
					// greater than zero. With a minimum of 5 and a current quantity of 3 it
					// appears; with a minimum of 0 it never appears. The ntipo, relatoriossimnao
					// and produtoativo filters narrow the rows further.
					rel.setSql("select p.*,g.cnome as grupo from produto p,grupo g where p.ngrupo = g.ncodigo and nqtde_atual <= nqtde_minima and nqtde_minima >0 and (ntipo = 0 or ntipo = 2) and relatoriossimnao = 1 and produtoativo = 1 order by g.cnome,p.cnome");
					rel.setTituloDaJanela("Produtos em qtde mínima");
					rel.ativarRelatorio();
				}
				catch(Exception exe){
					exe.printStackTrace();
				}
			}
		});
		push70.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					// This local retorno shadows the field, so picking a group here leaves the
					// shared field untouched.
					Integer retorno = new Consulta(sShell, "GRUPOS").getCodigoSelecionado();
					if (retorno != null) {
						Map<String,Object> h = new HashMap<String,Object>();
						// The group record is loaded only to print its name in upper case in the
						// "grupo" parameter, for example "GRUPO: " followed by the name.
						Grupo g = new Grupo(sShell).localizarGrupo(retorno, false);
						h.put("grupo", "GRUPO: " + g.getNome().toUpperCase());

						Relatorio rel = new Relatorio();
						rel.setPai(sShell);
						rel.setNomeRel("extratoestoque.jasper");
						// Same .jasper as the full statement, but limited to the chosen group and
						// without the precoCusto parameter.
						rel.setSql("select * from produto where ngrupo = " + retorno + " and relatoriossimnao = 1 and produtoativo = 1 order by cnome");
						rel.setParameters(h);
						rel.setTituloDaJanela("Extrato do estoque");
						rel.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		push53.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Relatorio rel = new Relatorio();
					Map<String,Object> map = new HashMap<String,Object>();
					// precoCusto=true is set only for the full statement; the per-group statement
					// leaves it out of the map.
					map.put("precoCusto", true);
					rel.setPai(sShell);
					rel.setNomeRel("extratoestoque.jasper");
					rel.setSql("select * from produto where relatoriossimnao = 1 and produtoativo = 1 order by cnome");
					rel.setParameters(map);
					rel.setTituloDaJanela("Extrato do estoque");
					rel.ativarRelatorio();
				}
				catch(Exception exe){
					exe.printStackTrace();
				}
			}
		});
		submenuItem26.setMenu(submenu26);
		// Totals payments per expense classification by payment date. The joins go classificacao →
		// fornecedor → conta_pagar → pagamento_conta_pagar → pagamento, so payments of 100 and 50
		// to suppliers in one classification give a single row of 150.
		push47.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("relatoriodegastos.jasper");
						rel.setSql(
										"select c.cnome,sum(pcp.nvalor) "+
										"from classificacao c,fornecedor f,conta_pagar cp,pagamento_conta_pagar pcp,pagamento p "+
										"where p.ddata between '"+sd.getDataInicial()+"' and '"+sd.getDataFinal()+"' and "+
										"c.ncodigo = f.nclassificacao and "+
										"f.ncodigo = cp.nfornecedor and "+
										"cp.ncodigo = pcp.nconta_pagar and "+
										"pcp.npagamento = p.ncodigo "+
										"group by c.cnome order by c.cnome ");
						pm.put("dataInicial",ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal",ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Relatório de gastos");
						rel.ativarRelatorio();
					}
				}
				catch(Exception exe){
					 exe.printStackTrace();
				}
			}
		});
		// Each adjustment's custo and venda are its quantity times the product's cost and sale
		// prices as they stand in produto now. For example, nqtde 4 and npreco_custo 2.50 give
		// custo 10.00. Adjustments of inactive products are excluded.
		push42.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("ajustesdeestoque.jasper");
						rel.setSql("select a.ncodigo,a.cmotivo,a.ddata,a.nqtde,p.cnome"
										   +",a.nqtde * p.npreco_custo as custo"
											 +",a.nqtde * p.npreco_venda as venda"
											 +",a.ntipo"
											 +" from ajuste_estoque a,produto p where p.ncodigo = a.nproduto and ddata between "
											 +"'"+sd.getDataInicial()+"' and '"+sd.getDataFinal()+"' "
											 +"and produtoativo = 1 order by ddata");
						pm.put("dataInicial",ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal",ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Ajustes de estoque");
						rel.ativarRelatorio();
					}
				}
				catch(Exception exe){
					 exe.printStackTrace();
				}
			}
		});
		// The Compras report drop-down holds by period, suppliers per product, products per
		// supplier, and payables per supplier.
		submenu21 = new Menu(submenuItem21);
		MenuItem push39 = new MenuItem(submenu21, SWT.PUSH);
		push39.setText("Por período");
		MenuItem push68 = new MenuItem(submenu21, SWT.PUSH);
		push68.setText("Fornecedores por produto");
		MenuItem push69 = new MenuItem(submenu21, SWT.PUSH);
		push69.setText("Produtos por fornecedor");
		new MenuItem(submenu21, SWT.SEPARATOR);
		MenuItem push79 = new MenuItem(submenu21, SWT.PUSH);
		push79.setText("Contas a pagar por fornecedor");
		push79.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Needs both a date range and a supplier, so the logic sits in a helper method.
				chamarRelContasApagarPorFornecedor();
			}
		});
		// Lists the chosen supplier's purchase items with quantity, price, total and purchase
		// date, ordered by date and product name. No parameter map is set.
		push69.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Integer codigoFornecedor = new Consulta(sShell, "FORNECEDORES").getCodigoSelecionado();
					if (codigoFornecedor != null) {
						Relatorio r = new Relatorio();
						r.setNomeRel("produtosporfornecedores.jasper");
						r.setTituloDaJanela("Produtos por fornecedor");
						r.setPai(sShell);
						r.setSql("select cnome as produto,p.ncodigo as codproduto,f.ncodigo,cfantasia,nqtde,npreco,ntotal,ddata "+ 
									 "from fornecedor f,compra c,item_da_compra ic,produto p "+
									 "where f.ncodigo = c.nfornecedor and c.ncodigo = ic.ncompra and nproduto = p.ncodigo and "+
					 				 "f.ncodigo = " + codigoFornecedor + " order by ddata,cnome");
						r.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// The same select as "Produtos por fornecedor", but filtered by product and ordered by
		// date and supplier name, and rendered with a different .jasper.
		push68.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Integer codigoProduto = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
					if (codigoProduto != null) {
						Relatorio r = new Relatorio();
						r.setNomeRel("fornecedoresporproduto.jasper");
						r.setTituloDaJanela("Fornecedores por produto");
						r.setPai(sShell);
						r.setSql("select cnome as produto,p.ncodigo as codproduto,f.ncodigo,cfantasia,nqtde,npreco,ntotal,ddata "+ 
									 "from fornecedor f,compra c,item_da_compra ic,produto p "+
									 "where f.ncodigo = c.nfornecedor and c.ncodigo = ic.ncompra and nproduto = p.ncodigo and "+
					 				 "p.ncodigo = " + codigoProduto + " order by ddata,cfantasia");
						r.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Lists purchases with their supplier in the date range, ordered by date; the
		// display-format dates go in as dataInicial and dataFinal.
		push39.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("comprasporperiodo.jasper");
						rel.setSql("select c.ncodigo,c.cnumero,c.ddata,f.cfantasia,c.nvalor from compra c,fornecedor f where f.ncodigo = c.nfornecedor and ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' order by ddata");
						pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Compras por período");
						rel.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		submenuItem21.setMenu(submenu21);

		// The Cadastros report drop-down lists products, clients, suppliers and clients per city.
		submenu10 = new Menu(submenuItem10);
		MenuItem push10 = new MenuItem(submenu10, SWT.PUSH);
		push10.setText("Lista de produtos");
		push10.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("listagemdeprodutos.jasper");
					// Only products marked for reports and active are listed, sorted first by
					// group name and then by product name.
					rel.setSql("select produto.ncodigo,grupo.cnome as grupo,produto.cnome, produto.cunidade, produto.npreco_venda from produto,grupo where ngrupo = grupo.ncodigo and relatoriossimnao = 1 and produtoativo = 1 order by grupo.cnome,produto.cnome");
					rel.setParameters(new HashMap<String, Object>());
					rel.setTituloDaJanela("Listagem de produtos");
					rel.ativarRelatorio();
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		MenuItem push32 = new MenuItem(submenu10, SWT.PUSH);
		push32.setText("Clientes cadastrados");
		MenuItem push77 = new MenuItem(submenu10, SWT.PUSH);
		push77.setText("Fornecedores cadastrados");
		MenuItem push83 = new MenuItem(submenu10, SWT.PUSH);
		push83.setText("Clientes por cidade");
		// Joins each client to its city and sorts by city name. No parameter map is set here.
		push83.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("clientesporcidade.jasper");
					rel.setSql("select * from cliente, cidade where cliente.ncidade = cidade.ncodigo order by cidade.cnome");
					rel.setTituloDaJanela("Clientes por cidade");
					rel.ativarRelatorio();
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// The column list is explicit; the .jasper reads fields by these names, so renaming a
		// column here has to be matched in the report.
		push77.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("fornecedorescadastrados.jasper");				
					rel	.setSql("select f.ncodigo,f.cfantasia,f.crazao,f.ccnpj,f.cie,f.cfone,f.ccep,f.cfone,f.cfax,f.cemail,f.cendereco,f.cbairro,f.nfisica_juridica,f.cobs,f.ccontato,f.ccelular, cd.cnome from fornecedor f, cidade cd where cd.ncodigo = f.ncidade order by cfantasia");
					rel.setParameters(new HashMap<String, Object>());
					rel.setTituloDaJanela("Fornecedores cadastrados");
					rel.ativarRelatorio();
				} 
				catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Same shape as the supplier list, with the birth date column added.
		push32.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("clientescadastrados.jasper");
					rel.setSql("select c.ncodigo,c.cfantasia,c.crazao,c.ccnpj,c.cie,c.cfone,c.ccep,c.cfone,c.cfax,c.cemail,c.cendereco,c.cbairro,c.nfisica_juridica, c.cobs,c.ccontato,c.ccelular,c.dnascimento, cd.cnome from cliente c, cidade cd where cd.ncodigo = c.ncidade order by cfantasia");
					rel.setParameters(new HashMap<String, Object>());
					rel.setTituloDaJanela("Clientes cadastrados");
					rel.ativarRelatorio();
				}
				catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		submenuItem10.setMenu(submenu10);

		// The Vendas report drop-down holds summary and detailed by-period reports, by product, by
		// group, clients and products cross-reports, commission, and per-seller and
		// per-payment-form summaries.
		submenu19 = new Menu(submenuItem19);
		MenuItem push36 = new MenuItem(submenu19, SWT.PUSH);
		push36.setText("Por período (Resumido)");
		// Runs two sums of nvalor_corrigido over the range before the main report: rows with
		// ncondicao = 1 go into vendasVista and all other rows into vendasPrazo. The main query
		// then lists one row per sale.
		push36.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("vendas.jasper");
						ResultSet rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) from venda where ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' and ncondicao = 1");
						rs.next();
						// The unaliased sum is read by the label "sum" and formatted for display
						// by changeValDbUser before it goes into the map.
						pm.put("vendasVista", ConverteValores.changeValDbUser(rs.getString("sum")));
						rs.close();
						rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) from venda where ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' and ncondicao <> 1");
						rs.next();
						pm.put("vendasPrazo", ConverteValores.changeValDbUser(rs.getString("sum")));
						rs.close();
						// custo is a per-sale subquery summing nqtde times the item's own
						// npreco_custo. Items of 2 × 3.00 and 1 × 5.00 give custo 11.00. The join
						// with produto keeps only items whose product still exists.
						rel.setSql("select c.ncodigo,c.cfantasia,v.cnumero,v.ncodigo as codvenda,v.nvalor,v.ddata,thora,v.nvalor_corrigido,(select sum(nqtde * item_venda.npreco_custo) from item_venda, produto where nproduto = produto.ncodigo and nvenda =v.ncodigo) as custo from cliente c,venda v where c.ncodigo = v.ncliente and v.ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' order by ddata,thora ");
						pm.put("periodo","Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial())+ " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Vendas por período");
						rel.ativarRelatorio();
					}
				}
				catch(Exception exe){
					 exe.printStackTrace();
				}
			}
		});
		MenuItem push37 = new MenuItem(submenu19, SWT.PUSH);
		push37.setText("Por período (Detalhado)");
		MenuItem push48 = new MenuItem(submenu19, SWT.PUSH);
		push48.setText("Por produto");
		MenuItem push81 = new MenuItem(submenu19, SWT.PUSH);
		push81.setText("Por grupo");
		push81.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Chooses a group, then dates; see chamarRelatorioDeVendasPorGrupo.
				chamarRelatorioDeVendasPorGrupo();
			}
		});
		
		MenuItem push66 = new MenuItem(submenu19, SWT.PUSH);
		push66.setText("Clientes por produto");
		MenuItem push67 = new MenuItem(submenu19, SWT.PUSH);
		push67.setText("Produtos por cliente");
		new MenuItem(submenu19, SWT.SEPARATOR);
		MenuItem push78 = new MenuItem(submenu19, SWT.PUSH);
		push78.setText("Comissão por vendedor");
		push78.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// imprimirComissao is public, so it can also be started outside this menu.
				imprimirComissao();
			}
		});
		MenuItem push73 = new MenuItem(submenu19, SWT.PUSH);
		push73.setText("Resumo de vendas por vendedor");
		MenuItem push76 = new MenuItem(submenu19, SWT.PUSH);
		push76.setText("Resumo de vendas por forma de pagamento");
		// Sums the received amounts per payment form, selecting sales by sale date rather than
		// receipt date. A second query adds vendasReceber, the sum of unpaid (npago = 0)
		// receivables of those sales.
		push76.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						BigDecimal vendasReceber = BigDecimal.ZERO;
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("resumodevendasporformadepagamento.jasper");
						rel.setSql(
								"select f.cnome,sum(rcr.nvalor) as total "
									+ "from venda v,conta_receber cr,recebimento_conta_receber rcr,recebimento r,forma_pagamento f "
									+ "where v.ddata between '" + sd.getDataInicial() + "' and '"+ sd.getDataFinal() + "' "
									+ "and v.ncodigo = cr.nvenda and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento = r.ncodigo and r.nforma_pagto = f.ncodigo "
									+ "group by f.cnome");

						String sql = "select sum(cr.nvalor) from conta_receber cr, venda v where cr.nvenda = v.ncodigo and cr.npago = 0 and "
								+ " v.ddata between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "'";					
						ResultSet rs = Gerente.selecionaSQL(sql);
						rs.next();
						// When no open receivable matches, the SQL sum is NULL, so getBigDecimal
						// returns null and the map holds null; the ZERO initial value is
						// overwritten either way.
						vendasReceber = rs.getBigDecimal("sum");
						rs.close();
										
						pm.put("vendasReceber", vendasReceber);
						pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Resumo de vendas por vendedor");
						rel.ativarRelatorio(true);
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Groups sales in the range by seller code, name and commission rate. The name is
		// upper-cased in SQL, and the total is the sum of nvalor_corrigido.
		push73.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("resumodevendasporvendedorperiodo.jasper");
						rel.setSql(
										"select v.ncodigo,upper(v.cnome) as cnome,sum(nvalor_corrigido),ncomissao "+
										"from vendedor v,venda vd "+
										"where v.ncodigo = vd.nvendedor and vd.ddata between '"+
										sd.getDataInicial()+"' and '"+sd.getDataFinal() +"' "+
										"group by v.ncodigo,v.cnome,ncomissao");
						pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Resumo de vendas por vendedor");
						rel.ativarRelatorio();
					}
				}
				catch(Exception exe){
					exe.printStackTrace();
				}
			}
		});
		// Lists every item the chosen client bought, with unit price, total and sale date, ordered
		// by date and then product name.
		push67.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Integer codigoCliente = new Consulta(sShell, "CLIENTES").getCodigoSelecionado();
					if (codigoCliente != null) {
						Relatorio r = new Relatorio();
						r.setNomeRel("produtosporcliente.jasper");
						r.setTituloDaJanela("Produtos por cliente");
						r.setPai(sShell);
						r.setSql("select cnome as produto,p.ncodigo as codproduto,c.ncodigo,cfantasia,nqtde,nunitario,ntotal,ddata "+ 
									 "from cliente c,venda v,item_venda iv, produto p "+
									 "where c.ncodigo = v.ncliente and v.ncodigo = iv.nvenda and nproduto = p.ncodigo and "+
					 				 "c.ncodigo = " + codigoCliente + " order by ddata,p.cnome");
						r.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Mirror of "Produtos por cliente": the same select filtered by product and ordered by
		// date and then client name.
		push66.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					Integer codigoProduto = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
					if (codigoProduto != null) {
						Relatorio r = new Relatorio();
						r.setNomeRel("clientesporproduto.jasper");
						r.setTituloDaJanela("Clientes por produto");
						r.setPai(sShell);
						r.setSql("select cnome as produto,p.ncodigo as codproduto,c.ncodigo,cfantasia,nqtde,nunitario,ntotal,ddata "+ 
									 "from cliente c,venda v,item_venda iv, produto p "+
									 "where c.ncodigo = v.ncliente and v.ncodigo = iv.nvenda and nproduto = p.ncodigo and "+
					 				 "p.ncodigo = " + codigoProduto + " order by ddata,c.cfantasia");
						r.ativarRelatorio();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Per product in the range, the total quantity sold and the sum of item totals, ordered by
		// product name.
		push48.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("vendasporproduto.jasper");
						rel.setSql("select p.ncodigo,p.cnome,sum(i.nqtde) as qtde,sum(i.ntotal) as total from produto p,item_venda i,venda v where v.ncodigo = i.nvenda and i.nproduto = p.ncodigo and ddata between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' group by p.ncodigo,p.cnome order by p.cnome");
						pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Vendas por produto");
						rel.ativarRelatorio();
					}
				} 
				catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		// Three aggregates come before the report. With sales of 100 and 50 under ncondicao 1 and
		// 30 under another condition, vendasVista is 150, vendasPrazo is 30, totalVendas is 180
		// and qtdeVendas is 3.
		push37.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				try {
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						ResultSet rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) from venda where ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' and ncondicao = 1");
						rs.next();
						pm.put("vendasVista", ConverteValores.changeValDbUser(rs.getString("sum")));
						rs.close();
						rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) from venda where ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' and ncondicao <> 1");
						rs.next();
						pm.put("vendasPrazo", ConverteValores.changeValDbUser(rs.getString("sum")));
						rs.close();
						rs = Gerente.selecionaSQL("select sum(nvalor_corrigido),count(*) from venda where ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+"'");
						rs.next();
						// count and sum are read from the same row; count goes through
						// changeNumberDbUser and sum through changeValDbUser.
						pm.put("qtdeVendas",ConverteNumeros.changeNumberDbUser(rs.getString("count")));
						pm.put("totalVendas",ConverteValores.changeValDbUser(rs.getString("sum")));
						rs.close();
	
						rel.setPai(sShell);
						rel.setNomeRel("vendasdetalhadas.jasper");
						
						/*
						 * Inclui o nome do vendedor no relatório
						 */
						rel.setSql("select c.ncodigo,c.cfantasia,v.cnumero,v.ncodigo as codvenda,v.nvalor,v.ddata,thora,nvalor,cdescricao,v.nvalor_corrigido,p.cnome,iv.nqtde,iv.nunitario,iv.ntotal, vendedor.cnome as vendedor from cliente c,venda v,item_venda iv,produto p,vendedor,condicao_pagamento cp where c.ncodigo = v.ncliente and cp.ncodigo = v.ncondicao and v.ncodigo = iv.nvenda and iv.nproduto = p.ncodigo and v.nvendedor = vendedor.ncodigo and v.ddata between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' order by ddata,thora");
						
						pm.put("periodo","Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial())+ " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Vendas por período");
						rel.ativarRelatorio();
					}
				}
				catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		submenuItem19.setMenu(submenu19);
		
		// The receivables drop-down. Every option reads the procedure_conta_receber relation, with
		// a different filter, sort or .jasper.
		submenu18 = new Menu(submenuItem18);
		MenuItem push34 = new MenuItem(submenu18, SWT.PUSH);
		push34.setText("Por período (sem juros)");
		// Filters by due date and sorts by due date and then client. No try/catch wraps this
		// handler.
		push34.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
					Relatorio rel = new Relatorio();
					Map<String, Object> pm = new HashMap<String, Object>();
					rel.setPai(sShell);
					rel.setNomeRel("contasareceber.jasper");
					rel.setSql("select * from procedure_conta_receber where dvencimento between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' order by dvencimento,cfantasia");
					pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
					rel.setParameters(pm);
					rel.setTituloDaJanela("Contas a receber por período");
					rel.ativarRelatorio();
				}

			}
		});
		MenuItem push35 = new MenuItem(submenu18, SWT.PUSH);
		push35.setText("Por período (com juros)");
		MenuItem push33 = new MenuItem(submenu18, SWT.PUSH);
		push33.setText("Geral sem juros");
		MenuItem push54 = new MenuItem(submenu18, SWT.PUSH);
		push54.setText("Agrupado por clientes");
		MenuItem push55 = new MenuItem(submenu18, SWT.PUSH);
		push55.setText("Por data de emissão");
		MenuItem push62 = new MenuItem(submenu18, SWT.PUSH);
		push62.setText("Totalizado por cliente");
		MenuItem push71 = new MenuItem(submenu18, SWT.PUSH);
		push71.setText("Acumulado por clientes");
		// Per client, the receivables due up to the final date are summed. HAVING then drops any
		// client whose earliest issue date falls before the initial date. A client with issues 5
		// days before and 3 days after the initial date is excluded entirely.
		push71.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
					Relatorio rel = new Relatorio();
					Map<String, Object> pm = new HashMap<String, Object>();
					rel.setPai(sShell);
					rel.setNomeRel("contasareceberporperiodoacumuladoporclientes.jasper");
					// total_sem_juros adds each row's nvalor minus nvalor_pago, juros adds njuros
					// and total adds ntotal; rows are sorted by each client's latest due date.
					rel.setSql(
							"select "+
							"sum(nvalor - nvalor_pago) as total_sem_juros,sum(njuros) as juros,sum(ntotal) total ,max(dvencimento),min(demissao),ncliente,cfantasia "+
							"from procedure_conta_receber where "+
							"dvencimento <= '"+sd.getDataFinal()+"' "+
							"group by ncliente,cfantasia "+
							"having min(demissao) >= '"+sd.getDataInicial()+"' "+
							"order by max(dvencimento)");
					pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
					rel.setParameters(pm);
					rel.setTituloDaJanela("Contas a receber por período");
					rel.ativarRelatorio();
				}
			}
		});
		// Per client, counts the receivables due in the range and sums what is still open. Rows of
		// 100 with 40 paid and 50 with 0 paid give count 2 and sum 110.
		push62.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("contasarecebertotalizadoporcliente.jasper");
						rel.setSql("select ncliente,cfantasia,count(*),sum(nvalor - nvalor_pago) from procedure_conta_receber where dvencimento between '"+sd.getDataInicial()+"' and '"+sd.getDataFinal() +"'"+ 
								   " group by ncliente,cfantasia order by cfantasia");
						pm.put("periodo","Período de "+ConverteDatas.changeDateDbUser(sd.getDataInicial())+" a "+ConverteDatas.changeDateDbUser(sd.getDataFinal()));
						rel.setParameters(pm);
						rel.setTituloDaJanela("Contas a receber totalizado por cliente");
						rel.ativarRelatorio();
					}
				}
				catch(Exception exe){
					exe.printStackTrace();
				}
			}
		});
		// Same .jasper as the due-date report, but filtered and sorted by issue date (demissao).
		push55.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
					Relatorio rel = new Relatorio();
					Map<String, Object> pm = new HashMap<String, Object>();
					rel.setPai(sShell);
					rel.setNomeRel("contasareceber.jasper");
					rel.setSql("select * from procedure_conta_receber where demissao between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' order by demissao");
					pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
					rel.setParameters(pm);
					rel.setTituloDaJanela("Contas a receber por período");
					rel.ativarRelatorio();
				}
			}
		});
		// Due-date range, sorted by client code and then due date, so the .jasper can group the
		// rows by client.
		push54.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
					Relatorio rel = new Relatorio();
					Map<String, Object> pm = new HashMap<String, Object>();
					rel.setPai(sShell);
					rel.setNomeRel("contasareceberagrupadoporclientes.jasper");
					rel.setSql("select * from procedure_conta_receber where dvencimento between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' order by ncliente,dvencimento");
					pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
					rel.setParameters(pm);
					rel.setTituloDaJanela("Contas a receber agrupado por clientes");
					rel.ativarRelatorio();
				}
			}
		});
		// No date dialog: every row of the relation, sorted by due date, with a fixed "periodo"
		// text.
		push33.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
				Relatorio rel = new Relatorio();
				Map<String, Object> pm = new HashMap<String, Object>();
				rel.setPai(sShell);
				rel.setNomeRel("contasareceber.jasper");
				rel.setSql("select * from procedure_conta_receber order by dvencimento ");
				pm.put("periodo", "Perído geral");
				rel.setParameters(pm);
				rel.setTituloDaJanela("Contas a receber em geral");
				rel.ativarRelatorio();
			}
		});
		// Same filter as "Por período (sem juros)" but with a different .jasper and sorted by due
		// date only.
		push35.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
					Relatorio rel = new Relatorio();
					Map<String, Object> pm = new HashMap<String, Object>();
					rel.setPai(sShell);
					rel.setNomeRel("contasareceberporperiodocomjuros.jasper");
					rel.setSql("select * from procedure_conta_receber where dvencimento between '"+ sd.getDataInicial() + "' and '" + sd.getDataFinal()+ "' order by dvencimento ");
					pm.put("periodo","Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial())+ " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
		
					rel.setParameters(pm);
					rel.setTituloDaJanela("Contas a receber por período");
					rel.ativarRelatorio();
				}
			}
		});
		submenuItem18.setMenu(submenu18);

		submenuItem4.setMenu(submenu4);
		// The Consultas drop-down has a single item, gated by Permissao.consultas rather than
		// relatorios.
		submenu3 = new Menu(submenuItem3);
		MenuItem push31 = new MenuItem(submenu3, SWT.PUSH);
		push31.setText("Produtos");
		push31.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.consultas,Permissao.consultar)) return;
				new PesquisarPrecoProduto(sShell);
			}
		});
		submenuItem3.setMenu(submenu3);
		
		// The Financeiros drop-down. SWT.MOD1 is Ctrl on most platforms (Command on macOS); the
		// "Ctrl+…" part of the text is only a label, and the real shortcut comes from
		// setAccelerator.
		submenu2 = new Menu(submenuItem2);
		MenuItem push5 = new MenuItem(submenu2, SWT.PUSH);
		push5.setText("&Ficha do cliente     Ctrl+F");
		push5.setAccelerator(SWT.MOD1 + 'F');
		MenuItem push9 = new MenuItem(submenu2, SWT.PUSH);
		push9.setText("&Caixa    Ctrl+X");
		push9.setAccelerator(SWT.MOD1 + 'X');
		new MenuItem(submenu2, SWT.SEPARATOR);
		MenuItem push43 = new MenuItem(submenu2, SWT.PUSH);
		push43.setText("Cont&as a pagar     Ctrl+G");
		push43.setAccelerator(SWT.MOD1 + 'G');
		MenuItem push44 = new MenuItem(submenu2, SWT.PUSH);
		push44.setText("Contas &pagas     Ctrl+S");
		push44.setAccelerator(SWT.MOD1 + 'S');
		new MenuItem(submenu2, SWT.SEPARATOR);
		MenuItem submenuItem30 = new MenuItem(submenu2, SWT.CASCADE);
		submenuItem30.setText("Cheque pré datado de clientes");
		// Uses the same helper as the Cheques toolbar button, with no Permissao check.
		submenuItem30.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				pesquisarChequePreDatado();
			}
		});
		
		push44.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.contasPagas,Permissao.consultar)) return;
				// Both payable screens are constructed without the main shell as parent, unlike
				// the other screens here.
				new ConsultarContasPagas();
			}
		});
		push43.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.contasPagar,Permissao.consultar)) return;
				new ConsultarContasPagar();
			}
		});
		push9.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.caixa,Permissao.consultar)) return;
				new ConsultarCaixa(sShell);
			}
		});

		push5.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.fichaDoCliente,Permissao.consultar)) return;
				new SelecionarCliente(sShell);
			}
		});
		submenuItem2.setMenu(submenu2);
		// The Processos drop-down holds sales, purchases, quotes, service orders, stock adjustment
		// and price readjustment.
		submenu1 = new Menu(submenuItem1);
		MenuItem submenuItem13 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem13.setText("&Vendas");
		MenuItem submenuItem20 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem20.setText("&Compras");
		MenuItem submenuItem29 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem29.setText("Orçamentos");
		new MenuItem(submenu1, SWT.SEPARATOR);
		MenuItem submenuItem25 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem25.setText("&Ordem de serviço");
		new MenuItem(submenu1, SWT.SEPARATOR);
		MenuItem submenuItem22 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem22.setText("&Ajuste de estoque");
		MenuItem push63 = new MenuItem(submenu1, SWT.PUSH);
		push63.setText("Reajuste de preço");
		submenu29 = new Menu(submenuItem29);
		submenuItem29.setMenu(submenu29);
		MenuItem push64 = new MenuItem(submenu29, SWT.PUSH);
		push64.setText("Incluir");
		// Icons are loaded from the classpath under /elneRix/icones; a new Image is created for
		// each menu item.
		push64.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		MenuItem push65 = new MenuItem(submenu29, SWT.PUSH);
		push65.setText("Pesquisar");
		push65.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push65.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.orcamentos,Permissao.consultar)) return;
				new ConsultarOrcamento(sShell);
			}
		});
		push64.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Pattern used by the Incluir/Cadastrar and Pesquisar pairs below: the entry
				// screen requires incluir on the area and the search screen requires consultar.
				if(!Permissao.possuiPermissao(Permissao.orcamentos,Permissao.incluir)) return;
				new AberturaOrcamento(sShell);
			}
		});
		push63.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Price readjustment opens with no Permissao check.
				new AjustarPrecoProdutos(sShell);
			}
		});
		submenu25 = new Menu(submenuItem25);
		submenuItem25.setMenu(submenu25);
		MenuItem push51 = new MenuItem(submenu25, SWT.PUSH);
		push51.setText("&Incluir Ctrl+O");
		push51.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		// Shell-wide shortcut: MOD1+O opens a new service order from anywhere in the window.
		push51.setAccelerator(SWT.MOD1 + 'O');
		push51.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.ordensDeServico,Permissao.incluir)) return;
				new AberturaOrdem(sShell);
			}
		});
		MenuItem push52 = new MenuItem(submenu25, SWT.PUSH);
		push52.setText("&Pesquisar");
		push52.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push52.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.ordensDeServico,Permissao.consultar)) return;
				new ConsultarOrdem(sShell);
			}
		});
		// Stock adjustment entries; Incluir is also reachable with MOD1+A.
		submenu22 = new Menu(submenuItem22);
		MenuItem push40 = new MenuItem(submenu22, SWT.PUSH);
		push40.setText("&Incluir Ctrl+A");
		push40.setAccelerator(SWT.MOD1 + 'A');
		push40.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push40.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.ajusteDeEstoque,Permissao.incluir)) return;
				new CadastrarAjusteEstoque(sShell);
			}
		});
		MenuItem push41 = new MenuItem(submenu22, SWT.PUSH);
		push41.setText("&Pesquisar");
		push41.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push41.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.ajusteDeEstoque,Permissao.consultar)) return;
				new ConsultarAjusteEstoque(sShell);
			}
		});
		submenuItem22.setMenu(submenu22);
		
		// The purchases drop-down; MOD1+M opens a new purchase.
		submenu20 = new Menu(submenuItem20);
		MenuItem push26 = new MenuItem(submenu20, SWT.PUSH);
		push26.setText("&Incluir Ctrl+M");
		push26.setAccelerator(SWT.MOD1 + 'M');
		push26.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push26.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.compras,Permissao.incluir)) return;
				new AberturaCompra(sShell);
			}
		});
		MenuItem push38 = new MenuItem(submenu20, SWT.PUSH);
		push38.setText("&Pesquisar");
		push38.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push38.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.compras,Permissao.consultar)) return;
				new ConsultarCompra(sShell);
			}
		});
		submenuItem20.setMenu(submenu20);
		
		// The sales drop-down; MOD1+V opens a new sale, the same action as the Vendas toolbar
		// button.
		submenu13 = new Menu(submenuItem13);
		MenuItem push16 = new MenuItem(submenu13, SWT.PUSH);
		push16.setText("&Incluir Ctrl+V");
		push16.setAccelerator(SWT.MOD1 + 'V');
		push16.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push16.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.vendas,Permissao.incluir)) return;
				new AberturaVenda(sShell);
			}
		});
		MenuItem push17 = new MenuItem(submenu13, SWT.PUSH);
		push17.setText("&Pesquisar");
		push17.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push17.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.vendas,Permissao.consultar)) return;
				new ConsultarVenda(sShell);
			}
		});
		submenuItem13.setMenu(submenu13);
		submenuItem1.setMenu(submenu1);
		// The Cadastros drop-down. Its top-level entries are created here in display order with
		// separators, and their drop-downs are attached further down.
		submenu = new Menu(submenuItem);
		MenuItem push = new MenuItem(submenu, SWT.PUSH);
		push.setText("&Estabelecimento");
		// An accelerator of 0 means this item has no keyboard shortcut.
		push.setAccelerator(0);
		new MenuItem(submenu, SWT.SEPARATOR);
		push.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDaEmpresa,Permissao.consultar)) return;
				new CadastrarEstabelecimento(sShell);
			}
		});
		MenuItem submenuItem6 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem6.setText("&Clientes");
		
		MenuItem submenuItem17 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem17.setText("&Fornecedores");
		MenuItem submenuItem16 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem16.setText("&Vendedores");
		new MenuItem(submenu, SWT.SEPARATOR);
		MenuItem submenuItem7 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem7.setText("Ci&dades");
		new MenuItem(submenu, SWT.SEPARATOR);
		MenuItem submenuItem9 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem9.setText("F&ormas de pagamento");
		MenuItem submenuItem12 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem12.setText("Condiçõe&s de pagamento");
		new MenuItem(submenu, SWT.SEPARATOR);
		MenuItem submenuItem15 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem15.setText("&Grupos");
		MenuItem submenuItem11 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem11.setText("&Produtos");
		MenuItem submenuItem24 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem24.setText("Co&mposição de produtos");
		new MenuItem(submenu, SWT.SEPARATOR);
		MenuItem submenuItem14 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem14.setText("Situações &Tributárias");
		MenuItem submenuItem23 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem23.setText("Classi&ficação de gastos");
		new MenuItem(submenu, SWT.SEPARATOR);
		MenuItem submenuItem27 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem27.setText("Usuários");
		// Users are gated by the administrative password dialog for both registering and
		// searching, not by Permissao.
		submenu27 = new Menu(submenuItem27);
		MenuItem push57 = new MenuItem(submenu27, SWT.PUSH);
		push57.setText("Cadastrar");
		push57.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Incluir.ico")));
		push57.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao())
					new CadastrarUsuario(sShell);
			}
		});
		MenuItem push58 = new MenuItem(submenu27, SWT.PUSH);
		push58.setText("Pesquisar");
		push58.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push58.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao())
					new ConsultarUsuario(sShell);
			}
		});
		submenuItem27.setMenu(submenu27);
		submenu24 = new Menu(submenuItem24);
		submenuItem24.setMenu(submenu24);
		MenuItem push49 = new MenuItem(submenu24, SWT.PUSH);
		push49.setText("&Cadastrar");
		push49.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push49.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeComposicaoDeProdutos,Permissao.incluir)) return;
				// Constructed without a parent shell, unlike most registration screens here.
				new CadastrarComposicaoProduto();
			}
		});
		MenuItem push50 = new MenuItem(submenu24, SWT.PUSH);
		push50.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push50.setText("&Pesquisar");
		push50.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeComposicaoDeProdutos,Permissao.consultar)) return;
				new ConsultarComposicao(sShell);
			}
		});
		
		submenu23 = new Menu(submenuItem23);
		MenuItem push45 = new MenuItem(submenu23, SWT.PUSH);
		push45.setText("&Cadastrar");
		push45.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push45.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeClassificacaoDeGastos,Permissao.incluir)) return;
				// Also constructed without a parent shell.
				new CadastrarClassificacao();
			}
		});
		MenuItem push46 = new MenuItem(submenu23, SWT.PUSH);
		push46.setText("&Pesquisar");
		push46.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push46.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeClassificacaoDeGastos,Permissao.consultar)) return;
				new ConsultarClassificacao(sShell);
			}
		});
		submenuItem23.setMenu(submenu23);
		submenu17 = new Menu(submenuItem17);
		MenuItem push29 = new MenuItem(submenu17, SWT.PUSH);
		push29.setText("&Cadastrar");
		push29.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push29.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeFornecedores,Permissao.incluir)) return;
				new CadastrarFornecedor(sShell);
			}
		});
		MenuItem push30 = new MenuItem(submenu17, SWT.PUSH);
		push30.setText("&Pesquisar");
		push30.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push30.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeFornecedores,Permissao.consultar)) return;
				new ConsultarFornecedores(sShell);
			}
		});
		submenuItem17.setMenu(submenu17);
		submenu16 = new Menu(submenuItem16);
		MenuItem push27 = new MenuItem(submenu16, SWT.PUSH);
		push27.setText("&Cadastrar");
		push27.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push27.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeVendedores,Permissao.incluir)) return;
				new CadastrarVendedor(sShell);
			}
		});
		MenuItem push28 = new MenuItem(submenu16, SWT.PUSH);
		push28.setText("&Pesquisar");
		push28.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push28.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeVendedores,Permissao.consultar)) return;
				new ConsultarVendedor(sShell);
			}
		});
		submenuItem16.setMenu(submenu16);
		submenu15 = new Menu(submenuItem15);
		MenuItem push24 = new MenuItem(submenu15, SWT.PUSH);
		push24.setText("&Cadastrar");
		push24.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push24.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeGrupos,Permissao.incluir)) return;
				new CadastrarGrupo(sShell);
			}
		});
		MenuItem push25 = new MenuItem(submenu15, SWT.PUSH);
		push25.setText("&Pesquisar");
		push25.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push25.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeGrupos,Permissao.consultar)) return;
				new ConsultarGrupo(sShell);
			}
		});
		submenuItem15.setMenu(submenu15);
		submenu14 = new Menu(submenuItem14);
		MenuItem push20 = new MenuItem(submenu14, SWT.PUSH);
		push20.setText("&Cadastrar");
		push20.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push20.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeSituacoesTributarias,Permissao.incluir)) return;
				new CadastrarSituacaoTributaria(sShell);
			}
		});
		MenuItem push21 = new MenuItem(submenu14, SWT.PUSH);
		push21.setText("&Pesquisar");
		push21.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push21.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeSituacoesTributarias,Permissao.consultar)) return;
				new ConsultarSituacaoTributaria(sShell);
			}
		});
		submenuItem14.setMenu(submenu14);
		submenu12 = new Menu(submenuItem12);
		submenuItem12.setMenu(submenu12);
		MenuItem push13 = new MenuItem(submenu12, SWT.PUSH);
		push13.setText("&Cadastrar");
		push13.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push13.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeCondicoesDePagamento,Permissao.incluir)) return;
				new CadastrarCondicaoPagamento(sShell);
			}
		});
		MenuItem push14 = new MenuItem(submenu12, SWT.PUSH);
		push14.setText("&Pesquisar");
		push14.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push14.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeCondicoesDePagamento,Permissao.consultar)) return;
				new ConsultarCondicaoPagamento(sShell);
			}
		});
		// The products drop-down; MOD1+P opens product registration.
		submenu11 = new Menu(submenuItem11);
		MenuItem push11 = new MenuItem(submenu11, SWT.PUSH);
		push11.setText("&Cadastrar Ctrl+P");
		push11.setAccelerator(SWT.MOD1 + 'P');
		push11.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push11.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeProdutos,Permissao.incluir)) return;
				new CadastrarProduto(sShell);
			}
		});
		MenuItem push12 = new MenuItem(submenu11, SWT.PUSH);
		push12.setText("&Pesquisar");
		push12.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push12.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeProdutos,Permissao.consultar)) return;
				new ConsultarProduto(sShell, true);
			}
		});
		submenuItem11.setMenu(submenu11);
		submenu9 = new Menu(submenuItem9);
		MenuItem push7 = new MenuItem(submenu9, SWT.PUSH);
		push7.setText("&Cadastrar");
		push7.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push7.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeFormasPagamento,Permissao.incluir)) return;
				new CadastrarFormaPagamento(sShell);
			}
		});
		MenuItem push8 = new MenuItem(submenu9, SWT.PUSH);
		push8.setText("&Pesquisar");
		push8.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push8.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeFormasPagamento,Permissao.consultar)) return;
				new ConsultarFormaPagamento(sShell);
			}
		});
		submenuItem9.setMenu(submenu9);
		submenu7 = new Menu(submenuItem7);
		submenuItem7.setMenu(submenu7);
		MenuItem push3 = new MenuItem(submenu7, SWT.PUSH);
		push3.setText("&Cadastrar");
		push3.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeCidades,Permissao.incluir)) return;
				new CadastrarCidade(sShell);
			}
		});
		MenuItem push4 = new MenuItem(submenu7, SWT.PUSH);
		push4.setText("&Pesquisar");
		push4.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeCidades,Permissao.consultar)) return;
				new ConsultarCidade(sShell);
			}
		});
		
		// Clients are built last among the Cadastros drop-downs; MOD1+C opens client registration.
		submenu6 = new Menu(submenuItem6);
		MenuItem push1 = new MenuItem(submenu6, SWT.PUSH);
		push1.setText("&Cadastrar Ctrl+C");
		push1.setAccelerator(SWT.MOD1 + 'C');
		push1.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeClientes,Permissao.incluir)) return;
				new CadastrarCliente(sShell);
			}
		});
		MenuItem push2 = new MenuItem(submenu6, SWT.PUSH);
		push2.setText("&Pesquisar");
		push2.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeClientes,Permissao.consultar)) return;
				new ConsultarCliente(sShell);
			}
		});
		submenuItem6.setMenu(submenu6);
		// Attaching the top-level drop-down and then installing the menu bar on the shell makes
		// the whole tree visible at once.
		submenuItem.setMenu(submenu);
		sShell.setMenuBar(menuBar);
		// Must be called here, after the menu bar and before the checkbox and label, so the
		// toolbar takes the first grid cell.
		createToolBar();
		
		
		// END alignment plus grabbing horizontal space pushes the checkbox to the right edge of
		// the first row, next to the toolbar.
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = false;

		imprimirDiretoCheck = new Button(sShell, SWT.CHECK | SWT.RIGHT);
		imprimirDiretoCheck.setText("Imprimir diretamente");
		imprimirDiretoCheck.setLayoutData(gridData3);
		imprimirDiretoCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				imprimirDireto = imprimirDiretoCheck.getSelection();
			}
		});

		// Fills the rest of the window and spans both columns, so the picture area sits under the
		// toolbar row.
		GridData gridData2 = new org.eclipse.swt.layout.GridData();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.horizontalSpan = 2;

		cLabel1 = new CLabel(sShell, SWT.SHADOW_IN | SWT.CENTER);
		// Starts with no text; the constructor may later give it the image from
		// configuracao/imagem.bmp.
		cLabel1.setText("");
		cLabel1.setLayoutData(gridData2);
	}

	/**
	 * Shortcuts that repeat menu actions, each with the same Permissao check as its menu item; the
	 * registration buttons check incluir because they open the entry screens. Two separators split
	 * the buttons into registration, transactions and finance groups.
	 */
	private void createToolBar() {
		toolBar = new ToolBar(sShell, SWT.FLAT);
		ToolItem toolItem4 = new ToolItem(toolBar, SWT.PUSH);
		toolItem4.setText("Empresa");
		toolItem4.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Estabelecimento.ico")));
		toolItem4.setToolTipText("Cadastro do estabelecimento");
		toolItem4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Company data needs only consultar, matching the Estabelecimento menu item.
				if(!Permissao.possuiPermissao(Permissao.cadastroDaEmpresa,Permissao.consultar)) return;
				new CadastrarEstabelecimento(sShell);
			}
		});
		ToolItem tltmClientes = new ToolItem(toolBar, SWT.PUSH);
		tltmClientes.setText("Clientes");
		tltmClientes.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/20.gif")));
		tltmClientes.setToolTipText("Cadastro de clientes");
		tltmClientes.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeClientes,Permissao.incluir)) return;
				new CadastrarCliente(sShell);
			}
		});
		ToolItem toolItem1 = new ToolItem(toolBar, SWT.PUSH);
		toolItem1.setText("Fornecedores");
		toolItem1.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/fornecedores.gif")));
		toolItem1.setToolTipText("Cadastro de fornecedores");
		toolItem1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeFornecedores,Permissao.incluir)) return;
				new CadastrarFornecedor(sShell);
			}
		});
		ToolItem toolItem5 = new ToolItem(toolBar, SWT.PUSH);
		toolItem5.setText("Produtos");
		toolItem5.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/produtos.ico")));
		toolItem5.setToolTipText("Cadastro de produtos");
		toolItem5.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeProdutos,Permissao.incluir)) return;
				new CadastrarProduto(sShell);
			}
		});
		ToolItem toolItem3 = new ToolItem(toolBar, SWT.PUSH);
		toolItem3.setText("Cidades");
		toolItem3.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/ENTIRNET.ICO")));
		toolItem3.setToolTipText("Cadastro de cidades");
		toolItem3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeCidades,Permissao.incluir)) return;
				new CadastrarCidade(sShell);
			}
		});
		ToolItem toolItem2 = new ToolItem(toolBar, SWT.PUSH);
		toolItem2.setText("Condições");
		toolItem2.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/condicoes de pagamento.ico")));
		toolItem2.setToolTipText("Cadastro de condições de pagamento");
		toolItem2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.cadastroDeCondicoesDePagamento,Permissao.incluir)) return;
				new CadastrarCondicaoPagamento(sShell);
			}
		});
		// A separator item only splits the toolbar visually.
		ToolItem toolItem = new ToolItem(toolBar, SWT.SEPARATOR);
		toolItem.setText("New Item");
		ToolItem toolItem8 = new ToolItem(toolBar, SWT.PUSH);
		toolItem8.setText("Vendas");
		toolItem8.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/vendas.ico")));
		toolItem8.setToolTipText("Vendas");
		toolItem8.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.vendas,Permissao.incluir)) return;
				new AberturaVenda(sShell);
			}
		});
		ToolItem toolItem13 = new ToolItem(toolBar, SWT.PUSH);
		toolItem13.setText("Compras");
		toolItem13.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/icone_shopping.gif")));
		toolItem13.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.compras,Permissao.incluir)) return;
				new AberturaCompra(sShell);
			}
		});
		ToolItem toolItem_1 = new ToolItem(toolBar, SWT.SEPARATOR);
		toolItem_1.setText("New Item");
		ToolItem toolItem9 = new ToolItem(toolBar, SWT.PUSH);
		toolItem9.setText("Ficha cliente");
		toolItem9.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/stock_edit-bookmark.png")));
		toolItem9.setToolTipText("Ficha do cliente");
		toolItem9.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.fichaDoCliente,Permissao.consultar)) return;
				new SelecionarCliente(sShell);
			}
		});
		ToolItem toolItem6 = new ToolItem(toolBar, SWT.PUSH);
		toolItem6.setText("Cheques");
		toolItem6.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/forma_pagamento.ICO")));
		toolItem6.setToolTipText("Cheques");
		toolItem6.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same helper as the menu's cheque item, with no permission check.
				pesquisarChequePreDatado();
			}
		});
		ToolItem toolItem11 = new ToolItem(toolBar, SWT.PUSH);
		toolItem11.setText("Caixa");
		toolItem11.setImage(new Image(Display.getCurrent(),
				getClass().getResourceAsStream("/elneRix/icones/finance.ico")));
		toolItem11.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!Permissao.possuiPermissao(Permissao.caixa,Permissao.consultar)) return;
				new ConsultarCaixa(sShell);
			}
		});
	}

	public static void main(String[] args) {
		// The window is built only when Abertura.iniciar(true) returns true; otherwise main
		// returns without creating a Principal.
		if (Abertura.iniciar(true))
			new Principal();
	}

	/**
	 * Returns null until the first Principal has been constructed, because sShell is assigned
	 * inside createSShell.
	 */
	public static Shell getSShell() {
		return sShell;
	}

	/**
	 * Shared by the Financeiros menu item and the Cheques toolbar button, so both open the same
	 * screen.
	 */
	private void pesquisarChequePreDatado(){
		new PesquisarChequeCliente(sShell);
	}
	
	/**
	 * Dates come first, then the seller; cancelling either one stops the action. The report lists
	 * the seller's sales in the range with each client and nvalor_corrigido, and receives the rate
	 * from vendedor.ncomissao along with codigoVendedor and the display-format dates.
	 */
	public void imprimirComissao(){
		try {
			if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
			SelecionarDatas sd = new SelecionarDatas(sShell);
			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
				// Stored in the shared retorno field, which is then placed in the SQL and in the
				// codigoVendedor parameter.
				retorno = new Consulta(sShell, "VENDEDORES").getCodigoSelecionado();
				if (retorno != null) {
					Relatorio rel = new Relatorio();
					Map<String,Object> pm = new HashMap<String,Object>();
					rel.setPai(sShell);
					rel.setNomeRel("comissao.jasper");
					pm.put("periodo","Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
					rel.setSql("select vendedor.ncomissao, vendedor.cnome, cliente.cfantasia, venda.nvalor_corrigido "+
							   "from vendedor, cliente, venda "+
							   "where venda.nvendedor = vendedor.ncodigo and "+
							   "cliente.ncodigo = venda.ncliente and "+
							   "venda.ddata between '"+sd.getDataInicial()+"' and '"+sd.getDataFinal()+"' and vendedor.ncodigo = "+retorno);
					pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
					pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));
					pm.put("codigoVendedor",retorno);
					rel.setParameters(pm);
					rel.setTituloDaJanela("Comissão");
					rel.ativarRelatorio();
				}
			}
		}
		catch(Exception exe){
			 exe.printStackTrace();
		}
	}
	
	/**
	 * Dates first, then the supplier; the payables of that supplier due in the range are read from
	 * procedure_conta_pagar and sorted by due date.
	 */
	private void chamarRelContasApagarPorFornecedor(){
		try {
			if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
			SelecionarDatas sd = new SelecionarDatas(sShell);
			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
				retorno = new Consulta(sShell, "FORNECEDORES").getCodigoSelecionado();
				if (retorno != null) {
					Relatorio rel = new Relatorio();
					rel.setNomeRel("contasapagarporfornecedor.jasper");
					rel.setPai(sShell);
					rel.setSql("select * from procedure_conta_pagar where nfornecedor = "+retorno+" and  "+
							   "dvencimento between '"+sd.getDataInicial()+"' and '"+sd.getDataFinal()+"' order by dvencimento");
					rel.setTituloDaJanela("Contas a pagar por fornecedor");
					Map<String,Object> p = new HashMap<String,Object>();
					// The dates are passed exactly as the dialog returned them, without
					// changeDateDbUser, unlike the other reports here.
					p.put("dataInicial",sd.getDataInicial());
					p.put("dataFinal",sd.getDataFinal());
					rel.setParameters(p);
					rel.ativarRelatorio();
				}
			}
		} 
		catch (Exception exe) {
			 exe.printStackTrace();
		}
	}
	
	/**
	 * Picks the group before the dates, the reverse of imprimirComissao. The group's name is
	 * loaded as soon as a group is chosen, so the lookup happens even if the date dialog is
	 * cancelled afterwards.
	 */
	private void chamarRelatorioDeVendasPorGrupo(){
		if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
		Integer codigoGrupo = new Consulta(sShell, "GRUPOS").getCodigoSelecionado();
		if(codigoGrupo != null){
			Grupo g = new Grupo(sShell).localizarGrupo(codigoGrupo, false);
			String nomeDoGrupo = g.getNome().toUpperCase();
			
			SelecionarDatas sd = new SelecionarDatas(sShell);
			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
				Relatorio rel = new Relatorio();
				Map<String, Object> pm = new HashMap<String, Object>();
				rel.setPai(sShell);
				rel.setNomeRel("vendasporgrupo.jasper");
				// Per product of the group, the quantity, the item totals and custodavenda are
				// summed; custodavenda is the item cost times quantity. Items of 2 × 4.00 and 3 ×
				// 4.00 give custodavenda 20.00.
				rel.setSql(
						"select p.ncodigo,p.cnome,sum(i.nqtde) as qtde,sum(i.ntotal) as total, sum(i.npreco_custo * i.nqtde) as custodavenda" +
						" from produto p,item_venda i,venda v "+
						" where v.ncodigo = i.nvenda and i.nproduto = p.ncodigo "+ 
						" and ddata between '" + sd.getDataInicial() + "' and '"+ sd.getDataFinal() + "' "+
						" and ngrupo = " + codigoGrupo +
						" group by p.ncodigo,p.cnome order by p.cnome");
				pm.put("nomeDoGrupo",nomeDoGrupo);
				pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
				pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));
				rel.setParameters(pm);
				rel.setTituloDaJanela("Vendas por grupo");
				rel.ativarRelatorio();
			}
		}
	}
	
	/**
	 * Builds the rows in Java instead of in SQL. It first finds receivables with a receipt of type
	 * 'Total' in the range, then reloads all receipts of each one. A receivable goes into the
	 * report only when its face value is greater than the sum received.
	 */
	private void chamarRelatorioContasRecebidasDesconto(){
		
		try {
			if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
			SelecionarDatas sd = new SelecionarDatas(sShell);
			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
				// Selects receivables, not receipts: only receipt rows whose ctipo is 'Total' and
				// whose receipt date is in the range.
				String sql = "select rcr.nconta_receber from recebimento_conta_receber rcr, recebimento r where rcr.nrecebimento = r.ncodigo and rcr.ctipo = 'Total' and r.ddata between '"+sd.getDataInicial()+"' and '"+sd.getDataFinal()+"'";
				ResultSet rs = Gerente.selecionaSQL(sql);
				
				// These names are the fields of the SimpleDataSource, and they have to match the
				// fields declared in contasrecebidasdesconto.jasper.
				List<String> listRel = new ArrayList<String>();
			    listRel.add("cliente");
			    listRel.add("vencimento");
			    listRel.add("pagamento");
			    listRel.add("dcto");
			    listRel.add("parcela");
			    listRel.add("valorCompra");
			    listRel.add("valorPago");
			    
			    SimpleDataSource sds = new SimpleDataSource(listRel);
			    
				while(rs.next()){
					// Loads every receipt of this receivable regardless of date, so a receivable
					// partly paid before the range still counts its earlier payments.
					sql = "select c.cfantasia, cr.ncliente, cr.dvencimento, cr.nvalor, cr.cparcela, cr.cnumero , r.ddata , rcr.nvalor as recebido from cliente c, conta_receber cr, recebimento_conta_receber rcr, recebimento r where cr.ncodigo = "+
							  rs.getInt("nconta_receber")+
							  " and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento = r.ncodigo";
					
					ResultSet rs1 = Gerente.selecionaSQL(sql);
					// Reset for each receivable. valor takes cr.nvalor, which is the same on every
					// joined row, and soma accumulates each receipt's amount.
					BigDecimal soma = BigDecimal.ZERO;
					BigDecimal valor = BigDecimal.ZERO;
					
					while(rs1.next()){
						valor = rs1.getBigDecimal("nvalor");
						soma = soma.add(rs1.getBigDecimal("recebido"));
					}
					// BigDecimal.compareTo returns 1 when valor is greater. With valor 100 and
					// receipts of 30 and 60, soma is 90, so the row is added with valorCompra 100
					// and valorPago 90; with soma 100 it is skipped.
					if(valor.compareTo(soma) == 1){
						// Client, due date, number, parcel and payment date are taken from the
						// first row of rs1, after the summing loop ran through all of them.
						rs1.first();
						sds.set("cliente", rs1.getString("cfantasia"));
						sds.set("vencimento", ConverteDatas.changeDateDbUser(String.valueOf(rs1.getDate("dvencimento"))));
						sds.set("dcto", rs1.getString("cnumero"));
						sds.set("parcela", rs1.getString("cparcela"));
						sds.set("pagamento", ConverteDatas.changeDateDbUser(String.valueOf(rs1.getDate("ddata"))));
						// The amounts go to the data source as float, converted from BigDecimal.
						sds.set("valorCompra", valor.floatValue());
						sds.set("valorPago", soma.floatValue());
					}
					rs1.close();
				}
				rs.close();
				
				// Uses RelatorioSimples with the in-memory data source instead of Relatorio with
				// SQL, because the rows were filtered in Java.
				RelatorioSimples rel =  new RelatorioSimples();
				Map<String, Object> pm = new HashMap<String, Object>();
				rel.setPai(sShell);
				pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
				
				rel.setParametros(pm);
				rel.setTituloJanela("Relatório de contas recebidas com desconto");
				rel.setNomeArquivoJasper("contasrecebidasdesconto.jasper");
				rel.setSimpleDataSource(sds);
				rel.start();
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		
	}
	
	/**
	 * Lists receipts whose receipt date and receivable due date both fall inside the chosen range.
	 * A receivable due before the range start is left out even if it was paid inside the range.
	 */
	private void chamarRelatorioContasRecebidasSemAtraso() {
		try {
			if(!Permissao.possuiPermissao(Permissao.relatorios,Permissao.consultar)) return;
			SelecionarDatas sd = new SelecionarDatas(sShell);
			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {
				Relatorio rel = new Relatorio();
				Map<String, Object> pm = new HashMap<String, Object>();
				
				rel.setPai(sShell);
				rel.setNomeRel("contasrecebidassematraso.jasper");
				
				String trecho = new String(
						"select c.cfantasia,cr.cnumero,cr.cparcela,cr.dvencimento,r.ddata,rcr.nvalor from cliente c,conta_receber cr,recebimento_conta_receber rcr,recebimento r "
								+ "where ddata between '" + sd.getDataInicial()+ "' and '" + sd.getDataFinal() + 
								"' and cr.dvencimento between '"+sd.getDataInicial()+"' and '"+sd.getDataFinal()+"' and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento = r.ncodigo order by ddata,dvencimento,cfantasia");

				rel.setSql(trecho);
				
				pm.put("periodo", "Período de "+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));
				
				rel.setParameters(pm);
				rel.setTituloDaJanela("Contas recebidas sem atraso do pagamento");
				rel.ativarRelatorio();
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		
	}
	
}
