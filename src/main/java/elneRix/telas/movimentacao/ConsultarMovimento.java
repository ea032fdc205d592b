/*
 * Search screen shared by the movement lists. Each subclass passes a base select ending in and;
 * mostraDados appends a filter chosen in the combo (code, name or date) plus ordering, and fills
 * one table row per record through linha. alterarRegistro and excluirRegistro act on the code in
 * column 0 of the selected row, and abrir lets each subclass open its own edit screen. The search
 * starts on the date filter, filled with the server date.
 */
package elneRix.telas.movimentacao;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/** Pesquisa de movimentos (tabela m) por código, nome (coluna da tabela p) ou data; por padrão compras, orçamentos
 * e ordens de serviço: código, fornecedor ou cliente, data e valor */
abstract class ConsultarMovimento extends ConsultaCadastro {

    private final String tabela;
    private final String sql;
    private final String colunaNome;
    private final int modulo;

    ConsultarMovimento(Shell pai, String titulo, String tabela, String tabelaPessoa, String rotuloPessoa, int modulo) {
        // Example: tabela compra with tabelaPessoa fornecedor gives select
        // m.ncodigo,p.cfantasia,m.ddata,m.nvalor from compra m,fornecedor p where p.ncodigo =
        // m.nfornecedor and. The movement table therefore needs a column named n followed by the
        // person table's name.
        this(pai, titulo, tabela, "select m.ncodigo,p.cfantasia,m.ddata,m.nvalor from " + tabela + " m," + tabelaPessoa
                + " p where p.ncodigo = m.n" + tabelaPessoa + " and ", "p.cfantasia", modulo,
                new String[] {"Código", rotuloPessoa, "Data", "Valor"}, new int[] {70, 250, 90, 100});
    }

    /** sql: o select terminado em "and ", ao qual se junta o filtro */
    ConsultarMovimento(Shell pai, String titulo, String tabela, String sql, String colunaNome, int modulo, String[] colunas, int[] larguras) {
        super(pai, true);
        this.tabela = tabela;
        this.sql = sql;
        this.colunaNome = colunaNome;
        this.modulo = modulo;
        this.cLabel.setText(titulo);
        // larguras needs at least as many entries as colunas, and colunas needs at least two,
        // since colunas[1] becomes the name search option.
        for (int i = 0; i < colunas.length; i++) {
            TableColumn coluna = new TableColumn(this.table, SWT.NONE);
            coluna.setText(colunas[i]);
            coluna.setWidth(larguras[i]);
        }
        this.combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }
        });
        // These positions are the case numbers in mostraDados: 0 is code, 1 is name, 2 is date.
        this.combo.add("Código");
        this.combo.add(colunas[1]);
        this.combo.add("Data");
        // Starting on the date search with the server date makes the first search list that day's
        // movements.
        this.combo.select(2);
        this.label2.setText(this.combo.getText());
        this.text.setText(Uteis.getDataFormatadaServidor());
        this.text.selectAll();
        this.sShell.open();
    }

    /** Abre o registro na tela de inclusão/alteração */
    protected abstract void abrir(Integer codigo);

    @Override
    public void alterarRegistro() {
        abrir(Integer.valueOf(this.table.getItem(this.table.getSelectionIndex()).getText(0)));
    }

    /** Uma linha da tabela */
    protected String[] linha(ResultSet rs) throws Exception {
        return new String[] {rs.getString(1), rs.getString(2), ConverteDatas.changeDateDbUser(rs.getString(3)),
                ConverteValores.changeValDbUser(rs.getString(4))};
    }

    /** Os itens (e as contas a pagar da compra) são excluídos em cascata pelo banco; o estoque volta pelos gatilhos */
    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(this.modulo, Permissao.excluir)) {
            return;
        }
        Gerente.executaSQL("delete from " + this.tabela + " where ncodigo = " + this.table.getItem(this.table.getSelectionIndex()).getText(0));
        mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            this.table.removeAll();
            String filtro;
            switch (this.combo.getSelectionIndex()) {
                case 0:
                    // A non-numeric code throws here and ends in the catch below, which shows the
                    // check-the-value message on an empty table.
                    filtro = "m.ncodigo = " + Integer.parseInt(this.text.getText().trim());
                    break;
                case 1:
                    // Case-insensitive contains search. Single quotes are doubled, so a name like
                    // D'AVILA stays inside the SQL string.
                    filtro = "UPPER(" + this.colunaNome + ") like UPPER('%" + this.text.getText().replace("'", "''") + "%')";
                    break;
                default:
                    // Any other index, including the date option, converts the typed date to
                    // database format for an exact match.
                    filtro = "m.ddata = '" + ConverteDatas.changeDateUserDb(this.text.getText()) + "'";
            }
            // Rows come ordered by date and then by code, and the try block closes the result set.
            try (ResultSet rs = Gerente.selecionaSQL(this.sql + filtro + " order by m.ddata,m.ncodigo")) {
                while (rs.next()) {
                    new TableItem(this.table, SWT.NONE).setText(linha(rs));
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
            Uteis.exibirMensagem(this.text, "Verifique o valor informado para a pesquisa!");
        }
    }
}
