/*
 * Salesperson form on CadastroSimples that adds a commission field and reads and writes the
 * vendedor table through SQL run by Gerente.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CadastrarVendedor extends CadastroSimples {

    private Text text2;

    public CadastrarVendedor(Shell pai) {
        this(pai, null);
    }

    public CadastrarVendedor(Shell pai, String codigoDoVendedor) {
        super(pai, " Vendedores", "Nome", Permissao.cadastroDeVendedores);
        // Created after super and before abrir, so it becomes the third row, under the name field;
        // up to 6 characters.
        this.text2 = criarCampo("Comiss\u00e3o (%)", 63, 6);
        abrir(codigoDoVendedor);
    }

    @Override
    protected String novoCodigo() {
        return Gerente.mostrarProximoCodigo("vendedor");
    }

    @Override
    protected void mostrarDados(int codigo) {
        try {
            ResultSet rs = Gerente.selecionaSQL("select * from vendedor where ncodigo = " + codigo);
            rs.next();
            this.text.setText(rs.getString("ncodigo"));
            this.text1.setText(rs.getString("cnome"));
            // The commission is converted from database format to the format shown to the user.
            this.text2.setText(ConverteValores.changeValDbUser(rs.getString("ncomissao")));
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
            // On failure the user is told, and the fields keep whatever they held.
            new MostrarMensagem(this.sShell, "Não foi possível localizar o vendedor " + codigo + "!");
        }
    }

    @Override
    protected boolean gravar() {
        String nome = this.text1.getText().trim().replace("'", "''");
        // Converted before validation; a null or negative result is rejected below.
        Float comissao = ConverteValores.convFloatUserBean(this.text2.getText());
        if (nome.length() == 0) {
            new MostrarMensagem(this.sShell, "Informe o nome do Vendedor!");
            return false;
        }
        if (comissao == null || comissao < 0) {
            new MostrarMensagem(this.sShell, "Verifique a comiss\u00e3o informada!");
            return false;
        }
        if (this.inclusao) {
            // The insert uses a freshly fetched next code, not the text of the code field.
            return Gerente.executaSQL("insert into vendedor (ncodigo, cnome, ncomissao) values (" + novoCodigo() + ",'" + nome + "'," + comissao + ")");
        }
        // The update targets the code shown in the disabled code field.
        return Gerente.executaSQL("update vendedor set cnome = '" + nome + "', ncomissao = " + comissao + " where ncodigo = " + this.text.getText());
    }
}
