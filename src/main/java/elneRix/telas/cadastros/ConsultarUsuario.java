/*
 * User list built on ConsultaSimples over the usuario table, showing code and name. Editing opens
 * CadastrarUsuario for the selected code, and deleting removes the row and reloads the list.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Gerente;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarUsuario extends ConsultaSimples {

    public ConsultarUsuario(Shell pai) {
        super(pai, " Usu\u00e1rios", "usuario", 0, new String[] {"ncodigo", "cnome"},
                new String[] {"C\u00f3digo", "Nome"}, new int[] {100, 400});
    }

    @Override
    public void alterarRegistro() {
        try {
            // If the selected code is not a number, Integer.valueOf throws and the catch only
            // prints the trace, so no window opens.
            new CadastrarUsuario(this.sShell, Integer.valueOf(codigoSelecionado()));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    // protegida pela senha de administração, sem módulo de permissão
    @Override
    public void excluirRegistro() {
        Gerente.executaSQL("delete from usuario where ncodigo = " + codigoSelecionado());
        // Reloads the list so the deleted row disappears from the table.
        mostraDados();
    }
}
