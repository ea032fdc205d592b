/*
 * Expense classification form on CadastroSimples that reads and writes the classificacao table
 * with direct SQL instead of through a model class.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

/** Classificação de gastos (agrupa as despesas dos fornecedores) */
public class CadastrarClassificacao extends CadastroSimples {

    public CadastrarClassificacao() {
        // Opens blank, parented to the main window.
        this(Principal.getSShell(), null);
    }

    public CadastrarClassificacao(Shell pai, String codigoDaClassificacao) {
        super(pai, " Classifica\u00e7\u00e3o de gastos", "Nome", Permissao.cadastroDeClassificacaoDeGastos);
        abrir(codigoDaClassificacao);
    }

    @Override
    protected String novoCodigo() {
        return Gerente.mostrarProximoCodigo("classificacao");
    }

    @Override
    protected void mostrarDados(int codigo) {
        try {
            // Errors are only printed, leaving the fields as they were.
            ResultSet rs = Gerente.selecionaSQL("select * from classificacao where ncodigo = " + codigo);
            rs.next();
            this.text.setText(rs.getString("ncodigo"));
            this.text1.setText(rs.getString("cnome"));
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    protected boolean gravar() {
        // Trimmed, with single quotes doubled so the name fits inside a SQL literal: "D'Ávila"
        // becomes "D''Ávila". A name that is blank after trimming is rejected.
        String nome = this.text1.getText().trim().replace("'", "''");
        if (nome.length() == 0) {
            new MostrarMensagem(this.sShell, "Informe o nome da Classifica\u00e7\u00e3o!");
            return false;
        }
        if (this.inclusao) {
            // The insert asks Gerente for a code at save time rather than using the code shown in
            // text.
            return Gerente.executaSQL("insert into classificacao (ncodigo, cnome) values (" + novoCodigo() + ",'" + nome + "')");
        }
        // Updates the record whose code is in the code field.
        return Gerente.executaSQL("update classificacao set cnome = '" + nome + "' where ncodigo = " + this.text.getText());
    }
}
