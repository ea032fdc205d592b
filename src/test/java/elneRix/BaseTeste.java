package elneRix;

import elneRix.modelo.Usuario;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/** Ajuda dos testes: banco próprio, janelas do programa e respostas às mensagens. */
public final class BaseTeste {
	public static Display display;
	public static final List<String> mensagens = new ArrayList<>();
	public static int resposta = SWT.YES;
	private static Throwable erro;

	/** Banco novo (banco/schema.sql) numa pasta própria, user.dir nela, configuração carregada e usuário 1 (ADMIN) identificado. */
	public static Path prepararBanco() throws Exception {
		Path pasta = criarBanco();
		// Set first, so everything after it runs with the new folder as the working directory.
		System.setProperty("user.dir", pasta.toString());
		display = Display.getDefault();
		// Started before anything can open a MessageBox, which would otherwise block the test.
		vigiarMensagens();
		Shell shell = new Shell(display);
		new ConfigSistema().carregarConfiguracoes(new ProgressBar(shell, SWT.NONE), shell, 32);
		Permissao.setUsuario(new Usuario(shell).autenticar("ADMIN", "1234"));
		shell.dispose();
		return pasta;
	}

	/** Pasta com configuracao/config.properties e dados/banco.fdb criado do schema. */
	public static Path criarBanco() throws Exception {
		Path pasta = Files.createTempDirectory("elnerix");
		Files.createDirectories(pasta.resolve("dados"));
		Files.createDirectories(pasta.resolve("configuracao"));
		Files.copy(Paths.get("configuracao/config.properties"), pasta.resolve("configuracao/config.properties"));
		// Opened to all users so that a database server running as another user can create and
		// write the database file.
		comando("chmod", "-R", "777", pasta.toString());
		String banco = "localhost:" + pasta.resolve("dados/banco.fdb");
		comando("sh", "-c", "echo \"create database '" + banco + "' user 'SYSDBA' password 'masterkey' default character set WIN1252;\""
				+ " | isql-fb -q && isql-fb -q -b -user SYSDBA -password masterkey -i banco/schema.sql " + banco);
		return pasta;
	}

	public static void comando(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		// Any non-zero exit fails the setup instead of leaving a half-built database.
		if (p.waitFor() != 0)
			throw new IllegalStateException("falhou: " + String.join(" ", cmd));
	}

	/** Abre a tela (que roda seu próprio laço) e executa o roteiro dentro dele; ao fim fecha todas as janelas. */
	public static void rodar(Runnable tela, Runnable roteiro) {
		erro = null;
		// Polls on the UI thread until the screen is blocked in its own modal loop. Disposing
		// every shell in finally ends that loop, so tela.run() returns even when the script fails.
		display.timerExec(500, new Runnable() {
			public void run() {
				if (!noLaco()) { // a tela ainda não chegou ao seu laço de eventos
					display.timerExec(100, this);
					return;
				}
				try {
					roteiro.run();
				} catch (Throwable t) {
					erro = t;
				} finally {
					for (Shell s : display.getShells())
						s.dispose();
				}
			}
		});
		tela.run();
		// Errors such as AssertionError are rethrown unchanged so JUnit reports the original
		// failure. Anything else is wrapped.
		if (erro instanceof Error e)
			throw e;
		if (erro != null)
			throw new RuntimeException(erro);
	}

	private static boolean noLaco() {
		// The timer runs inside whatever loop is pumping events. Being inside the screen's loop is
		// detected by manterJanelaModal appearing on the current stack.
		for (StackTraceElement e : Thread.currentThread().getStackTrace())
			if (e.getMethodName().equals("manterJanelaModal"))
				return true;
		return false;
	}

	public static void comPrincipal(Runnable roteiro) {
		rodar(Principal::new, roteiro);
	}

	/** Seleciona o item do menu da janela principal pelo caminho, por exemplo menu("Cadastros", "Cidades", "Cadastrar"). */
	public static void menu(String... caminho) {
		Menu menu = Principal.getSShell().getMenuBar();
		MenuItem item = null;
		for (String nome : caminho) {
			item = null;
			for (MenuItem i : menu.getItems())
				if (i.getText().replace("&", "").split("\t")[0].trim().equals(nome))
					item = i;
			if (item == null)
				throw new AssertionError("menu sem " + nome);
			// Only the last name may be a leaf. A leaf's getMenu() is null, so a further name
			// would fail.
			menu = item.getMenu();
		}
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** A janela aberta mais nova com esse título. */
	public static Shell janela(String titulo) {
		Shell achada = null;
		// When several windows match, the last one returned by getShells is kept.
		for (Shell s : display.getShells())
			if (!s.isDisposed() && s.getText().equals(titulo))
				achada = s;
		if (achada == null)
			throw new AssertionError("janela ausente: " + titulo);
		return achada;
	}

	@SuppressWarnings("unchecked")
	public static <T> T campo(Object objeto, String nome) {
		// getDeclaredField sees only the class's own fields, so superclasses are searched up to
		// Object.
		for (Class<?> c = objeto.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(nome);
				f.setAccessible(true);
				return (T) f.get(objeto);
			} catch (NoSuchFieldException e) {
				// procura na superclasse
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new AssertionError("campo ausente: " + nome);
	}

	public static void clicar(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	/** Digita no campo como o usuário: entra, muda o texto e sai (as máscaras agem na entrada e na saída). */
	public static void digitar(Text t, String valor) {
		t.notifyListeners(SWT.FocusIn, new Event());
		t.setText(valor);
		t.notifyListeners(SWT.FocusOut, new Event());
	}

	public static void tecla(Control c, int codigo) {
		Event e = new Event();
		e.keyCode = codigo;
		// CR and DEL get their control characters. Codes below 0x10000 are the character itself.
		// Larger SWT key codes, such as function keys, get character 0.
		e.character = codigo == SWT.CR ? '\r' : codigo == SWT.DEL ? (char) 127 : codigo < 0x10000 ? (char) codigo : 0;
		e.doit = true;
		c.notifyListeners(SWT.KeyDown, e);
		c.notifyListeners(SWT.KeyUp, e);
	}

	/** Executa o passo logo depois (para conduzir as janelas que bloqueiam até serem fechadas); espera a janela que ele procura. */
	public static void depois(Runnable passo) {
		// Retries every 200 ms, up to 30 times, only while the window it looks for is not open
		// yet. Any other failure is stored in erro for rodar to rethrow.
		display.timerExec(300, new Runnable() {
			int tentativas;

			public void run() {
				try {
					passo.run();
				} catch (AssertionError t) {
					if (String.valueOf(t.getMessage()).startsWith("janela ausente") && tentativas++ < 30)
						display.timerExec(200, this);
					else
						erro = t;
				} catch (Throwable t) {
					erro = t;
				}
			}
		});
	}

	public static String valor(String sql) {
		try (ResultSet rs = Gerente.selecionaSQL(sql)) {
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception e) {
			throw new IllegalStateException(sql, e);
		}
	}

	public static void executar(String sql) {
		if (!Gerente.executaSQL(sql))
			throw new IllegalStateException(sql);
	}

	/** Responde a cada MessageBox aberto (as caixas nativas não passam pelo laço do SWT) e guarda o texto. */
	static void vigiarMensagens() {
		// Checks every 100 ms. getModalDialog is private, hence the reflection.
		display.timerExec(100, () -> {
			try {
				Method m = Display.class.getDeclaredMethod("getModalDialog");
				m.setAccessible(true);
				if (m.invoke(display) instanceof MessageBox caixa) {
					mensagens.add(caixa.getMessage());
					Field f = MessageBox.class.getDeclaredField("handle");
					f.setAccessible(true);
					int estilo = caixa.getStyle();
					// Yes/No boxes get resposta. A box with Cancel gets Cancel when resposta is
					// NO. Every other case gets OK.
					int r = (estilo & SWT.YES) != 0 ? resposta
							: (estilo & SWT.CANCEL) != 0 && resposta == SWT.NO ? SWT.CANCEL : SWT.OK;
					// Emits the GTK "response" signal on the native handle. The name is passed as
					// a zero-terminated byte string because it goes to native code.
					OS.g_signal_emit_by_name(f.getLong(caixa), "response\0".getBytes(), r);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reschedules itself for as long as the display lives.
			if (!display.isDisposed())
				vigiarMensagens();
		});
	}
}
