/*
 * Static building blocks for the movement screens. They provide a centred dialog with a white
 * title band, a separator and a Sair button; right-aligned labels; text fields that share one font
 * and one key listener; quoting of SQL text; date conversion with a warning; and CampoConsulta, a
 * code field with a key-triggered lookup that fills a name beside it. Screens call criarShell
 * first and then place widgets at absolute coordinates, and botaoGravar depends on the shell size
 * set by criarShell. CampoConsulta keeps the row read by its last lookup, and getCodigo and valor
 * read from that row.
 */
package elneRix.telas.movimentacao;

import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Peças comuns das telas de movimentação (janela com faixa de título, rótulos, campos e campo com consulta F5) */
final class Componentes {

    /**
     * This single font is shared by every label and field built here.
     */
    static final Font FONTE = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
    /**
     * This one listener instance is attached to every field and combo built by these helpers.
     */
    static final TratarTeclas OUVINTE = new TratarTeclas();

    private Componentes() {
    }

    /** Janela centralizada, com a faixa branca de título, a linha separadora e o botão Sair */
    static Shell criarShell(Shell pai, String titulo, String faixa, int largura, int altura) {
        final Shell sShell = new Shell(pai, SWT.DIALOG_TRIM);
        sShell.setText(titulo);
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is centred on the screen. For example, a 360x260 window on a 1024x768 screen
        // is placed at (332, 254).
        sShell.setBounds((sS.width - largura) / 2, (sS.height - altura) / 2, largura, altura);
        CLabel cLabel = new CLabel(sShell, SWT.NONE);
        cLabel.setText(faixa);
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        cLabel.setBounds(0, 0, largura, 45);
        Group group = new Group(sShell, SWT.NONE);
        // The layout is derived from the window size. For 360x260, the separator sits at y 185,
        // Sair at x 189 and y 200, and botaoGravar at x 266 and y 200. With 77-pixel buttons, Sair
        // ends exactly where Gravar starts.
        group.setBounds(6, altura - 75, largura - 18, 9);
        botao(sShell, "&Sair", largura - 171, altura - 60).addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sShell.close();
            }
        });
        return sShell;
    }

    /** Botão Gravar (ou outro) no canto inferior direito */
    static Button botao(Shell sShell, String titulo, int x, int y) {
        Button botao = new Button(sShell, SWT.NONE);
        botao.setText(titulo);
        botao.setBounds(x, y, 77, 23);
        return botao;
    }

    static Button botaoGravar(Shell sShell) {
        // This reads the current shell size, so it must run after criarShell has set the bounds.
        return botao(sShell, "&Gravar", sShell.getSize().x - 94, sShell.getSize().y - 60);
    }

    static Label rotulo(Shell sShell, String texto, int x, int y, int largura) {
        Label label = new Label(sShell, SWT.RIGHT);
        // The label is moved down 4 pixels so that its 16-pixel height lines up with the 24-pixel
        // fields.
        label.setBounds(x, y + 4, largura, 16);
        label.setFont(FONTE);
        label.setText(texto);
        return label;
    }

    /** Rótulo à esquerda (terminando em x - 5) e campo de texto */
    static Text campo(Shell sShell, String rotulo, int x, int y, int largura) {
        // The label width is 9 pixels per character, capped at 75, and the label ends 5 pixels
        // before the field. For example, "Percentual" at x 80 gets a 75-pixel label from 0 to 75.
        int larguraRotulo = Math.min(75, rotulo.length() * 9);
        rotulo(sShell, rotulo, x - 5 - larguraRotulo, y, larguraRotulo);
        Text text = new Text(sShell, SWT.BORDER);
        text.setBounds(x, y, largura, 24);
        text.setFont(FONTE);
        text.addKeyListener(OUVINTE);
        return text;
    }

    static String texto(String valor) {
        // Trims the value, doubles each single quote and wraps the result in quotes, so d'agua
        // becomes 'd''agua'.
        return "'" + valor.trim().replace("'", "''") + "'";
    }

    /** Data do campo no formato do banco, ou mensagem e null quando inválida */
    static String data(Text campo) {
        // changeDateUserDb returns an empty string for an invalid date, and that case turns into
        // the warning and a null result.
        String data = ConverteDatas.changeDateUserDb(campo.getText());
        if (data.length() == 0) {
            Uteis.exibirMensagem(campo, "Informe uma data válida!");
            return null;
        }
        return data;
    }

    /** Campo de código com consulta (F5) e o nome do registro localizado ao lado */
    static class CampoConsulta {
        final Text text;
        final Text nome;
        private final String tipo;
        private final String sql;
        private String[] valores;
        private Runnable aoLocalizar;

        /** sql: select cujas colunas são lidas (a primeira é o nome), terminado em "ncodigo = " */
        CampoConsulta(final Shell sShell, String rotulo, int y, int largura, String tipo, String sql) {
            this.tipo = tipo;
            this.sql = sql;
            // The code field is at x 80 with width 60, so the name box at 145 starts 5 pixels
            // after it.
            this.text = campo(sShell, rotulo, 80, y, 60);
            this.text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
            this.text.setToolTipText(ConfigSistema.getToolTipTextConsulta());
            this.nome = new Text(sShell, SWT.BORDER);
            this.nome.setBounds(145, y, largura, 24);
            this.nome.setFont(FONTE);
            // The name box is disabled because it only shows the result of the lookup.
            this.nome.setEnabled(false);
            // The lookup runs on focus loss, so typing a code and tabbing away fills in the name.
            this.text.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    localizar();
                }
            });
            this.text.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // The lookup key comes from the configuration. When the search window returns
                    // no code, the field is left untouched.
                    if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
                        Integer codigo = new Consulta(sShell, CampoConsulta.this.tipo).getCodigoSelecionado();
                        if (codigo != null) {
                            text.setText(codigo.toString());
                            localizar();
                        }
                    }
                }
            });
        }

        void setAoLocalizar(Runnable aoLocalizar) {
            this.aoLocalizar = aoLocalizar;
        }

        /**
         * A null code clears the field, and localizar then clears the name and the stored row.
         */
        void setCodigo(Object codigo) {
            this.text.setText(codigo == null ? "" : codigo.toString());
            localizar();
        }

        void localizar() {
            // The state is reset first, so a failed or skipped lookup never leaves the previous
            // row behind.
            this.valores = null;
            this.nome.setText("");
            // Only 1 to 9 digits are queried. This keeps the appended text numeric and keeps
            // getCodigo's Integer.valueOf within int range, since 999999999 is below 2147483647.
            if (this.text.getText().trim().matches("\\d{1,9}")) {
                try {
                    ResultSet rs = Gerente.selecionaSQL(this.sql + this.text.getText().trim());
                    if (rs.next()) {
                        this.valores = new String[rs.getMetaData().getColumnCount()];
                        for (int i = 0; i < this.valores.length; i++) {
                            this.valores[i] = rs.getString(i + 1);
                        }
                        this.nome.setText(this.valores[0]);
                    }
                    rs.close();
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
            // The callback runs only after a row has been found.
            if (this.valores != null && this.aoLocalizar != null) {
                this.aoLocalizar.run();
            }
        }

        /** O código informado, ou null quando nenhum registro foi localizado */
        Integer getCodigo() {
            return this.valores == null ? null : Integer.valueOf(this.text.getText().trim());
        }

        /**
         * Call this only after getCodigo is non-null, because valores is null when nothing was
         * located. Column 0 is the name, and the other indexes follow the select columns.
         */
        String valor(int coluna) {
            return this.valores[coluna];
        }
    }
}
