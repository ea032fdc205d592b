/*
 * Tax-situation form on CadastroSimples with only the code and name fields; numbering, loading and
 * saving are delegated to the SituacaoTributaria model, and the inclusao flag set by abrir picks
 * insert or update.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.SituacaoTributaria;
import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;

public class CadastrarSituacaoTributaria extends CadastroSimples {

    public CadastrarSituacaoTributaria(Shell pai) {
        // A null code opens the dialog in insert mode.
        this(pai, null);
    }

    public CadastrarSituacaoTributaria(Shell pai, String codigoDaSituacao) {
        super(pai, " Situa\u00e7\u00f5es tribut\u00e1rias", "Nome", Permissao.cadastroDeSituacoesTributarias);
        // abrir must run after super, because it finishes the layout and then calls the overrides
        // below.
        abrir(codigoDaSituacao);
    }

    @Override
    protected String novoCodigo() {
        return new SituacaoTributaria(this.sShell).mostrarNovoCodigo();
    }

    @Override
    protected void mostrarDados(int codigo) {
        SituacaoTributaria situacaoLocalizada = new SituacaoTributaria(this.sShell).localizarSituacaoTributaria(codigo, true);
        this.text.setText(situacaoLocalizada.getCodigo().toString());
        this.text1.setText(situacaoLocalizada.getNome());
    }

    @Override
    protected boolean gravar() {
        SituacaoTributaria novaSituacao = new SituacaoTributaria(this.sShell);
        // The code field always holds a number, either from novoCodigo or from the loaded record.
        novaSituacao.setCodigo(Integer.parseInt(this.text.getText()));
        novaSituacao.setNome(this.text1.getText());
        return this.inclusao ? novaSituacao.incluirSituacaoTributaria() : novaSituacao.alterarSituacaoTributaria();
    }
}
