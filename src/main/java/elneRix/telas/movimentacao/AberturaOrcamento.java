/*
 * Quote screen built on the shared header-and-items window. It uses customers as the person,
 * product sale prices, and three extra fields: a validity date, a fee and a note. Defaults come
 * from the system settings, and the values are stored in the dvalidade, ntaxa and cobs columns.
 */
package elneRix.telas.movimentacao;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.mascara.MascaraValores;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Orçamento para um cliente: validade (POR), taxa do orçamento (VOR) e observação (OOR) */
public class AberturaOrcamento extends AberturaMovimento {

    private Text txtValidade;
    private Text txtTaxa;
    private Text txtObs;

    public AberturaOrcamento(Shell pai) {
        this(pai, null);
    }

    public AberturaOrcamento(Shell pai, Integer codigoDoOrcamento) {
        // The customer lookup and the npreco_venda column mean that picking a product fills in its
        // sale price.
        super(pai, " Orçamentos", "orcamento", "item_orcamento", "norcamento", "Cliente", "CLIENTES", "npreco_venda", Permissao.orcamentos);
        this.txtValidade = Componentes.campo(this.sShell, "Validade", 400, 52, 90);
        this.txtValidade.addFocusListener(MascaraDatas.getFormatarDatas());
        this.txtTaxa = Componentes.campo(this.sShell, "Taxa", 556, 52, 90);
        this.txtTaxa.addFocusListener(MascaraValores.getFormatarValores());
        this.txtObs = Componentes.campo(this.sShell, "Obs.", 80, 102, 566);
        this.txtObs.setTextLimit(255);
        // iniciar runs last because it calls padroes or carregar, and both write to the three
        // fields created above.
        iniciar(codigoDoOrcamento);
    }

    @Override
    protected void padroes() {
        // An unreadable deadline setting is printed and leaves the deadline at 0, so the validity
        // defaults to today's server date.
        int prazo = 0;
        try {
            prazo = Integer.parseInt(ConfigSistema.getPrazoDoOrcamento().trim());
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        this.txtValidade.setText(hojeMais(prazo));
        this.txtTaxa.setText(ConverteValores.changeValDbUser(ConfigSistema.getValorDoOrcamento()));
        // A null note setting is shown as an empty field.
        this.txtObs.setText(ConfigSistema.getObservacaoOrcamento() == null ? "" : ConfigSistema.getObservacaoOrcamento());
    }

    @Override
    protected void carregar(ResultSet rs) throws Exception {
        this.txtValidade.setText(ConverteDatas.changeDateDbUser(rs.getString("dvalidade")));
        this.txtTaxa.setText(ConverteValores.changeValDbUser(rs.getString("ntaxa")));
        // A null stored note becomes an empty field rather than the text null.
        this.txtObs.setText(rs.getString("cobs") == null ? "" : rs.getString("cobs"));
    }

    @Override
    protected String[] campos() {
        String validade = Componentes.data(this.txtValidade);
        if (validade == null) {
            return null;
        }
        // The fee only has to be readable as a number, so zero is accepted.
        if (ConverteValores.convFloatUserBean(this.txtTaxa.getText()) == null) {
            Uteis.exibirMensagem(this.txtTaxa, "Verifique o valor informado!");
            return null;
        }
        // The validity is wrapped in quotes as a date literal, the fee is converted to database
        // format, and the note goes through Componentes.texto.
        return new String[] {"dvalidade", "'" + validade + "'", "ntaxa", ConverteValores.changeValUserDb(this.txtTaxa.getText()),
                "cobs", Componentes.texto(this.txtObs.getText())};
    }
}
