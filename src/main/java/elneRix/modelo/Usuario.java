/*
 * Keeps a user's name and typed password, saves users with the password stored as a salted PBKDF2
 * hash, and looks users up by code or by name and password. Each write first runs
 * validarAtributos, and names pass through tratarAspas before entering SQL text. localizar is the
 * single read path: it copies the first matching row, including the stored hash, into a new
 * Usuario. autenticar then checks that Usuario by rehashing the typed password with the stored
 * salt.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.eclipse.swt.widgets.Shell;

public class Usuario {

	private Integer codigo;
	private String nome = "";
	/**
	 * Plain password typed on screen. It is hashed only at write time and is never filled from the
	 * database.
	 */
	private String senha = "";
	/** Senha gravada no banco: sal e hash PBKDF2 em Base64 ("sal:hash"); nunca volta à tela */
	private String senhaGravada;

	/** Janela que se originou este objeto*/
	private Shell pai;

	public Usuario(Shell pai) {
		this.pai = pai;
	}

	/**
	 * exigirSenha is false on update, where a blank password means the stored one is kept.
	 */
	private boolean validarAtributos(boolean exigirSenha) {
		if (nome.trim().length() == 0) {
			new MostrarMensagem(pai, "Informe o nome do usuário!");
			return false;
		}
		if (exigirSenha && senha.length() == 0) {
			new MostrarMensagem(pai, "Informe a senha do usuário!");
			return false;
		}
		return true;
	}

	/** Duplica as aspas simples para que o valor possa ser usado dentro de um literal SQL */
	private static String tratarAspas(String valor) {
		return valor == null ? null : valor.replace("'", "''");
	}

	private static byte[] pbkdf2(String senha, byte[] sal) {
		try {
			// Runs 600000 iterations of HMAC-SHA256 with a 256-bit output, giving 32 hash bytes.
			// Algorithm errors become unchecked because callers have no way to recover.
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(senha.toCharArray(), sal, 600000, 256)).getEncoded();
		} catch (GeneralSecurityException exe) {
			throw new IllegalStateException(exe);
		}
	}

	/** Sal aleatório e hash da senha, no formato gravado em csenha */
	private static String gerarHash(String senha) {
		// 16 random bytes encode to 24 Base64 characters and the 32-byte hash to 44. Base64 has no
		// colon, so the stored text splits into exactly two parts.
		byte[] sal = new byte[16];
		new SecureRandom().nextBytes(sal);
		return Base64.getEncoder().encodeToString(sal) + ":" + Base64.getEncoder().encodeToString(pbkdf2(senha, sal));
	}

	private static boolean conferirSenha(String senha, String gravada) {
		// A null or malformed stored value fails the two-part check and returns false without
		// hashing.
		String[] partes = gravada == null ? new String[0] : gravada.split(":");
		return partes.length == 2 && MessageDigest.isEqual(Base64.getDecoder().decode(partes[1]), pbkdf2(senha, Base64.getDecoder().decode(partes[0])));
	}

	public boolean incluirUsuario() {
		if (validarAtributos(true)) {
			// The new code is taken at insert time.
			return Gerente.executaSQL("insert into usuario (ncodigo, cnome, csenha) values (" + mostrarNovoCodigo() + ",'"
					+ tratarAspas(nome.trim()) + "','" + gerarHash(senha) + "')");
		}
		return false;
	}

	/** Altera o usuário; com a senha em branco mantém a senha gravada */
	public boolean alterarUsuario() {
		if (validarAtributos(false)) {
			return Gerente.executaSQL("update usuario set cnome = '" + tratarAspas(nome.trim()) + "'"
					+ (senha.length() == 0 ? "" : ", csenha = '" + gerarHash(senha) + "'") + " where ncodigo = " + codigo);
		}
		return false;
	}

	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("usuario");
	}

	private Usuario localizar(String where, boolean exibirMensagemNaoLocalizado) {
		ResultSet rs = null;
		try {
			rs = Gerente.selecionaSQL("select * from usuario where " + where);
			// With no matching row getInt throws, and the catch turns that into null, showing the
			// message only when asked.
			rs.next();
			Usuario usuarioLocalizado = new Usuario(pai);
			usuarioLocalizado.codigo = rs.getInt("ncodigo");
			usuarioLocalizado.nome = rs.getString("cnome");
			usuarioLocalizado.senhaGravada = rs.getString("csenha");
			rs.close();
			return usuarioLocalizado;
		} catch (Exception exe) {
			if (exibirMensagemNaoLocalizado) {
				new MostrarMensagem(pai, "O usuário não foi localizado!");
			}
			return null;
		} finally {
			// Closes again in case an exception skipped the close above. A null rs or a second
			// close is silently ignored.
			try { rs.close(); } catch (Exception exe) { }
		}
	}

	public Usuario localizarUsuario(Integer codigoDoUsuario, boolean exibirMensagemNaoLocalizado) {
		return localizar("ncodigo = " + codigoDoUsuario, exibirMensagemNaoLocalizado);
	}

	/** Usuário com o nome e a senha informados, ou null */
	public Usuario autenticar(String nome, String senha) {
		String nomeSQL = tratarAspas(nome.trim());
		// The name is matched case-insensitively, and the ordering puts an exact-case match first.
		// With users "Ana" and "ANA", typing "ANA" selects "ANA"; only that first row is checked.
		Usuario usuario = localizar("upper(cnome) = upper('" + nomeSQL + "') order by case when cnome = '" + nomeSQL + "' then 0 else 1 end", false);
		// An unknown name and a wrong password both give null.
		return usuario != null && conferirSenha(senha, usuario.senhaGravada) ? usuario : null;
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
		// Never returns null, even after setSenha(null).
		return this.senha == null ? "" : this.senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
