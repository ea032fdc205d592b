/*
 * Writes cash entries into the caixa table, each under the next code the table offers.
 */
package elneRix.modelo;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;

import limasoftware.conversao.ConverteDatas;

public class Caixa {

	public String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("caixa");
	}

	/** Lança no caixa a entrada (C) de um recebimento */
	public boolean incluirEntrada(String historico, Float valor, String recebimento, String hora) {
		// The values fill the table's columns by position, so their order must match the table.
		// 'C' marks the row as an entry. Quotes in historico are doubled so it fits inside the SQL
		// literal. The cash-register number comes from ConfigSistema.
		return Gerente.executaSQL("insert into caixa values(" + mostrarProximoCodigo() + ",'" + ConverteDatas.getCurrentDbDate() + "','" + hora + "','"
				+ historico.replace("'", "''") + "','C'," + valor + "," + recebimento + ",null," + ConfigSistema.getCodigoDoCaixa() + ")");
	}
}
