/*
 * Search screen for the grupo table. ConsultaSimples gets the table, the permission module, and
 * the columns ncodigo and cnome with their headers and widths. Editing opens CadastrarGrupo on the
 * selected code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarGrupo extends ConsultaSimples {

    public ConsultarGrupo(Shell pai) {
        super(pai, " Grupos", "grupo", Permissao.cadastroDeGrupos, new String[] {"ncodigo", "cnome"},
                new String[] {"C\u00f3digo", "Nome"}, new int[] {100, 400});
    }

    @Override
    public void alterarRegistro() {
        try {
            new CadastrarGrupo(this.sShell, Integer.valueOf(codigoSelecionado()));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
