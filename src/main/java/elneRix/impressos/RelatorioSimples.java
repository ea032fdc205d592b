/*
 * Shows a Jasper report from a SimpleDataSource on its own thread, after adding the company's name
 * and city to the report parameters. Every setter must be called before start(), because run reads
 * all five fields. The parameters map must accept put, since run adds the keys nomeEmpresa and
 * cidadeEmpresa to it.
 */
package elneRix.impressos;

import elneRix.modelo.Cidade;
import elneRix.modelo.Estabelecimento;
import elneRix.uteis.RodarRelatorio;
import elneRix.uteis.SimpleDataSource;

import java.util.Map;

import org.eclipse.swt.widgets.Shell;

/** Como o RodarRelatorio, mas com os dados de um SimpleDataSource. */
public class RelatorioSimples extends Thread {

	private Shell pai;
	private Map<String, Object> parametros;
	private String tituloJanela;
	private String nomeArquivoJasper;
	private SimpleDataSource simpleDataSource;

	public void run() {
		try {
			// If the company or its city can't be loaded, a null here makes the next calls throw.
			// The catch then only prints the error, and no report is shown.
			Estabelecimento estab = new Estabelecimento(pai).localizarEstabelecimento();
			parametros.put("nomeEmpresa", estab.getFantasia().toUpperCase());
			parametros.put("cidadeEmpresa", new Cidade(pai).localizarCidade(estab.getCidade(), false).getNome());
			RodarRelatorio.exibir(nomeArquivoJasper, parametros, simpleDataSource, tituloJanela);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	public void setPai(Shell pai) {
		this.pai = pai;
	}

	public void setParametros(Map<String, Object> parametros) {
		this.parametros = parametros;
	}

	public void setTituloJanela(String tituloJanela) {
		this.tituloJanela = tituloJanela;
	}

	public void setNomeArquivoJasper(String nomeArquivoJasper) {
		this.nomeArquivoJasper = nomeArquivoJasper;
	}

	public void setSimpleDataSource(SimpleDataSource simpleDataSource) {
		this.simpleDataSource = simpleDataSource;
	}
}
