/*
 * Drives the full life cycle of each simple registration screen through the menu. ciclo fills in
 * and saves a new record, checks the stored row with an SQL expression, finds it again by name and
 * by code, renames it and deletes it. recusas checks that invalid input is refused with the
 * expected messages and leaves the database unchanged. It also checks that deleting a city still
 * in use is refused.
 */
package elneRix.telas.cadastros;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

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
class CadastrosSimplesTest {

	@BeforeAll
	static void banco() throws Exception {
		prepararBanco();
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> controles(Shell s, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		for (Control c : s.getChildren())
			if (tipo.isInstance(c))
				lista.add((T) c);
		return lista;
	}

	static Button botao(Shell s, String texto) {
		for (Button b : controles(s, Button.class))
			if (b.getText().equals(texto))
				return b;
		// A missing label fails the test with the label as the message.
		throw new AssertionError(texto);
	}

	/** Cadastra pelo menu, pesquisa pelos dois filtros, altera e exclui; expr (nome||'/'||...) confere a gravação. */
	static void ciclo(String item, String tabela, String expr, String esperado, String... valores) {
		comPrincipal(() -> {
			menu("Cadastros", item, "Cadastrar");
			Shell c = janela("Cadastros");
			List<Text> t = controles(c, Text.class);
			// Text 0 is skipped, and valores fill texts 1 onwards.
			for (int i = 0; i < valores.length; i++)
				digitar(t.get(i + 1), valores[i]);
			// Each check box among the shell's buttons is ticked, and each other button is set
			// unselected.
			for (Button b : controles(c, Button.class))
				b.setSelection((b.getStyle() & SWT.CHECK) != 0);
			clicar(botao(c, "&Gravar"));
			// Assumes the new row has the highest code.
			String codigo = valor("select max(ncodigo) from " + tabela);
			// Checks formatting done on save: "XAVANTINA" and "mt" become XAVANTINA/MT, and the
			// vendor commission "2,5" is stored as 2.50.
			assertEquals(esperado, valor("select " + expr + " from " + tabela + " where ncodigo = " + codigo));
			// The name field is empty again after saving, so the form was reset.
			assertEquals("", t.get(1).getText());
			c.close();

			menu("Cadastros", item, "Pesquisar");
			Shell p = janela("Pesquisa");
			Combo combo = controles(p, Combo.class).get(0);
			Text text = controles(p, Text.class).get(0);
			Table table = controles(p, Table.class).get(0);
			// A lower-case search must still find the upper-case name, as exactly one row.
			digitar(text, valores[0].toLowerCase());
			tecla(text, SWT.CR);
			assertEquals(1, table.getItemCount());
			assertEquals(codigo, table.getItem(0).getText(0));
			// The first filter is then searched with the code, run by Listar instead of Enter.
			combo.select(0);
			digitar(text, codigo);
			clicar(botao(p, "&Listar"));
			assertEquals(valores[0], table.getItem(0).getText(1));

			table.select(0);
			clicar(botao(p, "&Alterar"));
			Shell e = janela("Cadastros");
			assertEquals(valores[0], controles(e, Text.class).get(1).getText());
			digitar(controles(e, Text.class).get(1), "NOVO NOME");
			clicar(botao(e, "&Gravar"));
			// Saving an edit closes the form.
			assertTrue(e.isDisposed());
			// Splitting on the regex "\\|" keeps the text before the first pipe, e.g.
			// "cnome||'/'||cuf" gives cnome, the renamed column.
			assertEquals("NOVO NOME", valor("select " + expr.split("\\|")[0] + " from " + tabela + " where ncodigo = " + codigo));

			mensagens.clear();
			clicar(botao(p, "E&xcluir"));
			// Only the confirmation is recorded, and the row is deleted and the list emptied.
			assertEquals(List.of("Deseja realmente excluir o registro selecionado?"), mensagens);
			assertNull(valor("select ncodigo from " + tabela + " where ncodigo = " + codigo));
			assertEquals(0, table.getItemCount());
		});
	}

	@Test
	void cidade() {
		ciclo("Cidades", "cidade", "cnome||'/'||cuf", "XAVANTINA/MT", "XAVANTINA", "mt");
	}

	@Test
	void grupo() {
		ciclo("Grupos", "grupo", "cnome", "FERRAGENS", "FERRAGENS");
	}

	@Test
	void situacaoTributaria() {
		ciclo("Situações Tributárias", "situacao_tributaria", "cnome", "SUBSTITUICAO", "SUBSTITUICAO");
	}

	@Test
	void condicaoDePagamento() {
		ciclo("Condições de pagamento", "condicao_pagamento", "cdescricao||'/'||nparcelas||'/'||nintervalo||'/'||nentrada",
				"ENTRADA + 2/3/30/1", "ENTRADA + 2", "3", "30");
	}

	@Test
	void classificacao() {
		ciclo("Classificação de gastos", "classificacao", "cnome", "ALUGUEL", "ALUGUEL");
	}

	@Test
	void vendedor() {
		ciclo("Vendedores", "vendedor", "cnome||'/'||ncomissao", "MARIA/2.50", "MARIA", "2,5");
	}

	@Test
	void formaDePagamentoPelaNovaBase() {
		ciclo("Formas de pagamento", "forma_pagamento", "cnome", "CHEQUE", "CHEQUE");
	}

	@Test
	void recusas() {
		comPrincipal(() -> {
			String cidades = valor("select count(*) from cidade");
			mensagens.clear();
			menu("Cadastros", "Cidades", "Cadastrar");
			clicar(botao(janela("Cadastros"), "&Gravar"));
			menu("Cadastros", "Condições de pagamento", "Cadastrar");
			Shell c = janela("Cadastros");
			digitar(controles(c, Text.class).get(1), "SEM PARCELAS");
			digitar(controles(c, Text.class).get(2), "0");
			clicar(botao(c, "&Gravar"));
			menu("Cadastros", "Vendedores", "Cadastrar");
			c = janela("Cadastros");
			digitar(controles(c, Text.class).get(1), "JOSE");
			digitar(controles(c, Text.class).get(2), "abc");
			clicar(botao(c, "&Gravar"));
			// Three refused saves, recorded in this order: empty city name, zero parcels, and a
			// non-numeric commission.
			assertEquals(List.of("Informe o nome da Cidade!", "Verifique as parcelas e o intervalo informados!",
					"Verifique a comissão informada!"), mensagens);
			assertEquals(cidades, valor("select count(*) from cidade"));
			assertNull(valor("select ncodigo from condicao_pagamento where cdescricao = 'SEM PARCELAS'"));

			// a cidade 1 é usada pelo cliente 1 e pela empresa
			menu("Cadastros", "Cidades", "Pesquisar");
			Shell p = janela("Pesquisa");
			Text text = controles(p, Text.class).get(0);
			digitar(text, "Sao Paulo");
			tecla(text, SWT.CR);
			controles(p, Table.class).get(0).select(0);
			mensagens.clear();
			clicar(botao(p, "E&xcluir"));
			// The refusal is the second message, after the delete confirmation.
			assertEquals("Este registro está sendo usado por outros registros e por isso não pode ser excluído!", mensagens.get(1));
			assertEquals("1", valor("select ncodigo from cidade where ncodigo = 1"));
		});
	}
}
