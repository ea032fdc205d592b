/*
 * Drives the product screens through the main window and checks each action against rows read back
 * from the database. The class setup prepares the database with one group and one tax situation,
 * both code 1, and the register test expects a new product to get these. Each test runs menu
 * clicks and typing inside comPrincipal. It then compares either SQL values, which use a dot and
 * two decimals, or table rows joined by linha, which the screen shows with commas.
 */
package elneRix.telas.cadastros;

import static elneRix.BaseTeste.*;
import static elneRix.telas.cadastros.ClientesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ProdutosTest {

	@BeforeAll
	static void preparar() throws Exception {
		prepararBanco();
		executar("insert into grupo values (1, 'BEBIDAS')");
		executar("insert into situacao_tributaria values (1, 'TRIBUTADO')");
	}

	/** Primeira linha da tabela */
	static String linha(Table tabela) {
		// Joins every cell of row 0, each followed by a bar, so a five-column row ends with five
		// bars. The table must hold at least one row, because SWT rejects getItem(0) on an empty
		// table.
		String texto = "";
		for (int i = 0; i < tabela.getColumnCount(); i++)
			texto += tabela.getItem(0).getText(i) + "|";
		return texto;
	}

	@Test
	void cadastraPesquisaPorNomeCodigoEBarrasAlteraEVeUltimasCompras() {
		comPrincipal(() -> {
			menu("Cadastros", "Produtos", "Cadastrar Ctrl+P");
			Shell s = janela(" Cadastros");
			List<Text> t = todos(s, Text.class);
			digitar(t.get(0), "REFRIGERANTE 2L");
			digitar(t.get(1), "UN");
			// With the cost of 5 typed below, this 50 produces the stored sale price 7.50, that is
			// 5 × 1.5.
			digitar(t.get(2), "50");
			digitar(t.get(4), "5");
			digitar(t.get(7), "10");
			digitar(t.get(8), "2");
			digitar(t.get(9), "7891234567890");
			botao(s, "&Gravar");
			String codigo = valor("select ncodigo from produto where cnome = 'REFRIGERANTE 2L'");
			assertEquals("1|1|5.00|7.50|10.000|2.000|7891234567890", valor("select ngrupo||'|'||nsituacao_tributaria||'|'"
					+ "||npreco_custo||'|'||npreco_venda||'|'||nqtde_atual||'|'||nqtde_minima||'|'||ccodigo_barra from produto where ncodigo = " + codigo));
			menu("Cadastros", "Produtos", "Pesquisar");
			String achado = codigo + "|REFRIGERANTE 2L|7,50|10,000|7891234567890|";
			// The first search argument picks the field searched: 0 by code, 2 by barcode, 1 by
			// name. The lower-case name search refri still finds the upper-case product.
			assertEquals(achado, linha(pesquisar(0, codigo)));
			assertEquals(achado, linha(pesquisar(2, "7891234567890")));
			assertEquals(0, pesquisar(0, "x").getItemCount());
			Table tabela = pesquisar(1, "refri");
			assertEquals(achado, linha(tabela));
			abrir(tabela);
			s = janela(" Cadastros");
			t = todos(s, Text.class);
			// Field 6 holds the sale price. Its font is kept so the test can check that saving the
			// edit disposes it.
			Font fonte = t.get(6).getFont();
			digitar(t.get(6), "8");
			botao(s, "&Gravar");
			assertTrue(fonte.isDisposed());
			assertEquals("8.00", valor("select npreco_venda from produto where ncodigo = " + codigo));
			// últimas compras do produto
			executar("insert into fornecedor (ncodigo, cfantasia) values (1, 'ATACADAO')");
			// The purchase of 12 units at 3.75 (total 45) must come back formatted as dd/mm/yyyy,
			// 12,000, 3,75 and 45,00 in the last-purchases table.
			executar("insert into compra values (1, 1, '1', '2024-02-10', 45)");
			executar("insert into item_da_compra values (1, 1, " + codigo + ", 12, 3.75, 45)");
			abrir(pesquisar(1, "refri"));
			// The label reacts to a MouseDown event, which is sent to it directly.
			rotulado(janela(" Cadastros"), CLabel.class, "Ultimas compras").notifyListeners(SWT.MouseDown, new Event());
			assertEquals("10/02/2024|ATACADAO|12,000|3,75|45,00|", linha(todos(janela("Pesquisa"), Table.class).get(0)));
		});
	}

	@Test
	void pesquisaPrecoEEstoquePorNomeEBarras() {
		executar("insert into produto (ncodigo, cnome, cunidade, npreco_venda, nqtde_atual, ccodigo_barra) values (10, 'ARROZ 5KG', 'PCT', 22.9, 7.5, '789100')");
		comPrincipal(() -> {
			menu("Consultas", "Produtos");
			Shell s = janela("Pesquisa");
			// Reached from Consultas, this search hides the delete button. Index 0 searches by
			// name regardless of case, and index 1 by barcode.
			assertFalse(rotulado(s, Button.class, "E&xcluir").isVisible());
			assertEquals("ARROZ 5KG|PCT|22,90|7,500|", linha(pesquisar(0, "arroz")));
			assertEquals("ARROZ 5KG|PCT|22,90|7,500|", linha(pesquisar(1, "789100")));
			// Barcode search needs the whole code: 7891, a prefix of 789100, finds nothing.
			assertEquals(0, pesquisar(1, "7891").getItemCount());
		});
	}

	@Test
	void compoeProdutoComCustoPesquisaEExcluiComposicao() {
		// Product 20 (type 3) is the final product. Products 21 and 22 (type 2) are raw materials
		// with costs 4 and 10.
		executar("insert into produto (ncodigo, cnome, ntipo) values (20, 'PAO CASEIRO', 3)");
		executar("insert into produto (ncodigo, cnome, ntipo, npreco_custo) values (21, 'FARINHA', 2, 4)");
		executar("insert into produto (ncodigo, cnome, ntipo, npreco_custo) values (22, 'FERMENTO', 2, 10)");
		comPrincipal(() -> {
			menu("Cadastros", "Composição de produtos", "Cadastrar");
			Shell s = janela("Cadastros");
			List<Combo> c = todos(s, Combo.class);
			Text qtde = todos(s, Text.class).get(0);
			assertEquals("PAO CASEIRO", c.get(0).getText());
			digitar(qtde, "0,5");
			botao(s, "&Gravar");
			// After the first save the quantity is expected to be empty again, so saving the
			// second raw material without retyping it is refused with a message.
			c.get(1).select(1);
			botao(s, "&Gravar");
			assertEquals("Informe a quantidade da matéria prima!", ultima());
			digitar(qtde, "0,1");
			botao(s, "&Gravar");
			assertEquals("2", valor("select count(*) from composicao where nproduto_final = 20"));
			Label custo = todos(s, Label.class).stream().filter(l -> l.getText().startsWith("Custo")).findFirst().get();
			// The cost sums quantity × cost for each raw material: 0.5 × 4 + 0.1 × 10 = 2 + 1 =
			// 3,00.
			assertEquals("Custo: 3,00", custo.getText());
			menu("Cadastros", "Composição de produtos", "Pesquisar");
			Table tabela = pesquisar(1, "pao");
			assertEquals("20|PAO CASEIRO|21|FARINHA|0,500|", linha(tabela));
			tabela.setSelection(0);
			// Deleting the first listed row, FARINHA, leaves only raw material 22 in composicao.
			botao(janela("Pesquisa"), "E&xcluir");
			assertEquals("22", valor("select list(nproduto_base) from composicao"));
		});
	}
}
