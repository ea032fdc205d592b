/*
 * Runs the financial screens end to end: client ledger receipts with interest, the cash book,
 * bills to pay, paid bills, post-dated cheques and receipts. Each screen is opened through the
 * menu and recovered from its window's data. The test then drives it by setting fields, firing row
 * selections and clicking buttons. Results are checked on screen and in the database after
 * comPrincipal ends. One database is shared, seeded with clients 2 and 3 and suppliers 1 and 2,
 * and receipt printing stays off except inside the receipt test.
 */
package elneRix.telas.financeiros;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.uteis.ConfigSistema;

import java.awt.Frame;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class FinanceirosTest {

	@BeforeAll
	static void banco() throws Exception {
		prepararBanco();
		executar("insert into cliente (ncodigo, cfantasia) values (2, 'MARIA')");
		executar("insert into cliente (ncodigo, cfantasia) values (3, 'JOSE')");
		executar("insert into fornecedor (ncodigo, cfantasia) values (1, 'ATACADO')");
		executar("insert into fornecedor (ncodigo, cfantasia) values (2, 'DISTRIBUIDORA')");
		ConfigSistema.setImprimirComprovanteRecebimento(false);
	}

	/** Abre a tela pelo menu; a janela guarda a tela. */
	@SuppressWarnings("unchecked")
	private static <T> T tela(String titulo, String... caminho) {
		// Opens the screen by its menu path and returns the object stored as the window's data.
		// The cast is unchecked, so a wrong type fails only where the result is assigned.
		menu(caminho);
		return (T) janela(titulo).getData();
	}

	private static void apertar(TelaFinanceira tela, String texto) {
		for (Control c : tela.sShell.getChildren())
			if (c instanceof Button b && b.getText().equals(texto)) {
				clicar(b);
				return;
			}
		// Fails the test when no direct-child button has exactly this label.
		fail("sem botão " + texto);
	}

	private static void selecionar(Table table, int linha) {
		table.setSelection(linha);
		// setSelection alone sends no event, so a Selection event is fired to make the screen load
		// the chosen row.
		table.notifyListeners(SWT.Selection, new Event());
	}

	private static void pessoa(Text[] campos, String codigo) {
		campos[0].setText(codigo);
		// Pressing Enter on the code field makes the screen load the person with that code.
		tecla(campos[0], SWT.CR);
	}

	private static Table abrirFicha(String cliente) {
		SelecionarCliente t = tela("Ficha do cliente", "Financeiros", "Ficha do cliente     Ctrl+F");
		pessoa(campo(t, "cliente"), cliente);
		return t.table;
	}

	@Test
	void fichaDoClienteRecebeParcelaTotalEParcial() {
		// Two open bills for client 2: 100 due in 30 days and 80 due in 60 days.
		executar("insert into conta_receber (ncodigo, ncliente, nvalor, npago, dvencimento, demissao) values (10, 2, 100, 0, current_date + 30, current_date)");
		executar("insert into conta_receber (ncodigo, ncliente, nvalor, npago, dvencimento, demissao) values (11, 2, 80, 0, current_date + 60, current_date)");
		comPrincipal(() -> {
			Table table = abrirFicha("2");
			SelecionarCliente t = (SelecionarCliente) janela("Ficha do cliente").getData();
			assertEquals(2, table.getItemCount());
			selecionar(table, 0);
			// Selecting a row fills the amount with the full open value. The first Receber
			// therefore settles bill 10 in full and removes its row.
			assertEquals("100,00", ((Text) campo(t, "text")).getText());
			apertar(t, "&Receber");
			assertEquals(1, table.getItemCount());
			selecionar(table, 0);
			digitar(campo(t, "text"), "30,00");
			resposta = SWT.NO; // não quita: o restante fica em aberto
			apertar(t, "&Receber");
			resposta = SWT.YES;
			// The partial 30,00 received on bill 11 now shows in column 6.
			assertEquals("30,00", table.getItem(0).getText(6));
		});
		assertEquals("Total 100.00 1", valor("select rcr.ctipo || ' ' || rcr.nvalor || ' ' || cr.npago from recebimento_conta_receber rcr join conta_receber cr on cr.ncodigo = rcr.nconta_receber where cr.ncodigo = 10"));
		assertEquals("Parcial 30.00 0", valor("select rcr.ctipo || ' ' || rcr.nvalor || ' ' || cr.npago from recebimento_conta_receber rcr join conta_receber cr on cr.ncodigo = rcr.nconta_receber where cr.ncodigo = 11"));
		// Each receipt also writes a cash credit, giving two rows totalling 100 + 30 = 130.
		assertEquals("2 130.00", valor("select count(*) || ' ' || sum(c.nvalor) from caixa c join recebimento_conta_receber rcr on rcr.nrecebimento = c.nrecebimento where c.ctipo = 'C' and rcr.nconta_receber in (10, 11)"));
	}

	@Test
	void recebimentoMaiorOuMenorQueODevidoComJuros() {
		// 30 dias de atraso a 1% ao mês (PJD): devido 101,00
		executar("insert into conta_receber (ncodigo, ncliente, nvalor, npago, dvencimento, demissao) values (20, 3, 100, 0, current_date - 30, current_date - 60)");
		comPrincipal(() -> {
			Table table = abrirFicha("3");
			SelecionarCliente t = (SelecionarCliente) janela("Ficha do cliente").getData();
			selecionar(table, 0);
			// Column 8 holds the amount due with interest: 100 + 1% = 101,00.
			assertEquals("101,00", table.getItem(0).getText(8));
			digitar(campo(t, "text"), "101,01");
			apertar(t, "&Receber");
			assertTrue(mensagens.contains("O valor informado é maior do que o valor devido!"));
			// pago o valor, só os juros ficariam em aberto: recusado
			digitar(campo(t, "text"), "100,00");
			resposta = SWT.NO;
			apertar(t, "&Receber");
			resposta = SWT.YES;
			assertTrue(mensagens.contains("O valor informado é menor do que o valor devido. Deseja quitar a conta com desconto?"));
			assertTrue(mensagens.contains("O valor informado paga o valor da conta e deixaria em aberto só os juros: informe um valor menor ou quite a conta com desconto!"));
			assertNull(valor("select ncodigo from recebimento_conta_receber where nconta_receber = 20"));
			// With the default YES answer, 90,00 settles the bill at a discount. It is recorded as
			// Total 90.00 and its row disappears.
			digitar(campo(t, "text"), "90,00");
			apertar(t, "&Receber");
			assertEquals(0, table.getItemCount());
		});
		assertEquals("Total 90.00 1", valor("select rcr.ctipo || ' ' || rcr.nvalor || ' ' || cr.npago from recebimento_conta_receber rcr join conta_receber cr on cr.ncodigo = rcr.nconta_receber where cr.ncodigo = 20"));
	}

	@Test
	void caixaComLancamentosESaldoAcumulado() {
		// Two cash registers, with the balance carried over. The opening credit of 100, dated
		// yesterday, belongs to register 2.
		ConfigSistema.setQuantidadeDeCaixas(2);
		ConfigSistema.setAcumularSaldoDoCaixa(true);
		executar("insert into caixa values (100, current_date - 1, '08:00:00', 'Abertura', 'C', 100, null, null, 2)");
		comPrincipal(() -> {
			ConsultarCaixa t = tela("Caixa", "Financeiros", "Caixa    Ctrl+X");
			((Combo) campo(t, "combo")).setText("2");
			digitar(campo(t, "text1"), "Reforço");
			digitar(campo(t, "text2"), "50,00");
			apertar(t, "&Lançar");
			digitar(campo(t, "text1"), "Lanche");
			((Combo) campo(t, "combo1")).select(1);
			digitar(campo(t, "text2"), "20,00");
			apertar(t, "&Lançar");
			assertEquals(2, t.table.getItemCount());
			String saldo = ((Label) campo(t, "label")).getText();
			// With carry-over the balance is 100 + 50 − 20 = 130. Without it the previous balance
			// is 0 and the day closes at 50 − 20 = 30.
			assertTrue(saldo.startsWith("Saldo anterior: 100,00") && saldo.endsWith("Saldo: 130,00"), saldo);
			ConfigSistema.setAcumularSaldoDoCaixa(false);
			apertar(t, "&Pesquisar");
			saldo = ((Label) campo(t, "label")).getText();
			assertTrue(saldo.startsWith("Saldo anterior: 0,00") && saldo.endsWith("Saldo: 30,00"), saldo);
		});
		assertEquals("C 50.00 D 20.00", valor("select list(ctipo || ' ' || nvalor, ' ') from (select ctipo, nvalor from caixa where ncaixa = 2 and ddata = current_date order by ctipo)"));
	}

	@Test
	void contasAPagarIncluidasEPagas() {
		comPrincipal(() -> {
			ConsultarContasPagar t = tela("Contas a pagar", "Financeiros", "Contas a pagar     Ctrl+G");
			// Two bills for supplier 1, of 200,00 and 150,00. The first row is paid in full by
			// default, which leaves NF 2 as row 0.
			for (String[] conta : new String[][] {{"NF 1", "10/01/2030", "200,00"}, {"NF 2", "10/02/2030", "150,00"}}) {
				pessoa(campo(t, "fornecedor"), "1");
				digitar(campo(t, "text1"), conta[0]);
				digitar(campo(t, "text3"), conta[1]);
				digitar(campo(t, "text4"), conta[2]);
				apertar(t, "&Incluir");
			}
			assertEquals(2, t.table.getItemCount());
			selecionar(t.table, 0);
			apertar(t, "&Pagar");
			selecionar(t.table, 0);
			// 150,01 is more than the 150 owed, so it is refused.
			digitar(campo(t, "text"), "150,01");
			apertar(t, "&Pagar");
			assertTrue(mensagens.contains("O valor informado é maior do que o valor devido!"));
			selecionar(t.table, 0);
			digitar(campo(t, "text"), "50,00");
			resposta = SWT.NO;
			apertar(t, "&Pagar");
			resposta = SWT.YES;
			// Declining to settle keeps NF 2 open, and column 7 shows 150 − 50 = 100,00.
			assertEquals("100,00", t.table.getItem(0).getText(7));
		});
		String sql = "select pcp.ctipo || ' ' || pcp.nvalor || ' ' || cp.npago || ' ' || c.ctipo from conta_pagar cp join pagamento_conta_pagar pcp on pcp.nconta_pagar = cp.ncodigo join caixa c on c.npagamento = pcp.npagamento where cp.cnumero = ";
		// Each payment also writes a cash debit, of type D.
		assertEquals("Total 200.00 1 D", valor(sql + "'NF 1'"));
		assertEquals("Parcial 50.00 0 D", valor(sql + "'NF 2'"));
	}

	@Test
	void contasPagasPorPeriodoEFornecedor() {
		for (int i = 1; i <= 2; i++) {
			// Builds paid bills 51 and 52 for suppliers 1 and 2, worth 100 and 200, with payments
			// inside the searched period.
			executar("insert into conta_pagar (ncodigo, nfornecedor, cnumero, nvalor, npago) values (5" + i + ", " + i + ", 'D" + i + "', " + i + "00, 1)");
			executar("insert into pagamento (ncodigo, nvalor, ddata) values (5" + i + ", " + i + "00, '2020-03-1" + i + "')");
			executar("insert into pagamento_conta_pagar values (5" + i + ", 5" + i + ", 5" + i + ", 'Total', " + i + "00)");
		}
		comPrincipal(() -> {
			ConsultarContasPagas t = tela("Contas pagas", "Financeiros", "Contas pagas     Ctrl+S");
			digitar(campo(t, "text"), "01/03/2020");
			digitar(campo(t, "text1"), "31/03/2020");
			apertar(t, "&Pesquisar");
			assertEquals(2, t.table.getItemCount());
			// Both payments fall in the period, so the total is 100 + 200 = 300. Filtering by
			// supplier 2 then keeps only DISTRIBUIDORA.
			assertEquals("Total pago: 300,00", ((Label) campo(t, "label")).getText());
			pessoa(campo(t, "fornecedor"), "2");
			apertar(t, "&Pesquisar");
			assertEquals(1, t.table.getItemCount());
			assertEquals("DISTRIBUIDORA", t.table.getItem(0).getText(0));
		});
	}

	@Test
	void chequesCadastradosCompensadosEDevolvidos() {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		comPrincipal(() -> {
			PesquisarChequeCliente t = tela("Cheques pré-datados", "Financeiros", "Cheque pré datado de clientes");
			// Two cheques for client 2, dated today and tomorrow, each numbered from its day of
			// the month.
			for (LocalDate d : new LocalDate[] {LocalDate.now(), LocalDate.now().plusDays(1)}) {
				pessoa(campo(t, "cliente"), "2");
				digitar(campo(t, "text1"), "Banco X");
				digitar(campo(t, "text2"), "00" + d.getDayOfMonth());
				digitar(campo(t, "text3"), "75,00");
				digitar(campo(t, "text4"), d.format(f));
				apertar(t, "&Incluir");
			}
			// Right after the inclusions the list shows one cheque. It ends up as the earlier one,
			// marked compensated.
			assertEquals(1, t.table.getItemCount());
			selecionar(t.table, 0);
			apertar(t, "&Compensado");
			// Clearing this field and searching again lists the remaining cheque, which is then
			// marked returned.
			digitar(campo(t, "text"), "");
			apertar(t, "&Pesquisar");
			assertEquals(1, t.table.getItemCount());
			selecionar(t.table, 0);
			apertar(t, "&Devolvido");
		});
		assertEquals("Compensado Devolvido", valor("select list(csituacao_cheque, ' ') from (select csituacao_cheque from cheque order by ddata_prevista)"));
		// ao iniciar, a janela abre sozinha quando um cheque a compensar vence no dia
		executar("update cheque set csituacao_cheque = 'A compensar' where ddata_prevista = current_date");
		comPrincipal(() -> assertEquals(1, ((PesquisarChequeCliente) janela("Cheques pré-datados").getData()).table.getItemCount()));
	}

	@Test
	void reciboAvulsoEReciboDoRecebimento() throws Exception {
		executar("insert into conta_receber (ncodigo, ncliente, nvalor, npago, dvencimento, demissao) values (30, 3, 40, 0, current_date + 10, current_date)");
		comPrincipal(() -> {
			TelaEmitirRecibo t = tela("Emitir recibo", "Relatórios", "Emitir recibo");
			digitar(campo(t, "text"), "ANA");
			// The amount 15,00 must appear in words, as quinze reais, in the receipt text.
			digitar(campo(t, "text1"), "15,00");
			digitar(campo(t, "text2"), "aluguel");
			apertar(t, "&Imprimir");
			assertTrue(textoDoRecibo().contains("Recebi(emos) de ANA a importância de quinze reais (R$ 15,00), referente a aluguel."));
			// Receipt printing is on only around this step, so Receber on the ledger prints the
			// 40,00 slip for bill 30.
			ConfigSistema.setImprimirComprovanteRecebimento(true);
			Table table = abrirFicha("3");
			selecionar(table, table.getItemCount() - 1);
			apertar((TelaFinanceira) janela("Ficha do cliente").getData(), "&Receber");
			ConfigSistema.setImprimirComprovanteRecebimento(false);
			assertTrue(textoDoRecibo().contains("Recebi(emos) de JOSE a importância de quarenta reais (R$ 40,00)"));
		});
	}

	/** Espera a janela "Recibo" do JasperViewer, devolve o texto impresso e a fecha. */
	private static String textoDoRecibo() {
		// Polls for up to 20 seconds and pumps SWT events between checks, so the application keeps
		// running while the viewer opens.
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			for (Frame frame : Frame.getFrames())
				if (frame.isVisible() && "Recibo".equals(frame.getTitle())) {
					// The report is read from the viewer's internal fields. The frame is disposed,
					// then the texts on the first page are joined, one per line.
					JRViewerController c = campo(campo(frame, "viewer"), "viewerContext");
					JasperPrint jp = c.getJasperPrint();
					frame.dispose();
					StringBuilder texto = new StringBuilder();
					for (JRPrintElement e : jp.getPages().get(0).getElements())
						if (e instanceof JRPrintText pt)
							texto.append(pt.getFullText()).append('\n');
					return texto.toString();
				}
			display.readAndDispatch();
		}
		// On timeout, the collected messages are added to show why no receipt appeared.
		throw new AssertionError("recibo não apareceu " + mensagens);
	}
}
