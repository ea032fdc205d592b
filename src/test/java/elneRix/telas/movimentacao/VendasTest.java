/*
 * Tests the sales screen: entering a sale on installments, searching, editing and deleting sales,
 * saving when an edited sale is closed, and the five print options. Matrix printing goes to a text
 * file set up in banco and is read back by polling. The report options open JasperReports viewers
 * in AWT frames, and relatorio pulls their text out. esperar keeps the SWT event loop running
 * while it waits, so queued UI work goes on in the meantime. Each test inserts its own sale rows
 * with distinct codes before opening the main window.
 */
package elneRix.telas.movimentacao;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Uteis;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewerController;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
public class VendasTest {

	/**
	 * The file that receives matrix printer output. imprimir deletes it before each print so the
	 * read sees only that print.
	 */
	static Path impressora;

	@BeforeAll
	static void banco() throws Exception {
		// Points the printer port at a file in the directory returned by prepararBanco, so matrix
		// prints can be read as text.
		impressora = prepararBanco().resolve("impressora.txt");
		ConfigSistema.setPortaImpressoraMatricial(impressora.toString());
		executar("insert into cliente (ncodigo, cfantasia, ccnpj, cendereco, ncidade) values (2, 'JOAO', '123.456.789-09', 'Rua A, 1', 1)");
		// ARROZ's minimum of 9 is below its price of 10, while FEIJAO's minimum equals its price
		// of 8,10.
		executar("insert into produto (ncodigo, cnome, npreco_venda, npreco_minimo_venda, nqtde_atual) values (10, 'ARROZ', 10, 9, 100)");
		executar("insert into produto (ncodigo, cnome, npreco_venda, npreco_minimo_venda, nqtde_atual) values (11, 'FEIJAO', 8.1, 8.1, 100)");
		executar("insert into condicao_pagamento values (3, 'Duas vezes', 2, 30, 0)");
	}

	public static <T> List<T> controles(Shell s, Class<T> tipo) {
		// Unlike the ComprasTest version, this returns an unmodifiable list. Only direct children
		// are scanned.
		return Arrays.stream(s.getChildren()).filter(tipo::isInstance).map(tipo::cast).toList();
	}

	public static Button botao(Shell s, String texto) {
		// Returns the button instead of clicking it, and throws NoSuchElementException when no
		// button has exactly this label.
		return controles(s, Button.class).stream().filter(b -> b.getText().equals(texto)).findAny().orElseThrow();
	}

	public static void esperar(BooleanSupplier condicao) {
		// Polls for up to 20 seconds and fails with "tempo esgotado" after that. Each round
		// dispatches one pending SWT event, or sleeps 50 ms when none is queued. It must run on
		// the display's thread, because readAndDispatch requires it.
		long fim = System.currentTimeMillis() + 20000;
		while (!condicao.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < fim, "tempo esgotado");
			if (!display.readAndDispatch())
				LockSupport.parkNanos(50000000);
		}
	}

	static Frame quadro(String titulo) {
		// Only visible frames whose title matches exactly; null when there is none.
		return Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && titulo.equals(f.getTitle())).findAny().orElse(null);
	}

	public static String relatorio(String titulo) {
		// Waits for the viewer frame, reaches its JasperPrint through the fields viewer and
		// viewerContext read by campo, and joins every text element of every page with newlines.
		esperar(() -> quadro(titulo) != null);
		Frame f = quadro(titulo);
		StringBuilder texto = new StringBuilder();
		for (JRPrintPage p : ((JRViewerController) campo(campo(f, "viewer"), "viewerContext")).getJasperPrint().getPages())
			for (JRPrintElement e : p.getElements())
				if (e instanceof JRPrintText t)
					texto.append(t.getFullText()).append('\n');
		// Disposing the frame makes a later call with the same title wait for a new viewer instead
		// of finding this one.
		f.dispose();
		return texto.toString();
	}

	static Table pesquisar(int filtro, String valor) {
		Shell p = janela("Pesquisa");
		// Works on the open Pesquisa window: sets the filter, types the value, presses Enter and
		// returns the result table.
		controles(p, Combo.class).get(0).select(filtro);
		digitar(controles(p, Text.class).get(0), valor);
		tecla(controles(p, Text.class).get(0), SWT.CR);
		return controles(p, Table.class).get(0);
	}

	public static void selecionar(Table t, String codigo) {
		// Selects each row whose first column equals the code. When nothing matches, the table's
		// selection is left as it was.
		for (int i = 0; i < t.getItemCount(); i++)
			if (t.getItem(i).getText(0).equals(codigo))
				t.select(i);
	}

	@Test
	void venderAPrazo() {
		// An earlier FEIJAO sale to client 2, so entering that client lists it among previous
		// purchases in the second table.
		executar("insert into venda values (100, 2, 1, '2024-01-10', '10:00', 8, '', 0, 0, 8, '100', 1)");
		executar("insert into item_venda values (100, 100, 11, 1, 8, 0, 0, 8, 5)");
		comPrincipal(() -> {
			menu("Processos", "Vendas", "Incluir Ctrl+V");
			Shell s = janela("Vendas");
			List<Text> t = controles(s, Text.class);
			Table itens = controles(s, Table.class).get(0);
			digitar(t.get(2), "2");
			assertTrue(Arrays.stream(controles(s, Table.class).get(1).getItems()).anyMatch(i -> i.getText(1).equals("FEIJAO")));
			digitar(t.get(4), "1");
			digitar(t.get(7), "10");
			digitar(t.get(9), "2");
			// 8,50 is below ARROZ's minimum of 9. The warning appears and, as the later total
			// shows, no line is added.
			digitar(t.get(10), "8,50");
			clicar(botao(s, "&Incluir"));
			assertTrue(mensagens.contains("Este item está sendo vendido abaixo do preço mínimo!"));
			digitar(t.get(10), "9,50");
			clicar(botao(s, "&Incluir"));
			// Entering FEIJAO refills the price with 8,10, so 3 × 8,10 = 24,30 plus 2 × 9,50 =
			// 19,00 gives 43,30.
			digitar(t.get(7), "11");
			digitar(t.get(9), "3");
			clicar(botao(s, "&Incluir"));
			assertEquals("43,30", t.get(12).getText()); // FEIJAO vendido ao preço mínimo
			// Removing row 1 (FEIJAO) leaves only ARROZ at 19,00.
			itens.select(1);
			tecla(itens, SWT.DEL);
			assertEquals(1, itens.getItemCount());
			digitar(t.get(11), "1,00");
			// The third entry is the two-installment condition seeded as code 3, as the stored
			// ncondicao shows.
			controles(s, Combo.class).get(0).select(2);
			String codigo = t.get(0).getText();
			clicar(botao(s, "&Gravar"));
			assertEquals("19.00/1.00/18.00/3/2", valor("select nvalor||'/'||ndesconto||'/'||nvalor_corrigido||'/'||ncondicao||'/'||ncliente from venda where ncodigo = " + codigo));
			// list is Firebird's aggregate. The 18,00 is split into two unpaid installments of
			// 9,00, due 30 and 60 days after the sale.
			assertEquals("1/2 30 9.00 0,2/2 60 9.00 0", valor("select list(cr.cparcela||' '||(cr.dvencimento - v.ddata)||' '||cr.nvalor||' '||cr.npago) from "
					+ "(select * from conta_receber order by cparcela) cr, venda v where v.ncodigo = cr.nvenda and v.ncodigo = " + codigo));
			// Saving a new sale opens Impressos. After it closes, a fresh Vendas window replaces
			// s.
			janela("Impressos").close();
			assertNotSame(s, janela("Vendas"));
		});
	}

	@Test
	void pesquisarAlterarExcluir() {
		// Sale 200 has two receivables and a partial receipt of 4 on the first one. Sale 201 has a
		// single item.
		executar("insert into venda values (200, 2, 3, current_date, '11:00', 20, '', 0, 0, 20, '200', 1)");
		executar("insert into item_venda values (200, 200, 10, 2, 10, 0, 0, 20, 5)");
		executar("insert into conta_receber values (200, 2, '200', '1/2', 10, 0, current_date + 30, current_date, '', '11:00', 200)");
		executar("insert into conta_receber values (201, 2, '200', '2/2', 10, 0, current_date + 60, current_date, '', '11:00', 200)");
		executar("insert into recebimento values (200, 4, 1, current_date, '12:00', 4)");
		executar("insert into recebimento_conta_receber values (200, 200, 200, 'Parcial', 4)");
		executar("insert into venda values (201, 1, 1, current_date, '11:30', 5, '', 0, 0, 5, '201', 1)");
		executar("insert into item_venda values (201, 201, 11, 1, 5, 3, 0, 5, 5)");
		// The foreign key from trava to sale 200 makes the first attempt to delete it fail.
		executar("create table trava (nvenda integer references venda (ncodigo))");
		executar("insert into trava values (200)");
		String contagem = "select (select count(*) from venda where ncodigo = 200)||' '||(select count(*) from conta_receber where nvenda = 200)"
				+ "||' '||(select count(*) from recebimento where ncodigo = 200) from rdb$database";
		comPrincipal(() -> {
			menu("Processos", "Vendas", "Pesquisar");
			// Filter 0 is the code, 1 the client name and 2 the date in the server's format. Sales
			// 200 and 201 are both dated today.
			assertEquals(1, pesquisar(0, "200").getItemCount());
			assertEquals("JOAO", pesquisar(1, "joa").getItem(0).getText(1));
			Table t = pesquisar(2, Uteis.getDataFormatadaServidor());
			assertTrue(t.getItemCount() >= 2);
			selecionar(t, "201");
			clicar(botao(janela("Pesquisa"), "&Alterar"));
			Shell e = janela("Vendas");
			List<Text> c = controles(e, Text.class);
			// Total 5,00, minus a discount of 0,50, gives 4,50.
			assertEquals("5,00", c.get(12).getText());
			digitar(c.get(11), "0,50");
			clicar(botao(e, "&Gravar"));
			assertEquals("4.50", valor("select nvalor_corrigido from venda where ncodigo = 201"));
			// The receivable of sale 201 and its cash entry follow the new 4,50.
			assertEquals("4.50 2 4.50 Vendas - CONSUMIDOR", valor("select cr.nvalor||' '||cr.npago||' '||cx.nvalor||' '||cx.chistorico from conta_receber cr, "
					+ "recebimento_conta_receber rcr, caixa cx where rcr.nconta_receber = cr.ncodigo and cx.nrecebimento = rcr.nrecebimento and cr.nvenda = 201"));
			janela("Impressos").close();
			// Unlike a new sale, saving an edit does not reopen the Vendas screen.
			assertThrows(AssertionError.class, () -> janela("Vendas"));
			selecionar(t, "200");
			clicar(botao(janela("Pesquisa"), "E&xcluir"));
			// While trava references sale 200, the delete fails and the sale, both receivables and
			// the receipt remain.
			assertEquals("1 2 1", valor(contagem));
			executar("delete from trava");
			selecionar(t, "200");
			clicar(botao(janela("Pesquisa"), "E&xcluir"));
			// Once trava is emptied, the delete removes the sale, its receivables and the receipt.
			assertEquals("0 0 0", valor(contagem));
			selecionar(t, "201");
			// The p key on the result table opens Impressos for the selected sale.
			tecla(t, 'p');
			janela("Impressos");
		});
	}

	@Test
	void fecharAlteracaoComItemNovoGravaAVenda() {
		executar("insert into venda values (400, 2, 1, current_date, '10:00', 8, '', 0, 0, 8, '400', 1)");
		executar("insert into item_venda values (400, 400, 11, 1, 8, 0, 0, 8, 5)");
		executar("insert into conta_receber values (400, 2, '400', '1/1', 8, 2, current_date, current_date, '', '10:00', 400)");
		comPrincipal(() -> {
			menu("Processos", "Vendas", "Pesquisar");
			pesquisar(0, "400").select(0);
			clicar(botao(janela("Pesquisa"), "&Alterar"));
			Shell e = janela("Vendas");
			// Adds a line of product 10 (ARROZ at 10,00) to sale 400.
			digitar(controles(e, Text.class).get(7), "10");
			clicar(botao(e, "&Incluir"));
			e.close();
			// Closing with changed items shows this question, saves the sale and disposes the
			// window.
			assertTrue(e.isDisposed() && mensagens.contains("Os itens da venda foram alterados e a venda será gravada. Deseja sair?"));
			// 8 + 10 = 18 reaches both the sale and its receivable, and npago stays 2.
			assertEquals("18.00 18.00 2", valor("select v.nvalor_corrigido||' '||cr.nvalor||' '||cr.npago from venda v join conta_receber cr on cr.nvenda = v.ncodigo where v.ncodigo = 400"));
			janela("Impressos").close();
		});
	}

	@Test
	void imprimir() {
		// A long customer name and an address containing an ampersand check that the layouts print
		// both unabridged.
		executar("insert into cliente (ncodigo, cfantasia, cendereco, ncidade) values (3, 'MARIA APARECIDA DOS SANTOS OLIVEIRA FERREIRA', 'RUA DAS FLORES 10 & FUNDOS CASA 2', 1)");
		executar("insert into venda values (300, 3, 3, current_date, '09:00', 1230.30, '', 0, 0, 1200.30, '300', 1)");
		executar("insert into item_venda values (300, 300, 10, 3, 10, 0, 0, 30, 5)");
		executar("insert into item_venda values (301, 300, 11, 150, 8, 0, 0, 1200.30, 5)");
		executar("insert into conta_receber values (300, 3, '300', '1/1', 1200.30, 0, '2031-05-21', current_date, '', '09:00', 300)");
		comPrincipal(() -> {
			menu("Processos", "Vendas", "Pesquisar");
			Table t = pesquisar(0, "300");
			t.select(0);
			tecla(t, 'p');
			Shell i = janela("Impressos");
			List<Button> b = controles(i, Button.class);
			// The second Text holds the number of copies.
			controles(i, Text.class).get(1).setText("3");
			for (int r = 0; r < 5; r++) {
				for (int k = 0; k < 5; k++)
					b.get(k).setSelection(k == r);
				impressora.toFile().delete();
				clicar(botao(i, "&Imprimir"));
				// Option 0 prints one copy even with 3 in the field, while option 1 prints three.
				int vias = r == 0 ? 1 : 3;
				String texto;
				if (r < 2) {
					// Waits until "ASSINATURA" appears once per copy; split gives one more piece
					// than there are occurrences when text follows the last one. Option 0's widest
					// line is 40 characters and option 1's is 120.
					esperar(() -> ler(impressora).split("ASSINATURA").length > vias);
					texto = ler(impressora);
					assertEquals(r == 0 ? 40 : 120, texto.lines().mapToInt(String::length).max().getAsInt());
				} else
					texto = relatorio(new String[] {"Comprovante de venda", "Notas promissórias", "Vencimentos"}[r - 2]);
				// The expected text per option is the total in both matrix prints, the product in
				// the receipt, the amount in words on the promissory notes and the value in the
				// due-date report.
				assertTrue(texto.contains(new String[] {"TOTAL: 1.200,30", "TOTAL: 1.200,30", "FEIJAO", "DUZENTOS REAIS E TRINTA CENTAVOS", "1.200,30"}[r]), texto);
				assertTrue(r != 2 || texto.contains("Cliente: MARIA APARECIDA DOS SANTOS OLIVEIRA FERREIRA   Endereço: RUA DAS FLORES 10 & FUNDOS CASA 2"), texto);
				// The promissory note spells out the due day and month and repeats the address.
				assertTrue(r != 3 || texto.contains("VINTE E UM DIA(S) DO MÊS DE MAIO") && texto.contains("Endereço: RUA DAS FLORES 10 & FUNDOS CASA 2"), texto);
			}
		});
	}

	public static String ler(Path arquivo) {
		// Any read failure, such as the file not existing yet, gives "", so esperar keeps polling.
		try {
			return Files.readString(arquivo);
		} catch (Exception e) {
			return "";
		}
	}
}
