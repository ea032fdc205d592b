/*
 * Keeps the current user and an in-memory permission table of modules by the four operations,
 * filled from usuario_modulo when the user is set, and checks or changes the administrator
 * password stored under cnome 'SAD' in configuracao. setUsuario must run before any permission
 * check, because the table is loaded only there. The table is sized once from the module count and
 * then reused for later users. Checks answer from memory, and the usual variant tells the user
 * when access is denied.
 */
package elneRix.uteis;

import elneRix.modelo.Usuario;
import elneRix.telas.comum.Principal;

import java.sql.ResultSet;

public class Permissao {
	/**
	 * Column indexes of the permission table; the four values 0 to 3 match its second dimension of
	 * size 4.
	 */
	public static final int incluir = 0;
	public static final int alterar = 1;
	public static final int consultar = 2;
	public static final int excluir = 3;
	
	/**
	 * Row indexes of the permission table, used as its first index by callers of the checks.
	 */
	public static final int cadastroDaEmpresa = 0;
	public static final int cadastroDeClientes = 1;
	public static final int cadastroDeFornecedores = 2;
	public static final int cadastroDeVendedores = 3;
	public static final int cadastroDeCidades = 4;
	public static final int cadastroDeFormasPagamento = 5;
	public static final int cadastroDeCondicoesDePagamento = 6;
	public static final int cadastroDeGrupos = 7;
	public static final int cadastroDeProdutos = 8;
	public static final int cadastroDeSituacoesTributarias = 9;
	public static final int cadastroDeClassificacaoDeGastos = 10;
	public static final int cadastroDeComposicaoDeProdutos = 11;
	
	public static final int vendas = 12;
	public static final int compras = 13;	
	public static final int ajusteDeEstoque = 14;
	public static final int ordensDeServico = 15;
	public static final int fichaDoCliente = 16;
	public static final int caixa = 17;
	
	public static final int contasPagar = 18;
	public static final int contasPagas = 19;
	public static final int consultas = 20;
	public static final int relatorios = 21;
	
	public static final int orcamentos = 22;
	public static final int baixaDeParcela = 23;
	
	/**
	 * Rows by module, columns by operation; a cell holding 1 grants access. It stays null until
	 * the first load.
	 */
	private static int[][] matriz = null;
	public static Usuario usuario;

	public static Usuario getUsuario() {
		return usuario;
	}

	public static void setUsuario(Usuario usuario) {
		Permissao.usuario = usuario;
		carregarPermissao();
	}
	
	private static void carregarPermissao()
	{
		try
		{
			// Creates the table only on the first call; later loads write into the same array.
			inicializarMatriz();
			//Carrega permissao
			ResultSet rs = Gerente.selecionaSQL("select * from usuario_modulo where usuario = "+usuario.getCodigo()+" order by usuario,modulo");
			while (rs.next())
			{
				// The row's position in the result, not its modulo column, picks the table row:
				// the third row returned fills matriz[2].
				matriz[rs.getRow()-1][incluir] = rs.getInt("incluir");
				matriz[rs.getRow()-1][alterar] = rs.getInt("alterar");
				matriz[rs.getRow()-1][consultar] = rs.getInt("consultar");
				matriz[rs.getRow()-1][excluir] = rs.getInt("excluir");
			}
			rs.close();
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
		}
	}
	
	private static void inicializarMatriz()
	{
		if (matriz == null)
		{
			try
			{
				//obtem o numero de modulos
				ResultSet rs = Gerente.selecionaSQL("select count(*) from modulo");
				rs.next();
				int i=rs.getInt("count");
				rs.close();
				// Four columns, one per operation constant.
				matriz = new int[i][4];
			}
			catch (Exception exe)
			{
				exe.printStackTrace();
			}
		}
	}
	
	public static boolean possuiPermissao(int modulo,int operacao)
	{
		try
		{
			// A null table or an index out of range throws into the catch, which denies access
			// without showing a message.
			if (matriz[modulo][operacao] == 1)
				return true;
			else
			{
				Uteis.exibirMensagem(Principal.getSShell(),"Você não possui permissão para esta ação!");
				return false;
			}
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Same test as possuiPermissao, but a denial returns false silently.
	 */
	public static boolean possuiPermissaoAlterarDataVenda(int modulo,int operacao)
	{
		try
		{
			if (matriz[modulo][operacao] != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			return false;
		}
	}
	
	//duplica aspas simples para uso seguro dentro de literal SQL
	private static String escaparSQL(String texto)
	{
		return texto == null ? null : texto.replace("'", "''");
	}
	
	public static String verificarSenhaAdm(String senha)
	{
		try
		{
			// Both sides are upper-cased, so the match ignores letter case. With no matching row,
			// reading cvalor fails and the catch reports an invalid password.
			ResultSet rs = Gerente.selecionaSQL("select * from configuracao where cnome = 'SAD' "+
								  "and upper(cvalor) = upper('"+escaparSQL(senha)+"')");
			rs.next();
			String result = rs.getString("cvalor");
			rs.close();
			if (result != null)
			{
				return "ok";
			}
			else
			{
				return "Senha inválida!";
			}
		}
		catch (Exception exe)
		{
			return "Senha inválida!";
		}
	}
	
	/**
	 * Returns "ok" on success, an empty string when the update is not applied, a message for a
	 * wrong old password or mismatched new ones, and null on a null argument or other error.
	 */
	public static String alterarSenha(String senhaAntiga,String novaSenha1,String novaSenha2)
	{
		try
		{
			// The new password is therefore stored upper-cased, which the case-insensitive
			// comparison above tolerates.
			senhaAntiga = senhaAntiga.toUpperCase();
			novaSenha1 = novaSenha1.toUpperCase();
			novaSenha2 = novaSenha2.toUpperCase();
			
			if (verificarSenhaAdm(senhaAntiga).equals("ok"))
			{
				if (novaSenha1.equals(novaSenha2))
				{
					return Gerente.executaSQL("update configuracao set cvalor = '"+escaparSQL(novaSenha1)+"' "+
												"where cnome = 'SAD'") ? "ok" : "";
				}
				else
				{
					return "A nova senha não confere!";
				}
			}
			else
			{
				return "Senha inválida!";
			}			
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			return null;
		}
	}
}
