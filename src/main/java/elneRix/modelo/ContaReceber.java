package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;

public class ContaReceber {

	/** Janela que se originou este objeto*/
	private Shell pai;

	public ContaReceber(Shell pai) {
		this.pai = pai;
	}

	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("conta_receber");
	}

	/**
	 * Inclui uma conta a receber (npago: 0 em aberto, 2 paga no caixa)
	 * @return o código da conta incluída, ou null se não foi incluída
	 */
	public String incluirContaReceber(Integer cliente, String numero, String parcela, Float valor, int pago, Date vencimento, Date emissao, String hora, Integer venda) {
		String codigo = mostrarNovoCodigo();
		return Gerente.executaSQL("insert into conta_receber values (" + codigo + "," + cliente + ",'" + numero.replace("'", "''") + "','" + parcela + "'," + valor + ","
				+ pago + "," + Uteis.formatarDataSQL(vencimento) + "," + Uteis.formatarDataSQL(emissao) + ",'','" + hora + "'," + venda + ")") ? codigo : null;
	}

	/**
	 * Contas geradas por uma venda (o código da venda já as identifica; a data e a hora da
	 * venda não são comparadas porque o PDV grava a hora do fechamento)
	 */
	public ResultSet localizarContaReceber(Integer cliente, Date data, String hora, Integer codigoVenda) {
		return Gerente.selecionaSQL("select * from conta_receber where ncliente = " + cliente + " and nvenda = " + codigoVenda + " order by dvencimento, ncodigo");
	}
}
