/*
 * Lists purchases by supplier and opens them in the purchase screen. Its deletion also removes the
 * payments of the purchase's payable accounts.
 */
package elneRix.telas.movimentacao;

import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.sql.Connection;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarCompra extends ConsultarMovimento {

    public ConsultarCompra(Shell pai) {
        super(pai, " Compras", "compra", "fornecedor", "Fornecedor", Permissao.compras);
    }

    @Override
    protected void abrir(Integer codigo) {
        new AberturaCompra(this.pai, codigo);
    }

    /** Pagamentos das contas (com o seu caixa, em cascata) e compra saem numa só transação: um erro desfaz a exclusão toda */
    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(Permissao.compras, Permissao.excluir)) {
            return;
        }
        // Auto-commit is turned off on this connection so that the commit or rollback in finally
        // decides both deletes together.
        Connection cnn = Gerente.getConnection();
        boolean excluida = false;
        try {
            cnn.setAutoCommit(false);
            String codigo = this.table.getItem(this.table.getSelectionIndex()).getText(0);
            // Payments go first, found through the pagamento_conta_pagar links of the purchase's
            // conta_pagar rows. The && skips the purchase delete when the payment delete reports
            // failure.
            excluida = Gerente.executaSQL("delete from pagamento where ncodigo in (select pcp.npagamento from pagamento_conta_pagar pcp,"
                    + " conta_pagar cp where cp.ncompra = " + codigo + " and pcp.nconta_pagar = cp.ncodigo)")
                    && Gerente.executaSQL("delete from compra where ncodigo = " + codigo);
        } catch (Exception exe) {
            exe.printStackTrace();
            Uteis.exibirMensagem(this.sShell, "Não foi possível excluir a compra!");
        } finally {
            try {
                // Commits only when both deletes returned true; every other path, including an
                // exception, rolls back. Auto-commit is then restored for later statements.
                if (excluida) {
                    cnn.commit();
                } else {
                    cnn.rollback();
                }
                cnn.setAutoCommit(true);
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
        // The list is refreshed whether or not the deletion went through.
        mostraDados();
    }
}
