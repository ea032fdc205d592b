package elneRix.impressos;

import elneRix.modelo.Venda;

/** Comprovante de venda em formulário contínuo de 120 colunas, nas vias pedidas */
public class ComprovanteVendaMatricialContinuo extends ComprovanteVendaMatricial {

	public ComprovanteVendaMatricialContinuo(Venda venda, int vias) {
		super(venda, null);
		colunas = 120;
		this.vias = vias;
	}
}
