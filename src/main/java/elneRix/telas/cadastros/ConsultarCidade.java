/*
 * Search screen for the cidade table. It hands ConsultaSimples the table name, the permission
 * module, and the columns ncodigo, cnome and cuf with their headers and widths. Editing opens
 * CadastrarCidade on the selected code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarCidade extends ConsultaSimples {

    public ConsultarCidade(Shell pai) {
        super(pai, " Cidades", "cidade", Permissao.cadastroDeCidades, new String[] {"ncodigo", "cnome", "cuf"},
                new String[] {"C\u00f3digo", "Nome", "UF"}, new int[] {100, 340, 60});
    }

    @Override
    public void alterarRegistro() {
        try {
            new CadastrarCidade(this.sShell, codigoSelecionado());
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
