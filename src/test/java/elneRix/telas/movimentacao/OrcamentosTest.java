/*
 * Exercises the quote and service order screens and the module permissions that guard them,
 * reusing the widget helpers of ComprasTest. Each flow creates a record through its form and
 * checks the stored header and items with SQL. It then reopens the record through the search
 * window that pesquisarEAlterar returns, edits it, and deletes it from that same window. The
 * service order picks its service from a Combo instead of a typed code. The permission test
 * restores full access and empties both tables at its end when its checks pass.
 */
package elneRix.telas.movimentacao;

import static elneRix.BaseTeste.*;
import static elneRix.telas.movimentacao.ComprasTest.botao;
import static elneRix.telas.movimentacao.ComprasTest.controles;
import static elneRix.telas.movimentacao.ComprasTest.item;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.uteis.Permissao;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class OrcamentosTest {

	@BeforeAll
	static void banco() throws Exception {
		// CONSERTO is the only product with ntipo 1, and it is the only one the service order's
		// Combo offers.
		prepararBanco();
		executar("insert into cliente (ncodigo, cfantasia) values (2, 'JOAO')");
		String produto = "insert into produto (ncodigo, cnome, npreco_custo, npreco_venda, nqtde_atual, ntipo) values ";
		executar(produto + "(1, 'TELA', 20, 30, 5, 0)");
		executar(produto + "(2, 'CABO', 1, 2, 5, 0)");
		executar(produto + "(3, 'CONSERTO', 0, 50, 0, 1)");
	}

	static String hojeMais(int dias) {
		// Uses the screen's day/month/year format, so default dates can be compared as text.
		return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	/** Pesquisa pelo cliente e abre o registro */
	static Shell pesquisarEAlterar(String... caminho) {
		menu(caminho);
		Shell p = janela("Pesquisa");
		// Filter entry 1 searches by client name, and the lowercase "joao" still finds the client.
		controles(p, Combo.class).get(0).select(1);
		Text text = controles(p, Text.class).get(0);
		digitar(text, "joao");
		tecla(text, SWT.CR);
		Table table = controles(p, Table.class).get(0);
		// Exactly one row must match, so Alterar opens the intended record.
		assertEquals(1, table.getItemCount());
		table.select(0);
		botao(p, "&Alterar");
		// The search window stays open after Alterar, and callers later delete through it.
		return p;
	}

	@Test
	void orcamentoComDoisItensPesquisaAlteracaoEExclusao() {
		comPrincipal(() -> {
			menu("Processos", "Orçamentos", "Incluir");
			Shell o = janela("Orçamentos");
			List<Text> t = controles(o, Text.class);
			// A new quote starts valid until today plus 5 days, with a rate of 5,00 and a default
			// remark.
			assertEquals(hojeMais(5) + "/5,00/Orcamento valido por 5 dias", t.get(9).getText() + "/" + t.get(10).getText() + "/" + t.get(11).getText());
			digitar(t.get(2), "2");
			digitar(t.get(4), "1");
			// Typing product 1 fills in its sale price of 30,00.
			assertEquals("30,00", t.get(7).getText());
			item(t, o, "1", "2", "30,00");
			item(t, o, "2", "1,5", "2,00");
			botao(o, "&Gravar");
			// 2 × 30,00 + 1,5 × 2,00 = 63,00, stored with the 5,00 rate and 5 days of validity.
			assertEquals("2/63.00/5.00/5", valor("select ncliente||'/'||nvalor||'/'||ntaxa||'/'||(dvalidade - ddata) from orcamento"));
			// The fractional quantity 1,5 is kept, stored with three decimals.
			assertEquals("2/1.500", valor("select count(*)||'/'||min(nqtde) from item_orcamento where norcamento = 1"));
			// A quote does not move stock, so TELA stays at 5.
			assertEquals("5.000", valor("select nqtde_atual from produto where ncodigo = 1"));

			o.close();
			Shell p = pesquisarEAlterar("Processos", "Orçamentos", "Pesquisar");
			Shell e = janela("Orçamentos");
			Table itens = controles(e, Table.class).get(0);
			assertEquals("TELA/CABO", itens.getItem(0).getText(1) + "/" + itens.getItem(1).getText(1));
			itens.select(1);
			tecla(itens, SWT.DEL);
			botao(e, "&Gravar");
			assertTrue(e.isDisposed());
			// Removing CABO leaves 60,00 and a single item row.
			assertEquals("60.00/1", valor("select nvalor||'/'||(select count(*) from item_orcamento) from orcamento"));

			controles(p, Table.class).get(0).select(0);
			botao(p, "E&xcluir");
			// Deleting the quote also deletes its items.
			assertEquals("0/0", valor("select count(*)||'/'||(select count(*) from item_orcamento) from orcamento"));
		});
	}

	@Test
	void ordemComServicoEPecaPesquisaAlteracaoEExclusao() {
		comPrincipal(() -> {
			menu("Processos", "Ordem de serviço", "Incluir Ctrl+O");
			Shell o = janela("Ordem de serviço");
			List<Text> t = controles(o, Text.class);
			Combo servico = controles(o, Combo.class).get(0);
			assertArrayEquals(new String[] {"3 - CONSERTO"}, servico.getItems());
			assertEquals(hojeMais(5), t.get(9).getText());
			digitar(t.get(2), "2");
			servico.select(0);
			// In SWT, select() alone fires no selection event, so clicar delivers one. The screen
			// then fills the service name and its price of 50,00.
			clicar(servico);
			assertEquals("CONSERTO/50,00", t.get(5).getText() + "/" + t.get(7).getText());
			botao(o, "&Incluir");
			// Including the service clears the Combo's selection.
			assertEquals(-1, servico.getSelectionIndex());
			item(t, o, "2", "1", "2,00");
			digitar(t.get(10), "TELA QUEBRADA");
			botao(o, "&Gravar");
			// 50,00 + 1 × 2,00 = 52,00, with the pickup date 5 days after the order date.
			assertEquals("2/52.00/5/TELA QUEBRADA", valor("select ncliente||'/'||nvalor||'/'||(dretirada - ddata)||'/'||cobs from ordem_servico"));
			assertEquals("2/3", valor("select min(nproduto)||'/'||max(nproduto) from item_ordem_servico where nordem = 1"));

			o.close();
			Shell p = pesquisarEAlterar("Processos", "Ordem de serviço", "Pesquisar");
			Shell e = janela("Ordem de serviço");
			digitar(controles(e, Text.class).get(10), "ENTREGUE");
			botao(e, "&Gravar");
			// Editing only the remark keeps both items.
			assertEquals("ENTREGUE/2", valor("select cobs||'/'||(select count(*) from item_ordem_servico) from ordem_servico"));

			controles(p, Table.class).get(0).select(0);
			botao(p, "E&xcluir");
			assertEquals("0/0", valor("select count(*)||'/'||(select count(*) from item_ordem_servico) from ordem_servico"));
		});
	}

	@Test
	void permissoesDosModulos22e15() {
		comPrincipal(() -> {
			// These rows with code 9 give the search something to list and the edit something to
			// open.
			executar("insert into ordem_servico (ncodigo, ncliente, ddata, nvalor, cobs) values (9, 2, current_date, 0, 'ABERTA')");
			executar("insert into orcamento (ncodigo, ncliente, ddata, nvalor) values (9, 2, current_date, 0)");
			executar("update usuario_modulo set incluir = 0, excluir = 0 where modulo = 22");
			executar("update usuario_modulo set alterar = 0 where modulo = 15");
			// Setting the current user again reloads their permissions from the updated
			// usuario_modulo rows.
			Permissao.setUsuario(Permissao.getUsuario());
			mensagens.clear();
			menu("Processos", "Orçamentos", "Incluir");
			menu("Processos", "Orçamentos", "Pesquisar");
			Shell p = janela("Pesquisa");
			botao(p, "&Listar");
			controles(p, Table.class).get(0).select(0);
			botao(p, "E&xcluir");
			p.close();
			pesquisarEAlterar("Processos", "Ordem de serviço", "Pesquisar");
			Shell e = janela("Ordem de serviço");
			digitar(controles(e, Text.class).get(10), "ALTERADA");
			botao(e, "&Gravar");
			String negada = "Você não possui permissão para esta ação!";
			// In order: including a quote is refused, deleting one asks for confirmation and is
			// then refused, and saving the edited service order is refused. So module 22 guards
			// quotes and module 15 guards service orders.
			assertEquals(List.of(negada, "Deseja realmente excluir o registro selecionado?", negada, negada), mensagens);
			// The refused save keeps the window open and leaves the stored remark and the quote
			// untouched.
			assertFalse(e.isDisposed());
			assertEquals("ABERTA/1", valor("select cobs||'/'||(select count(*) from orcamento) from ordem_servico"));
			// Restores every permission and removes the rows, since the other tests count every
			// row of these tables.
			executar("update usuario_modulo set incluir = 1, alterar = 1, excluir = 1");
			Permissao.setUsuario(Permissao.getUsuario());
			executar("delete from orcamento");
			executar("delete from ordem_servico");
		});
	}
}
