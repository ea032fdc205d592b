/*
 * Holds the settings for one report (parent shell, report name, SQL, window title and parameter
 * map) and launches it by passing this object to RodarRelatorio. Each activation first fills the
 * parameter map with the establishment's company data, its city name and state, and the system
 * footer. One variant runs the stored SQL first and shows a message instead of launching when its
 * check fails; the other launches without that check. The setters should be called before
 * activation.
 */
package elneRix.uteis;

import elneRix.modelo.Cidade;
import elneRix.modelo.Estabelecimento;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public class Relatorio {
	
	private Shell pai;
	private String nomeRel;
	private String sql;
	private String tituloDaJanela;
	/**
	 * Activation adds the company keys into whatever map is currently set here, replacing earlier
	 * values stored under the same keys.
	 */
	private Map parameters = new HashMap();

	public String getNomeRel() {
		return nomeRel;
	}

	public void setNomeRel(String nomeRel) {
		this.nomeRel = nomeRel;
	}

	public Shell getPai() {
		return pai;
	}

	public void setPai(Shell pai) {
		this.pai = pai;
	}

	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getTituloDaJanela() {
		return tituloDaJanela;
	}

	public void setTituloDaJanela(String tituloDaJanela) {
		this.tituloDaJanela = tituloDaJanela;
	}
	
	/**
	 * The flag is never read, so this variant skips the SQL check and launches unless a lookup
	 * throws.
	 */
	public boolean ativarRelatorio(boolean ativarRelatorioSemPaginas)
	{
		try
		{
			Estabelecimento estab = new Estabelecimento(pai).localizarEstabelecimento();
			// A null trade name makes toUpperCase throw, which lands in the catch and returns
			// false.
			parameters.put("nomeEmpresa",estab.getFantasia().toUpperCase());
			parameters.put("razaoEmpresa", estab.getRazaoSocial());
			parameters.put("enderecoEmpresa", estab.getEndereco());
			parameters.put("foneEmpresa", estab.getFone());
			parameters.put("cnpjEmpresa", estab.getCnpj());
			
			Cidade cid = new Cidade(pai).localizarCidade(estab.getCidade(), false);
			parameters.put("cidadeEmpresa", cid.getNome());
			parameters.put("ufEmpresa", cid.getUf());
			
			parameters.put("rodape",ConfigSistema.getRodape());
			
			//ativar relatório
			new RodarRelatorio(this).start();
			// True only means the launch call returned without throwing.
			return true;
		}
		catch (Exception e)
		{
			// Failures are only printed to standard output, and the caller sees just false.
			System.out.println(e.getMessage());
			return false;
		}
	}
	
	public boolean ativarRelatorio()
	{
		try
		{
			ResultSet rs = Gerente.selecionaSQL(sql);
			//testa se o resultset está vazio
			boolean last = rs.isLast();
			// The result set is closed before branching, so it is not held open while the report
			// runs.
			rs.close();
			if (!last)
			{
				Estabelecimento estab = new Estabelecimento(pai).localizarEstabelecimento();
				parameters.put("nomeEmpresa",estab.getFantasia().toUpperCase());
				parameters.put("razaoEmpresa", estab.getRazaoSocial());
				parameters.put("enderecoEmpresa", estab.getEndereco());
				parameters.put("foneEmpresa", estab.getFone());
				parameters.put("cnpjEmpresa", estab.getCnpj());
				
				Cidade cid = new Cidade(pai).localizarCidade(estab.getCidade(), false);
				parameters.put("cidadeEmpresa", cid.getNome());
				parameters.put("ufEmpresa", cid.getUf());
				
				parameters.put("rodape",ConfigSistema.getRodape());
				
				//ativar relatório
				new RodarRelatorio(this).start();
				return true;
			}
			else
			{
				// On this branch the parameter map is left untouched and nothing is launched.
				new MostrarMensagem(pai,"Relatório inexistente!");
				return false;
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			return false;
		}
	}

}
