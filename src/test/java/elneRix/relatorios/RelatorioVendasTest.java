/*
 * Seeds two sales by seller Carlos: a 10,00 sale to ANA settled in cash, and a 30,00 sale to BRUNO
 * left as an open receivable. Each sales report is checked against values traced from the item
 * rows.
 */
package elneRix.relatorios;

import static elneRix.relatorios.BaseRelatorio.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RelatorioVendasTest {

	@BeforeAll
	static void banco() throws Exception {
		preparar();
		inserir("venda (ncodigo, ncliente, ncondicao, ddata, thora, nvalor, nvalor_corrigido, cnumero, nvendedor)",
				"1, 2, 1, '2024-03-01', '10:00', 10, 10, 'V1', 2", "2, 3, 2, '2024-03-02', '11:00', 30, 30, 'V2', 2");
		inserir("item_venda", "1, 1, 1, 5, 2, 0, 0, 10, 1", "2, 2, 1, 5, 2, 0, 0, 10, 1", "3, 2, 2, 2, 5, 0, 0, 10, 3",
				"4, 2, 3, 10, 1, 0, 0, 10, 0.5");
		inserir("conta_receber", "1, 3, 'V2', '1/1', 30, 0, '2024-04-01', '2024-03-02', null, null, 2",
				"2, 2, 'V1', '1/1', 10, 1, '2024-03-01', '2024-03-01', null, null, 1");
		inserir("recebimento", "1, 10, 1, '2024-03-01', null, null");
		inserir("recebimento_conta_receber", "1, 2, 1, 'Total', 10");
	}

	@Test
	void porPeriodoResumido() {
		// The last column checked is cost: sale 1 is 5 × 1 = 5,00, and sale 2 is 5 × 1 + 2 × 3 +
		// 10 × 0,5 = 16,00.
		tem(abrir("Vendas por período", "Vendas/Por período (Resumido)", MARCO), "01/03/2024\n10:00:00\n1\nV1\nANA\n10,00\n10,00\n5,00",
				"BRUNO\n30,00\n30,00\n16,00", "Vendas à vista: 10,00    Vendas a prazo: 30,00");
	}

	@Test
	void porPeriodoDetalhado() {
		tem(abrir("Vendas por período", "Vendas/Por período (Detalhado)", MARCO), "BRUNO\nA prazo\nCarlos\n30,00\nSUCO\n2\n5,00\n10,00", "BALA",
				"Quantidade de vendas: 2", "Total: 40,00");
	}

	@Test
	void porProduto() {
		// AGUA sold 5 units in each sale, so 10 units for 20,00.
		tem(abrir("Vendas por produto", "Vendas/Por produto", MARCO), "AGUA\n10\n20,00", "SUCO\n2\n10,00");
	}

	@Test
	void porGrupo() {
		// Here the group dialog comes before the period, the reverse of the commission report.
		tem(abrir("Vendas por grupo", "Vendas/Por grupo", escolher("1"), MARCO), "Grupo: BEBIDAS", "AGUA\n10\n20,00\n10,00", "SUCO", "!BALA");
	}

	@Test
	void clientesPorProduto() {
		tem(abrir("Clientes por produto", "Vendas/Clientes por produto", escolher("1")), "Produto: 1 - AGUA", "ANA", "BRUNO");
	}

	@Test
	void produtosPorCliente() {
		tem(abrir("Produtos por cliente", "Vendas/Produtos por cliente", escolher("3")), "Cliente: 3 - BRUNO", "AGUA", "SUCO", "BALA");
	}

	@Test
	void comissaoPorVendedor() {
		// The seller's rate of 10 gives 1,00 on 10,00 and 3,00 on 30,00.
		tem(abrir("Comissão", "Vendas/Comissão por vendedor", MARCO, escolher("2")), "Vendedor: 2 - Carlos", "ANA\n10,00\n1,00",
				"BRUNO\n30,00\n3,00");
	}

	@Test
	void resumoPorVendedor() {
		// 40,00 is both sales together, and 4,00 is the commission on them.
		tem(abrir("Resumo de vendas por vendedor", "Vendas/Resumo de vendas por vendedor", MARCO), "CARLOS\n40,00\n10,00\n4,00");
	}

	@Test
	void resumoPorFormaDePagamento() {
		// The 10,00 received for V1 counts as cash. V2's 30,00 is still to be received.
		tem(abrir("Resumo de vendas por vendedor", "Vendas/Resumo de vendas por forma de pagamento", MARCO), "Dinheiro\n10,00",
				"Vendas a receber:\n30,00");
	}
}
