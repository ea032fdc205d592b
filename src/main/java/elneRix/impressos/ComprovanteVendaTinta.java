/*
 * Fills a compiled JasperReports sale receipt from one SQL query, then either shows it in a viewer
 * or prints it directly the requested number of times. run supplies the receipt's report name and
 * a query joining company record 1, the sale, its customer, payment condition, items and products.
 * imprimir opens its own connection for the fill and closes it afterwards.
 */
package elneRix.impressos;

import elneRix.modelo.Venda;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/** Comprovante de venda para a impressora jato de tinta (relatório comprovantevendatinta) */
public class ComprovanteVendaTinta extends Thread {

	private Venda venda;
	/**
	 * Copies printed when direct printing is on; ignored when the viewer is shown.
	 */
	private int vias;

	public ComprovanteVendaTinta(Venda venda, int vias) {
		this.venda = venda;
		this.vias = vias;
	}

	public void run() {
		// Because these are inner joins, a sale with no payment condition or no items yields no
		// rows. Items are ordered by product name.
		imprimir("comprovantevendatinta.jasper", "select e.cfantasia as empresa, e.cendereco as endereco_empresa, e.cfone as fone_empresa, c.cfantasia as cliente, "
				+ "c.cendereco as endereco_cliente, v.ncodigo as venda, v.ddata, v.thora, v.nvalor, v.nvalor_corrigido, cp.cdescricao, p.cnome, iv.nqtde, iv.nunitario, iv.ntotal "
				+ "from estabelecimento e, venda v, cliente c, condicao_pagamento cp, item_venda iv, produto p where e.ncodigo = 1 and c.ncodigo = v.ncliente and cp.ncodigo = v.ncondicao "
				+ "and iv.nvenda = v.ncodigo and p.ncodigo = iv.nproduto and v.ncodigo = " + venda.getCodigo() + " order by p.cnome", "Comprovante de venda", vias);
	}

	/**
	 * Preenche o relatório compilado com a consulta (numa conexão própria) e o mostra,
	 * ou imprime as vias direto na impressora quando Principal.imprimirDireto
	 */
	static void imprimir(String relatorio, String sql, String titulo, int vias) {
		// try-with-resources closes the connection once the fill ends. The JasperPrint already
		// holds the filled pages, so the viewer and printer do not need the connection.
		try (Connection conexao = DriverManager.getConnection("jdbc:firebirdsql:" + ConfigSistema.getCaminhoDB(), ConfigSistema.getUsuarioDB(), ConfigSistema.getSenhaDB())) {
			Map<String, Object> parametros = new HashMap<String, Object>();
			// The pt-BR locale drives number and date formatting inside the report.
			parametros.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
			JasperPrint jp = JasperFillManager.fillReport(ComprovanteVendaTinta.class.getResourceAsStream("/elneRix/telas/relatorios/" + relatorio), parametros,
					new JRResultSetDataSource(conexao.createStatement().executeQuery(sql)));
			if (Principal.imprimirDireto) {
				for (int i = 0; i < vias; i++) {
					// false skips the print dialog, so each copy goes straight to the default
					// printer.
					JasperPrintManager.printReport(jp, false);
				}
			} else {
				// false keeps closing the viewer from exiting the application.
				JasperViewer jv = new JasperViewer(jp, false);
				jv.setExtendedState(JasperViewer.MAXIMIZED_BOTH);
				jv.setTitle(titulo);
				jv.setVisible(true);
			}
		} catch (Exception exe) {
			// Failures are only printed; the user sees no message.
			exe.printStackTrace();
		}
	}
}
