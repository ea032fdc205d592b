/*
 * Sales terminal tests on a database prepared with four products and two clients. They drive
 * TelaVendas through keys, fill in the closing window and check the rows each sale wrote. Receipts
 * are captured through a file set as the dot-matrix printer port and a socat pseudo-terminal pair,
 * where bytes written to com0 are read back from com1. Each test clears TelaVendas.venda first so
 * it starts a new sale.
 */
package elneRix.pdv;

import static elneRix.BaseTeste.*;
import static elneRix.telas.movimentacao.VendasTest.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.uteis.ConfigSistema;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class PdvTest {

	static Path pasta;
	static Process socat;

	@BeforeAll
	static void banco() throws Exception {
		pasta = prepararBanco();
		ConfigSistema.setPortaImpressoraMatricial(pasta.resolve("impressora.txt").toString());
		ConfigSistema.setPortaCOM(pasta + "/com0");
		System.setProperty("gnu.io.rxtx.SerialPorts", pasta + "/com0");
		// socat links com0 and com1 as the two ends of one pseudo-terminal pair. com0 is both the
		// configured COM port and the only port RXTX is told to list.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pasta + "/com0", "pty,raw,echo=0,link=" + pasta + "/com1").start();
		// Each string gives code, name, sale price, stock and barcode. QUEIJO has a stock of 1, so
		// a sale of 2 brings up the stock message. MARIA gets a credit limit of 100.
		for (String p : new String[] {"20, 'LEITE', 5, 1000, '7891000100103'", "21, 'QUEIJO', 20, 1, ''", "22, 'PRESUNTO', 25, 10, ''", "23, 'MORTADELA', 20, 10, '20023'"})
			executar("insert into produto (ncodigo, cnome, npreco_venda, nqtde_atual, ccodigo_barra) values (" + p + ")");
		executar("insert into cliente (ncodigo, cfantasia, nlimite_credito) values (3, 'MARIA', 100)");
		executar("insert into cliente (ncodigo, cfantasia, nsituacao) values (4, 'JOSE', 1)");
	}

	@AfterAll
	static void fim() {
		socat.destroy();
	}

	static Text texto(int i) {
		// Relies on the child order of the terminal window: index 0 is the code field and index 1
		// the quantity field.
		return (Text) TelaVendas.getSShell().getChildren()[i];
	}

	static Table tabela() {
		return controles(TelaVendas.getSShell(), Table.class).get(0);
	}

	/**
	 * The quantity is set before the code, and Enter is pressed on the code field to add the item.
	 */
	static void passar(String qtde, String codigo) {
		texto(1).setText(qtde);
		texto(0).setText(codigo);
		tecla(texto(0), SWT.CR);
	}

	static String itens() {
		// Lists the current sale's items as name, quantity and total, sorted as text and joined
		// with commas, so assertions do not depend on the table order.
		return valor("select list(i, ', ') from (select p.cnome||' '||iv.nqtde||' '||iv.ntotal i from item_venda iv, produto p where p.ncodigo = iv.nproduto "
				+ "and iv.nvenda = " + TelaVendas.venda.getCodigo() + " order by 1)");
	}

	static void fechar(Runnable passo) {
		// F6 opens the Fechamento window and blocks, so the step is scheduled first. If the step
		// left the window open, finally closes it so the F6 call can return.
		depois(() -> {
			Shell f = janela("Fechamento");
			try {
				passo.run();
			} finally {
				if (!f.isDisposed())
					f.close();
			}
		});
		tecla(texto(0), SWT.F6);
	}

	static Text campoFechamento(int i) {
		return controles(janela("Fechamento"), Text.class).get(i);
	}

	/**
	 * Text index 0 is the client, 3 the discount and 4 the amount received. Enter on the client
	 * code comes before the money fields.
	 */
	static void gravar(String cliente, String desconto, String recebido) {
		digitar(campoFechamento(0), cliente);
		tecla(campoFechamento(0), SWT.CR);
		digitar(campoFechamento(3), desconto);
		digitar(campoFechamento(4), recebido);
		clicar(botao(janela("Fechamento"), "Gravar"));
	}

	@Test
	void vender() {
		TelaVendas.venda = null;
		rodar(TelaVendas::new, () -> {
			// 2 units of LEITE by barcode at 5 each give the LEITE 2.000 10.00 item.
			passar("2", "7891000100103");
			passar("1", "99999");
			assertTrue(mensagens.contains("Produto não localizado!"));
			passar("2", "21");
			assertTrue(mensagens.get(mensagens.size() - 1).startsWith("A quantidade desse produto no estoque"));
			// Per the final list, this code becomes PRESUNTO 0.500 at 12.50 (0.5 × 25) under
			// TOLEDO, and the next becomes MORTADELA 0.500 at 10.00 (0.5 × 20) under FILIZOLA,
			// before TOLEDO is put back.
			passar("1", "2002200012509");
			ConfigSistema.setTipoBalanca("FILIZOLA");
			passar("1", "2002300010000");
			ConfigSistema.setTipoBalanca("TOLEDO");
			// F5 opens the Consulta window and blocks, so the double-click on product 20 is
			// scheduled first. Enter then adds one LEITE at 5.00.
			depois(() -> {
				Table t = controles(janela("Consulta"), Table.class).get(0);
				selecionar(t, "20");
				t.notifyListeners(SWT.MouseDoubleClick, new Event());
			});
			tecla(texto(0), SWT.F5);
			tecla(texto(0), SWT.CR);
			assertEquals("LEITE 1.000 5.00, LEITE 2.000 10.00, MORTADELA 0.500 10.00, PRESUNTO 0.500 12.50, QUEIJO 2.000 40.00", itens());
			// Deleting row 4 and setting row 2's quantity to 3 must drop QUEIJO and leave
			// MORTADELA at 3 × 20 = 60.00.
			tabela().select(4);
			tecla(tabela(), SWT.DEL);
			tabela().select(2);
			depois(() -> {
				digitar(controles(janela("Dados do item"), Text.class).get(1), "3");
				clicar(botao(janela("Dados do item"), "&Gravar"));
			});
			tabela().notifyListeners(SWT.MouseDoubleClick, new Event());
			assertEquals("LEITE 1.000 5.00, LEITE 2.000 10.00, MORTADELA 3.000 60.00, PRESUNTO 0.500 12.50", itens());
			Integer venda = TelaVendas.venda.getCodigo();
			// F2 drops the open sale: the table empties and the venda row is gone.
			tecla(texto(0), SWT.F2);
			assertEquals(0, tabela().getItemCount());
			assertEquals("0", valor("select count(*) from venda where ncodigo = " + venda));
		});
	}

	@Test
	void fecharVenda() {
		TelaVendas.venda = null;
		// With resposta set to NO, yes/no boxes are answered No and boxes with Cancel get Cancel,
		// until resposta is set back near the end.
		resposta = SWT.NO;
		rodar(TelaVendas::new, () -> {
			passar("2", "20");
			Integer venda = TelaVendas.venda.getCodigo();
			// Client 1 buys 2 LEITE for 10.00 with a 1.00 discount and pays 20.00. The expected
			// row shows a corrected value of 10.00 - 1.00 = 9.00 and 20.00 received.
			fechar(() -> gravar("1", "1,00", "20,00"));
			assertEquals("1.00 9.00 1/9.00 2/9.00 20.00 Total/C 9.00", valor("select v.ndesconto||' '||v.nvalor_corrigido||' '||v.ncondicao||'/'||cr.nvalor||' '"
					+ "||cr.npago||'/'||r.nvalor||' '||r.nvalor_recebido||' '||rcr.ctipo||'/'||cx.ctipo||' '||cx.nvalor from venda v, conta_receber cr, recebimento_conta_receber rcr, "
					+ "recebimento r, caixa cx where cr.nvenda = v.ncodigo and rcr.nconta_receber = cr.ncodigo and r.ncodigo = rcr.nrecebimento and cx.nrecebimento = r.ncodigo "
					+ "and v.ncodigo = " + venda));
			passar("6", "20");
			venda = TelaVendas.venda.getCodigo();
			// 6 LEITE for 30.00 goes to MARIA with nothing received. This should leave one
			// receivable of 30.00 with nothing paid, due 30 days after the sale date.
			fechar(() -> gravar("3", "0,00", "0,00"));
			assertEquals("3 2 30.00 0 30", valor("select v.ncliente||' '||v.ncondicao||' '||cr.nvalor||' '||cr.npago||' '||(cr.dvencimento - v.ddata) from venda v, conta_receber cr "
					+ "where cr.nvenda = v.ncodigo and v.ncodigo = " + venda));
			passar("16", "20");
			// 16 LEITE for 80.00 is tried first for MARIA, who has 30.00 still open against a
			// limit of 100, then for JOSE, then for client 1 with combo option 1. Each attempt
			// should be refused with its own message, and the sale stays open.
			fechar(() -> {
				gravar("3", "0,00", "0,00");
				gravar("4", "0,00", "0,00");
				digitar(campoFechamento(0), "1");
				tecla(campoFechamento(0), SWT.CR);
				controles(janela("Fechamento"), Combo.class).get(0).select(1);
				clicar(botao(janela("Fechamento"), "Gravar"));
			});
			String m = String.join("|", mensagens);
			assertTrue(m.contains("limite de crédito do cliente não") && m.contains("cliente está bloqueado") && m.contains("consumidor não é permitido prazo"), m);
			venda = TelaVendas.venda.getCodigo();
			Font[] fonte = new Font[1];
			// The same 80.00 sale goes to MARIA with a 1.00 discount and combo option 0, giving a
			// single 79.00 receipt fully received. The font taken from the closed window must be
			// disposed afterwards.
			fechar(() -> {
				fonte[0] = campoFechamento(0).getFont();
				digitar(campoFechamento(0), "3");
				tecla(campoFechamento(0), SWT.CR);
				digitar(campoFechamento(3), "1,00");
				controles(janela("Fechamento"), Combo.class).get(0).select(0);
				clicar(botao(janela("Fechamento"), "Gravar"));
			});
			assertTrue(fonte[0].isDisposed());
			assertEquals("1 79.00 79.00", valor("select v.ncondicao||' '||r.nvalor||' '||r.nvalor_recebido from venda v, conta_receber cr, recebimento_conta_receber rcr, "
					+ "recebimento r where cr.nvenda = v.ncodigo and rcr.nconta_receber = cr.ncodigo and r.ncodigo = rcr.nrecebimento and v.ncodigo = " + venda));
			resposta = SWT.YES;
			tecla(texto(0), SWT.F2);
		});
	}

	@Test
	void imprimirComprovante() throws Exception {
		TelaVendas.venda = null;
		// The reader thread copies everything from com1 until the port closes, so the COM case can
		// wait for LEITE to appear in the buffer.
		InputStream serial = new FileInputStream(pasta + "/com1");
		Path arquivo = pasta.resolve("impressora.txt");
		ByteArrayOutputStream recebido = new ByteArrayOutputStream();
		new Thread(() -> {
			try {
				serial.transferTo(recebido);
			} catch (IOException e) {
				// porta fechada
			}
		}).start();
		rodar(TelaVendas::new, () -> {
			for (String tipo : new String[] {"COLUNA", "LINHA", "TINTA", "COM"}) {
				ConfigSistema.setTipoImpressaoComprovanteVenda(tipo);
				// The printer file is deleted before each sale so the check sees only the new
				// receipt. 3 LEITE for 15.00 paid with 20.00 leaves change, so TROCO appears.
				arquivo.toFile().delete();
				passar("3", "20");
				fechar(() -> gravar("1", "0,00", "20,00"));
				if (tipo.equals("TINTA"))
					assertTrue(relatorio("Comprovante de venda").contains("LEITE"));
				else if (tipo.equals("COM"))
					esperar(() -> recebido.toString().contains("LEITE"));
				else
					esperar(() -> ler(arquivo).contains("TROCO") && ler(arquivo).contains("LEITE"));
			}
		});
	}
}
