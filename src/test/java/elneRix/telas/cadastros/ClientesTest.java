package elneRix.telas.cadastros;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.modelo.Cliente;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.Venda;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ClientesTest {

	@BeforeAll
	static void preparar() throws Exception {
		prepararBanco();
		executar("insert into cidade values (2, 'Campinas', 'SP')");
	}

	/** Widgets do tipo, na ordem em que a tela os criou */
	static <T> List<T> todos(Composite raiz, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		// Depth-first with the parent first: a matching Composite is added before any matching
		// widget inside it.
		for (Control c : raiz.getChildren()) {
			if (tipo.isInstance(c))
				lista.add(tipo.cast(c));
			if (c instanceof Composite k)
				lista.addAll(todos(k, tipo));
		}
		return lista;
	}

	static <T extends Control> T rotulado(Shell s, Class<T> tipo, String texto) {
		// Widgets that are not Buttons are cast to CLabel, so tipo must be Button or CLabel.
		for (T c : todos(s, tipo))
			if ((c instanceof Button b ? b.getText() : ((CLabel) c).getText()).equals(texto))
				return c;
		throw new AssertionError(texto);
	}

	static String ultima() {
		// Throws when no message has been recorded.
		return mensagens.get(mensagens.size() - 1);
	}

	/** Pesquisa na tela Pesquisa mais nova */
	static Table pesquisar(int filtro, String valor) {
		Shell s = janela("Pesquisa");
		todos(s, Combo.class).get(0).select(filtro);
		Text t = todos(s, Text.class).get(0);
		t.setText(valor);
		tecla(t, SWT.CR);
		return todos(s, Table.class).get(0);
	}

	static void botao(Shell s, String texto) {
		clicar(rotulado(s, Button.class, texto));
	}

	static void abrir(Table tabela) {
		tabela.setSelection(0);
		// Selects the first row and fires a double click, which opens that record for editing.
		tabela.notifyListeners(SWT.MouseDoubleClick, new Event());
	}

	@Test
	void cadastraClientePessoaFisicaEJuridicaComCidadePorF5() {
		comPrincipal(() -> {
			menu("Cadastros", "Clientes", "Cadastrar Ctrl+C");
			Shell s = janela("Cadastros");
			List<Text> t = todos(s, Text.class);
			List<Combo> c = todos(s, Combo.class);
			digitar(t.get(1), "MARIA DA SILVA");
			// A formatted CPF with a wrong check digit, so the save must be refused.
			digitar(t.get(3), "529.982.247-20");
			// Queued before F5 so that it can answer the Consulta window F5 opens, double-clicking
			// its first row, which fills in Campinas.
			depois(() -> abrir(todos(janela("Consulta"), Table.class).get(0)));
			tecla(t.get(8), SWT.F5);
			assertEquals("Campinas", t.get(9).getText());
			digitar(t.get(17), "1500");
			botao(s, "&Gravar");
			assertEquals("O CPF informado não é válido!", ultima());
			assertEquals("0", valor("select count(*) from cliente where cfantasia = 'MARIA DA SILVA'"));
			// Bare digits are accepted and stored in CPF format as 529.982.247-25.
			digitar(t.get(3), "52998224725");
			digitar(t.get(18), "900");
			digitar(t.get(20), "VIZINHO");
			botao(s, "&Gravar");
			// The credit limit 1500 is stored as 1500.00, and nfisica_juridica and nsituacao stay
			// 0.
			assertEquals("529.982.247-25|2|1500.00|0|0", valor("select ccnpj||'|'||ncidade||'|'||nlimite_credito||'|'"
					+ "||nfisica_juridica||'|'||nsituacao from cliente where cfantasia = 'MARIA DA SILVA'"));
			// empresa bloqueada
			digitar(t.get(1), "MERCADO BOM PRECO");
			// Combo.select notifies nobody, so a click follows to let the screen react to the new
			// choice.
			c.get(0).select(1);
			clicar(c.get(0));
			digitar(t.get(3), "11222333000181");
			digitar(t.get(8), "1");
			c.get(1).select(1);
			botao(s, "&Gravar");
			// Type 1 and situation 1 with a formatted CNPJ. 0.00 and an empty creferencia are
			// expected even though the form was reused after the first save.
			assertEquals("11.222.333/0001-81|1|1|1|0.00|", valor("select ccnpj||'|'||ncidade||'|'||nfisica_juridica||'|'||nsituacao"
					+ "||'|'||nrenda_mensal||'|'||coalesce(creferencia, '') from cliente where cfantasia = 'MERCADO BOM PRECO'"));
			// Both combos return to their first item after saving.
			assertEquals("0|0", c.get(0).getSelectionIndex() + "|" + c.get(1).getSelectionIndex());
			// sugestões de nomes
			t.get(1).setText("mar");
			// After the key, pending events are dispatched until none remain. The list must then
			// hold only MARIA DA SILVA, not MERCADO BOM PRECO.
			tecla(t.get(1), 'r');
			while (display.readAndDispatch());
			org.eclipse.swt.widgets.List sugestoes = todos(s, org.eclipse.swt.widgets.List.class).get(0);
			assertTrue(sugestoes.isVisible());
			assertArrayEquals(new String[] {"MARIA DA SILVA"}, sugestoes.getItems());
		});
	}

	@Test
	void pesquisaAlteraComFotoEExcluiCliente() throws Exception {
		// A 4×4 direct-colour image with red, green and blue masks, saved as PNG in the configured
		// photo folder under the name that cfoto holds for client 50.
		ImageData img = new ImageData(4, 4, 24, new PaletteData(0xFF, 0xFF00, 0xFF0000));
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] {img};
		loader.save(ConfigSistema.getLocalFotos() + "/elnerix-teste.png", SWT.IMAGE_PNG);
		executar("insert into cliente (ncodigo, cfantasia, ccnpj, cendereco, ncidade, cfoto) values (50, 'JOAO PEREIRA', '', '', 1, 'elnerix-teste.png')");
		// A sale dated 05/03/2024 for client 50, which the form later shows in text 19.
		executar("insert into venda (ncodigo, ncliente, ddata) values (50, 50, '2024-03-05')");
		executar("insert into cliente (ncodigo, cfantasia, ccnpj, cendereco, ncidade) values (51, 'JOANA LIMA', '529.982.247-25', '', 1)");
		comPrincipal(() -> {
			menu("Cadastros", "Clientes", "Pesquisar");
			// Filter 1 matches part of the name, so "joa" finds JOAO and JOANA. Filter 2 finds
			// JOANA from the bare digits of her formatted CPF.
			assertEquals(2, pesquisar(1, "joa").getItemCount());
			assertEquals("JOANA LIMA", pesquisar(2, "52998224725").getItem(0).getText(1));
			abrir(pesquisar(1, "joao"));
			Shell s = janela("Cadastros");
			List<Text> t = todos(s, Text.class);
			assertEquals("Sao Paulo", t.get(9).getText());
			assertEquals("05/03/2024", t.get(19).getText());
			// Some composite carries a background image, which is the loaded photo.
			assertTrue(todos(s, Composite.class).stream().anyMatch(k -> k.getBackgroundImage() != null));
			digitar(t.get(1), "JOAO PEREIRA SOUZA");
			botao(s, "&Gravar");
			assertTrue(s.isDisposed());
			assertEquals("JOAO PEREIRA SOUZA|elnerix-teste.png", valor("select cfantasia||'|'||cfoto from cliente where ncodigo = 50"));
			pesquisar(1, "JOANA").setSelection(0);
			botao(janela("Pesquisa"), "E&xcluir");
			assertNull(valor("select ncodigo from cliente where ncodigo = 51"));
		});
	}

	@Test
	void clienteBloqueadoNaoAbreVendaEValidacaoSegueVcc() {
		executar("insert into cliente (ncodigo, cfantasia, ccnpj, cendereco, ncidade, nsituacao) values (60, 'BLOQUEADO', '', '', 1, 1)");
		comPrincipal(() -> {
			Shell s = Principal.getSShell();
			// A blocked client (nsituacao 1) cannot open a sale: the call returns false, records a
			// message and writes no venda row. Client 1 can open one.
			assertFalse(new Venda(s).abrirVenda(60, new Date(), "10:00:00", "", 1));
			assertEquals("O cliente BLOQUEADO está bloqueado!", ultima());
			assertNull(valor("select ncodigo from venda where ncliente = 60"));
			assertTrue(new Venda(s).abrirVenda(1, new Date(), "10:00:00", "", 1));
			Cliente c = new Cliente(s);
			c.setNatureza(1);
			// Natureza 1 makes the value a CNPJ. A wrong check digit and a letter both fail.
			c.setCnpjCpf("11.222.333/0001-80");
			assertEquals("O CNPJ informado não é válido!", c.validarCnpjCliente());
			c.setCnpjCpf("1122233300018a");
			assertEquals("O CNPJ informado não é válido!", c.validarCnpjCliente());
			// With validation off, even the bad CNPJ passes. The global setting is switched back
			// so later checks validate again.
			ConfigSistema.setDeveValidarCpf("F");
			assertEquals("ok", c.validarCnpjCliente());
			ConfigSistema.setDeveValidarCpf("T");
			c.setCnpjCpf("");
			assertEquals("ok", c.validarCnpjCliente());
			c.setFantasia("SEM CIDADE");
			// Without a city, the insert is refused with a message.
			assertFalse(c.incluirCliente());
			assertEquals("Informe a cidade do cliente!", ultima());
		});
	}
	@Test
	void cadastraPesquisaAlteraEExcluiFornecedorComClassificacao() {
		// The classifications are inserted here because this class's setup only calls
		// prepararBanco.
		executar("insert into classificacao values (1, 'ALUGUEL')");
		executar("insert into classificacao values (2, 'ENERGIA')");
		comPrincipal(() -> {
			menu("Cadastros", "Fornecedores", "Cadastrar");
			Shell s = janela("Cadastros");
			List<Text> t = todos(s, Text.class);
			// The apostrophe exercises quoting on save and in the later search for d'oeste.
			digitar(t.get(1), "DISTRIBUIDORA D'OESTE");
			digitar(t.get(3), "11.222.333/0001-81");
			digitar(t.get(5), "2");
			assertEquals("Campinas", t.get(6).getText());
			// Bare digits are stored as (19) 3234-5678, and combo 1 item 1 is ENERGIA,
			// classification 2.
			digitar(t.get(10), "1932345678");
			todos(s, Combo.class).get(1).select(1);
			botao(s, "&Gravar");
			assertEquals("DISTRIBUIDORA D'OESTE|2|1|(19) 3234-5678|ENERGIA", valor("select f.cfantasia||'|'||f.ncidade||'|'"
					+ "||f.nfisica_juridica||'|'||f.cfone||'|'||c.cnome from fornecedor f, classificacao c where c.ncodigo = f.nclassificacao"));
			menu("Cadastros", "Fornecedores", "Pesquisar");
			abrir(pesquisar(1, "d'oeste"));
			s = janela("Cadastros");
			t = todos(s, Text.class);
			assertEquals("Campinas", t.get(6).getText());
			assertEquals("ENERGIA", todos(s, Combo.class).get(1).getText());
			// Clearing the city code stores null, read back through coalesce as 0. The
			// classification stays 2.
			digitar(t.get(5), "");
			digitar(t.get(14), "compras@oeste.com");
			botao(s, "&Gravar");
			// Queries without a where clause rely on this being the only supplier, which the final
			// count of 0 also confirms after the delete.
			assertEquals("compras@oeste.com|0|2", valor("select cemail||'|'||coalesce(ncidade, 0)||'|'||nclassificacao from fornecedor"));
			pesquisar(1, "OESTE").setSelection(0);
			botao(janela("Pesquisa"), "E&xcluir");
			assertEquals("0", valor("select count(*) from fornecedor"));
		});
	}

	@Test
	void alteraDadosDaEmpresa() {
		comPrincipal(() -> {
			menu("Cadastros", "Estabelecimento");
			Shell s = janela("Cadastros");
			List<Text> t = todos(s, Text.class);
			// Starting values come from the seeded company: LOJA EXEMPLO in Sao Paulo.
			assertEquals("LOJA EXEMPLO", t.get(0).getText());
			assertEquals("Sao Paulo", t.get(6).getText());
			digitar(t.get(0), "MERCADO CENTRAL");
			digitar(t.get(1), "MERCADO CENTRAL LTDA");
			digitar(t.get(4), "AV BRASIL, 10");
			// The CNPJ is entered as digits and read back formatted.
			digitar(t.get(2), "11222333000181");
			digitar(t.get(5), "2");
			botao(s, "&Gravar");
			assertTrue(s.isDisposed());
			// A fresh Estabelecimento is read back to compare the saved fields.
			Estabelecimento e = new Estabelecimento(Principal.getSShell()).localizarEstabelecimento();
			assertEquals("MERCADO CENTRAL|11.222.333/0001-81|2", e.getFantasia() + "|" + e.getCnpj() + "|" + e.getCidade());
			assertEquals("MERCADO CENTRAL LTDA|AV BRASIL, 10", e.getRazaoSocial() + "|" + e.getEndereco());
		});
	}
}
