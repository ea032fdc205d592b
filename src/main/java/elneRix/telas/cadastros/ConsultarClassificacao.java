/*
 * Search screen for the classificacao table of expense classifications. It hands ConsultaSimples
 * the table, the permission module, and the columns ncodigo and cnome with their headers and
 * widths. Editing opens CadastrarClassificacao on the selected code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarClassificacao extends ConsultaSimples {

    public ConsultarClassificacao(Shell pai) {
        super(pai, " Classifica\u00e7\u00e3o de gastos", "classificacao", Permissao.cadastroDeClassificacaoDeGastos, new String[] {"ncodigo", "cnome"},
                new String[] {"C\u00f3digo", "Nome"}, new int[] {100, 400});
    }

    @Override
    public void alterarRegistro() {
        try {
            new CadastrarClassificacao(this.sShell, codigoSelecionado());
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
