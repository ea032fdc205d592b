/*
 * Tests two shared dialogs: a lookup that writes its choice into the field that opened it, and a
 * date-range picker. The dialog actions are queued with depois first. The call that opens the
 * dialog comes next, and its results are read back once it closes.
 */
package elneRix.telas.comum;

import static elneRix.BaseTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.telas.cadastros.CadastrarCliente;
import elneRix.uteis.ConfigSistema;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ConsultaTest {

	@BeforeAll
	static void banco() throws Exception {
		prepararBanco();
		executar("insert into cidade values (2, 'XAVANTINA', 'MT')");
	}

	/**
	 * Returns the n-th direct child of the given type, counting from zero over matching children
	 * only. It fails if there are fewer than n + 1.
	 */
	static <T> T controle(Shell s, Class<T> tipo, int n) {
		for (Control c : s.getChildren())
			if (tipo.isInstance(c) && n-- == 0)
				return tipo.cast(c);
		throw new AssertionError(tipo.getSimpleName());
	}

	/**
	 * Clicks the first direct-child button with this exact label. Unlike the other helpers, it
	 * silently does nothing when the label is missing.
	 */
	static void botao(Shell s, String texto) {
		for (Control c : s.getChildren())
			if (c instanceof Button b && b.getText().equals(texto)) {
				clicar(b);
				return;
			}
	}

	@Test
	void consultaDevolveOCodigoAoCampoQueAAbriu() {
		comPrincipal(() -> {
			CadastrarCliente tela = new CadastrarCliente(Principal.getSShell());
			Text cidade = campo(tela, "text7");
			depois(() -> {
				Shell s = janela("Consulta");
				Text text = controle(s, Text.class, 0);
				digitar(text, "xavan");
				tecla(text, SWT.CR);
				Table table = controle(s, Table.class, 0);
				assertEquals(1, table.getItemCount());
				table.select(0);
				botao(s, "&Selecionar");
			});
			// The lookup key on the city code field opens Consulta. Choosing XAVANTINA writes code
			// 2 here and the city name into the next field.
			tecla(cidade, ConfigSistema.getTeclaDeConsulta());
			assertEquals("2", cidade.getText());
			assertEquals("XAVANTINA", ((Text) campo(tela, "text8")).getText());

			depois(() -> botao(janela("Consulta"), "&Sair"));
			// Leaving with Sair selects nothing, so the selected code is null.
			assertNull(new Consulta(Principal.getSShell(), "VENDEDORES").getCodigoSelecionado());
		});
	}

	@Test
	void selecionarDatasRecusaDataInvalidaEDevolveFormatoDoBanco() {
		comPrincipal(() -> {
			mensagens.clear();
			depois(() -> {
				Shell s = janela("Período");
				digitar(controle(s, Text.class, 0), "31/02/2024");
				botao(s, "&Confirmar");
				assertFalse(s.isDisposed());
				digitar(controle(s, Text.class, 0), "01/02/2024");
				// A 31st of February is refused and the dialog stays open. Digits without slashes
				// are accepted, and the leap day is valid.
				digitar(controle(s, Text.class, 1), "29022024");
				botao(s, "&Confirmar");
			});
			SelecionarDatas sd = new SelecionarDatas(Principal.getSShell());
			assertEquals(List.of("Data inválida! Informe as datas no formato dd/mm/aaaa."), mensagens);
			assertEquals("2024-02-01", sd.getDataInicial());
			assertEquals("2024-02-29", sd.getDataFinal());

			depois(() -> botao(janela("Período"), "&Cancelar"));
			sd = new SelecionarDatas(Principal.getSShell());
			// Cancelling leaves both dates empty.
			assertEquals("", sd.getDataInicial() + sd.getDataFinal());
		});
	}
}
