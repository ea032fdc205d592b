/*
 * Fills and outputs reports on a separate thread. run executes the Relatorio's SQL, wraps the rows
 * as a JasperReports data source and passes them to exibir. exibir fills the compiled report from
 * the class path and either opens a viewer or prints, depending on Principal.imprimirDireto.
 */
package elneRix.uteis;

import elneRix.telas.comum.Principal;

import java.sql.ResultSet;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/** Preenche o relatório compilado (do class path) com o SQL do Relatorio e o mostra, ou imprime direto. */
public class RodarRelatorio extends Thread {

	private Relatorio relatorio;

	public RodarRelatorio(Relatorio relatorio) {
		this.relatorio = relatorio;
	}

	public void run() {
		try {
			ResultSet rs = Gerente.selecionaSQL(relatorio.getSql());
			exibir(relatorio.getNomeRel(), relatorio.getParameters(), new JRResultSetDataSource(rs), relatorio.getTituloDaJanela());
			// Closed only after exibir returns, because filling reads rows through it.
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/** Também usado pelo RelatorioSimples. */
	public static void exibir(String nomeRel, Map parametros, JRDataSource dados, String titulo) throws Exception {
		// Writes into the caller's map, so parametros must be mutable.
		parametros.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
		JasperPrint jp = JasperFillManager.fillReport(RodarRelatorio.class.getResourceAsStream("/elneRix/telas/relatorios/" + nomeRel), parametros, dados);
		if (!Principal.imprimirDireto) {
			// false keeps closing the viewer from exiting the application.
			JasperViewer jv = new JasperViewer(jp, false);
			jv.setExtendedState(JasperViewer.MAXIMIZED_BOTH);
			jv.setTitle(titulo);
			jv.setVisible(true);
		} else {
			// false prints without showing a print dialog.
			JasperPrintManager.printReport(jp, false);
		}
	}
}
