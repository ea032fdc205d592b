/*
 * Shows a supplier dialog that either inserts a new record or updates an existing one, and also
 * holds static helpers that build windows, labels, fields, buttons, city lookups, table columns,
 * filters, SQL conditions and table contents. The constructor that is called sets inclusao.
 * createSShell builds the widgets and fills the classification combo from the database, keeping
 * the parallel list classificacoes of codes. mostrarDados fills the fields in edit mode. gravar
 * turns the textos array, whose order must match COLUNAS, into an insert or an update statement.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraTelefone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class CadastrarFornecedor {

    /**
     * Column names in the same order as textos; gravar and mostrarDados pair the two by index, so
     * a new field has to be added at the same position in both. gravar appends three numeric
     * columns after these, at indexes 13 to 15.
     */
    private static final String COLUNAS = "cfantasia,crazao,ccnpj,cie,cendereco,cbairro,ccep,cfone,cfax,ccelular,ccontato,cemail,cobs";

    private Shell sShell = null;
    private Shell pai;
    private boolean inclusao;
    private Text text = null;
    /**
     * The thirteen text fields, in COLUNAS order, filled at the end of createSShell.
     */
    private Text[] textos;
    private Text txtCidade = null;
    private Text txtNomeCidade = null;
    private Combo combo = null;
    private Combo cmbClassificacao = null;
    /**
     * Database codes of the classifications, index-aligned with the items of cmbClassificacao, so
     * selection index i stands for classificacoes.get(i).
     */
    private List<Integer> classificacoes = new ArrayList<Integer>();

    /**
     * Insert mode: the code field shows the next supplier code before the window opens.
     */
    public CadastrarFornecedor(Shell Pai) {
        this.pai = Pai;
        this.inclusao = true;
        createSShell();
        this.text.setText(Gerente.mostrarProximoCodigo("fornecedor"));
        this.sShell.open();
    }

    /**
     * Edit mode: the record is loaded into the fields before the window opens.
     */
    public CadastrarFornecedor(Shell Pai, Integer codigoFornecedor) {
        this.pai = Pai;
        this.inclusao = false;
        createSShell();
        mostrarDados(codigoFornecedor);
        this.sShell.open();
    }

    private void createSShell() {
        this.sShell = criarJanela(this.pai, " Fornecedores", 560, 475);
        // The code field is disabled; in edit mode its text is the key used by the update's where
        // clause. The last argument of campo is the character limit.
        this.text = campo(this.sShell, "Código", 105, 55, 76, 10);
        this.text.setEnabled(false);
        Text fantasia = campo(this.sShell, "Fantasia", 105, 80, 430, 50);
        fantasia.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        Text razao = campo(this.sShell, "Razão social", 105, 105, 430, 50);
        rotulo(this.sShell, "Natureza", 105, 130);
        this.combo = new Combo(this.sShell, SWT.READ_ONLY);
        this.combo.setBounds(105, 130, 150, 24);
        this.combo.add("Pessoa física");
        this.combo.add("Pessoa jurídica");
        // Index 1 is the default, and the selection index itself is what gets stored in
        // nfisica_juridica (0 for física, 1 for jurídica).
        this.combo.select(1);
        this.combo.addKeyListener(new TratarTeclas());
        rotulo(this.sShell, "Classificação", 345, 130);
        this.cmbClassificacao = new Combo(this.sShell, SWT.READ_ONLY);
        this.cmbClassificacao.setBounds(345, 130, 190, 24);
        this.cmbClassificacao.addKeyListener(new TratarTeclas());
        try {
            // Codes and names are added in the same loop, which keeps classificacoes aligned with
            // the combo items, ordered by name.
            ResultSet rs = Gerente.selecionaSQL("select ncodigo,cnome from classificacao order by cnome");
            while (rs.next()) {
                this.classificacoes.add(rs.getInt("ncodigo"));
                this.cmbClassificacao.add(rs.getString("cnome"));
            }
            rs.close();
            // If the query returned no rows, SWT ignores select(0) on the empty combo, the
            // selection index stays -1 and gravar then stores null.
            this.cmbClassificacao.select(0);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        Text cnpj = campo(this.sShell, "Cnpj / Cpf", 105, 168, 150, 20);
        Text ie = campo(this.sShell, "Ie / Rg", 345, 168, 190, 20);
        this.txtCidade = campo(this.sShell, "Cidade", 105, 193, 56, 5);
        this.txtNomeCidade = new Text(this.sShell, SWT.BORDER);
        this.txtNomeCidade.setBounds(165, 193, 370, 24);
        this.txtNomeCidade.setEnabled(false);
        // F5-style lookup and focus-lost name refresh for the city code, with txtNomeCidade as the
        // read-only display.
        ligarCidade(this.sShell, this.txtCidade, this.txtNomeCidade);
        Text endereco = campo(this.sShell, "Endereço", 105, 218, 430, 40);
        Text bairro = campo(this.sShell, "Bairro", 105, 243, 150, 30);
        Text cep = campo(this.sShell, "Cep", 345, 243, 190, 20);
        Text fone = campo(this.sShell, "Fone", 105, 268, 150, 50);
        Text fax = campo(this.sShell, "Fax", 345, 268, 190, 20);
        Text celular = campo(this.sShell, "Celular", 105, 293, 150, 40);
        Text contato = campo(this.sShell, "Contato", 345, 293, 190, 40);
        Text email = campo(this.sShell, "E-mail", 105, 318, 430, 30);
        rotulo(this.sShell, "Obs", 105, 343);
        // Multi-line notes field limited to 255 characters; it is not created through campo, so it
        // gets no TratarTeclas listener.
        Text obs = new Text(this.sShell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        obs.setBounds(105, 343, 430, 47);
        obs.setTextLimit(255);
        // Phone, fax and mobile get the phone mask applied through a focus listener.
        fone.addFocusListener(MascaraTelefone.getFormatarTelefone());
        fax.addFocusListener(MascaraTelefone.getFormatarTelefone());
        celular.addFocusListener(MascaraTelefone.getFormatarTelefone());
        // Order must match COLUNAS exactly; index i here is written to and read from column
        // colunas[i].
        this.textos = new Text[] {fantasia, razao, cnpj, ie, endereco, bairro, cep, fone, fax, celular, contato, email, obs};
        // Separator and buttons at y 398, below the notes field, which ends at 390.
        botoes(this.sShell, 398, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                gravar();
            }
        });
        fantasia.forceFocus();
    }

    /**
     * Checks that the name is filled, checks the change permission only when editing, then builds
     * 16 values aligned with the 16 column names and runs an insert or an update.
     */
    private void gravar() {
        if (this.textos[0].getText().trim().length() == 0) {
            new MostrarMensagem(this.sShell, "Informe o nome do fornecedor!");
            return;
        }
        // Inserts skip this check; when the permission is missing, the method just returns and
        // nothing is saved.
        if (!this.inclusao && !Permissao.possuiPermissao(Permissao.cadastroDeFornecedores, Permissao.alterar)) {
            return;
        }
        // 13 text columns plus 3 numeric ones give 16 names; valores uses the same indexes.
        String[] colunas = (COLUNAS + ",nfisica_juridica,ncidade,nclassificacao").split(",");
        String[] valores = new String[colunas.length];
        for (int i = 0; i < this.textos.length; i++) {
            // Each text is trimmed, wrapped in single quotes, and any inner quote is doubled, so
            // a'b becomes 'a''b'.
            valores[i] = "'" + this.textos[i].getText().trim().replace("'", "''") + "'";
        }
        // Index 13 (nfisica_juridica) holds the natureza combo index, unquoted.
        valores[13] = "" + this.combo.getSelectionIndex();
        // An empty city code is written as SQL null; any other text goes in unquoted.
        valores[14] = this.txtCidade.getText().length() > 0 ? this.txtCidade.getText() : "null";
        int classificacao = this.cmbClassificacao.getSelectionIndex();
        // With no classification selected (-1) the column gets null, otherwise the code at the
        // same index in classificacoes.
        valores[15] = classificacao >= 0 ? "" + this.classificacoes.get(classificacao) : "null";
        if (this.inclusao) {
            // The inserted code is fetched again at save time, not read from the code field.
            if (Gerente.executaSQL("insert into fornecedor (ncodigo," + String.join(",", colunas) + ") values ("
                    + Gerente.mostrarProximoCodigo("fornecedor") + "," + String.join(",", valores) + ")")) {
                // After a successful insert the form is cleared for the next supplier; both combos
                // keep their selections.
                for (Text t : this.textos) {
                    t.setText("");
                }
                this.txtCidade.setText("");
                this.txtNomeCidade.setText("");
                this.text.setText(Gerente.mostrarProximoCodigo("fornecedor"));
                this.textos[0].forceFocus();
            }
        } else {
            // Builds col=value pairs separated by commas, for example
            // cfantasia='X',crazao='Y',...,nclassificacao=3.
            String sql = "update fornecedor set ";
            for (int i = 0; i < colunas.length; i++) {
                sql += (i > 0 ? "," : "") + colunas[i] + "=" + valores[i];
            }
            // The dialog closes only if the update succeeded; on failure it stays open with the
            // data.
            if (Gerente.executaSQL(sql + " where ncodigo = " + this.text.getText())) {
                this.sShell.close();
            }
        }
    }

    /**
     * Loads one supplier row into the widgets. If no row matches, the first read throws, the
     * exception is only printed and the fields stay as they were.
     */
    private void mostrarDados(Integer codigoFornecedor) {
        try {
            ResultSet rs = Gerente.selecionaSQL("select * from fornecedor where ncodigo = " + codigoFornecedor);
            rs.next();
            this.text.setText(rs.getString("ncodigo"));
            // Column i fills textos[i]; null database values show as empty text.
            String[] colunas = COLUNAS.split(",");
            for (int i = 0; i < colunas.length; i++) {
                String valor = rs.getString(colunas[i]);
                this.textos[i].setText(valor == null ? "" : valor);
            }
            // The stored 0 or 1 selects the matching natureza item.
            this.combo.select(rs.getInt("nfisica_juridica"));
            this.txtCidade.setText(rs.getString("ncidade") == null ? "" : rs.getString("ncidade"));
            // A code that is not in the list gives -1, which SWT ignores, so the first
            // classification chosen in createSShell stays selected.
            this.cmbClassificacao.select(this.classificacoes.indexOf(rs.getInt("nclassificacao")));
            rs.close();
            // Fills the city name from the code, or clears both fields if the code is empty or
            // unknown.
            mostrarCidade(this.sShell, this.txtCidade, this.txtNomeCidade);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    // ### partes comuns às telas de cadastro deste pacote ###

    static Shell criarJanela(Shell pai, String titulo, int largura, int altura) {
        // Creates a dialog centred on the screen, using the AWT screen size, with a 45-pixel white
        // banner showing titulo; the window caption is always Cadastros.
        Shell janela = new Shell(pai, SWT.DIALOG_TRIM);
        Uteis.liberarFontes(janela);
        janela.setText("Cadastros");
        janela.setSize(largura, altura);
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = janela.getBounds();
        // Centring example: a 1280-pixel-wide screen and a 560-pixel window give x = (1280 - 560)
        // / 2 = 360.
        janela.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width,
                retangulo.height);
        CLabel cLabel = new CLabel(janela, SWT.NONE);
        cLabel.setText(titulo);
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        // The banner spans the full width, so content should start at y 45 or lower.
        cLabel.setBounds(0, 0, largura, 45);
        return janela;
    }

    /** Separador, "&Sair" e (quando há gravar) "&Gravar", alinhados à direita na altura y */
    static void botoes(final Shell janela, int y, SelectionAdapter gravar) {
        // Buttons are placed from the client width. For a client width of 550, Sair sits at 380
        // and Gravar at 458; without gravar, Sair moves to 458, the Gravar slot.
        int largura = janela.getClientArea().width;
        Group group = new Group(janela, SWT.NONE);
        // Six-pixel-high group used as a horizontal separator, with a 7-pixel margin on each side.
        group.setBounds(7, y, largura - 14, 6);
        Button sair = new Button(janela, SWT.NONE);
        sair.setBounds(largura - (gravar == null ? 92 : 170), y + 10, 77, 23);
        sair.setText("&Sair");
        sair.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                janela.close();
            }
        });
        // A null gravar gives a screen with only Sair, such as a read-only one.
        if (gravar != null) {
            Button botao = new Button(janela, SWT.NONE);
            botao.setBounds(largura - 92, y + 10, 77, 23);
            botao.setText("&Gravar");
            botao.addSelectionListener(gravar);
        }
    }

    static Label rotulo(Shell janela, String texto, int x, int y) {
        Label label = new Label(janela, SWT.RIGHT);
        // The label ends 4 pixels left of x and is right-aligned, so for x 105 it spans 1 to 101;
        // the +4 lines its text up with a 24-pixel-high field.
        label.setBounds(x - 104, y + 4, 100, 17);
        label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label.setText(texto);
        return label;
    }

    static Text campo(Shell janela, String texto, int x, int y, int largura, int limite) {
        // Label and 24-high field at (x, y); limite is the maximum number of characters, and
        // TratarTeclas handles keys for each field made here.
        rotulo(janela, texto, x, y);
        Text campo = new Text(janela, SWT.BORDER);
        campo.setBounds(x, y, largura, 24);
        campo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        campo.setTextLimit(limite);
        campo.addKeyListener(new TratarTeclas());
        return campo;
    }

    /** Código da cidade: F5 abre a pesquisa de cidades, ao sair do campo mostra o nome */
    static void ligarCidade(final Shell janela, final Text codigo, final Text nome) {
        // Wires a city-code field: leaving it refreshes the name, and pressing the configured
        // lookup key opens the CIDADE search.
        codigo.setToolTipText(ConfigSistema.getToolTipTextConsulta());
        codigo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                mostrarCidade(janela, codigo, nome);
            }
        });
        codigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
                    Integer selecionado = new Consulta(janela, "CIDADE").getCodigoSelecionado();
                    // Cancelling the search (null) leaves the code and name untouched.
                    if (selecionado != null) {
                        codigo.setText(selecionado.toString());
                        mostrarCidade(janela, codigo, nome);
                    }
                }
            }
        });
    }

    static void mostrarCidade(Shell janela, Text codigo, Text nome) {
        try {
            // Any exception, whether from parsing an empty or non-numeric code or from the lookup,
            // clears both fields, so a code never stays shown without its name.
            nome.setText(new Cidade(janela).localizarCidade(Integer.parseInt(codigo.getText()), false).getNome());
        } catch (Exception exe) {
            codigo.setText("");
            nome.setText("");
        }
    }

    /** Cria as colunas ("Título:largura") da tabela */
    static void colunas(Table table, String... colunas) {
        // Each entry is Title:width, so Nome:200 gives a column titled Nome that is 200 pixels
        // wide; an entry without a colon or with a non-numeric width throws.
        for (String coluna : colunas) {
            TableColumn tableColumn = new TableColumn(table, SWT.NONE);
            tableColumn.setText(coluna.split(":")[0]);
            tableColumn.setWidth(Integer.parseInt(coluna.split(":")[1]));
        }
    }

    /** Opções do filtro da pesquisa; label2 mostra a opção escolhida */
    static void filtros(final Combo combo, final Label label2, int filtroPadrao, String... filtros) {
        // The label mirrors the chosen filter both right away and on each later change.
        for (String filtro : filtros) {
            combo.add(filtro);
        }
        combo.select(filtroPadrao);
        label2.setText(combo.getText());
        combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }
        });
    }

    /** Igualdade com um código numérico (nada é localizado quando o texto não é um número) */
    static String igual(String coluna, String texto) {
        // Example: igual("ncodigo", " 12 ") gives ncodigo = 12, while "abc" gives ncodigo = null,
        // which no row satisfies.
        return coluna + " = " + (texto.trim().matches("\\d+") ? texto.trim() : "null");
    }

    /** like sem distinção de maiúsculas, com as aspas duplicadas */
    static String contem(String coluna, String texto) {
        // Example: contem("cnome", "d'a") gives upper(cnome) like upper('%d''a%').
        return "upper(" + coluna + ") like upper('%" + texto.replace("'", "''") + "%')";
    }

    /**
     * Preenche a tabela com as colunas da consulta
     * @param formatos uma letra por coluna: V valor, N número, D data, outra texto
     */
    static void preencher(Table table, String sql, String formatos) {
        // Rows are cleared first. The length of formatos sets how many result columns are read:
        // letter i formats JDBC column i+1. For N, null becomes 0 before conversion; other letters
        // leave the raw text; null ends as empty text. Errors are printed and any rows already
        // added stay.
        table.removeAll();
        try {
            ResultSet rs = Gerente.selecionaSQL(sql);
            while (rs.next()) {
                TableItem item = new TableItem(table, SWT.NONE);
                for (int i = 0; i < formatos.length(); i++) {
                    String valor = rs.getString(i + 1);
                    switch (formatos.charAt(i)) {
                        case 'V':
                            valor = ConverteValores.changeValDbUser(valor);
                            break;
                        case 'N':
                            valor = ConverteNumeros.changeNumberDbUser(valor == null ? "0" : valor);
                            break;
                        case 'D':
                            valor = ConverteDatas.changeDateDbUser(valor);
                    }
                    item.setText(i, valor == null ? "" : valor);
                }
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
