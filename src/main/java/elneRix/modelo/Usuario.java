package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Usuario {

	private Integer codigo;
	private String nome = "";
	private String senha = "";

	/** Janela que se originou este objeto*/
	private Shell pai;

	public Usuario(Shell pai) {
		this.pai = pai;
	}

	private boolean validarAtributos() {
		if (nome.trim().length() == 0) {
			new MostrarMensagem(pai, "Informe o nome do usuário!");
			return false;
		}
		if (senha.length() == 0) {
			new MostrarMensagem(pai, "Informe a senha do usuário!");
			return false;
		}
		return true;
	}

	/** Duplica as aspas simples para que o valor possa ser usado dentro de um literal SQL */
	private static String tratarAspas(String valor) {
		return valor == null ? null : valor.replace("'", "''");
	}

	public boolean incluirUsuario() {
		if (validarAtributos()) {
			return Gerente.executaSQL("insert into usuario (ncodigo, cnome, csenha) values (" + mostrarNovoCodigo() + ",'"
					+ tratarAspas(nome.trim()) + "','" + tratarAspas(senha) + "')");
		}
		return false;
	}

	public boolean alterarUsuario() {
		if (validarAtributos()) {
			return Gerente.executaSQL("update usuario set cnome = '" + tratarAspas(nome.trim()) + "', csenha = '"
					+ tratarAspas(senha) + "' where ncodigo = " + codigo);
		}
		return false;
	}

	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("usuario");
	}

	private Usuario localizar(String where, boolean exibirMensagemNaoLocalizado) {
		try {
			ResultSet rs = Gerente.selecionaSQL("select * from usuario where " + where);
			rs.next();
			Usuario usuarioLocalizado = new Usuario(pai);
			usuarioLocalizado.codigo = rs.getInt("ncodigo");
			usuarioLocalizado.nome = rs.getString("cnome");
			usuarioLocalizado.senha = rs.getString("csenha");
			rs.close();
			return usuarioLocalizado;
		} catch (Exception exe) {
			if (exibirMensagemNaoLocalizado) {
				new MostrarMensagem(pai, "O usuário não foi localizado!");
			}
			return null;
		}
	}

	public Usuario localizarUsuario(Integer codigoDoUsuario, boolean exibirMensagemNaoLocalizado) {
		return localizar("ncodigo = " + codigoDoUsuario, exibirMensagemNaoLocalizado);
	}

	/** Usuário com o nome e a senha informados, ou null */
	public Usuario autenticar(String nome, String senha) {
		return localizar("upper(cnome) = upper('" + tratarAspas(nome.trim()) + "') and csenha = '" + tratarAspas(senha) + "'", false);
	}

	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return this.nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSenha() {
		return this.senha == null ? "" : this.senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
