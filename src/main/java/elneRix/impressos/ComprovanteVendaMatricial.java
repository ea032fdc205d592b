/*
 * Builds a plain-text sale receipt and prints it on the dot-matrix printer port from a background
 * thread. run opens its own JDBC connection and reads the company header, then the sale's customer
 * and payment condition, then its items grouped by product, then its open installments. Every
 * formatted line goes into a list before anything is printed. The list is then written once per
 * copy, each line behind the configured left margin. Width and copy count are protected fields,
 * and on failure a message is sent to the UI thread when a parent window exists.
 */
package elneRix.impressos;

import elneRix.modelo.Venda;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.MostrarMensagem;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.widgets.Shell;

/** Comprovante de venda em texto para a impressora matricial (40 colunas) */
public class ComprovanteVendaMatricial extends Thread {

	protected Venda venda;
	/**
	 * Printable width in characters. All centring and column widths derive from it, and it must
	 * exceed 26 so the product column (colunas - 26) stays positive.
	 */
	protected int colunas = 40;
	/**
	 * Number of times the whole list of lines is written to the port.
	 */
	protected int vias = 1;
	/**
	 * Can be null, as the continuous-form subclass passes null; then a failure is only printed to
	 * the stack trace.
	 */
	private Shell pai;

	public ComprovanteVendaMatricial(Venda venda, Shell pai) {
		this.venda = venda;
		this.pai = pai;
	}

	private String centro(String texto) {
		// Right-aligns the text in a field half as wide as the width plus its own length, which
		// leaves equal space on each side: with colunas 40 and "ASSINATURA" (10 chars) the field
		// is 25, so 15 spaces come first. Longer text is never cut, and Math.max keeps the width
		// at least 1 so the pattern never becomes "%0s".
		return String.format("%" + Math.max(1, (colunas + texto.length()) / 2) + "s", texto);
	}

	/** texto cortado ou completado com espaços até a largura */
	private static String coluna(String texto, int largura, boolean direita) {
		// A precision equal to the width cuts the text and the width pads it: coluna("QTDE", 7,
		// true) gives "   QTDE" and coluna("PRODUTO", 5, false) gives "PRODU".
		return String.format("%" + (direita ? "" : "-") + largura + "." + largura + "s", texto);
	}

	private String valor(String rotulo, Object valor) {
		// The whole "label: value" pair is right-aligned to the full width, so the totals line up
		// at the right margin.
		return coluna(rotulo + ": " + ConverteValores.changeValDbUser(String.valueOf(valor)), colunas, true);
	}

	public void run() {
		Connection conexao = null;
		try {
			conexao = DriverManager.getConnection("jdbc:firebirdsql:" + ConfigSistema.getCaminhoDB(), ConfigSistema.getUsuarioDB(), ConfigSistema.getSenhaDB());
			String traco = "-".repeat(colunas);
			// 26 is the fixed part of an item line: one space plus the 7, 9 and 9 character
			// numeric columns. With 40 columns the product name gets 14 characters, and with 120
			// it gets 94.
			int produto = colunas - 26;
			List<String> linhas = new ArrayList<String>();
			ResultSet rs = conexao.createStatement().executeQuery("select * from estabelecimento");
			// Only the first row of estabelecimento feeds the header.
			rs.next();
			linhas.add(centro(rs.getString("cfantasia").toUpperCase()));
			linhas.add(centro(rs.getString("cendereco").toUpperCase()));
			linhas.add(centro("FONE " + rs.getString("cfone")));
			linhas.add(traco);
			linhas.add(centro("COMPROVANTE DE VENDA"));
			linhas.add(traco);
			rs = conexao.createStatement().executeQuery("select c.cfantasia, c.cendereco, cp.cdescricao from venda v join cliente c on c.ncodigo = v.ncliente "
					+ "left join condicao_pagamento cp on cp.ncodigo = v.ncondicao where v.ncodigo = " + venda.getCodigo());
			rs.next();
			linhas.add(coluna("CLIENTE.: " + rs.getString("cfantasia").toUpperCase(), colunas, false));
			linhas.add(coluna("ENDERECO: " + rs.getString("cendereco"), colunas, false));
			linhas.add("DATA....: " + ConverteDatas.convDateBeanUser(venda.getData()) + "   " + venda.getHora());
			linhas.add("VENDA...: " + venda.getCodigo());
			linhas.add(coluna("CONDICAO: " + rs.getString("cdescricao"), colunas, false));
			linhas.add(traco);
			linhas.add(coluna("PRODUTO", produto, false) + " " + coluna("QTDE", 7, true) + coluna("PRECO", 9, true) + coluna("TOTAL", 9, true));
			linhas.add(traco);
			// Grouping by product name merges repeated entries of one product. Quantities and
			// totals are summed and the unit price is averaged, so entries of 1 and 3 units at
			// 5.00 print as one line of 4 units with total 20.00.
			rs = conexao.createStatement().executeQuery("select p.cnome,sum(iv.nqtde) as nqtde,avg(iv.nunitario) as nunitario,sum(ntotal) as ntotal from venda,item_venda iv,produto p "
					+ "where nvenda = venda.ncodigo and nproduto = p.ncodigo and venda.ncodigo = " + venda.getCodigo() + " group by p.cnome order by p.cnome");
			while (rs.next()) {
				linhas.add(coluna(rs.getString("cnome").toUpperCase(), produto, false) + " " + coluna(ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")), 7, true)
						+ coluna(ConverteValores.changeValDbUser(rs.getString("nunitario")), 9, true) + coluna(ConverteValores.changeValDbUser(rs.getString("ntotal")), 9, true));
			}
			BigDecimal bruto = new BigDecimal(venda.getValor().toString()), corrigido = new BigDecimal(venda.getValor_corrigido().toString());
			linhas.add(traco);
			linhas.add(valor("SUB TOTAL", bruto));
			// The discount is derived as gross minus corrected value, so a corrected value above
			// the gross prints a negative discount.
			linhas.add(valor("DESCONTO", bruto.subtract(corrigido)));
			linhas.add(valor("TOTAL", corrigido));
			// Only unpaid installments (npago = 0) are listed, by due date and then code. Each
			// line is 15 + 12 + 13 = 40 characters whatever colunas is.
			rs = conexao.createStatement().executeQuery("select cparcela, dvencimento, nvalor from conta_receber where npago = 0 and nvenda = " + venda.getCodigo()
					+ " order by dvencimento, ncodigo");
			while (rs.next()) {
				linhas.add(coluna("PARCELA " + rs.getString("cparcela"), 15, false) + coluna(ConverteDatas.changeDateDbUser(rs.getString("dvencimento")), 12, false)
						+ coluna(ConverteValores.changeValDbUser(rs.getString("nvalor")), 13, true));
			}
			rs.close();
			linhas.add("");
			linhas.add(centro("DECLARO ESTAR CIENTE."));
			linhas.add("");
			linhas.add("");
			linhas.add(centro("----------------"));
			linhas.add(centro("ASSINATURA"));
			// Blank lines after the signature feed the paper out by the configured count.
			for (int i = 0; i < ConfigSistema.getQtdeLinhasFinalComprovanteVenda(); i++) {
				linhas.add("");
			}
			String margem = " ".repeat(ConfigSistema.getQtdeColunaComprovanteVenda());
			// The configured printer port is opened as a file. PrintStream writes with the
			// platform default encoding.
			PrintStream ps = new PrintStream(new FileOutputStream(ConfigSistema.getPortaImpressoraMatricial()));
			// The lines are built once and repeated for each copy, so all copies are identical.
			for (int via = 0; via < vias; via++) {
				for (String linha : linhas) {
					ps.println(margem + linha);
				}
			}
			ps.close();
		} catch (Exception exe) {
			exe.printStackTrace();
			// run executes off the SWT UI thread, so the message goes to the display through
			// asyncExec. The disposed check avoids touching a window that is already closed.
			if (pai != null && !pai.isDisposed()) {
				pai.getDisplay().asyncExec(() -> new MostrarMensagem(pai, "Não foi possível imprimir o comprovante: " + exe.getMessage()));
			}
		} finally {
			try {
				// The connection is null when getConnection itself failed.
				if (conexao != null) {
					conexao.close();
				}
			} catch (Exception exe) {
				exe.printStackTrace();
			}
		}
	}
}
