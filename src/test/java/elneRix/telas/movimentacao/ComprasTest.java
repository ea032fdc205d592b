/*
 * Drives the purchase, stock adjustment and price readjustment screens through their SWT widgets,
 * then checks what they stored with SQL against the test database. The static helpers find a
 * shell's controls by type, click buttons by label and read a product's stock, cost and price as
 * one slash-joined string. OrcamentosTest reuses botao, controles and item from here. Every test
 * runs inside comPrincipal on the products seeded once in banco. Widgets are addressed by their
 * index among the shell's Text or Combo controls, so adding or reordering a control on a screen
 * shifts the indexes used here.
 */
package elneRix.telas.movimentacao;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.uteis.ConfigSistema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ComprasTest {

	@BeforeAll
	static void banco() throws Exception {
		// The database comes from BaseTeste first. Because @BeforeAll runs once, these rows are
		// shared by all three tests. Products 1 and 4 are in group 1 and products 2 and 3 in group
		// 2, which lets the readjustment test tell a group change from a general one.
		prepararBanco();
		executar("insert into fornecedor (ncodigo, cfantasia) values (1, 'DISTRIBUIDORA')");
		executar("insert into grupo values (1, 'BEBIDAS')");
		executar("insert into grupo values (2, 'LIMPEZA')");
		String produto = "insert into produto (ncodigo, cnome, npreco_custo, npreco_venda, nqtde_atual, nmargem_lucro, ngrupo) values ";
		executar(produto + "(1, 'REFRIGERANTE', 2, 3, 10, 50, 1)");
		executar(produto + "(2, 'DETERGENTE', 1, 2, 5, 100, 2)");
		executar(produto + "(3, 'SABAO', 1, 2, 5, 0, 2)");
		executar(produto + "(4, 'VASSOURA', 10, 20, 0, 0, 1)");
	}

	/** Os controles do tipo, na ordem em que a tela os cria */
	static <T> List<T> controles(Shell s, Class<T> tipo) {
		// Only direct children of the shell are scanned, so a control nested inside a Composite is
		// not returned. Indexes in the list count only controls of the requested type.
		List<T> lista = new ArrayList<>();
		for (Control c : s.getChildren())
			if (tipo.isInstance(c))
				lista.add(tipo.cast(c));
		return lista;
	}

	/**
	 * The label must match exactly, including the & mnemonic marker. The first matching button is
	 * clicked, and the test fails with the label as its message when none matches.
	 */
	static void botao(Shell s, String texto) {
		for (Button b : controles(s, Button.class))
			if (b.getText().equals(texto)) {
				clicar(b);
				return;
			}
		fail(texto);
	}

	static String estoque(int produto) {
		// The SQL concatenation gives quantity, cost and sale price as the database renders them,
		// with a dot decimal, for example "20.000/2.50/3.75".
		return valor("select nqtde_atual||'/'||npreco_custo||'/'||npreco_venda from produto where ncodigo = " + produto);
	}

	static String qtde(int produto) {
		return estoque(produto).split("/")[0];
	}

	/** Itens da compra: 0 código, 2 fornecedor, 4 produto, 6 qtde, 7 preço, 8 total, 9 nota, 10 parcelas, 11 vencimento */
	static void item(List<Text> t, Shell c, String produto, String qtde, String preco) {
		// The product goes first because choosing a product fills the price field, so typing the
		// price before it would be overwritten.
		digitar(t.get(4), produto);
		digitar(t.get(6), qtde);
		digitar(t.get(7), preco);
		botao(c, "&Incluir");
	}

	@Test
	void compraComContasEstoquePrecosPesquisaAlteracaoEExclusao() {
		comPrincipal(() -> {
			// With this on, saving a purchase recalculates each product's sale price from its new
			// cost and its margin.
			ConfigSistema.setAjustarPrecoVendaProdutoPelaCompra(true);
			menu("Processos", "Compras", "Incluir Ctrl+M");
			Shell c = janela("Compras");
			List<Text> t = controles(c, Text.class);
			// Supplier code 1 makes the screen fill the name field with the seeded supplier.
			digitar(t.get(2), "1");
			assertEquals("DISTRIBUIDORA", t.get(3).getText());
			// The invoice number, installment count and first due date decide the payable accounts
			// checked after saving.
			digitar(t.get(9), "NF 123");
			digitar(t.get(10), "2");
			digitar(t.get(11), "10/01/2030");
			// This block handles the lookup dialog that the lookup key below opens, and it is
			// registered before that key is pressed. It searches by part of the name, takes the
			// first row and confirms.
			depois(() -> {
				Shell s = janela("Consulta");
				Text text = controles(s, Text.class).get(0);
				digitar(text, "refri");
				tecla(text, SWT.CR);
				controles(s, Table.class).get(0).select(0);
				botao(s, "&Selecionar");
			});
			tecla(t.get(4), ConfigSistema.getTeclaDeConsulta());
			assertEquals("REFRIGERANTE", t.get(5).getText());
			// Choosing a product fills the price with its current cost, shown with a comma. The
			// cost is read from the database so the check holds whatever cost the product has when
			// this test starts.
			assertEquals(estoque(1).split("/")[1].replace('.', ','), t.get(7).getText());
			digitar(t.get(6), "10");
			digitar(t.get(7), "2,50");
			botao(c, "&Incluir");
			item(t, c, "2", "4", "1,20");
			// 10 × 2,50 = 25,00 plus 4 × 1,20 = 4,80 gives 29,80.
			assertEquals("29,80", t.get(8).getText());
			botao(c, "&Gravar");
			assertEquals("NF 123/29.80/1", valor("select cnumero||'/'||nvalor||'/'||nfornecedor from compra"));
			// Two unpaid installments summing to the purchase total, due one month apart and tied
			// to this purchase and supplier.
			assertEquals("2/29.80/2030-01-10/2030-02-10", valor("select count(*)||'/'||sum(nvalor)||'/'||min(dvencimento)||'/'||max(dvencimento)"
					+ " from conta_pagar where ncompra = 1 and npago = 0 and nfornecedor = 1"));
			// Stock grows by the bought quantities (10 + 10 and 5 + 4), and cost becomes the
			// purchase price. The sale price follows the margin: 2,50 × 1,5 = 3,75 at 50% and 1,20
			// × 2 = 2,40 at 100%.
			assertEquals("20.000/2.50/3.75", estoque(1));
			assertEquals("9.000/1.20/2.40", estoque(2));
			// An empty supplier name shows that the form was cleared after saving.
			assertEquals("", t.get(3).getText());
			c.close();

			menu("Processos", "Compras", "Pesquisar");
			Shell p = janela("Pesquisa");
			Table table = controles(p, Table.class).get(0);
			botao(p, "&Listar");
			// Columns 1 and 3 of the list hold the supplier name and the purchase value.
			assertEquals("DISTRIBUIDORA/29,80", table.getItem(0).getText(1) + "/" + table.getItem(0).getText(3));
			table.select(0);
			botao(p, "&Alterar");
			Shell e = janela("Compras");
			t = controles(e, Text.class);
			// Opening the purchase for editing reloads the note, the installment count and the
			// first due date.
			assertEquals("NF 123/2/10/01/2030", t.get(9).getText() + "/" + t.get(10).getText() + "/" + t.get(11).getText());
			Table itens = controles(e, Table.class).get(0);
			assertEquals(2, itens.getItemCount());
			// sem APC e APP os preços ficam; a troca dos itens devolve e refaz o estoque
			ConfigSistema.setAjustarPrecoVendaProdutoPelaCompra(false);
			ConfigSistema.setAjustarPrecoCustoProdutoPelaCompra(false);
			itens.select(1);
			tecla(itens, SWT.DEL);
			// Replaces the four-unit detergent line with one unit at 9,99.
			item(t, e, "2", "1", "9,99");
			// com uma parcela paga as contas ficam como estão
			executar("update conta_pagar set npago = 1 where cparcela = '1/2'");
			// The message list is cleared so only this save's messages are compared.
			mensagens.clear();
			botao(e, "&Gravar");
			assertTrue(e.isDisposed());
			assertEquals(List.of("As contas a pagar desta compra já têm pagamentos e não foram refeitas!"), mensagens);
			// The new total is 25,00 + 9,99 = 34,99, but the payables keep their old two
			// installments of 29,80 because one is already paid.
			assertEquals("34.99", valor("select nvalor from compra where ncodigo = 1"));
			assertEquals("2/29.80", valor("select count(*)||'/'||sum(nvalor) from conta_pagar"));
			// Product 2 stock goes 9 − 4 + 1 = 6, and its cost and price stay 1.20/2.40 because
			// both adjustments are off.
			assertEquals("6.000/1.20/2.40", estoque(2));
			ConfigSistema.setAjustarPrecoCustoProdutoPelaCompra(true);

			// o pagamento da parcela paga e o seu lançamento no caixa saem com a compra
			executar("insert into pagamento (ncodigo, nvalor) values (1, 14.90)");
			executar("insert into pagamento_conta_pagar select 1, ncodigo, 1, 'Total', 14.90 from conta_pagar where cparcela = '1/2'");
			executar("insert into caixa (ncodigo, ctipo, nvalor, npagamento) values (1, 'D', 14.90, 1)");
			// The search window opened earlier is still open and is listed again to pick the
			// edited purchase.
			botao(p, "&Listar");
			table.select(0);
			botao(p, "E&xcluir");
			// Deleting removes the purchase, its payables, the payment and the cash entry. It also
			// returns stock to the seeded 10 and 5 (20 − 10 and 6 − 1).
			assertNull(valor("select ncodigo from compra"));
			assertEquals("0/0/0", valor("select count(*)||'/'||(select count(*) from pagamento)||'/'||(select count(*) from caixa) from conta_pagar"));
			assertEquals("10.000", qtde(1));
			assertEquals("5.000", qtde(2));
		});
	}

	@Test
	void ajusteDeEstoqueRecusaNegativoSemPAN() {
		comPrincipal(() -> {
			menu("Processos", "Ajuste de estoque", "Incluir Ctrl+A");
			Shell a = janela("Ajuste de estoque");
			List<Text> t = controles(a, Text.class);
			Combo tipo = controles(a, Combo.class).get(0);
			digitar(t.get(2), "3");
			assertEquals("SABAO/5,000", t.get(3).getText() + "/" + t.get(4).getText());
			// With the type Combo left as it is, the adjustment adds to stock: 5 + 3 = 8.
			digitar(t.get(5), "3");
			digitar(t.get(6), "ACERTO DE INVENTARIO");
			botao(a, "&Gravar");
			assertEquals("8.000", qtde(3));

			mensagens.clear();
			digitar(t.get(2), "3");
			// The second type is the outgoing one, listed later as Saída. Taking 10 from 8 would
			// give −2, which is refused while negative adjustments are not allowed.
			tipo.select(1);
			digitar(t.get(5), "10");
			digitar(t.get(6), "QUEBRA");
			botao(a, "&Gravar");
			assertEquals(List.of("O estoque do produto não pode ficar negativo!"), mensagens);
			assertEquals("8.000", qtde(3));
			// The form refused above is still filled and is saved again with negative stock
			// allowed. The setting goes back to "F" right away, so later saves refuse negative
			// stock again.
			ConfigSistema.setPermitirAjusteDeEstoqueNegativo("T");
			botao(a, "&Gravar");
			ConfigSistema.setPermitirAjusteDeEstoqueNegativo("F");
			assertEquals("-2.000", qtde(3));
			// The outgoing adjustment is stored with type 1, matching the Combo index chosen,
			// along with its quantity and reason.
			assertEquals("1/10.000/QUEBRA", valor("select ntipo||'/'||nqtde||'/'||cmotivo from ajuste_estoque where ncodigo = 2"));

			menu("Processos", "Ajuste de estoque", "Pesquisar");
			Shell p = janela("Pesquisa");
			Table table = controles(p, Table.class).get(0);
			botao(p, "&Listar");
			assertEquals(2, table.getItemCount());
			assertEquals("Saída", table.getItem(1).getText(3));
			table.select(1);
			// Deleting the outgoing adjustment undoes it: −2 + 10 = 8.
			botao(p, "E&xcluir");
			assertEquals(1, table.getItemCount());
			assertEquals("8.000", qtde(3));
		});
	}

	@Test
	void reajusteDePrecoPorGrupoEGeral() {
		comPrincipal(() -> {
			menu("Processos", "Reajuste de preço");
			Shell r = janela("Reajuste de preço");
			List<Combo> combos = controles(r, Combo.class);
			// Raising group 1 by 10 takes product 4 from cost 10 and price 20 to 11 and 22.
			// Product 3, in group 2, keeps 1.00/2.00, and its quantity is cut off the comparison
			// because the adjustment test changes it.
			combos.get(0).select(combos.get(0).indexOf("BEBIDAS"));
			digitar(controles(r, Text.class).get(0), "10");
			botao(r, "&Gravar");
			assertEquals("0.000/11.00/22.00", estoque(4));
			assertEquals("1.00/2.00", estoque(3).substring(estoque(3).indexOf('/') + 1));
			// The first group entry together with the second option of the other Combo cuts every
			// group by 10%. Product 4 goes 11 → 9,90 and 22 → 19,80, and product 3's price goes
			// 2,00 → 1,80.
			combos.get(0).select(0);
			combos.get(1).select(1);
			digitar(controles(r, Text.class).get(0), "10");
			botao(r, "&Gravar");
			assertEquals("9.90/19.80", estoque(4).substring(estoque(4).indexOf('/') + 1));
			assertEquals("1.80", estoque(3).split("/")[2]);
		});
	}
}
