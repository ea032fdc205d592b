/*
 * Search screen for salespeople. ConsultaSimples gets the vendedor table, the permission module,
 * and the columns code, name and commission percentage with their headers and widths. Editing
 * opens CadastrarVendedor on the selected code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarVendedor extends ConsultaSimples {

    public ConsultarVendedor(Shell pai) {
        super(pai, " Vendedores", "vendedor", Permissao.cadastroDeVendedores, new String[] {"ncodigo", "cnome", "ncomissao"},
                new String[] {"C\u00f3digo", "Nome", "Comiss\u00e3o (%)"}, new int[] {80, 330, 90});
    }

    @Override
    public void alterarRegistro() {
        try {
            new CadastrarVendedor(this.sShell, codigoSelecionado());
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
