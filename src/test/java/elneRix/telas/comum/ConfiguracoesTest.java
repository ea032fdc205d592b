/*
 * Tests the administration password, the permission screen, system parameters and user
 * registration, each run through the main window. Password dialogs are answered by queuing replies
 * with senhas before the menu click that asks for them. entrar switches the current user so that
 * permission changes are read again. All tests in the class share one database prepared once, so
 * alterarSenhaAdministrativa puts back ADM123, the password the other tests type.
 */
package elneRix.telas.comum;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.modelo.Usuario;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Permissao;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ConfiguracoesTest {

	@BeforeAll
	static void preparar() throws Exception {
		prepararBanco();
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> List<T> filhos(Shell s, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		for (Control c : s.getChildren())
			if (tipo.isInstance(c))
				lista.add((T) c);
		return lista;
	}

	/**
	 * Returns the first direct-child button whose label matches exactly, mnemonic ampersand
	 * included. If none matches, the test fails with the label as the message.
	 */
	static Button botao(Shell s, String texto) {
		for (Button b : filhos(s, Button.class))
			if (b.getText().equals(texto))
				return b;
		throw new AssertionError(texto);
	}

	/** Responde às senhas pedidas em seguida; null sai sem senha. */
	static void senhas(String... tentativas) {
		// Handles one dialog, then queues the next answer, so the array is used up in order. A
		// null answer clicks Sair instead of typing. The array must hold at least one entry.
		depois(() -> {
			Shell j = janela("Senha de administração");
			if (tentativas[0] != null)
				digitar(filhos(j, Text.class).get(0), tentativas[0]);
			clicar(botao(j, tentativas[0] == null ? "&Sair" : "&OK"));
			if (tentativas.length > 1)
				senhas(java.util.Arrays.copyOfRange(tentativas, 1, tentativas.length));
		});
	}

	static void entrar(String nome, String senha) {
		// Fails the test if the name and password do not authenticate. Otherwise it makes that
		// user the current one for permission checks.
		Usuario u = new Usuario(null).autenticar(nome, senha);
		assertNotNull(u, nome);
		Permissao.setUsuario(u);
	}

	@Test
	void senhaAdministrativaProtegeTelas() {
		comPrincipal(() -> {
			mensagens.clear();
			// The wrong password shows Senha inválida! and the dialog asks again. The null answer
			// exits it, so no Configurações window opens.
			senhas("errada", null);
			menu("Configurações", "Parâmetros");
			assertEquals(List.of("Senha inválida!"), mensagens);
			assertThrows(AssertionError.class, () -> janela("Configurações"));
			// Both adm123 and ADM123 open the screens, so the admin password is compared
			// regardless of case.
			senhas("adm123");
			menu("Configurações", "Parâmetros");
			assertEquals(" Parâmetros", ((org.eclipse.swt.custom.CLabel) janela("Configurações").getChildren()[0]).getText());
			senhas("ADM123");
			menu("Configurações", "Permissões");
			assertTrue(filhos(janela("Configurações"), Combo.class).get(0).getItemCount() > 0);
			senhas("ADM123");
			menu("Cadastros", "Usuários", "Cadastrar");
			senhas("ADM123");
			menu("Cadastros", "Usuários", "Pesquisar");
			janela("Cadastros");
			janela("Pesquisa");
		});
	}

	@Test
	void alterarSenhaAdministrativa() {
		comPrincipal(() -> {
			mensagens.clear();
			menu("Configurações", "Alterar senha de administração");
			Shell j = janela("Configurações");
			List<Text> t = filhos(j, Text.class);
			// Three attempts, in order: a wrong current password, a confirmation that differs,
			// then a confirmation that differs only in case, which is accepted.
			String[][] tentativas = {{"errada", "nova", "nova"}, {"adm123", "nova", "outra"}, {"adm123", "nova", "NOVA"}};
			for (String[] s : tentativas) {
				for (int i = 0; i < 3; i++)
					digitar(t.get(i), s[i]);
				clicar(botao(j, "&Gravar"));
			}
			assertEquals(List.of("Senha inválida!", "A nova senha não confere!", "Senha alterada com sucesso!"), mensagens);
			assertTrue(j.isDisposed());
			// The stored value is upper case although nova was typed as the new password, and
			// verifying with lower case still succeeds.
			assertEquals("NOVA", valor("select cvalor from configuracao where cnome = 'SAD'"));
			assertEquals("ok", Permissao.verificarSenhaAdm("nova"));
			// Restores the password that the other tests in this class type.
			executar("update configuracao set cvalor = 'ADM123' where cnome = 'SAD'");
		});
	}

	/** Marca (ou desmarca) incluir de Cidades para JOAO na tela de permissões. */
	static void permitirCidades(boolean permitir) {
		senhas("ADM123");
		menu("Configurações", "Permissões");
		Shell j = janela("Configurações");
		Combo combo = filhos(j, Combo.class).get(0);
		combo.select(combo.indexOf("JOAO"));
		// Clicking the combo loads the selected user's permissions before any box is changed.
		clicar(combo);
		List<Button> marcas = new ArrayList<>();
		for (Button b : filhos(j, Button.class))
			if ((b.getStyle() & SWT.CHECK) != 0)
				marcas.add(b);
		// 96 check boxes means four per module, which matches the 24 module rows each user gets. A
		// box is found by module × 4 plus the action offset.
		assertEquals(96, marcas.size());
		marcas.get(Permissao.cadastroDeCidades * 4 + Permissao.incluir).setSelection(permitir);
		clicar(botao(j, "&Gravar"));
		j.dispose();
	}

	@Test
	void permissaoValeNoProximoAcesso() {
		executar("insert into usuario values (50, 'JOAO', 'CZQv0C9mI2HFVEk55YUKug==:CcMqzJhENLaYvdAxUqXBhNu7nhnPstYyAW1Ghhuisig=')"); // senha j1
		comPrincipal(() -> {
			permitirCidades(true);
			assertEquals("1", valor("select incluir from usuario_modulo where usuario = 50 and modulo = 4"));
			// The sum of all flags minus one is 0, so including in module 4 is JOAO's only
			// permission.
			assertEquals("0", valor("select sum(incluir + alterar + consultar + excluir) - 1 from usuario_modulo where usuario = 50"));
			// Logging in again reloads JOAO's permissions. That is why a change takes effect only
			// on the next access.
			entrar("JOAO", "j1");
			menu("Cadastros", "Cidades", "Cadastrar");
			janela("Cadastros").dispose();
			entrar("ADMIN", "1234");
			permitirCidades(false);
			entrar("JOAO", "j1");
			mensagens.clear();
			menu("Cadastros", "Cidades", "Cadastrar");
			assertEquals(List.of("Você não possui permissão para esta ação!"), mensagens);
			assertThrows(AssertionError.class, () -> janela("Cadastros"));
			entrar("ADMIN", "1234");
		});
	}

	@Test
	void parametroValeNaProximaInicializacao() throws Exception {
		comPrincipal(() -> {
			senhas("ADM123");
			menu("Configurações", "Parâmetros");
			Shell j = janela("Configurações");
			Table tabela = filhos(j, Table.class).get(0);
			Text v = filhos(j, Text.class).get(0);
			mensagens.clear();
			// Row 2 of the parameter table is the interest percentage stored under PJD, with the
			// value 1.00.
			tabela.setSelection(2);
			clicar(tabela);
			assertEquals("1.00", v.getText());
			// A comma decimal is refused and leaves the stored value unchanged. Only 2.5 with a
			// dot is saved, and saving closes the window.
			digitar(v, "2,5");
			clicar(botao(j, "&Gravar"));
			assertTrue(mensagens.get(0).startsWith("Valor inválido para \"Percentual de juros"), mensagens.toString());
			assertEquals("1.00", valor("select cvalor from configuracao where cnome = 'PJD'"));
			digitar(v, "2.5");
			clicar(botao(j, "&Gravar"));
			assertTrue(j.isDisposed());
		});
		assertEquals("2.5", valor("select cvalor from configuracao where cnome = 'PJD'"));
		// Loading the configuration again, on a throwaway shell, shows the saved value reaching
		// the static getter as it would on the next start.
		Shell shell = new Shell(display);
		new ConfigSistema().carregarConfiguracoes(new ProgressBar(shell, SWT.NONE), shell, 32);
		shell.dispose();
		assertEquals(2.5f, ConfigSistema.getPercentualDeJuros());
	}

	@Test
	void cadastrarPesquisarAlterarExcluirUsuario() {
		comPrincipal(() -> {
			senhas("ADM123");
			menu("Cadastros", "Usuários", "Cadastrar");
			Shell j = janela("Cadastros");
			List<Text> t = filhos(j, Text.class);
			String codigo = t.get(0).getText();
			digitar(t.get(1), "MARIA");
			digitar(t.get(2), "m1");
			clicar(botao(j, "&Gravar"));
			// Saving a user creates its 24 module rows and moves the code field on to a new code.
			assertEquals("24", valor("select count(*) from usuario_modulo where usuario = " + codigo));
			assertNotEquals(codigo, t.get(0).getText());
			j.dispose();
			// The password is not stored as typed. Login accepts the name in any case, but the
			// password only as typed.
			assertNotEquals("m1", valor("select csenha from usuario where ncodigo = " + codigo));
			assertNotNull(new Usuario(null).autenticar("maria", "m1"));
			assertNull(new Usuario(null).autenticar("MARIA", "M1"));

			senhas("ADM123");
			menu("Cadastros", "Usuários", "Pesquisar");
			Shell p = janela("Pesquisa");
			digitar(filhos(p, Text.class).get(0), "mar");
			clicar(botao(p, "&Listar"));
			Table tabela = filhos(p, Table.class).get(0);
			assertEquals(1, tabela.getItemCount());
			tabela.setSelection(0);
			clicar(botao(p, "&Alterar"));
			Shell e = janela("Cadastros");
			t = filhos(e, Text.class);
			assertEquals("MARIA", t.get(1).getText());
			// Editing shows an empty password field. A new password is typed and then checked by
			// logging in as MARIA.
			assertEquals("", t.get(2).getText());
			digitar(t.get(2), "m2");
			clicar(botao(e, "&Gravar"));
			assertTrue(e.isDisposed());
			entrar("MARIA", "m2");
			// Switches back to ADMIN before deleting. Deleting also removes the user's module
			// rows.
			entrar("ADMIN", "1234");
			tabela.setSelection(0);
			clicar(botao(p, "E&xcluir"));
			assertEquals(0, tabela.getItemCount());
			assertEquals("0", valor("select count(*) from usuario_modulo where usuario = " + codigo));
		});
	}
}
