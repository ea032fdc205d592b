/*
 * Seeds one outgoing and one incoming stock adjustment, then checks the adjustment, stock
 * statement and minimum-quantity reports.
 */
package elneRix.relatorios;

import static elneRix.relatorios.BaseRelatorio.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RelatorioEstoqueTest {

	@BeforeAll
	static void banco() throws Exception {
		preparar();
		inserir("ajuste_estoque", "1, 1, '2024-03-01', 1, 1, 'QUEBRA'", "2, 3, '2024-03-02', 5, 0, 'COMPRA'");
	}

	@Test
	void ajustes() {
		// Values are quantity times cost and quantity times sale price, e.g. BALA 5 × 0,50 = 2,50
		// and 5 × 1 = 5,00.
		tem(abrir("Ajustes de estoque", "Estoque/Ajustes", MARCO), "01/03/2024\nAGUA\nQUEBRA\nSaída\n1\n1,00\n2,00", "BALA\nCOMPRA\nEntrada\n5\n2,50\n5,00");
	}

	@Test
	void extratoComPrecoDeCusto() {
		// Expected stock after the adjustments: AGUA 3 − 1 = 2 and BALA 50 + 5 = 55.
		tem(abrir("Extrato do estoque", "Estoque/Extrato"), "Preço custo", "1\nAGUA\n\n2\n2,00\n1,00", "SUCO", "BALA\n\n55\n1,00\n0,50");
	}

	@Test
	void extratoPorGrupoSemCusto() {
		tem(abrir("Extrato do estoque", "Estoque/Extrato por grupo", escolher("1")), "GRUPO: BEBIDAS", "AGUA", "SUCO", "!BALA", "!custo");
	}

	@Test
	void produtosEmQuantidadeMinima() {
		// AGUA (2, under its minimum of 5) and SUCO (1, under 2) are listed. BALA at 55 is not.
		tem(abrir("Produtos em qtde mínima", "Estoque/Produtos em qtde mínima"), "BEBIDAS\n1\nAGUA\n\n2\n5", "SUCO", "!BALA");
	}
}
