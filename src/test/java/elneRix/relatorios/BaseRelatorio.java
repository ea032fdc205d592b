/*
 * Shared fixtures and UI drivers for the report tests. preparar seeds the database; abrir queues
 * the dialog steps through encadear, opens a report from the Relatórios menu and returns its text;
 * tem checks that text. Steps built by datas and escolher run in the order their dialogs appear,
 * so the order passed to abrir must match the report's dialogs.
 */
package elneRix.relatorios;

import static elneRix.BaseTeste.*;
import static elneRix.telas.movimentacao.VendasTest.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.telas.comum.Principal;


import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/** Relatórios abertos pelo menu e lidos do JasperViewer. */
class BaseRelatorio {

	/**
	 * Period answer for March 2024, used by most reports that ask for a date range.
	 */
	static final Runnable MARCO = datas("01/03/2024", "31/03/2024");

	static void preparar() throws Exception {
		prepararBanco();
		inserir("cidade", "2, 'CAMPINAS', 'SP'");
		inserir("cliente (ncodigo, cfantasia, ncidade)", "2, 'ANA', 2", "3, 'BRUNO', 1");
		inserir("classificacao", "1, 'ALUGUEL'", "2, 'ENERGIA'");
		inserir("fornecedor (ncodigo, cfantasia, ncidade, nclassificacao)", "5, 'FORN A', 1, 1", "6, 'FORN B', 2, 2");
		inserir("vendedor", "2, 'Carlos', 10");
		inserir("grupo", "1, 'BEBIDAS'", "2, 'DOCES'");
		inserir("produto (ncodigo, cnome, ngrupo, npreco_custo, npreco_venda, nqtde_atual, nqtde_minima)",
				"1, 'AGUA', 1, 1, 2, 3, 5", "2, 'SUCO', 1, 3, 5, 1, 2", "3, 'BALA', 2, 0.5, 1, 50, 5");
	}

	/**
	 * Each tuple becomes a separate insert, concatenated as given, so text values must carry their
	 * own SQL quotes.
	 */
	static void inserir(String tabela, String... linhas) {
		for (String l : linhas)
			executar("insert into " + tabela + " values (" + l + ")");
	}

	static Runnable datas(String de, String ate) {
		return () -> {
			Shell s = janela("Período");
			digitar(controles(s, Text.class).get(0), de);
			digitar(controles(s, Text.class).get(1), ate);
			clicar(botao(s, "&Confirmar"));
		};
	}

	/**
	 * Each row whose first column equals codigo is selected. With no match nothing is selected,
	 * and Selecionar is still clicked.
	 */
	static Runnable escolher(String codigo) {
		return () -> {
			Shell s = janela("Consulta");
			Table t = controles(s, Table.class).get(0);
			for (int i = 0; i < t.getItemCount(); i++)
				if (t.getItem(i).getText(0).equals(codigo))
					t.select(i);
			clicar(botao(s, "&Selecionar"));
		};
	}

	/** Cada passo espera o diálogo abrir e pôr o foco no seu campo. */
	static void encadear(Runnable[] passos, int i) {
		// Polls until focus is on a Text outside the main shell, queuing the same index again each
		// time. Once it is, step i + 1 is queued before step i runs, so it is already waiting when
		// this step's click leads to the next dialog.
		if (i < passos.length)
			depois(() -> {
				if (display.getFocusControl() instanceof Text f && f.getShell() != Principal.getSShell()) {
					encadear(passos, i + 1);
					passos[i].run();
				} else
					encadear(passos, i);
			});
	}

	/** Relatórios > caminho; devolve o texto do relatório aberto com esse título. */
	static String abrir(String titulo, String caminho, Runnable... passos) {
		// One-element array lets the lambda hand the report text back out.
		String[] texto = new String[1];
		comPrincipal(() -> {
			// The steps are queued before the menu is used, so they are waiting when its dialogs
			// open.
			encadear(passos, 0);
			menu(("Relatórios/" + caminho).split("/"));
			texto[0] = relatorio(titulo);
		});
		return texto[0];
	}

	/** Cada parte está no texto ("!parte": não está). */
	static void tem(String texto, String... partes) {
		// A leading '!' inverts the check: for "!null" the '!' is stripped and the text must not
		// contain "null". An empty part throws at charAt(0), and the full report text is the
		// failure message.
		for (String p : partes)
			assertEquals(p.charAt(0) != '!', texto.contains(p.replaceFirst("^!", "")), texto);
	}
}
