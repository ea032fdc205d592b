/*
 * Builds promissory notes for a list of receivable codes on its own thread. It reads the
 * establishment, and each receivable with its client, from the Firebird database, writes them as
 * XML to a file in the temp directory, and fills a compiled Jasper report from that file. The day
 * and year of each due date and the amount are spelled out in words and split into fixed-width
 * lines for the layout. The result is shown in a maximized viewer or sent straight to the printer,
 * depending on Principal.imprimirDireto. Errors are reported on the SWT UI thread.
 */
package elneRix.impressos;

import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.List;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.engine.util.JRStringUtil;
import net.sf.jasperreports.view.JasperViewer;

public class NotaPromissoria extends Thread {

	/**
	 * Codes of conta_receber rows in print order; one parcela element is written per code unless
	 * the due-date rule skips it.
	 */
	private List<Integer> listaCodigoContas;

	public NotaPromissoria(List<Integer> codigos) {

		listaCodigoContas = codigos;
	}

	@Override
	public void run() {
		Connection cnn = null;
		FileWriter fw = null;
		try {

			// getConexaoLocal returns null on failure, so the first createStatement below throws
			// NullPointerException and the outer handler reports it.
			cnn = getConexaoLocal();
			String sql = "select estabelecimento.crazaosocial, estabelecimento.ccnpj,"
					+ " estabelecimento.cendereco, cidade.cnome from estabelecimento, "
					+ "cidade where estabelecimento.ncidade = cidade.ncodigo and "
					+ "estabelecimento.ncodigo = 1";

			// Only the establishment with code 1 is read. Its cursor is held over commits so it
			// stays readable while the per-account statements run under autocommit, and its fields
			// are repeated in every parcela.
			ResultSet rsEstabelecimento = cnn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT).executeQuery(
					sql);
			rsEstabelecimento.next();

			File file = new File(System.getProperty("java.io.tmpdir")
					+ "/promissoria.xml");

			// The charset must match the ISO-8859-1 declaration written first, or accented names
			// would be misread by the XML data source.
			fw = new FileWriter(file, java.nio.charset.StandardCharsets.ISO_8859_1);

			SimpleDateFormat dia = new SimpleDateFormat("dd");
			// The Portuguese locale yields full Portuguese month names, used both in their own
			// element and in the spelled-out due date.
			SimpleDateFormat mes = new SimpleDateFormat("MMMM", new java.util.Locale("pt", "BR"));
			SimpleDateFormat ano = new SimpleDateFormat("yyyy");

			fw.write("" + "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"  ?>\n");
			fw.write("<promissoria>\n");

			for (int codigoConta : listaCodigoContas) {
				sql = "select cliente.cfantasia,cliente.cendereco,cliente.ccnpj,"
						+ "conta_receber.dvencimento,"
						+ " conta_receber.cparcela,conta_receber.nvalor,"
						+ "conta_receber.demissao from conta_receber,cliente"
						+ " where conta_receber.ncodigo = "
						+ codigoConta
						+ " and "
						+ "conta_receber.ncliente = cliente.ncodigo";

				ResultSet rsConta = cnn.createStatement().executeQuery(sql);
				// If no row exists for the code, next() returns false and the getString calls
				// below throw, ending the whole run in the error handler.
				rsConta.next();

				// parcela com vencimento na data do servidor não gera promissória
				if (ConverteDatas.changeDateDbUser(
						rsConta.getString("dvencimento")).equals(
						Uteis.getDataFormatadaServidor())) {
					rsConta.close();
					continue;
				}

				fw.write("\t<parcela>\n");
				fw.write("\t\t<nomeCliente>");
				fw.write(JRStringUtil.xmlEncode(rsConta.getString("cfantasia")));
				fw.write("</nomeCliente>\n");
				fw.write("\t\t<enderecoCliente>");
				fw.write(JRStringUtil.xmlEncode(rsConta.getString("cendereco")));
				fw.write("</enderecoCliente>\n");
				fw.write("\t\t<cpfCliente>");
				fw.write(JRStringUtil.xmlEncode(rsConta.getString("ccnpj")));
				fw.write("</cpfCliente>\n");

				// dvencimento is read as a yyyy-MM-dd string and reparsed for each piece: a
				// two-digit day, the full month name and a four-digit year.
				fw.write("\t\t<diaVencimento>");
				fw.write(dia.format(new SimpleDateFormat("yyyy-MM-dd")
						.parse(rsConta.getString("dvencimento"))));
				fw.write("</diaVencimento>\n");

				fw.write("\t\t<mesVencimento>");
				fw.write(mes.format(new SimpleDateFormat("yyyy-MM-dd")
						.parse(rsConta.getString("dvencimento"))));
				fw.write("</mesVencimento>\n");

				fw.write("\t\t<anoVencimento>");
				fw.write(ano.format(new SimpleDateFormat("yyyy-MM-dd")
						.parse(rsConta.getString("dvencimento"))));
				fw.write("</anoVencimento>\n");

				fw.write("\t\t<numeroDocumento>");
				fw.write(JRStringUtil.xmlEncode(rsConta.getString("cparcela")));
				fw.write("</numeroDocumento>\n");

				fw.write("\t\t<valorDocumento>");
				fw.write(ConverteValores.changeValDbUser(rsConta
						.getString("nvalor")));
				fw.write("</valorDocumento>\n");

				fw.write("\t\t<dataEmissao>");
				fw
						.write(ConverteDatas.convDateBeanUser(rsConta
								.getDate("demissao")));
				fw.write("</dataEmissao>\n");

				// Spells out the day number as if it were an amount, then cuts the currency word
				// off. lastIndexOf returns -1 when "reais" is absent, which makes substring throw,
				// and the catch then cuts at "real" instead.
				String extensoDias = new Extenso(Double.parseDouble(dia
						.format(new SimpleDateFormat("yyyy-MM-dd")
								.parse(rsConta.getString("dvencimento"))))).toString();

				try {
					extensoDias = extensoDias.substring(0, extensoDias
							.lastIndexOf("reais"));

				} catch (StringIndexOutOfBoundsException e) {

					extensoDias = extensoDias.substring(0, extensoDias
							.lastIndexOf("real"));
				}

				// The year is cut only at "reais"; if that word were absent, the exception would
				// reach the outer handler and no notes would be printed.
				String extensoAno = new Extenso(Double.parseDouble(ano
						.format(new SimpleDateFormat("yyyy-MM-dd")
								.parse(rsConta.getString("dvencimento"))))).toString();

				extensoAno = extensoAno.substring(0, extensoAno
						.lastIndexOf("reais"));

				String descricaoVencimento = ""
						+ extensoDias.trim().toUpperCase()
						+ " DIA(S) DO M\u00caS DE "
						+ mes.format(
								new SimpleDateFormat("yyyy-MM-dd").parse(rsConta
										.getString("dvencimento"))).trim()
								.toUpperCase() + " DO ANO DE "
						+ extensoAno.toUpperCase();

				// The first line holds at most 79 characters: a 95-character description is
				// written as 79 characters on the first line and 16 on the second; a shorter one
				// leaves the second element empty.
				if (descricaoVencimento.length() <= 79) {

					fw.write("\t\t<descricaoVencimentoPrimeiraLinha>");
					fw.write(descricaoVencimento);
					fw.write("</descricaoVencimentoPrimeiraLinha>\n");
					fw.write("      <descricaoVencimentoSegundaLinha>\n");
					fw.write("</descricaoVencimentoSegundaLinha>\n");
				} else {

					fw.write("\t\t<descricaoVencimentoPrimeiraLinha>");
					fw.write(descricaoVencimento.substring(0, 79));
					fw.write("</descricaoVencimentoPrimeiraLinha>\n");

					fw.write("\t\t<descricaoVencimentoSegundaLinha>");
					fw.write(descricaoVencimento.substring(79,
							descricaoVencimento.length()));
					fw.write("</descricaoVencimentoSegundaLinha>\n");

				}

				// The amount in words is split at 50 characters the same way, so 62 characters
				// become 50 plus 12.
				String descricaoValor = new Extenso(rsConta
						.getDouble("nvalor")).toString().toUpperCase();

				if (descricaoValor.length() <= 50) {

					fw.write("\t\t<descricaoValorPrimeiraLinha>");
					fw.write(descricaoValor);
					fw.write("</descricaoValorPrimeiraLinha>\n");

					fw.write("\t\t<descricaoValorSegundaLinha>\n");
					fw.write("</descricaoValorSegundaLinha>\n");

				} else {

					fw.write("\t\t<descricaoValorPrimeiraLinha>");
					fw.write(descricaoValor.substring(0, 50));
					fw.write("</descricaoValorPrimeiraLinha>\n");

					fw.write("\t\t<descricaoValorSegundaLinha>");
					fw.write(descricaoValor.substring(50, descricaoValor
							.length()));
					fw.write("\t\t</descricaoValorSegundaLinha>\n");
				}

				fw.write("\t\t<nomeEmpresa>");
				fw.write(JRStringUtil.xmlEncode(rsEstabelecimento.getString("crazaosocial")));
				fw.write("</nomeEmpresa>\n");

				fw.write("\t\t<cnpjEmpresa>");
				fw.write(JRStringUtil.xmlEncode(rsEstabelecimento.getString("ccnpj")));
				fw.write("</cnpjEmpresa>\n");

				fw.write("\t\t<cidade>");
				fw.write(JRStringUtil.xmlEncode(rsEstabelecimento.getString("cnome")));
				fw.write("</cidade>\n");

				fw.write("\t\t<enderecoEmpresa>");
				fw.write(JRStringUtil.xmlEncode(rsEstabelecimento.getString("cendereco")));
				fw.write("</enderecoEmpresa>\n");

				fw.write("\t</parcela>\n");

				rsConta.close();
			}

			// Database resources are released before the XML is finished, since only the closing
			// root tag remains to be written.
			rsEstabelecimento.close();
			cnn.close();

			fw.write("</promissoria>\n");
			fw.close();

			// The XPath makes each parcela element one report record, so skipped accounts yield no
			// record.
			JRXmlDataSource src = new JRXmlDataSource(file,
					"/promissoria/parcela");

			// The compiled report is loaded from the classpath and filled without parameters.
			JasperPrint jp = JasperFillManager.fillReport(getClass()
					.getResourceAsStream(
							"/elneRix/telas/relatorios/promissorias.jasper"),
					null, src);

			if (!Principal.imprimirDireto) {
				JasperViewer jv = new JasperViewer(jp, false);

				jv.setExtendedState(JasperViewer.MAXIMIZED_BOTH);
				jv.setTitle("Notas promiss\u00f3rias");
				jv.setVisible(true);
			} else {

				// Passing false prints without showing a print dialog.
				JasperPrintManager.printReport(jp, false);
			}

		} catch (Exception exe) {

			exe.printStackTrace();
			System.out.println(exe.getClass() + exe.getMessage());
			// asyncExec hands the message dialog to the SWT UI thread, because widgets cannot be
			// created from this worker thread.
			Principal.getSShell().getDisplay().asyncExec(() -> new MostrarMensagem(Principal.getSShell(), "Não foi possível imprimir as notas promissórias: " + exe.getMessage()));
		} finally {
			// Runs on success too, after the explicit closes above, and closes anything an
			// exception left open.
			try {
				if (cnn != null) cnn.close();
				if (fw != null) fw.close();
			} catch (Exception exe) {
				exe.printStackTrace();
			}
		}
	}

	/**
	 * Loads the Jaybird driver and opens a new connection with the path, user and password from
	 * ConfigSistema, with autocommit on. Any failure is printed and yields null instead of an
	 * exception.
	 */
	private Connection getConexaoLocal() {
		try {

			Class.forName("org.firebirdsql.jdbc.FBDriver");

			Connection cnn = DriverManager.getConnection(
					"jdbc:firebirdsql:" + ConfigSistema.getCaminhoDB(),
					ConfigSistema.getUsuarioDB(), ConfigSistema.getSenhaDB());

			cnn.setAutoCommit(true);

			return cnn;

		} catch (Exception exe) {

			exe.printStackTrace();
			exe.printStackTrace();

			return null;
		}
	}

}
