/*
 * Lists payment methods in the table of the shared ConsultaCadastro search screen and implements
 * its actions for this table: searching, opening the edit dialog and deleting. The constructor
 * sets the title, fills the filter combo and adds the code and name columns before opening the
 * shell. mostraDados() rebuilds the table from a query picked by the combo. alterarRegistro() and
 * excluirRegistro() take the record code from column 0 of the selected row.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarFormaPagamento extends ConsultaCadastro {

    public ConsultarFormaPagamento(Shell pai) {
        super(pai, true);
        this.cLabel.setText(" Formas de pagto.");
        dadosCombo();
        // The code column is created first because the other methods read the code as column 0.
        TableColumn tableColumn = new TableColumn(this.table, SWT.NONE);
        tableColumn.setWidth(100);
        tableColumn.setText("Código");
        tableColumn.setAlignment(SWT.CENTER);
        TableColumn tableColumn1 = new TableColumn(this.table, SWT.NONE);
        tableColumn1.setWidth(400);
        tableColumn1.setText("Nome");
        this.sShell.open();
    }

    // sobreposições dos métodos abstratos
    @Override
    public void alterarRegistro() {
        try {
            TableItem item = this.table.getItem(this.table.getSelectionIndex());
            // Opens the edit dialog with the code text. With no row selected, getItem(-1) throws
            // and the exception is only printed.
            new CadastrarFormaPagamento(this.sShell, item.getText(0));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(Permissao.cadastroDeFormasPagamento, Permissao.excluir)) {
            return;
        }
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        // Deletes by the code in column 0, then reruns the current search so the removed row
        // leaves the table.
        Gerente.executaSQL("delete from forma_pagamento where ncodigo = " + item.getText(0));
        mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            // Clears old rows first so each search shows only its own results.
            this.table.removeAll();
            // define o filtro para mostrar os dados selecionados
            String sql = "";
            switch (this.combo.getSelectionIndex()) {
                case 0:
                    // Code filter: the text must parse as an integer. Otherwise
                    // NumberFormatException reaches the catch below and the user sees the warning.
                    sql = "select ncodigo,cnome from forma_pagamento where ncodigo = "
                            + Integer.parseInt(this.text.getText());
                    break;
                case 1:
                    // Name filter: a case-insensitive substring match ordered by name. Each single
                    // quote is doubled, so a'b becomes a''b and stays inside the SQL literal.
                    sql = "select ncodigo,cnome from forma_pagamento where UPPER(cnome) like UPPER('%"
                            + this.text.getText().replace("'", "''") +
                            "%') order by cnome";
            }
            ResultSet rs = Gerente.selecionaSQL(sql);
            // faz um looping pegando todos os dados, colocando um
            // por um em um item da lista da tabela
            while (rs.next()) {
                TableItem itm = new TableItem(this.table, SWT.NONE);
                itm.setText(0, rs.getString("NCODIGO"));
                itm.setText(1, rs.getString("CNOME"));
            } // fim do while
            rs.close();
        } catch (Exception exe) {
            System.out.println(exe.getMessage());
            new MostrarMensagem(this.sShell, "Não foi possível fazer a pesquisa! Verifique o valor informado.");
        }
    }

    private void dadosCombo() {
        this.combo.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        this.combo.add("Código");
        this.combo.add("Nome");
        // Starts on the name filter (index 1) and copies its text into label2, because the
        // listener reacts only to later selections.
        this.combo.select(1);
        this.label2.setText(this.combo.getText());
    }
}
