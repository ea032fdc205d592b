/*
 * Service-order screen built on the shared header-and-items window, for customers at sale price,
 * with a pickup date, a note and a list of service products. Choosing a service puts its code into
 * the product lookup, so it is added as an ordinary item with Incluir. The service list is cleared
 * after each added item and on every reset of the form.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Produto;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Ordem de serviço de um cliente: serviços (produtos do tipo serviço) e peças, com o prazo de retirada (PRT) */
public class AberturaOrdem extends AberturaMovimento {

    private Text txtRetirada;
    private Combo cmbServico;
    private Text txtObs;

    public AberturaOrdem(Shell pai) {
        this(pai, null);
    }

    public AberturaOrdem(Shell pai, Integer codigoDaOrdem) {
        super(pai, " Ordem de serviço", "ordem_servico", "item_ordem_servico", "nordem", "Cliente", "CLIENTES", "npreco_venda", Permissao.ordensDeServico);
        this.txtRetirada = Componentes.campo(this.sShell, "Retirada", 400, 52, 90);
        this.txtRetirada.addFocusListener(MascaraDatas.getFormatarDatas());
        Componentes.rotulo(this.sShell, "Serviço", 0, 102, 75);
        // The combo is read-only, so its text is always one of the entries built below.
        this.cmbServico = new Combo(this.sShell, SWT.READ_ONLY);
        this.cmbServico.setBounds(80, 102, 250, 24);
        this.cmbServico.setFont(Componentes.FONTE);
        try {
            ResultSet rs = Produto.mostrarServicos();
            while (rs.next()) {
                // Each entry reads as code - name, and the selection listener relies on that
                // separator to get the code back.
                this.cmbServico.add(rs.getString("ncodigo") + " - " + rs.getString("cnome"));
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        /* o serviço escolhido vai para o campo do produto, para ser incluído como item */
        this.cmbServico.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The text before the first " - " is the product code. An entry such as 12 -
                // Cleaning sets the product code 12, and focus moves to the quantity.
                produto.setCodigo(cmbServico.getText().substring(0, cmbServico.getText().indexOf(" - ")));
                txtQtde.forceFocus();
            }
        });
        this.txtObs = Componentes.campo(this.sShell, "Obs.", 380, 102, 266);
        this.txtObs.setTextLimit(255);
        // iniciar runs only after the pickup date, combo and note exist, because padroes and
        // carregar write to them.
        iniciar(codigoDaOrdem);
    }

    @Override
    protected void padroes() {
        // The default pickup date is the server date plus the configured number of days.
        this.txtRetirada.setText(hojeMais(ConfigSistema.getPrazoRetirada()));
        this.txtObs.setText("");
        this.cmbServico.deselectAll();
    }

    @Override
    protected void aposIncluirItem() {
        // Clearing the combo after each line lets the same service be chosen again and fire a new
        // selection.
        this.cmbServico.deselectAll();
    }

    @Override
    protected void carregar(ResultSet rs) throws Exception {
        this.txtRetirada.setText(ConverteDatas.changeDateDbUser(rs.getString("dretirada")));
        this.txtObs.setText(rs.getString("cobs") == null ? "" : rs.getString("cobs"));
    }

    @Override
    protected String[] campos() {
        String retirada = Componentes.data(this.txtRetirada);
        // The pickup date is the only check: a null date cancels the save, and the note is saved
        // as given.
        return retirada == null ? null : new String[] {"dretirada", "'" + retirada + "'", "cobs", Componentes.texto(this.txtObs.getText())};
    }
}
