/*
 * Shared helpers for the screens: SQL date literals, message boxes titled "LimaSoftware" that can
 * return focus to a field, and freeing a window's fonts when it closes. It also strips accents and
 * validates CPF and CNPJ check digits. Date and time come from the server through
 * Gerente.selecionaSQL, with the local clock used as a fallback, and bytes are hashed with MD5.
 */
package elneRix.uteis;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import limasoftware.conversao.ConverteDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Uteis {
	//retornar data formatada para o SQL
	public static String formatarDataSQL(Date data)
	{
		// A null date becomes the unquoted SQL keyword null, so either result can be concatenated
		// straight into a statement.
		if (data == null)
		{
			return "null";
		}
		else
		{
			return  "'"+ConverteDatas.convDateBeanDataBase(data)+"'";
		}
	}
	
	public static void exibirMensagem(Shell parent,String Mensagem)
	{
		MessageBox msg = new MessageBox(parent);
		msg.setText("LimaSoftware");
		msg.setMessage(Mensagem);
		msg.open();
	}
	
	public static void exibirMensagem(Control c,String Mensagem)
	{
		MessageBox msg = new MessageBox(c.getShell());
		msg.setText("LimaSoftware");
		msg.setMessage(Mensagem);
		msg.open();
		// Returns focus to the control the message is about once the box closes.
		c.forceFocus();
	}
	
	public static void exibirMensagem(Text c,String Mensagem)
	{
		MessageBox msg = new MessageBox(c.getShell());
		msg.setText("LimaSoftware");
		msg.setMessage(Mensagem);
		msg.open();
		c.forceFocus();
		// Also selects the text so the user can type over it.
		c.selectAll();
	}
	
	//liberar, ao fechar a janela, as fontes criadas para os seus componentes
	public static void liberarFontes(final Shell janela)
	{
		// The shell's Dispose event is sent before its children are disposed, so listeners added
		// here fire later as each control goes away. The walk runs at closing time, so controls
		// created after this call are covered too.
		janela.addListener(SWT.Dispose, e -> liberarFontes(janela.getChildren(), janela.getDisplay().getSystemFont()));
	}

	private static void liberarFontes(Control[] controles, Font fonteDoSistema)
	{
		for (Control c : controles)
		{
			final Font fonte = c.getFont();
			// The display's system font is skipped because it is shared. Every other font is
			// disposed together with its control.
			if (fonte != fonteDoSistema)
				c.addListener(SWT.Dispose, e -> fonte.dispose());
			// Recurses into containers so nested controls are reached.
			if (c instanceof Composite)
				liberarFontes(((Composite) c).getChildren(), fonteDoSistema);
		}
	}
	
	public static String retirarAcentos(String texto)
	{
		// Only the listed letters change; other characters pass through, and a null text throws.
		texto = texto.replaceAll("[ÂÀÁÄÃ]", "A");
		texto = texto.replaceAll("[âãàáä]", "a");
		texto = texto.replaceAll("[ÊÈÉË]", "E");
		texto = texto.replaceAll("[êèéë]", "e");
		texto = texto.replaceAll("[ÎÍÌÏ]", "I");
		texto = texto.replaceAll("[îíìï]", "i");
		texto = texto.replaceAll("[ÔÕÒÓÖ]", "O");
		texto = texto.replaceAll("[ôõòóö]", "o");
		texto = texto.replaceAll("[ÛÙÚÜ]", "U");
		texto = texto.replaceAll("[ûúùü]", "u");
		texto = texto.replaceAll("Ç", "C");
		texto = texto.replaceAll("ç", "c");
		texto = texto.replaceAll("[ýÿ]", "y");
		texto = texto.replaceAll("Ý", "Y");
		texto = texto.replaceAll("ñ", "n");
		texto = texto.replaceAll("Ñ", "N");
		return texto;
	}
	
	
	public static boolean validarCnpj(String cnpj)
	   {
	       // Dots, slash and dash are dropped. Any other non-digit that is left makes parseInt
	       // throw.
	       String cnpj_calc = cnpj.replace(".","");
	       cnpj_calc = cnpj_calc.replace("/","");
	       cnpj_calc = cnpj_calc.replace("-", "");

	       // Eight digits: the last one is checked by doubling odd positions and summing the
	       // digits of products above 9. For 1234567 the sum is 1+4+3+8+5+(1+2)+7 = 31, so the
	       // eighth digit must be 10-1 = 9.
	       if (cnpj_calc.length() == 8)
	       {
	    	   int a=0;
	           int j=0;
	           int d1=0;

	           for(int i = 0; i <= 6; i++)           
	           {
	               a = Integer.parseInt(String.valueOf(cnpj_calc.charAt(i)));
	               if(i%2 != 0)
	                   a *= 2;

	               if(a > 9)
	                   j = j + (a / 10) + (a % 10);
	               else
	                   j = j + a;   
	           }

	           if(j%10 != 0)
	               d1 = 10 - (j % 10);
	           else
	               d1 = 0;
	           
	           if(d1 == Integer.parseInt(String.valueOf(cnpj_calc.charAt(7))))
	           {
	               return true;
	           }
	           else
	           {
	               return false;
	           }
	       }
	       else if (cnpj_calc.length() == 14)//cnpj
	       {
	           int a=0;
	           int j=0;
	           int d1=0;
	           int d2=0;

	           // Weights run 5,4,3,2 and then 9 down to 2 over the first 12 digits. A remainder
	           // below 2 gives 0; otherwise the digit is 11 minus the remainder.
	           j=5;
	           for(int i = 0; i <= 11; i++)           
	           {
	               a += Integer.parseInt(String.valueOf(cnpj_calc.charAt(i))) * j;
	               if(j > 2)
	                   j--;
	               else
	                   j=9;   
	           }
	           a = a % 11;
	           if(a > 1)
	               d1 = 11 - a;    
	           else
	               d1 = 0;

	           a=0;
	           // The second digit uses weights 6 down to 2 and then 9 down to 2 over 13 digits,
	           // including the first check digit.
	           j=6;
	           for(int i = 0; i <= 12; i++)
	           {
	               a += Integer.parseInt(String.valueOf(cnpj_calc.charAt(i))) * j;
	               if(j > 2)
	                   j--;
	               else
	                   j=9;     
	           }

	           a = a % 11;
	           if(a > 1)
	               d2 = 11 - a;    
	           else
	               d2 = 0;

	           if (d1 == Integer.parseInt(String.valueOf(cnpj_calc.charAt(12))) && d2 == Integer.parseInt(String.valueOf(cnpj_calc.charAt(13))))
	           { 
	               return true;
	           }
	           
	           return false;           
	       }
	       else 
	       {
	           return false;
	       }
	   }

	
	public static boolean validarCPF(String cpf)
	{
		// Only these separators are removed, so the length test below counts any other characters
		// too.
		cpf = cpf.replace(".", "");
		cpf = cpf.replace("/", "");
		cpf = cpf.replace("-", "");

		/* CPF tem que ter 11 dígitos */
		if (cpf.length() != 11)
		{	
			return false;
		}
				
		int soma= 0;
		for (int i= 0; i<=8; i++)
		{	
			int n1= Integer.parseInt(String.valueOf(cpf.charAt(i)));
			int n2= 11-(i+1);
			soma+= n1*n2;
		}
		// soma-((soma/11)*11) is soma mod 11. For 11144477735 the first sum is 162, 162 mod 11 =
		// 8, and 11-8 = 3 matches the tenth digit. Results of 10 or 11 count as 0.
		int resto = 11 - (soma-((soma/11)*11));
		if (resto == 10 || resto == 11)
		{	 
			resto = 0;	
		}
		if (resto != Integer.parseInt(String.valueOf(cpf.charAt(9))))
		{	
			return false;
		}
				
		soma= 0;
		for (int i= 0; i<=9; i++)
		{	
			int n1= Integer.parseInt(String.valueOf(cpf.charAt(i)));
			int n2= 12-(i+1);
			soma+= n1*n2;
		}
		// With weights 11 down to 2, the same example sums to 204, and 204 mod 11 = 6, so the last
		// digit must be 11-6 = 5.
		resto = 11 - (soma-((soma/11)*11));
		if (resto == 10 || resto == 11)
		{	 
			resto = 0;	
		}
		if (resto != Integer.parseInt(String.valueOf(cpf.charAt(10))))
		{	
			return false;
		}
		return true;
	}
	
	//obtem a data atual do servidor
	public static Date getDataServidor() throws Exception
	{
		// rdb$database holds a single row, so one date comes back; errors propagate to the caller.
		ResultSet rs = Gerente.selecionaSQL("select current_date from rdb$database");
		rs.next();
		Date resultado = rs.getDate("current_date");
		rs.close();
		return resultado;
	}
	
	//obtem a data atual do servidor formatada (dd/MM/yyyy)
	public static String getDataFormatadaServidor()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try
		{
			ResultSet rs = Gerente.selecionaSQL("select current_date from rdb$database");
			rs.next();
			String resultado = sdf.format(rs.getDate("current_date"));
			rs.close();
			return resultado;
		}
		catch (Exception e)
		{
			// If the query fails, the local machine's date is used instead.
			return sdf.format(new Date());
		}
	}
	
	//obtem a hora atual do servidor formatada (HH:mm:ss)
	public static String getHoraFormatadaServidor()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try
		{
			ResultSet rs = Gerente.selecionaSQL("select current_time from rdb$database");
			rs.next();
			String resultado = sdf.format(rs.getTime("current_time"));
			rs.close();
			return resultado;
		}
		catch (Exception e)
		{
			// Falls back to the local clock in the same way.
			return sdf.format(new Date());
		}
	}
	
	//obter codigo MD5 dos bytes
	public static synchronized String getCodigoMD5(byte[] bytes) throws Exception
	{
		MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
        byte codigoHash[] = messageDigest.digest(bytes);
        // The digest is read as a positive number and printed in base 16, so leading zero digits
        // are dropped and the text can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1,codigoHash);
        return bigInt.toString(16);
	}
}
