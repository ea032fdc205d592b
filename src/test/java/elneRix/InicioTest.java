/*
 * Startup integration tests that run in a fixed order and share one new database and the remote
 * access server, so each test depends on the state the previous one left. The first refuses a
 * wrong release code and leaves the system blocked. The second unblocks it by hand, logs in and
 * opens the main window, and the third opens the sales terminal. The fourth checks that opening
 * the main window again records an access on the server and obeys a block placed there.
 */
package elneRix;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.pdv.TelaVendas;
import elneRix.telas.comum.Abertura;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ControleAcesso;
import elneRix.uteis.Permissao;

import java.sql.Connection;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/** O início dos dois programas: liberação, identificação, janela principal, PDV e sincronização com o servidor de acesso. */
@Timeout(120)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InicioTest {
	static final String CNPJ = "11222333000181";

	@BeforeAll
	static void banco() throws Exception {
		// Uses criarBanco rather than prepararBanco, so no configuration is loaded and no user is
		// logged in before the tests drive that themselves.
		System.setProperty("user.dir", criarBanco().toString());
		display = Display.getDefault();
		BaseTeste.vigiarMensagens();
		try (Connection servidor = new ControleAcesso().getConexaoServidor()) {
			// Removing this CNPJ's rows on the server makes its access count start fresh, which
			// the fourth test's expected counts of 1 and 2 depend on.
			servidor.createStatement().execute("delete from bloqueiocliente where cnpj = '" + CNPJ + "'");
			servidor.createStatement().execute("delete from historicoacessocliente where cnpj = '" + CNPJ + "'");
		}
	}

	/** Preenche os campos da janela e pressiona o botão. */
	static void responder(String titulo, String botao, String... valores) {
		Shell s = janela(titulo);
		int i = 0;
		// Text children are filled in screen order from valores, so valores needs at least as many
		// entries as the window has Text fields. The button text must match exactly, including the
		// & mnemonic.
		for (Control c : s.getChildren())
			if (c instanceof Text t)
				t.setText(valores[i++]);
		for (Control c : s.getChildren())
			if (c instanceof Button b && b.getText().equals(botao)) {
				clicar(b);
				return;
			}
	}

	@Test
	@Order(1)
	void bancoNovoPedeCodigoDeLiberacaoERecusaOErrado() {
		// The answer is scheduled before iniciar, because iniciar blocks on the release window
		// until it is answered.
		depois(() -> responder("Liberação do sistema", "&Ok", "123456"));
		assertFalse(Abertura.iniciar(true));
		assertTrue(mensagens.contains("Código de liberação inválido!"));
		assertEquals("T", valor("select cbloqueado from controle_acesso where ncodigo = 1"));
	}

	@Test
	@Order(2)
	void identificaOUsuarioEAbreAJanelaPrincipal() {
		executar("update controle_acesso set cbloqueado = 'F' where ncodigo = 1"); // liberado à mão neste banco de teste
		// The second answer is scheduled only inside the first, so it runs after the wrong
		// password has been rejected and the window asks again.
		depois(() -> {
			responder("Identificação do usuário", "&Ok", "ADMIN", "errada");
			depois(() -> responder("Identificação do usuário", "&Ok", "ADMIN", "1234"));
		});
		assertTrue(Abertura.iniciar(true));
		assertTrue(mensagens.contains("Usuário ou senha inválidos!"));
		assertEquals(1, Permissao.getUsuario().getCodigo());
		comPrincipal(() -> {
			Shell principal = Principal.getSShell();
			assertEquals(Arrays.asList("Cadastros", "Processos", "Financeiros", "Consultas", "Relatórios", "Configurações"),
					Arrays.stream(principal.getMenuBar().getItems()).map(MenuItem::getText).toList());
			for (Control c : principal.getChildren())
				if (c instanceof ToolBar barra)
					for (ToolItem item : barra.getItems())
						if ((item.getStyle() & SWT.SEPARATOR) == 0)
							assertNotNull(item.getImage(), item.getText());
			// After the permission row changes, the same user is set again before the menu is
			// used, and the menu search is then expected to be refused.
			executar("update usuario_modulo set consultar = 0 where usuario = 1 and modulo = 4");
			Permissao.setUsuario(Permissao.getUsuario());
			menu("Cadastros", "Cidades", "Pesquisar");
			assertTrue(mensagens.contains("Você não possui permissão para esta ação!"));
		});
	}

	@Test
	@Order(3)
	void terminalDeVendasMostraEmpresaVersaoECaixa() {
		rodar(TelaVendas::new, () -> assertEquals("LOJA EXEMPLO - Terminal de vendas versão 0.361 - Caixa: 1",
				TelaVendas.getSShell().getText()));
	}

	@Test
	@Order(4)
	void sincronizaComOServidorDeAcessoEObedeceAoBloqueio() throws Exception {
		try (Connection servidor = new ControleAcesso().getConexaoServidor()) {
			String historico = "select acessos || ' ' || versaosoftware from historicoacessocliente where cnpj = '" + CNPJ + "'";
			assertEquals("1 0.361", esperar(servidor, historico, "1 0.361"));
			servidor.createStatement().execute("insert into bloqueiocliente (cnpj) values ('" + CNPJ + "')");
			// Clearing the last sync date makes the next opening of the main window sync again,
			// which raises the count to 2 and picks up the block.
			executar("update controle_acesso set ddata_ultima_sincronizacao = null where ncodigo = 1");
			comPrincipal(() -> { });
			assertEquals("2 0.361", esperar(servidor, historico, "2 0.361"));
			assertEquals("T", valor("select cbloqueado from controle_acesso where ncodigo = 1"));
			servidor.createStatement().execute("delete from bloqueiocliente where cnpj = '" + CNPJ + "'");
		}
	}

	static String esperar(Connection servidor, String sql, String esperado) throws Exception {
		String achado = null;
		// Polls up to 50 times, sleeping 200 ms after each query (about 10 s in all), until the
		// value matches. The last value read is returned even if it never matched, so the caller's
		// assertEquals shows it.
		for (int i = 0; i < 50 && !esperado.equals(achado); i++, Thread.sleep(200)) {
			var rs = servidor.createStatement().executeQuery(sql);
			achado = rs.next() ? rs.getString(1) : null;
		}
		Thread.sleep(500);
		return achado;
	}
}
