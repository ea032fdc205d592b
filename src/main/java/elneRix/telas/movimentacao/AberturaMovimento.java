/*
 * Builds a shared SWT window for a record made of a header and a list of items: a date, a person
 * chosen through a lookup field, product lines with quantity and price, and a running total.
 * Subclasses add their own fields to this window. A subclass constructor creates its extra widgets
 * and then calls iniciar, which clears the form, loads the stored header and items when a code is
 * given, and opens the window. Items live only in the table until gravar runs. gravar writes the
 * header with an insert or an update, deletes every stored item row for that code, and inserts one
 * row per table line. The hooks padroes, carregar and campos let each subclass fill, read and save
 * its own columns.
 */
package elneRix.telas.movimentacao;

import elneRix.telas.movimentacao.Componentes.CampoConsulta;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.time.LocalDate;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.mascara.MascaraValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** Base das telas de compra, orçamento e ordem de serviço: cabeçalho, itens (produto, qtde, preço) e total */
abstract class AberturaMovimento {

    protected Shell sShell;
    protected Shell pai;
    /** código do registro alterado; null na inclusão */
    protected Integer codigo;
    protected Text txtCodigo;
    protected Text txtData;
    protected CampoConsulta pessoa;
    protected CampoConsulta produto;
    protected Text txtQtde;
    protected Text txtPreco;
    protected Table table;
    protected Text txtTotal;
    /**
     * Header table name, used in every select, insert, update and next-code lookup.
     */
    private final String tabela;
    /**
     * Item table, whose rows point back to the header through the column named in chave.
     */
    private final String tabelaItem;
    private final String chave;
    /**
     * Header column that holds the person code, derived in the constructor from the lookup name.
     */
    private final String colunaPessoa;
    private final String rotuloPessoa;
    /**
     * Permission module checked in gravar before an existing record is updated.
     */
    private final int modulo;

    /**
     * Lays out only the shared widgets. The subclass constructor must add its own fields and then
     * call iniciar, because nothing here loads data or opens the window.
     */
    AberturaMovimento(Shell pai, String titulo, String tabela, String tabelaItem, String chave, String rotuloPessoa,
            String consultaPessoa, String colunaPreco, int modulo) {
        this.pai = pai;
        this.tabela = tabela;
        this.tabelaItem = tabelaItem;
        this.chave = chave;
        this.rotuloPessoa = rotuloPessoa;
        this.modulo = modulo;
        // Any lookup other than CLIENTES is treated as a supplier. For example, CLIENTES gives the
        // table cliente and the column ncliente, while anything else gives fornecedor and
        // nfornecedor.
        String tabelaPessoa = consultaPessoa.equals("CLIENTES") ? "cliente" : "fornecedor";
        this.colunaPessoa = "n" + tabelaPessoa;
        this.sShell = Componentes.criarShell(pai, titulo.trim(), titulo, 660, 520);
        this.txtCodigo = Componentes.campo(this.sShell, "Código", 80, 52, 60);
        this.txtCodigo.setEnabled(false);
        this.txtData = Componentes.campo(this.sShell, "Data", 225, 52, 90);
        this.txtData.addFocusListener(MascaraDatas.getFormatarDatas());
        this.pessoa = new CampoConsulta(this.sShell, rotuloPessoa, 77, 500, consultaPessoa,
                "select cfantasia from " + tabelaPessoa + " where ncodigo = ");
        // The price column passed in is the second selected value, so produto.valor(1) in the
        // callback below reads that price.
        this.produto = new CampoConsulta(this.sShell, "Produto", 140, 170, "PRODUTOS",
                "select cnome," + colunaPreco + " from produto where ncodigo = ");
        // When a product is found, its stored price replaces whatever was typed in the price
        // field.
        this.produto.setAoLocalizar(new Runnable() {
            public void run() {
                txtPreco.setText(ConverteValores.changeValDbUser(produto.valor(1)));
            }
        });
        this.txtQtde = Componentes.campo(this.sShell, "Qtde", 365, 140, 55);
        this.txtPreco = Componentes.campo(this.sShell, "Preço", 475, 140, 70);
        this.txtPreco.addFocusListener(MascaraValores.getFormatarValores());
        Button incluir = Componentes.botao(this.sShell, "&Incluir", 552, 140);
        incluir.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                incluirItem();
            }
        });
        this.table = new Table(this.sShell, SWT.BORDER | SWT.FULL_SELECTION);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.setBounds(6, 172, 640, 233);
        String[] colunas = {"Código", "Produto", "Qtde", "Preço", "Total"};
        int[] larguras = {60, 300, 80, 90, 90};
        for (int i = 0; i < colunas.length; i++) {
            // Columns from Qtde onward hold numbers and are right-aligned.
            TableColumn coluna = new TableColumn(this.table, i > 1 ? SWT.RIGHT : SWT.NONE);
            coluna.setText(colunas[i]);
            coluna.setWidth(larguras[i]);
        }
        /* Del remove o item selecionado */
        this.table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Removing a line changes only the table; the stored item rows follow when gravar
                // replaces them.
                if (e.keyCode == SWT.DEL && table.getSelectionIndex() >= 0) {
                    table.remove(table.getSelectionIndex());
                    somar();
                }
            }
        });
        this.txtTotal = Componentes.campo(this.sShell, "Total", 546, 412, 100);
        this.txtTotal.setEnabled(false);
        Componentes.botaoGravar(this.sShell).addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                gravar();
            }
        });
    }

    /** Valores padrão dos campos próprios da tela (inclusão) */
    protected abstract void padroes();

    /** Lê os campos próprios do registro localizado */
    protected abstract void carregar(ResultSet rs) throws Exception;

    /** Colunas próprias e seus valores SQL (coluna, valor, coluna, valor...), ou null se algum é inválido */
    protected abstract String[] campos();

    /** Depois de incluir um item na lista */
    protected void aposIncluirItem() {
    }

    /** Depois de gravar o registro e os itens */
    protected void aposGravar(int codigoGravado, String data, String total) {
    }

    /** Chamado pelo construtor da subclasse depois de criar os seus campos: mostra o registro e abre a tela */
    protected void iniciar(Integer codigoDoRegistro) {
        // codigo must be set before limparCampos and mostrarDados run. Later it decides between
        // insert and update in gravar.
        this.codigo = codigoDoRegistro;
        limparCampos();
        if (codigoDoRegistro != null) {
            mostrarDados();
        }
        this.sShell.open();
        this.pessoa.text.forceFocus();
    }

    /** A data do servidor mais alguns dias, no formato do usuário */
    protected static String hojeMais(int dias) {
        // The server date is converted to the database form and parsed by LocalDate.parse, which
        // reads the ISO form. It is then shifted by the given days and converted back to the user
        // form. With dias 0 the result is today's server date.
        return ConverteDatas.changeDateDbUser(LocalDate.parse(ConverteDatas.changeDateUserDb(Uteis.getDataFormatadaServidor()))
                .plusDays(dias).toString());
    }

    private void limparCampos() {
        // The next code is only a preview. For a loaded record, mostrarDados overwrites it, and
        // for a new record gravar asks for the next code again.
        this.txtCodigo.setText(Gerente.mostrarProximoCodigo(this.tabela));
        this.txtData.setText(Uteis.getDataFormatadaServidor());
        this.pessoa.setCodigo(null);
        this.produto.setCodigo(null);
        this.txtQtde.setText("1");
        this.txtPreco.setText("");
        this.table.removeAll();
        // somar on the emptied table sets the total to zero. padroes runs last so that subclass
        // defaults follow the shared reset.
        somar();
        padroes();
    }

    private void mostrarDados() {
        try {
            // Errors anywhere in the loading are only printed, which leaves the form partly
            // filled.
            ResultSet rs = Gerente.selecionaSQL("select * from " + this.tabela + " where ncodigo = " + this.codigo);
            rs.next();
            this.txtCodigo.setText(rs.getString("ncodigo"));
            this.txtData.setText(ConverteDatas.changeDateDbUser(rs.getString("ddata")));
            // The person code is kept in a local because the result set is closed before the
            // lookup field is filled.
            String codigoPessoa = rs.getString(this.colunaPessoa);
            carregar(rs);
            rs.close();
            this.pessoa.setCodigo(codigoPessoa);
            rs = Gerente.selecionaSQL("select i.nproduto,p.cnome,i.nqtde,i.npreco from " + this.tabelaItem
                    + " i,produto p where p.ncodigo = i.nproduto and i." + this.chave + " = " + this.codigo + " order by i.ncodigo");
            while (rs.next()) {
                // Each stored item goes through adicionarItem, so the line totals and the grand
                // total are recomputed rather than read from the database.
                adicionarItem(rs.getString(1), rs.getString(2), rs.getFloat(3), rs.getFloat(4));
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    private void incluirItem() {
        // A null from the conversion means the text could not be read as a number.
        Float qtde = ConverteValores.convFloatUserBean(this.txtQtde.getText());
        Float preco = ConverteValores.convFloatUserBean(this.txtPreco.getText());
        if (this.produto.getCodigo() == null) {
            Uteis.exibirMensagem(this.produto.text, "Informe o produto!");
        } else if (qtde == null || qtde <= 0) {
            Uteis.exibirMensagem(this.txtQtde, "Verifique a quantidade informada!");
        } else if (preco == null || preco < 0) {
            Uteis.exibirMensagem(this.txtPreco, "Verifique o valor unitário informado!");
        } else {
            adicionarItem(this.produto.getCodigo(), this.produto.nome.getText(), qtde, preco);
            // After a valid line, the fields are reset for the next one with quantity 1, and focus
            // returns to the product code.
            this.produto.setCodigo(null);
            this.txtQtde.setText("1");
            this.txtPreco.setText("");
            aposIncluirItem();
            this.produto.text.forceFocus();
        }
    }

    private void adicionarItem(Object codigoProduto, String nome, float qtde, float preco) {
        TableItem item = new TableItem(this.table, SWT.NONE);
        // The line total is computed here as qtde times preco. For example, 2 × 3.50 shows 7.00 in
        // the Total column, in the user format.
        item.setText(new String[] {codigoProduto.toString(), nome, ConverteNumeros.changeNumberDbUser(qtde),
                ConverteValores.changeValDbUser(preco), ConverteValores.changeValDbUser(qtde * preco)});
        somar();
    }

    private void somar() {
        float total = 0;
        for (TableItem item : this.table.getItems()) {
            // The grand total is summed back from the formatted Total column, so it always follows
            // what the lines show. Lines of 7.00 and 2.50 give 9.50.
            total += ConverteValores.convFloatUserBean(item.getText(4));
        }
        this.txtTotal.setText(ConverteValores.changeValDbUser(total));
    }

    private void gravar() {
        // Only an update is checked against the module permission; an insert goes ahead without
        // that check here.
        if (this.codigo != null && !Permissao.possuiPermissao(this.modulo, Permissao.alterar)) {
            return;
        }
        // A null date stops the save.
        String data = Componentes.data(this.txtData);
        if (data == null) {
            return;
        }
        if (this.pessoa.getCodigo() == null) {
            Uteis.exibirMensagem(this.pessoa.text, "Informe o " + this.rotuloPessoa.toLowerCase() + "!");
            return;
        }
        if (this.table.getItemCount() == 0) {
            Uteis.exibirMensagem(this.produto.text, "Informe os itens!");
            return;
        }
        // A null from campos stops the save without a message from this class.
        String[] campos = campos();
        if (campos == null) {
            return;
        }
        // A new record takes the next code at save time, which may differ from the code shown when
        // the form was cleared.
        int codigoGravado = this.codigo == null ? Integer.parseInt(Gerente.mostrarProximoCodigo(this.tabela)) : this.codigo;
        String total = ConverteValores.changeValUserDb(this.txtTotal.getText());
        // Each pair returned by campos is appended to the shared columns, so its values must
        // already be SQL literals. With {"cobs", "'x'"}, the insert gains ,cobs and ,'x', and the
        // update gains ,cobs = 'x'.
        String colunas = "ncodigo,ddata," + this.colunaPessoa + ",nvalor";
        String valores = codigoGravado + ",'" + data + "'," + this.pessoa.getCodigo() + "," + total;
        String alteracao = "ddata = '" + data + "'," + this.colunaPessoa + " = " + this.pessoa.getCodigo() + ",nvalor = " + total;
        for (int i = 0; i < campos.length; i += 2) {
            colunas += "," + campos[i];
            valores += "," + campos[i + 1];
            alteracao += "," + campos[i] + " = " + campos[i + 1];
        }
        // If the header statement fails, the items are left untouched and the form stays as it is.
        if (!Gerente.executaSQL(this.codigo == null ? "insert into " + this.tabela + " (" + colunas + ") values (" + valores + ")"
                : "update " + this.tabela + " set " + alteracao + " where ncodigo = " + codigoGravado)) {
            return;
        }
        // Items are replaced as a whole. Every stored row for this code is deleted and each table
        // line is inserted again with a fresh item code, so lines removed with Del disappear from
        // the database.
        Gerente.executaSQL("delete from " + this.tabelaItem + " where " + this.chave + " = " + codigoGravado);
        for (TableItem item : this.table.getItems()) {
            // Table text is converted back from the user format: column 2 is the quantity, column
            // 3 the price and column 4 the line total.
            Gerente.executaSQL("insert into " + this.tabelaItem + " (ncodigo," + this.chave + ",nproduto,nqtde,npreco,ntotal) values ("
                    + Gerente.mostrarProximoCodigo(this.tabelaItem) + "," + codigoGravado + "," + item.getText(0) + ","
                    + ConverteNumeros.changeNumberUserDb(item.getText(2)) + "," + ConverteValores.changeValUserDb(item.getText(3))
                    + "," + ConverteValores.changeValUserDb(item.getText(4)) + ")");
        }
        // The subclass receives the date and total in database format.
        aposGravar(codigoGravado, data, total);
        // After an insert, the window stays open with a cleared form for the next record; after an
        // update, it closes.
        if (this.codigo == null) {
            limparCampos();
            this.pessoa.text.forceFocus();
        } else {
            this.sShell.close();
        }
    }
}
