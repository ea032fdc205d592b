/*
 * Lists stock adjustments with product name, date, type, quantity and reason, searching on the
 * product name. A chosen adjustment opens in the adjustment form.
 */
package elneRix.telas.movimentacao;

import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;

import org.eclipse.swt.widgets.Shell;

public final class ConsultarAjusteEstoque extends ConsultarMovimento {

    public ConsultarAjusteEstoque(Shell pai) {
        super(pai, " Ajustes de estoque", "ajuste_estoque", "select m.ncodigo,p.cnome,m.ddata,m.ntipo,m.nqtde,m.cmotivo from ajuste_estoque m,"
                + "produto p where p.ncodigo = m.nproduto and ", "p.cnome", Permissao.ajusteDeEstoque, new String[] {"Código", "Produto", "Data", "Tipo", "Qtde", "Motivo"},
                new int[] {55, 170, 75, 55, 60, 105});
    }

    @Override
    protected void abrir(Integer codigo) {
        new CadastrarAjusteEstoque(this.pai, codigo);
    }

    @Override
    protected String[] linha(ResultSet rs) throws Exception {
        // ntipo 1 shows as an exit and any other value as an entry, matching the form's combo
        // order. The quantity uses number formatting rather than money formatting, and a null
        // reason becomes empty.
        return new String[] {rs.getString(1), rs.getString(2), ConverteDatas.changeDateDbUser(rs.getString(3)),
                rs.getInt(4) == 1 ? "Saída" : "Entrada", ConverteNumeros.changeNumberDbUser(rs.getString(5)),
                rs.getString(6) == null ? "" : rs.getString(6)};
    }
}
