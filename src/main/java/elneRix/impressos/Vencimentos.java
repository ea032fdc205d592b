/*
 * Prints the due dates of one sale's installments on a separate thread. It passes
 * ComprovanteVendaTinta.imprimir a query that joins company 1 with the sale, its customer and its
 * receivables, sorted by due date and then by receivable code.
 */
package elneRix.impressos;

import elneRix.modelo.Venda;

/** Vencimentos das parcelas de uma venda (relatório vencimentos) */
public class Vencimentos extends Thread {

	private Venda venda;

	public Vencimentos(Venda venda) {
		this.venda = venda;
	}

	public void run() {
		ComprovanteVendaTinta.imprimir("vencimentos.jasper", "select e.cfantasia as empresa, c.cfantasia as cliente, v.ncodigo as venda, v.ddata, v.nvalor_corrigido, "
				+ "cr.cparcela, cr.dvencimento, cr.nvalor as valor_parcela from estabelecimento e, venda v, cliente c, conta_receber cr where e.ncodigo = 1 and c.ncodigo = v.ncliente "
				+ "and cr.nvenda = v.ncodigo and v.ncodigo = " + venda.getCodigo() + " order by cr.dvencimento, cr.ncodigo", "Vencimentos", 1);
	}
}
