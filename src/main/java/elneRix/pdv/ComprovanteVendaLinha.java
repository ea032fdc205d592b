/*
 * Prints a non-fiscal sale receipt as plain text lines written through a PrintStream to the
 * configured dot-matrix printer path, running on its own thread. run opens a Firebird connection
 * and the output file, then writes the store header, customer lines, items and totals with a
 * configured left margin. Each product becomes four labelled lines (name, quantity, price, total)
 * plus a blank line, each cut to 40 characters. Errors are reported on the SWT display thread, and
 * finally closes the file and connection.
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

public class ComprovanteVendaLinha extends Thread{
	
	private Venda ven;
	private String valorRecebido;
	private String troco;
	

	public ComprovanteVendaLinha (Venda venda, String recebido, String troco){
		super();
		ven = venda;
		valorRecebido = recebido;
		this.troco = troco;
	}
	
	/**
	 * Pads each side with 19 - length/2 + 1 spaces. For example, "ASSINATURA" (10 characters) gets
	 * 15 spaces per side, 40 columns in all.
	 */
	private String center(String texto){
		int qtdeEspaco = 19 -texto.length()/2;
		String espacos = "";
		for (int i=0; i<=qtdeEspaco;i++){
			espacos+=" ";
		}
		return espacos+texto+espacos;
	}
	
	/**
	 * Makes 40 dashes, since i runs 0 through 39.
	 */
	private String linha(){
		String tracos = "";
		for (int i=0; i<=39;i++){
			tracos+="-";
		}
		return tracos;
	}
	
	public void run(){
		FileOutputStream fos = null;
		PrintStream ps = null;
		Connection con = null;
		try{
			con = DriverManager.getConnection("jdbc:firebirdsql:"+ConfigSistema.getCaminhoDB(),ConfigSistema.getUsuarioDB(),ConfigSistema.getSenhaDB());
			con.setAutoCommit(true);
			// The configured printer path is opened as an ordinary output file, and PrintStream
			// adds line endings through println.
			fos = new FileOutputStream(ConfigSistema.getPortaImpressoraMatricial());
			// PrintStream does not throw IOException on write errors, so failures while printing
			// lines do not reach the catch block.
			ps = new PrintStream(fos);
			// margem esquerda do comprovante
			String esp = "";
			for (int i=0;i<ConfigSistema.getQtdeColunaComprovanteVenda();i++){
					esp+=" ";
			}
			// Only the first row of estabelecimento is used for the header.
			ResultSet rs = con.createStatement().executeQuery("select * from estabelecimento");
			rs.next();
			ps.println(esp+center(rs.getString("cfantasia")).toUpperCase());
			
			ps.println(esp+center(rs.getString("cendereco")).toUpperCase());
			ps.println(esp+center("Fone"+rs.getString("cfone")).toUpperCase());
			ps.println(esp+linha());
			ps.println(esp+center("CUMPOM NAO FISCAL"));
			ps.println(esp+linha());
			rs.close();
			rs = con.createStatement().executeQuery("select * from cliente where ncodigo = "+ven.getCliente());
			rs.next();
			String fantasia = rs.getString("cfantasia");
			// Cut to 30 so the 10-character label plus the value fits 40 columns.
			if (fantasia.length()>30){
				fantasia = fantasia.substring(0,30);
			}
			ps.println(esp+"CLIENTE.: "+fantasia.toUpperCase());
			String endereco = rs.getString("cendereco");
			if (endereco.length()>30){
				endereco = endereco.substring(0,30);
			}
			ps.println(esp+"ENDERECO: "+endereco);
			ps.println(esp+"DATA....: "+ConverteDatas.convDateBeanUser(ven.getData())+"   "+ven.getHora());
			ps.println(esp+"NUMERO..: "+ven.getCodigo());
			ps.println(esp+linha());
			// One row per product name, with summed quantity and total and averaged unit price, in
			// alphabetical order.
			rs = con.createStatement().executeQuery("select p.cnome,sum(iv.nqtde) as nqtde,avg(iv.nunitario) as nunitario,sum(ntotal) as ntotal"+
					" from venda,item_venda iv,produto p where nvenda = venda.ncodigo and nproduto = p.ncodigo and venda.ncodigo =  "+
					ven.getCodigo()+" group by p.cnome order by p.cnome");
			String total = null;
			ps.println("");
			while (rs.next()){
				// Each label takes 9 characters, so cutting at 40 leaves room for 31 characters of
				// value.
				String produto = "PRODUTO: "+rs.getString("cnome").toUpperCase();
				if (produto.length()>40){
					produto = produto.substring(0,40);
				}
				String qtde = "QTDE   : "+ConverteNumeros.changeNumberDbUser(rs.getString("nqtde"));
				if (qtde.length()>40){
					qtde = qtde.substring(0,40);
				}
				String preco = "PRECO  : "+ConverteNumeros.changeNumberDbUser(rs.getString("nunitario"));
				if (preco.length()>40){
					preco = preco.substring(0,40);
				}
				total = "TOTAL  : "+ConverteNumeros.changeNumberDbUser(rs.getString("ntotal"));
				if (total.length()>40){
					total = total.substring(0,40);
				}
				ps.println(esp+produto);
				ps.println(esp+qtde);
				ps.println(esp+preco);
				ps.println(esp+total);
				ps.println("");
			}
			// Discount is gross minus corrected value, computed exactly in BigDecimal. For
			// example, 30.00 - 27.00 gives 3.00.
			BigDecimal valorBruto = new BigDecimal(ven.getValor().toString());
			BigDecimal valorCorrigido = new BigDecimal(ven.getValor_corrigido().toString());
			BigDecimal desconto = valorBruto.subtract(valorCorrigido);
			ps.println(esp+linha());
			// Each label prefix is 31 characters, for example 20 spaces plus "SUB TOTAL: ".
			ps.println(esp+"                    SUB TOTAL: "+ConverteValores.changeValDbUser(ven.getValor().floatValue()));
			ps.println(esp+"                     DESCONTO: "+ConverteValores.changeValDbUser(desconto.floatValue()));
			ps.println(esp+"                        TOTAL: "+ConverteValores.changeValDbUser(ven.getValor_corrigido().floatValue()));
			ps.println(esp+"                     RECEBIDO: "+valorRecebido);
			ps.println(esp+"                        TROCO: "+troco);
			ps.println(esp+"");
			ps.println(esp+center("DECLARO ESTAR CIENTE."));
			ps.println(esp+"");
			ps.println(esp+"");
			ps.println(esp+center("----------------"));
			ps.println(esp+center("ASSINATURA"));
			// Each trailing line holds the margin plus one space; the count comes from
			// configuration.
			for (int i=0;i<ConfigSistema.getQtdeLinhasFinalComprovanteVenda();i++){
		    	ps.println(esp+" ");
		    }
			rs.close();
			fos.close();
			return;
		} catch (Exception exb){
			// Any failure stops printing where it happened, logs the trace, and queues a user
			// message on the UI thread.
			exb.printStackTrace();
			Display.getDefault().asyncExec(() -> Saida.exibirMensagem(TelaVendas.getSShell(), "Não foi possível imprimir o comprovante!"));
		} finally {
			try {
				if (fos != null){
					fos.close();
				}
				if (con != null){
					con.close();
				}
			} catch (Exception sd){ sd.printStackTrace();}
		}
	}
}
