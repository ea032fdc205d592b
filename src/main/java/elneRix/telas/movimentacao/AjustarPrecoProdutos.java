/*
 * Screen for a percentage price adjustment. The user picks a group or all groups, increase or
 * discount, and a percentage, and reajustar picks one of four Produto methods from the two combo
 * indexes. The window, the field and the Gravar button come from Componentes, and the group names
 * are loaded once when the window opens.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Produto;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Reajuste (acréscimo ou desconto) percentual dos preços de custo e de venda de um grupo ou de todos os produtos */
public class AjustarPrecoProdutos {

    private Shell sShell;
    private Combo cmbGrupo;
    private Combo cmbReajuste;
    private Text txtPercentual;

    public AjustarPrecoProdutos(Shell pai) {
        this.sShell = Componentes.criarShell(pai, "Reajuste de preço", " Reajuste de preço", 360, 260);
        this.cmbGrupo = combo("Grupo", 52, "Todos os grupos");
        try {
            ResultSet rs = Gerente.selecionaSQL("select cnome from grupo order by cnome");
            while (rs.next()) {
                this.cmbGrupo.add(rs.getString("cnome"));
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        this.cmbReajuste = combo("Reajuste", 87, "Acréscimo");
        this.cmbReajuste.add("Desconto");
        this.txtPercentual = Componentes.campo(this.sShell, "Percentual", 80, 122, 90);
        Componentes.botaoGravar(this.sShell).addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                reajustar();
            }
        });
        this.sShell.open();
    }

    /**
     * Builds a read-only combo whose first entry is preselected, so getSelectionIndex is 0 until
     * the user changes it.
     */
    private Combo combo(String rotulo, int y, String primeiro) {
        Componentes.rotulo(this.sShell, rotulo, 0, y, 75);
        Combo combo = new Combo(this.sShell, SWT.READ_ONLY);
        combo.setBounds(80, y, 262, 24);
        combo.setFont(Componentes.FONTE);
        combo.add(primeiro);
        combo.select(0);
        combo.addKeyListener(Componentes.OUVINTE);
        return combo;
    }

    private void reajustar() {
        // A percentage that cannot be parsed comes back null. Zero and negative values are
        // rejected, so the direction comes only from the Reajuste combo and never from the sign.
        Float indice = ConverteValores.convFloatUserBean(this.txtPercentual.getText());
        if (indice == null || indice <= 0) {
            Uteis.exibirMensagem(this.txtPercentual, "Verifique o percentual informado!");
            return;
        }
        Produto produto = new Produto(this.sShell);
        String grupo = this.cmbGrupo.getText();
        String resultado;
        // For example, "Desconto" with a named group selected calls reajustarDescontoGrupo with
        // that group's name, taken from getText, and the typed percentage.
        if (this.cmbReajuste.getSelectionIndex() == 0) {
            resultado = this.cmbGrupo.getSelectionIndex() == 0 ? produto.reajustarAcrescimoGeral(indice)
                    : produto.reajustarAcrescimoGrupo(grupo, indice);
        } else {
            resultado = this.cmbGrupo.getSelectionIndex() == 0 ? produto.reajustarDescontoGeral(indice)
                    : produto.reajustarDescontoGrupo(grupo, indice);
        }
        // Only the result "ok" shows the confirmation and clears the percentage. Any other result
        // leaves the field as it is and shows nothing here.
        if (resultado.equals("ok")) {
            new MostrarMensagem(this.sShell, "Preços reajustados!");
            this.txtPercentual.setText("");
        }
    }
}
