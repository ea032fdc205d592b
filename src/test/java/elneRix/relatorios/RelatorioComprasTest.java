/*
 * Seeds two purchases, three payable installments, and a payment split as 4 on one installment and
 * 90 on another. Each purchases report is then checked against values traced from those rows.
 */
package elneRix.relatorios;

import static elneRix.relatorios.BaseRelatorio.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RelatorioComprasTest {

	@BeforeAll
	static void banco() throws Exception {
		preparar();
		inserir("compra", "1, 5, '101', '2024-03-01', 20", "2, 6, '102', '2024-03-05', 15");
		inserir("item_da_compra", "1, 1, 1, 10, 1, 10", "2, 1, 2, 2, 5, 10", "3, 2, 1, 15, 1, 15");
		inserir("conta_pagar", "1, 5, 1, 'C101', '1/2', 10, 0, '2024-04-01', '2024-03-01', null",
				"2, 5, 1, 'C101', '2/2', 10, 0, '2024-05-01', '2024-03-01', null", "3, 6, 2, 'C102', '1/1', 90, 0, '2024-04-05', '2024-03-05', null");
		inserir("pagamento", "1, 94, 1, '2024-03-10', null");
		// These amounts drive the remaining balance of 6,00 and the expense totals checked below.
		inserir("pagamento_conta_pagar", "1, 1, 1, 'Parcial', 4", "2, 3, 1, 'Total', 90");
	}

	@Test
	void porPeriodo() {
		tem(abrir("Compras por período", "Compras/Por período", MARCO), "1\n101\n01/03/2024\nFORN A\n20,00",
				"2\n102\n05/03/2024\nFORN B\n15,00");
	}

	@Test
	void fornecedoresPorProduto() {
		tem(abrir("Fornecedores por produto", "Compras/Fornecedores por produto", escolher("1")), "Produto: 1 - AGUA",
				"01/03/2024\n5\nFORN A\n10\n1,00\n10,00", "05/03/2024\n6\nFORN B\n15");
	}

	@Test
	void produtosPorFornecedor() {
		// The SUCO line is 2 units at 5,00 = 10,00. Purchase 2 from FORN B must not appear.
		tem(abrir("Produtos por fornecedor", "Compras/Produtos por fornecedor", escolher("5")), "Fornecedor: 5 - FORN A", "01/03/2024\n1\nAGUA\n10", "2\nSUCO\n2\n5,00\n10,00", "!FORN B");
	}

	@Test
	void contasAPagarPorFornecedor() {
		// Dialog order is period, then supplier. C101 1/2 is 10,00 with 4,00 paid, leaving 6,00.
		tem(abrir("Contas a pagar por fornecedor", "Compras/Contas a pagar por fornecedor", datas("01/03/2024", "31/05/2024"), escolher("5")),
				"Período de 01/03/2024 a 31/05/2024", "Fornecedor: 5 - FORN A", "C101\n1/2\n01/03/2024\n01/04/2024\n10,00\n4,00\n6,00",
				"C101\n2/2");
	}

	@Test
	void despesas() {
		// Expenses follow the supplier's classification: FORN A (ALUGUEL) paid 4 and FORN B
		// (ENERGIA) paid 90.
		tem(abrir("Relatório de gastos", "Relatório de despesas", MARCO), "ALUGUEL\n4,00", "ENERGIA\n90,00");
	}
}
