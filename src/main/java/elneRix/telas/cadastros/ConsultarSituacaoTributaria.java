/*
 * Search screen for tax situations in situacao_tributaria. ConsultaSimples gets the table, the
 * permission module, and the columns ncodigo and cnome with their headers and widths. Editing
 * opens CadastrarSituacaoTributaria on the selected code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarSituacaoTributaria extends ConsultaSimples {

    public ConsultarSituacaoTributaria(Shell pai) {
        super(pai, " Situa\u00e7\u00f5es tribut\u00e1rias", "situacao_tributaria", Permissao.cadastroDeSituacoesTributarias, new String[] {"ncodigo", "cnome"},
                new String[] {"C\u00f3digo", "Nome"}, new int[] {100, 400});
    }

    @Override
    public void alterarRegistro() {
        try {
            new CadastrarSituacaoTributaria(this.sShell, codigoSelecionado());
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
