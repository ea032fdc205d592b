/*
 * Seeds three open receivables, two for ANA and one for BRUNO, with 30 already received on D1.
 * Each receivables report is checked for March 2024 unless a test asks for another period or none.
 */
package elneRix.relatorios;

import static elneRix.relatorios.BaseRelatorio.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RelatorioReceberTest {

	static final String MENU = "Contas a receber/", TITULO = "Contas a receber por período";

	@BeforeAll
	static void banco() throws Exception {
		preparar();
		inserir("conta_receber", "1, 2, 'D1', '1/2', 100, 0, '2024-03-10', '2024-03-01', null, null, null",
				"2, 3, 'D2', '1/1', 50, 0, '2024-03-20', '2024-03-02', null, null, null",
				"3, 2, 'D3', '2/2', 80, 0, '2024-03-25', '2024-03-01', null, null, null");
		inserir("recebimento", "1, 30, 1, '2024-03-05', null, null");
		inserir("recebimento_conta_receber", "1, 1, 1, 'Parcial', 30");
	}

	@Test
	void porPeriodoSemJuros() {
		// D1 is 100,00 with 30,00 received, leaving 70,00.
		tem(abrir(TITULO, MENU + "Por período (sem juros)", MARCO), "LOJA EXEMPLO - Sao Paulo",
				"Período de 01/03/2024 a 31/03/2024", "ANA\nD1\n1/2\n01/03/2024\n10/03/2024\n100,00\n30,00\n70,00", "D3");
	}

	@Test
	void porPeriodoComJuros() {
		tem(abrir(TITULO, MENU + "Por período (com juros)", MARCO), "D1", "D2", "Juros");
	}

	@Test
	void geralSemJuros() {
		tem(abrir("Contas a receber em geral", MENU + "Geral sem juros"), "Perído geral", "D1", "D2", "D3");
	}

	@Test
	void agrupadoPorClientes() {
		tem(abrir("Contas a receber agrupado por clientes", MENU + "Agrupado por clientes", MARCO),
				"2 - ANA", "3 - BRUNO");
	}

	@Test
	void porDataDeEmissao() {
		// Only D2 was issued on 02/03/2024. D1 and D3 were issued on 01/03.
		tem(abrir(TITULO, MENU + "Por data de emissão", datas("02/03/2024", "02/03/2024")), "D2", "BRUNO", "!D1");
	}

	@Test
	void totalizadoPorCliente() {
		// ANA has D1 100 + D3 80 = 150,00 over 2 accounts, and BRUNO has D2 at 50,00.
		tem(abrir("Contas a receber totalizado por cliente", MENU + "Totalizado por cliente", MARCO),
				"ANA\n2\n150,00", "BRUNO\n1\n50,00");
	}

	@Test
	void acumuladoPorClientes() {
		// ANA's two accounts accumulate to 150,00. The 25/03/2024 shown is D3's due date.
		tem(abrir(TITULO, MENU + "Acumulado por clientes", MARCO), "ANA\n01/03/2024\n25/03/2024\n150,00");
	}
}
