/*
 * Seeds two settled receivables: D1, paid in full before its due date, and D2, paid 45 of 50 after
 * its due date. The received-accounts reports are checked against these.
 */
package elneRix.relatorios;

import static elneRix.relatorios.BaseRelatorio.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RelatorioRecebidasTest {

	@BeforeAll
	static void banco() throws Exception {
		preparar();
		inserir("conta_receber", "1, 2, 'D1', '1/1', 100, 1, '2024-03-10', '2024-03-01', null, null, null",
				"2, 3, 'D2', '1/1', 50, 1, '2024-03-05', '2024-03-01', null, null, null");
		inserir("recebimento", "1, 100, 1, '2024-03-08', null, null", "2, 45, 1, '2024-03-12', null, null");
		inserir("recebimento_conta_receber", "1, 1, 1, 'Total', 100", "2, 2, 2, 'Total', 45");
	}

	@Test
	void porPeriodo() {
		tem(abrir("Contas recebidas por período", "Contas recebidas/Por período", MARCO),
				"Período de 01/03/2024 a 31/03/2024", "ANA\nD1\n1/1\n10/03/2024\n08/03/2024\n100,00", "BRUNO\nD2\n1/1\n05/03/2024\n12/03/2024\n45,00");
	}

	@Test
	void porCliente() {
		tem(abrir("Contas recebidas por cliente", "Contas recebidas/Por cliente", escolher("2")), "ANA", "100,00", "!BRUNO", "!null");
	}

	@Test
	void comDesconto() {
		// Only D2 was received for less than its value, 50,00 down to 45,00, so ANA is absent.
		tem(abrir("Relatório de contas recebidas com desconto", "Contas recebidas/Contas recebidas com desconto", MARCO),
				"LOJA EXEMPLO - Sao Paulo", "Período de 01/03/2024", "BRUNO\nD2\n1/1\n05/03/2024\n12/03/2024\n50,00\n45,00", "!ANA");
	}

	@Test
	void semAtraso() {
		// From 06/03, ANA paid on 08/03, before her 10/03 due date. BRUNO paid on 12/03, after
		// 05/03, and is left out.
		tem(abrir("Contas recebidas sem atraso do pagamento", "Contas recebidas/Contas recebidas sem atraso do pagamento",
				datas("06/03/2024", "31/03/2024")), "ANA", "08/03/2024", "!BRUNO");
	}
}
