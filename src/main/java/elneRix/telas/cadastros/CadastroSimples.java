/*
 * Base for simple code-and-name dialogs. The constructor creates the window, the banner, a
 * disabled code field and a name field. Subclasses may add rows with criarCampo and criarOpcao,
 * and then must call abrir, which adds the buttons, sizes the window to the rows and calls
 * novoCodigo or mostrarDados. Gravar checks the change permission when editing, then calls the
 * subclass gravar; true clears the form for the next insert, or closes it after an update.
 */
package elneRix.telas.cadastros;

import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Base das telas de cadastro de código e nome (mais alguns campos), no estilo de CadastrarGrupo */
abstract class CadastroSimples {

    protected Shell sShell = null;
    protected Text text = null;
    protected Text text1 = null;
    protected boolean inclusao;
    /**
     * Permission module id passed to possuiPermissao when editing.
     */
    private int modulo;
    /**
     * Top of the next free row, starting below the 45-pixel banner; each row adds 25.
     */
    private int y = 52;
    /**
     * Fields blanked after an insert: the name field plus any added by subclasses.
     */
    private List<Text> campos = new ArrayList<Text>();
    private TratarTeclas ouvinte = new TratarTeclas();

    CadastroSimples(Shell pai, String titulo, String rotuloNome, int modulo) {
        this.modulo = modulo;
        this.sShell = new Shell(pai, SWT.DIALOG_TRIM);
        Uteis.liberarFontes(this.sShell);
        this.sShell.setText("Cadastros");
        CLabel cLabel = new CLabel(this.sShell, SWT.NONE);
        cLabel.setText(titulo);
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        cLabel.setBounds(0, 0, 400, 45);
        this.text = criarCampo("C\u00f3digo", 63, 10);
        this.text.setEnabled(false);
        this.text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // Emptying the list here drops the code field, so limparCampos does not blank it; it
        // resets the code with novoCodigo instead.
        this.campos.clear();
        this.text1 = criarCampo(rotuloNome, 280, 50);
    }

    /** Cria um rótulo e um campo na próxima linha da tela */
    protected Text criarCampo(String rotulo, int largura, int limite) {
        // A new font is created on each call.
        Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
        Label label = new Label(this.sShell, SWT.RIGHT);
        label.setBounds(4, this.y + 4, 100, 16);
        label.setFont(fonte);
        label.setText(rotulo);
        Text campo = new Text(this.sShell, SWT.BORDER);
        // The label is right-aligned over 4 to 104, and the field starts at x 108.
        campo.setBounds(108, this.y, largura, 24);
        campo.setFont(fonte);
        campo.setTextLimit(limite);
        campo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        campo.addKeyListener(this.ouvinte);
        this.campos.add(campo);
        this.y += 25;
        return campo;
    }

    /** Cria uma caixa de marcar na próxima linha da tela */
    protected Button criarOpcao(String texto) {
        // Checkboxes are not kept in campos; limparCampos finds them by their CHECK style.
        Button opcao = new Button(this.sShell, SWT.CHECK);
        opcao.setBounds(108, this.y, 280, 20);
        opcao.setText(texto);
        this.y += 25;
        return opcao;
    }

    /** Termina a tela e a abre: em inclusão se codigo for null, senão em alteração do registro */
    protected void abrir(String codigo) {
        // Separator at y+8, buttons at y+23 and window height y+85; with only code and name, y is
        // 102, so the window is 187 pixels high.
        Group group = new Group(this.sShell, SWT.NONE);
        group.setBounds(108, this.y + 8, 280, 9);
        Button button1 = new Button(this.sShell, SWT.NONE);
        button1.setBounds(233, this.y + 23, 77, 23);
        button1.setText("&Sair");
        button1.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sShell.close();
            }
        });
        Button button = new Button(this.sShell, SWT.NONE);
        button.setBounds(311, this.y + 23, 77, 23);
        button.setText("&Gravar");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Only updates are permission-checked; inserts go straight to gravar.
                if (!inclusao && !Permissao.possuiPermissao(modulo, Permissao.alterar)) {
                    return;
                }
                // A false result leaves the dialog as it is so the user can correct the data.
                if (gravar()) {
                    if (inclusao) {
                        limparCampos();
                    } else {
                        sShell.close();
                    }
                }
            }
        });
        this.sShell.setSize(400, this.y + 85);
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 400-pixel-wide window vertically and horizontally for its height of y+85.
        this.sShell.setLocation((sS.width - 400) / 2, (sS.height - this.y - 85) / 2);
        this.inclusao = codigo == null;
        if (this.inclusao) {
            this.text.setText(novoCodigo());
        } else {
            // The code arrives as text and is parsed here; a non-numeric code throws out of abrir.
            mostrarDados(Integer.parseInt(codigo));
        }
        this.sShell.open();
        // Focus is set after open, on the name field.
        this.text1.forceFocus();
    }

    private void limparCampos() {
        for (Text campo : this.campos) {
            campo.setText("");
        }
        // Scans only the direct children of the shell and unchecks each checkbox.
        for (org.eclipse.swt.widgets.Control opcao : this.sShell.getChildren())
            if ((opcao.getStyle() & SWT.CHECK) != 0) ((Button) opcao).setSelection(false);
        this.text.setText(novoCodigo());
        this.text1.forceFocus();
    }

    protected abstract String novoCodigo();

    protected abstract void mostrarDados(int codigo);

    /** Inclui ou altera (conforme inclusao) o registro da tela */
    protected abstract boolean gravar();
}
