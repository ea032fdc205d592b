/*
 * Checks the four registration listings by opening each one from the Relatórios menu and matching
 * fixed fragments of the rendered text. It then checks that the direct-print option writes a new
 * PDF file without showing any AWT window.
 */
package elneRix.relatorios;

import static elneRix.BaseTeste.*;
import static elneRix.relatorios.BaseRelatorio.*;
import static elneRix.telas.movimentacao.VendasTest.*;
import static org.junit.jupiter.api.Assertions.*;

import elneRix.telas.comum.Principal;

import java.awt.Frame;
import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RelatorioCadastrosTest {

	@BeforeAll
	static void banco() throws Exception {
		preparar();
		// Extra columns for client 2 and supplier 5 give the listings a phone, address, CNPJ and
		// company name to show.
		executar("update cliente set cfone = '(11) 91111-1111', cendereco = 'RUA DAS FLORES 10' where ncodigo = 2");
		executar("update fornecedor set ccnpj = '11.222.333/0001-81', ccelular = '(11) 92222-2222', crazao = 'ALFA DISTRIBUIDORA DE ALIMENTOS LTDA' where ncodigo = 5");
	}

	@Test
	void listaDeProdutos() {
		tem(abrir("Listagem de produtos", "Cadastros/Lista de produtos"), "BEBIDAS\n1\nAGUA\n\n2,00", "DOCES\n3\nBALA");
	}

	@Test
	void clientesCadastrados() {
		// CONSUMIDOR is expected although preparar does not insert it. "!null" makes sure empty
		// columns print blank rather than the word null.
		tem(abrir("Clientes cadastrados", "Cadastros/Clientes cadastrados"), "2\nANA", "(11) 91111-1111", "RUA DAS FLORES 10", "CAMPINAS", "3\nBRUNO", "CONSUMIDOR", "!null");
	}

	@Test
	void fornecedoresCadastrados() {
		tem(abrir("Fornecedores cadastrados", "Cadastros/Fornecedores cadastrados"), "5\nFORN A", "11.222.333/0001-81", "(11) 92222-2222", "ALFA DISTRIBUIDORA DE ALIMENTOS LTDA", "6\nFORN B", "CAMPINAS");
	}

	@Test
	void clientesPorCidade() {
		// BRUNO is in city 1, which the report groups under Sao Paulo.
		tem(abrir("Clientes por cidade", "Cadastros/Clientes por cidade"), "CAMPINAS\nSP\n2\nANA", "(11) 91111-1111", "Sao Paulo\nSP\n3\nBRUNO");
	}

	@Test
	void imprimirDiretamente() throws Exception { // cups-pdf grava em ~/PDF
		int antes = pdfs();
		comPrincipal(() -> {
			Button b = botao(Principal.getSShell(), "Imprimir diretamente");
			// setSelection alone notifies no listener, so a Selection event is sent by hand to
			// switch the option on.
			b.setSelection(true);
			b.notifyListeners(SWT.Selection, new Event());
			menu("Relatórios", "Cadastros", "Lista de produtos");
			esperar(() -> pdfs() > antes);
		});
		// The flag is static on Principal, and resetting it keeps later tests on the viewer. No
		// visible Frame means no viewer window was opened.
		Principal.imprimirDireto = false;
		for (Frame f : Frame.getFrames())
			assertFalse(f.isVisible());
	}

	static int pdfs() {
		// File.list returns null when the folder does not exist, which is counted as zero files.
		String[] f = new File(System.getProperty("user.home"), "PDF").list();
		return f == null ? 0 : f.length;
	}
}
