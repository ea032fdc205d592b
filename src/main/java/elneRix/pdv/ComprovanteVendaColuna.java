/*
 * Prints a non-fiscal sale receipt, laid out in fixed-width columns, to the matrix printer port on
 * its own thread. The constructor only stores the sale, the amount received and the change. run
 * opens its own JDBC connection and reads the establishment header, the sale's customer and the
 * sale's items grouped by product name. It writes every line through a PrintStream over the
 * printer port, each prefixed with a configured left margin. Totals come from the Venda's valor
 * and valor_corrigido fields. Any exception ends in an error message shown on the UI thread.
 */
package elneRix.pdv;

import elneRix.modelo.Venda;
import elneRix.uteis.ConfigSistema;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Saida;

import org.eclipse.swt.widgets.Display;

/**
 * Classe que ira imprimir um comprovante de venda só que em colunas
 */
public class ComprovanteVendaColuna extends Thread {

	private Venda ven;
	private Float valorRecebido;
	private Float troco;

	/**
	 * Construtor que ira receber uma venda para imprimir o comprovante
	 * 
	 * @param venda
	 * @param valorRecebido
	 * @param troco
	 */
	public ComprovanteVendaColuna(Venda venda, Float valorRecebido, Float troco) {
		this.ven = venda;
		this.valorRecebido = valorRecebido;
		this.troco = troco;
		
	}

	/**
	 * Pads both sides with (19 - length/2) + 1 spaces, because the loop bound is inclusive. For
	 * "ASSINATURA" (10 chars) that is 15 spaces on each side, 40 columns in all. A text of 40 or
	 * more chars gets no padding.
	 */
	private String center(String texto) {
		String espacos = "";
		int qtdeEspaco = (19 - texto.length() / 2);
		for (int i = 0; i <= qtdeEspaco; i++) {
			espacos = espacos + " ";
		}
		return espacos + texto + espacos;
	}

	/**
	 * The inclusive loop from 0 to 39 yields 40 dashes, the same width as the centered lines.
	 */
	private String linha() {
		String tracos = "";
		for (int i = 0; i <= 39; i++) {
			tracos = tracos + "-";
		}
		return tracos;
	}

	public void run() {
		Connection conexao = null;
		FileOutputStream fos = null;
		try {
			conexao = DriverManager.getConnection("jdbc:firebirdsql:" + ConfigSistema.getCaminhoDB(), ConfigSistema.getUsuarioDB(), ConfigSistema.getSenhaDB());
			conexao.setAutoCommit(true);
			fos = new FileOutputStream(ConfigSistema.getPortaImpressoraMatricial());
			PrintStream ps = new PrintStream(fos);

			String esp = "";
			// The left margin of configured spaces is put in front of every printed line, shifting
			// the whole receipt right.
			for (int i = 0; i < ConfigSistema.getQtdeColunaComprovanteVenda(); i++) {
				esp += " ";
			}

			ResultSet rs = conexao.createStatement().executeQuery("select * from estabelecimento");
			// Only the first establishment row is read. An empty table makes the getString calls
			// throw, which ends in the error message.
			rs.next();

			// ### CABECALHO ###
			ps.println(esp + center(rs.getString("cfantasia")).toUpperCase());
			ps.println(esp + center(rs.getString("cendereco")).toUpperCase());
			ps.println(esp + center("Fone" + rs.getString("cfone")).toUpperCase());
			ps.println(esp + linha());
			ps.println(esp + center("CUMPOM NAO FISCAL"));
			ps.println(esp + linha());
			rs.close();

			// ### INICIO ###
			rs = conexao.createStatement().executeQuery("select * from cliente where ncodigo = " + ven.getCliente());
			rs.next();

			String fantasia = rs.getString("cfantasia");
			// The customer name is cut to 30 chars, so the 10-char label plus the name fits 40
			// columns.
			if (fantasia.length() > 30) {
				fantasia = fantasia.substring(0, 30);
			}
			ps.println(esp + "CLIENTE.: " + fantasia.toUpperCase());

			String endereco = rs.getString("cendereco");
			if (endereco.length() > 30) {
				endereco = endereco.substring(0, 30);
			}
			ps.println(esp + "ENDERECO: " + endereco);
			ps.println(esp + "DATA....: " + ConverteDatas.convDateBeanUser(ven.getData()) + "   " + ven.getHora());
			ps.println(esp + "NUMERO..: " + ven.getCodigo());
			ps.println(esp + linha());
			// The column widths are product 18, quantity 5, price 6 and total 6, each followed by
			// one space, matching the padding in the loop below.
			ps.println(esp + "PRODUTO            QTDE  PRECO  TOTAL ");
			ps.println(esp + linha());

			// ### PRODUTOS ###
			rs = conexao.createStatement().executeQuery(
					"select p.cnome,sum(iv.nqtde) as nqtde,avg(iv.nunitario) as nunitario,sum(ntotal) as ntotal from venda,item_venda iv,produto p where nvenda = venda.ncodigo and nproduto = p.ncodigo and venda.ncodigo =  " + ven.getCodigo() + " group by p.cnome order by p.cnome");
			String total = null;
			while (rs.next()) {
				// produto
				String produto = rs.getString("cnome").toUpperCase();
				if (produto.length() > 18) {
					produto = produto.substring(0, 18);
				} else if (produto.length() < 18) {
					for (int i = produto.length(); i < 18; i++) {
						produto += " ";
					}
				}
				produto += " ";

				// qtde
				String qtde = ConverteNumeros.changeNumberDbUser(rs.getString("nqtde"));
				if (qtde.length() > 5) {
					qtde = qtde.substring(0, 5);
				} else if (qtde.length() < 5) {
					for (int i = qtde.length(); i < 5; i++) {
						qtde += " ";
					}
				}
				qtde += " ";

				// preco unitario
				String preco = ConverteNumeros.changeNumberDbUser(rs.getString("nunitario"));
				if (preco.length() > 6) {
					preco = preco.substring(0, 6);
				} else if (preco.length() < 6) {
					for (int i = preco.length(); i < 6; i++) {
						preco += " ";
					}
				}
				preco += " ";

				// total
				total = ConverteNumeros.changeNumberDbUser(rs.getString("ntotal"));
				// The total is the last column, so it is only truncated and not padded. substring
				// keeps the leading characters, so a longer number loses its trailing digits.
				if (total.length() > 6) {
					total = total.substring(0, 6);
				}
				
				ps.println(esp + produto + qtde + preco + total);
			}

			// ### TOTAL ###
			// Calculando o desconto
			BigDecimal valorBruto = new BigDecimal( ven.getValor().toString() );
			BigDecimal valorCorrigido = new BigDecimal( ven.getValor_corrigido().toString() );
			
			BigDecimal desconto = valorBruto.subtract( valorCorrigido );
			
			ps.println(esp + linha());
			ps.println(esp +  "                   SUB TOTAL: " +  ConverteValores.changeValDbUser( ven.getValor().floatValue() )  );
			ps.println(esp +  "                    DESCONTO: " +  ConverteValores.changeValDbUser( desconto.floatValue() )  );
			ps.println(esp +  "                       TOTAL: " +  ConverteValores.changeValDbUser( ven.getValor_corrigido().floatValue() )  );
			// Received and change are printed with Float's own toString, not the value converter
			// used above.
			ps.println(esp +  "                    RECEBIDO: " +  valorRecebido  );
			ps.println(esp +  "                       TROCO: " +  troco  );
			
			ps.println(esp);
			ps.println(esp + center("DECLARO ESTAR CIENTE."));
			ps.println(esp);
			ps.println(esp);
			ps.println(esp + center("----------------"));
			ps.println(esp + center("ASSINATURA"));
			
			for (int i = 0; i < ConfigSistema.getQtdeLinhasFinalComprovanteVenda(); i++) {
				ps.println(esp + " ");
			}
			
			rs.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			// run executes off the SWT UI thread, so the message is queued onto the display
			// thread.
			Display.getDefault().asyncExec(() -> Saida.exibirMensagem(TelaVendas.getSShell(), "Não foi possível imprimir o comprovante!"));
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (conexao != null) {
					conexao.close();
				}
			} catch (Exception eC) {
				eC.printStackTrace();
			}
		}
	}

}
