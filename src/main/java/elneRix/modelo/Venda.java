package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.widgets.Shell;

/**
 * One row of the venda table, together with the SQL that reads and writes it and the SWT shell
 * used as parent for messages.
 */
public class Venda {

	private Integer codigo;
	private Integer cliente;
	private Integer condicao;
	private Date data;
	private String hora;
	private Float valor;
	private String obs;
	private Float acrescimo;
	private Float desconto;
	private Float valor_corrigido;
	private String numero;
	private Integer vendedor;
	private Shell pai;
	private ResultSet rs;

	public Venda(Shell pai) {
		this.pai = pai;
	}

	public Venda(){
		
	}

	/**
	 * Metodo para validar a condicao de pagamento
	 * 
	 * @return boolean
	 */
	public boolean validarCondicao() {
		// Valid only when a payment condition with this code is found.
		if (new CondicaoDePagamento(pai).localizarCondicaoPagamento(condicao, false) == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Validar o valor recebido
	 * 
	 * @return boolean
	 */
	public boolean validarValor() {
		if (valor == null) {
			new MostrarMensagem(pai, "Verifique o valor informado!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Metodo para validar o desconto recebido
	 * 
	 * @return boolean
	 */
	public boolean validarDesconto() {
		if (desconto == null) {
			new MostrarMensagem(pai, "Verifique o desconto informado!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Metodo para validar o acrescimo recebido
	 * 
	 * @return boolean
	 */
	public boolean validarAcrescimo() {
		if (acrescimo == null) {
			new MostrarMensagem(pai, "Verifique o acréscimo informado!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Metodo para validar o valor corrigido
	 * 
	 * @return boolean
	 */
	public boolean validarValorCorrigido() {
		if (valor_corrigido == null) {
			new MostrarMensagem(pai, "Verifique o valor corrigido informado!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Metodo para validar todos os campos da venda
	 * 
	 * @return boolean
	 */
	public boolean validarAtributos() {
		// Stops at the first failed check, so at most one message is shown; the payment condition
		// is checked first.
		if (!validarCondicao()) {
			return false;
		}
		if (!validarValor()) {
			return false;
		}
		if (!validarAcrescimo()) {
			return false;
		}
		if (!validarDesconto()) {
			return false;
		}
		if (!validarValorCorrigido()) {
			return false;
		}
		return true;
	}

	/**
	 * Metodo para confirmar e efetivar a venda
	 * 
	 * @return boolean
	 */
	public boolean confirmarVenda() {
		try {
			if (!validarAtributos()) {
				return false;
			}

			// All checks run first. Obs is trimmed here, so a null obs ends in the catch and
			// returns false.
			return Gerente.executaSQL(
					"update venda set ncliente = " + cliente + ",ncondicao = " + condicao + ",ddata = " + Uteis.formatarDataSQL(data) + ",thora = '" + textoSQL(hora)
							+ "',nvalor = " + valor + ",cobs = '" + textoSQL(obs.trim()) + "',ndesconto = " + desconto + ",nacrescimo = " + acrescimo
							+ ",nvalor_corrigido = " + valor_corrigido + " where ncodigo = " + codigo);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Metodo para abrir a venda
	 * 
	 * @param codigoCliente
	 * @param Data
	 * @param hora
	 * @param obs
	 * @param vendedor
	 * @return boolean
	 */
	public boolean abrirVenda(Integer codigoCliente, Date Data, String hora, String obs, Integer vendedor ) {
		try {
			// The code is reserved before any check, and all fields are set before the client is
			// validated, so a rejected client still leaves this object holding the new code. A
			// non-numeric next code throws and returns false.
			this.codigo = Integer.parseInt(mostrarProximoCodigo());
			this.cliente = codigoCliente;
			this.data = Data;
			this.hora = hora;
			this.obs = obs;
			// The sale number starts as the decimal text of its code, e.g. code 57 gives "57".
			numero = String.valueOf(codigo);
			this.vendedor = vendedor;

			Cliente clienteLocalizado = new Cliente(pai).localizarCliente(this.cliente);
			if (clienteLocalizado == null) {
				return false;
			}

			if (!new Cliente(pai).validarSituacaoCliente(this.cliente)) {
				return false;
			}

			// Values are positional, so this list must follow the column order of the venda table;
			// a table change needs a matching change here and in abrirVendaPDV.
			return Gerente.executaSQL("insert into venda values (" + this.codigo + "," + clienteLocalizado.getCodigo() + ",1,"
					+ Uteis.formatarDataSQL(this.data) + ",'" + textoSQL(this.hora) + "',0,'" + textoSQL(this.obs) + "',0,0,0,'" + textoSQL(numero) + "'," + this.vendedor + ");");

		} catch (Exception exe) {
			exe.printStackTrace();
			exe.printStackTrace();
			return false;
		}
	}
	
	public boolean abrirVendaPDV(){
		try {
			Integer idVenda = Integer.parseInt(Gerente.mostrarProximoCodigo("venda"));
			
			
			// Uses cliente, data, hora, obs, numero and vendedor as already set on this object;
			// unlike abrirVenda it validates no client.
			boolean retorno = Gerente.executaSQL("insert into venda values (" + idVenda + "," + cliente + ",1,"+ Uteis.formatarDataSQL(data) + ",'"+ textoSQL(hora) +"',0,'"+textoSQL(obs)+"',0,0,0,'" + textoSQL(numero) + "'," + vendedor + ");");
			
			if(retorno == false){
				return  false;
			}
			else{
				// The code is stored only after the insert succeeds, so on failure getCodigo keeps
				// its prior value.
				this.setCodigo(idVenda);

				return true;
			}

		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Metodo para retornar o proximo codigo disponivel para venda
	 * 
	 * @return String
	 */
	public String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("venda");
	}

	/**
	 * Metodo para cancelar uma venda
	 * 
	 * @return "ok" se a venda foi removida, vazio caso contrario
	 */
	public String cancelarVenda() {
		// Returns "ok" only when executaSQL reports success; only the venda row is deleted here.
		return Gerente.executaSQL("delete from venda where ncodigo = " + codigo) ? "ok" : "";
	}

	/**
	 * Metodo para localizar uma venda
	 * 
	 * @param codigoVenda
	 * @param exibirMensagemNaoLocalizado
	 * @return Venda
	 */
	public Venda localizarVenda(Integer codigoVenda, boolean exibirMensagemNaoLocalizado) {
		try {
			Venda vendaLocalizada = new Venda(pai);
			rs = Gerente.selecionaSQL("select * from venda where ncodigo = " + codigoVenda);
			// With no matching row, the first getter throws SQLException, which lands in the catch
			// and returns null.
			rs.next();
			vendaLocalizada.setCodigo(rs.getInt("ncodigo"));
			vendaLocalizada.setCliente(rs.getInt("ncliente"));
			vendaLocalizada.setCondicao(rs.getInt("ncondicao"));
			vendaLocalizada.setData(rs.getDate("ddata"));
			vendaLocalizada.setHora(rs.getString("thora"));
			vendaLocalizada.setValor(rs.getFloat("nvalor"));
			vendaLocalizada.setObs(rs.getString("cobs"));
			vendaLocalizada.setValor_corrigido(rs.getFloat("nvalor_corrigido"));
			vendaLocalizada.setAcrescimo(rs.getFloat("nacrescimo"));
			vendaLocalizada.setDesconto(rs.getFloat("ndesconto"));
			vendaLocalizada.setNumero(rs.getString("cnumero"));
			vendaLocalizada.setVendedor(rs.getInt("nvendedor"));
			rs.close();
			return vendaLocalizada;
		} catch (SQLException e) {
			if (exibirMensagemNaoLocalizado) {
				new MostrarMensagem(pai, "A venda não foi localizada!");
			}
			return null;
		} finally {
			// Closing an already closed ResultSet has no effect, so this second close after
			// success changes nothing.
			try { rs.close(); } catch (Exception exe) { }
		}

	}

	/**
	 * Setar a referencia do formulario que eh pai
	 * 
	 * @param pai
	 */
	public void setPai(Shell pai) {
		this.pai = pai;
	}

	/**
	 * Metodo para remover todas as contas do financeiro de uma venda
	 * 
	 * @param idVenda
	 * @return "ok" se as contas foram removidas, vazio caso contrario
	 */
	public static String removerContasFinanceiro(String idVenda) {
		long codigoVenda;
		try {
			// Parsing to long means only a number reaches the SQL text. The trim allows
			// surrounding spaces, and null or non-numeric input returns "" without touching the
			// database.
			codigoVenda = Long.parseLong(idVenda.trim());
		} catch (NumberFormatException e) {
			return "";
		} catch (NullPointerException e) {
			return "";
		}
		return Gerente.executaSQL("delete from conta_receber where nvenda = " + codigoVenda) ? "ok" : "";
	}

	/**
	 * Prepara um texto para uso dentro de um literal SQL delimitado por aspas simples
	 * 
	 * @param valor
	 * @return String
	 */
	private static String textoSQL(String valor) {
		// Doubles each single quote so the text stays inside its quoted SQL literal, e.g. D'Avila
		// becomes D''Avila; null is returned as is.
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 * Metodo para alterar os dados de uma venda
	 * 
	 * @return String
	 */
	public String alterarVenda() {
		return Gerente.executaSQL(
				"update venda set ncliente = " + this.getCliente() + ", nvendedor = " + this.getVendedor() + ",cnumero = '" + textoSQL(this.getNumero())
						+ "',ddata = " + Uteis.formatarDataSQL(this.getData()) + ", thora = '" + textoSQL(this.getHora()) + "', cobs = '" + textoSQL(this.getObs())
						+ "' where ncodigo = " + this.getCodigo()) ? "ok" : "";
	}

	/**
	 * Metodo para retornar a percentagem de desconto de uma venda conforme a venda e o vlor real para a mesma
	 * @param valorVendaFloat
	 * @param valorRealParaVendaFloat
	 * @return String percentagem de desconto
	 */
	public static String getPercentagemDeDescontoVenda(Float valorVendaFloat, Float valorRealParaVendaFloat) throws Exception{
		BigDecimal percentagemDesconto = BigDecimal.ZERO;
		
		// Going through String.valueOf keeps the decimal digits Float prints, so 0.1f becomes 0.1
		// rather than its binary expansion; a null argument throws NumberFormatException.
		BigDecimal valorVenda = new BigDecimal( String.valueOf(valorVendaFloat ) );
		BigDecimal valorRealParaVenda = new BigDecimal( String.valueOf(valorRealParaVendaFloat));
		BigDecimal cem = new BigDecimal( String.valueOf(100));
		
		// Se o valor da venda for igual ao valor real entao a percentagem de desconto e zero.
		if(valorVenda.compareTo( valorRealParaVenda ) != 0 ){
			// Percentage is 100 − venda × 100 / real, e.g. venda 90 and real 100 give 100 − 90 =
			// 10. A venda above real gives a negative value, and a real of zero with a different
			// venda throws ArithmeticException.
			percentagemDesconto = valorVenda.multiply( cem);
			percentagemDesconto = percentagemDesconto.divide( valorRealParaVenda, 10, BigDecimal.ROUND_HALF_EVEN );
			percentagemDesconto = cem.subtract( percentagemDesconto );
		}
		return ConverteValores.changeValUserDb( ConverteValores.changeValDbUser( percentagemDesconto.toString() ) );
	}
	
	// ---------------------------------------------- //
	// Metodos Especiais e Encapsulaveis //
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCliente() {
		return cliente;
	}

	public void setCliente(Integer cliente) {
		this.cliente = cliente;
	}

	public Integer getCondicao() {
		return condicao;
	}

	public void setCondicao(Integer condicao) {
		this.condicao = condicao;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public Float getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(Float acrescimo) {
		this.acrescimo = acrescimo;
	}

	public Float getDesconto() {
		return desconto;
	}

	public void setDesconto(Float desconto) {
		this.desconto = desconto;
	}

	public Float getValor_corrigido() {
		return valor_corrigido;
	}

	public void setValor_corrigido(Float valor_corrigido) {
		this.valor_corrigido = valor_corrigido;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}

	public Shell getPai() {
		return pai;
	}

	public void setVendedor(Integer vendedor) {
		this.vendedor = vendedor;
	}

	public Integer getVendedor() {
		return vendedor;
	}

}
