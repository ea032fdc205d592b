/*
 * City form built on CadastroSimples. The base supplies the window, the code and name fields and
 * the inclusion flag. This class adds the UF field and the hooks that number, load and save a
 * Cidade.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CadastrarCidade extends CadastroSimples {

    private Text text2;

    public CadastrarCidade(Shell pai) {
        // A null code opens the form for a new city.
        this(pai, null);
    }

    public CadastrarCidade(Shell pai, String codigoDaCidade) {
        super(pai, " Cidades", "Nome", Permissao.cadastroDeCidades);
        // Created before abrir, so the hooks that read text2 find it in place.
        this.text2 = criarCampo("UF", 40, 2);
        abrir(codigoDaCidade);
    }

    @Override
    protected String novoCodigo() {
        return new Cidade(this.sShell).mostrarNovoCodigo();
    }

    @Override
    protected void mostrarDados(int codigo) {
        Cidade cidadeLocalizada = new Cidade(this.sShell).localizarCidade(codigo, true);
        this.text.setText(cidadeLocalizada.getCodigo().toString());
        this.text1.setText(cidadeLocalizada.getNome());
        this.text2.setText(cidadeLocalizada.getUf());
    }

    @Override
    protected boolean gravar() {
        Cidade novaCidade = new Cidade(this.sShell);
        // The code field must hold an integer, otherwise parseInt throws.
        novaCidade.setCodigo(Integer.parseInt(this.text.getText()));
        novaCidade.setNome(this.text1.getText());
        novaCidade.setUf(this.text2.getText());
        // inclusao decides between insert and update.
        return this.inclusao ? novaCidade.incluirCidade() : novaCidade.alterarCidade();
    }
}
