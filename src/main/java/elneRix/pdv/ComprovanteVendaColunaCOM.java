/*
 * Prints a non-fiscal sale receipt on a printer attached to a serial port, running on its own
 * thread. run opens a Firebird connection and then opens and configures the port. It writes, in
 * order, the store header from estabelecimento, the customer lines from cliente, one fixed-column
 * row per product, and the totals and signature block. Every line starts with a left margin of
 * configured width and ends with a newline byte. Failures are reported to the user through the SWT
 * display thread, and the finally block closes the port and connection whenever they were opened.
 */
package elneRix.pdv;

import gnu.io.SerialPort;

import elneRix.modelo.Venda;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.PortaCOM;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Saida;

import org.eclipse.swt.widgets.Display;

public class ComprovanteVendaColunaCOM extends Thread{
	
	/**
	 * Sale being printed: its customer code and its own code drive the customer and item queries,
	 * and its gross and corrected values drive the totals.
	 */
	private Venda ven;
	/**
	 * Received amount and change arrive as ready-made text and are printed verbatim, unlike
	 * subtotal, discount and total, which are formatted here.
	 */
	private String valorRecebido;
	private String troco;
	

	public ComprovanteVendaColunaCOM (Venda venda, String recebido, String troco){
		super();
		ven = venda;
		valorRecebido = recebido;
		this.troco = troco;
	}
	
	/**
	 * Puts 19 - length/2 + 1 spaces on each side, aiming at a 40-column line. For example, a
	 * 10-character text gets 15 spaces per side, 40 in all; an 11-character text also gets 15 per
	 * side, giving 41.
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
	 * Loop runs for i = 0 through 39, so the rule is 40 dashes, the same width center aims at.
	 */
	private String linha(){
		String tracos = "";
		for (int i=0; i<=39;i++){
			tracos+="-";
		}
		return tracos;
	}
	
	/**
	 * Steps run in a fixed order: connection, port, then header, customer, items and totals.
	 */
	public void run(){
		SerialPort porta = null;
		OutputStream ps = null;
		Connection con = null;
		try{
			// A fresh connection is opened for each receipt and closed in finally.
			con = DriverManager.getConnection("jdbc:firebirdsql:"+ConfigSistema.getCaminhoDB(),ConfigSistema.getUsuarioDB(),ConfigSistema.getSenhaDB());
			con.setAutoCommit(true);
			// A null port means it could not be opened. The user is told, and the return still
			// passes through finally, which closes the connection.
			porta = (new PortaCOM()).getPortaCOM(ConfigSistema.getPortaCOM());
			if (porta == null){
				System.out.println ("Não é possível abrir a porta: "+ConfigSistema.getPortaCOM());
				// SWT widgets may only be touched on the UI thread, so the message is queued with
				// asyncExec instead of being shown from this worker thread.
				Display.getDefault().asyncExec(() -> Saida.exibirMensagem(TelaVendas.getSShell(), "Não foi possível imprimir o comprovante!"));
				return;
			}
			// 9600 baud, 8 data bits, 1 stop bit, no parity; the printer must use the same
			// settings.
			porta.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			ps = porta.getOutputStream();
			// margem esquerda do comprovante
			String esp = "";
			for (int i=0;i<ConfigSistema.getQtdeColunaComprovanteVenda();i++){
					esp+=" ";
			}
			// Only the first row of estabelecimento is read.
			ResultSet rs = con.createStatement().executeQuery("select * from estabelecimento");
			rs.next();
			ps.write((new String(esp+center(rs.getString("cfantasia")).toUpperCase())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+center(rs.getString("cendereco")).toUpperCase())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+center("Fone"+rs.getString("cfone")).toUpperCase())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+linha())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+center("CUMPOM NAO FISCAL"))).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+linha())).getBytes());
			ps.write("\n".getBytes());
			rs.close();
			rs = con.createStatement().executeQuery("select * from cliente where ncodigo = "+ven.getCliente());
			rs.next();
			String fantasia = rs.getString("cfantasia");
			// Name and address are cut to 30 characters so that, after the 10-character label, the
			// line stays within 40 columns.
			if (fantasia.length()>30){
				fantasia = fantasia.substring(0,30);
			}
			ps.write((new String(esp+"CLIENTE.: "+fantasia.toUpperCase())).getBytes());
			ps.write("\n".getBytes());
			String endereco = rs.getString("cendereco");
			if (endereco.length()>30){
				endereco = endereco.substring(0,30);
			}
			ps.write((new String(esp+"ENDERECO: "+endereco)).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"DATA....: "+ConverteDatas.convDateBeanUser(ven.getData())+"   "+ven.getHora())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"NUMERO..: "+ven.getCodigo())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+linha())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"PRODUTO            QTDE  PRECO  TOTAL ")).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+linha())).getBytes());
			ps.write("\n".getBytes());
			// Groups items by product name, summing quantity and line total and averaging the unit
			// price, so a product sold in several items prints once. Rows come in alphabetical
			// order.
			rs = con.createStatement().executeQuery("select p.cnome,sum(iv.nqtde) as nqtde,avg(iv.nunitario) as nunitario,sum(ntotal) as ntotal"+
					" from venda,item_venda iv,produto p where nvenda = venda.ncodigo and nproduto = p.ncodigo and venda.ncodigo =  "+
					ven.getCodigo()+" group by p.cnome order by p.cnome");
			String total = null;
			while (rs.next()){
				// Column widths are: name 18, quantity 5, price 6, each padded or cut and then
				// followed by a space, and total at most 6. That is 19 + 6 + 7 + 6 = 38
				// characters, matching the header row.
				String produto = rs.getString("cnome").toUpperCase();
				if (produto.length()>18){
					produto = produto.substring(0,18);
				} else if (produto.length()<18){
					for (int i=produto.length();i<18;i++){
						produto+=" ";
					}
				}
				produto+=" ";
				String qtde = ConverteNumeros.changeNumberDbUser(rs.getString("nqtde"));
				if (qtde.length()>5){
					qtde = qtde.substring(0,5);
				} else if (qtde.length()<5){
					for (int i=qtde.length();i<5;i++){
						qtde+=" ";
					}
				}
				qtde+=" ";
				String preco = ConverteNumeros.changeNumberDbUser(rs.getString("nunitario"));
				if (preco.length()>6){
					preco = preco.substring(0,6);
				} else if (preco.length()<6){
					for (int i=preco.length();i<6;i++){
						preco+=" ";
					}
				}
				preco+=" ";
				// Total is the last column, so it is only cut to 6 characters and never padded.
				total = ConverteNumeros.changeNumberDbUser(rs.getString("ntotal"));
				if (total.length()>6){
					total = total.substring(0,6);
				}
				ps.write((new String(esp+produto+qtde+preco+total)).getBytes());
				ps.write("\n".getBytes());
			}
			// Values go through toString into BigDecimal so the subtraction is exact. For example,
			// 50.00 gross and 45.50 corrected give a discount of 4.50, which is then formatted
			// through a float.
			BigDecimal valorBruto = new BigDecimal(ven.getValor().toString());
			BigDecimal valorCorrigido = new BigDecimal(ven.getValor_corrigido().toString());
			BigDecimal desconto = valorBruto.subtract(valorCorrigido);
			ps.write((new String(esp+linha())).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"                   SUB TOTAL: "+ConverteValores.changeValDbUser(ven.getValor().floatValue()))).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"                    DESCONTO: "+ConverteValores.changeValDbUser(desconto.floatValue()))).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"                       TOTAL: "+ConverteValores.changeValDbUser(ven.getValor_corrigido().floatValue()))).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"                    RECEBIDO: "+valorRecebido)).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"                       TROCO: "+troco)).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"")).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+center("DECLARO ESTAR CIENTE."))).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"")).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+"")).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+center("----------------"))).getBytes());
			ps.write("\n".getBytes());
			ps.write((new String(esp+center("ASSINATURA"))).getBytes());
			ps.write("\n".getBytes());
			// Number of trailing blank lines comes from configuration.
			for (int i=0;i<ConfigSistema.getQtdeLinhasFinalComprovanteVenda();i++){
		    	ps.write("\n".getBytes());
		    }
			rs.close();
			// Returning inside try still runs finally, which closes the port and connection.
			return;
		} catch (Exception exb){
			// Any failure, whether SQL, port, or a missing row, ends printing at that point. The
			// stack trace is logged and the user is shown the same message as for an unopenable
			// port.
			exb.printStackTrace();
			Display.getDefault().asyncExec(() -> Saida.exibirMensagem(TelaVendas.getSShell(), "Não foi possível imprimir o comprovante!"));
		} finally {
			try {
				if (porta != null){
					porta.close(); 
				}
				if (con != null){
					con.close();
				}
			} catch (Exception sd){ sd.printStackTrace();}
		}
	}
}
