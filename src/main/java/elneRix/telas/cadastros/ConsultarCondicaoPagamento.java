/*
 * Search screen for payment conditions in condicao_pagamento. It hands ConsultaSimples the table,
 * the permission module, and the columns code, description, number of installments and interval
 * with their headers and widths. Editing opens CadastrarCondicaoPagamento on the selected code.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarCondicaoPagamento extends ConsultaSimples {

    public ConsultarCondicaoPagamento(Shell pai) {
        super(pai, " Condi\u00e7\u00f5es de pagto.", "condicao_pagamento", Permissao.cadastroDeCondicoesDePagamento, new String[] {"ncodigo", "cdescricao", "nparcelas", "nintervalo"},
                new String[] {"C\u00f3digo", "Descri\u00e7\u00e3o", "Parcelas", "Intervalo"}, new int[] {80, 280, 70, 70});
    }

    @Override
    public void alterarRegistro() {
        try {
            new CadastrarCondicaoPagamento(this.sShell, codigoSelecionado());
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
