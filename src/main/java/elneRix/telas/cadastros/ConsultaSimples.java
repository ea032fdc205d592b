/*
 * Search window over one table showing the given columns, built on ConsultaCadastro, which
 * supplies the shell, table, combo, search text and label2. The combo picks a filter by code
 * (index 0) or by name (index 1). mostraDados builds and runs the select. excluirRegistro checks
 * the delete permission, deletes the selected row by code and refreshes the list.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/** Pesquisa de uma tabela de código e nome (mais colunas), no estilo de ConsultarFormaPagamento */
abstract class ConsultaSimples extends ConsultaCadastro {

    /**
     * Table name and column list used to build every select and delete.
     */
    private String tabela;
    private String[] campos;
    private int modulo;

    /** campos[0] é o código, campos[1] o nome pelo qual se pesquisa */
    ConsultaSimples(Shell pai, String titulo, String tabela, int modulo, String[] campos, String[] titulos, int[] larguras) {
        super(pai, true);
        this.tabela = tabela;
        this.campos = campos;
        this.modulo = modulo;
        this.cLabel.setText(titulo);
        // One table column per field, with the code column centred; titulos and larguras need at
        // least as many entries as campos.
        for (int i = 0; i < campos.length; i++) {
            TableColumn coluna = new TableColumn(this.table, i == 0 ? SWT.CENTER : SWT.NONE);
            coluna.setWidth(larguras[i]);
            coluna.setText(titulos[i]);
        }
        this.combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }
        });
        // The filter options are the first two titles, and mostraDados relies on this order: index
        // 0 is code, index 1 is name.
        this.combo.add(titulos[0]);
        this.combo.add(titulos[1]);
        // Name search is the default, and label2 shows it at once.
        this.combo.select(1);
        this.label2.setText(this.combo.getText());
        this.sShell.open();
    }

    protected String codigoSelecionado() {
        // Column 0 holds the code. With no selection the index is -1 and getItem throws.
        return this.table.getItem(this.table.getSelectionIndex()).getText(0);
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(this.modulo, Permissao.excluir)) {
            return;
        }
        // The list is refreshed whatever the result of the delete.
        Gerente.executaSQL("delete from " + this.tabela + " where ncodigo = " + codigoSelecionado());
        mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            this.table.removeAll();
            String sql = "select " + String.join(",", this.campos) + " from " + this.tabela;
            if (this.combo.getSelectionIndex() == 0) {
                // The code filter parses the text, so 12 gives where ncodigo = 12; non-numeric
                // text throws and ends in the message below.
                sql += " where ncodigo = " + Integer.parseInt(this.text.getText().trim());
            } else {
                // Name filter, for example ab gives where UPPER(cnome) like UPPER('%ab%') order by
                // cnome; empty text matches every non-null name.
                sql += " where UPPER(" + this.campos[1] + ") like UPPER('%" + this.text.getText().replace("'", "''")
                        + "%') order by " + this.campos[1];
            }
            ResultSet rs = Gerente.selecionaSQL(sql);
            while (rs.next()) {
                TableItem itm = new TableItem(this.table, SWT.NONE);
                for (int i = 0; i < this.campos.length; i++) {
                    // Values are read by position i+1 in campos order; nulls show as empty text.
                    itm.setText(i, rs.getString(i + 1) == null ? "" : rs.getString(i + 1));
                }
            }
            rs.close();
        } catch (Exception exe) {
            // Failures are printed, and the user is asked to check the search value.
            System.out.println(exe.getMessage());
            new MostrarMensagem(this.sShell, "Não foi possível fazer a pesquisa! Verifique o valor informado.");
        }
    }
}
