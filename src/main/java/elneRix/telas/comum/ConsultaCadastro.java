/*
 * Base for registration search dialogs. It builds a fixed-size dialog without a modal flag,
 * containing a title strip, a read-only combo, a search field, a results table and four buttons,
 * and leaves the data work to three abstract hooks. Enter in the search field and the Listar
 * button call mostraDados. A double-click on the table or the Alterar button calls
 * alterarRegistro, but only when a row is selected. Excluir calls excluirRegistro only after a
 * selection and a confirmation. The title strip, label2, the combo items and the table columns are
 * left without content, and the constructor does not open the shell.
 */
package elneRix.telas.comum;

import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.uteis.Confirmacao;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/** Base das telas de pesquisa de cadastros (Consultar*) */
public abstract class ConsultaCadastro {

    protected Shell sShell = null;
    /**
     * Owner shell. It must be set before createSShell runs, because the dialog is created as its
     * child.
     */
    protected Shell pai;
    protected CLabel cLabel = null;
    protected Label label = null;
    protected Label label2 = null;
    protected Combo combo = null;
    protected Text text = null;
    protected Table table = null;
    protected Group group = null;
    /**
     * The shared selection listener in criarBotao dispatches by comparing the clicked widget with
     * these fields, so they must keep the exact instances returned by criarBotao.
     */
    protected Button button = null;
    protected Button button1 = null;
    protected Button button3 = null;
    protected Button button4 = null;

    /**
     * Builds the dialog immediately. When centralizar is true, it centres the dialog using AWT's
     * screen size: on a 1366x768 screen the 543x513 dialog goes to x = (1366-543)/2 = 411 and y =
     * (768-513)/2 = 127.
     */
    public ConsultaCadastro(Shell pai, boolean centralizar) {
        this.pai = pai;
        createSShell();
        if (centralizar) {
            Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle retangulo = this.sShell.getBounds();
            this.sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height
                    - retangulo.height) / 2, retangulo.width, retangulo.height);
        }
    }

    /**
     * Acts on the selected row. The base calls it only when table.getSelectionIndex() is 0 or
     * more.
     */
    public abstract void alterarRegistro();

    /**
     * Called only when a row is selected and the user has accepted the deletion prompt.
     */
    public abstract void excluirRegistro();

    /**
     * Reloads the results. Triggered by either Enter key in the search field and by the Listar
     * button.
     */
    public abstract void mostraDados();

    private void createSShell() {
        Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
        this.sShell = new Shell(this.pai, SWT.DIALOG_TRIM);
        Uteis.liberarFontes(this.sShell);
        this.sShell.setText("Pesquisa");
        this.sShell.setSize(new Point(543, 513));
        this.cLabel = new CLabel(this.sShell, SWT.NONE);
        this.cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        this.cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        this.cLabel.setBounds(0, 0, 543, 45);
        this.label = new Label(this.sShell, SWT.RIGHT);
        this.label.setBounds(new Rectangle(2, 60, 70, 16));
        this.label.setFont(fonte);
        this.label.setText("Pesquisar");
        this.combo = new Combo(this.sShell, SWT.READ_ONLY);
        this.combo.setBounds(76, 52, 453, 21);
        this.label2 = new Label(this.sShell, SWT.RIGHT);
        this.label2.setBounds(new Rectangle(2, 96, 70, 16));
        this.label2.setFont(fonte);
        this.text = new Text(this.sShell, SWT.BORDER);
        this.text.setBounds(76, 92, 453, 24);
        this.text.setFont(fonte);
        this.text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        this.text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Both the main Enter and the keypad Enter start the search.
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    mostraDados();
                }
            }
        });
        this.table = new Table(this.sShell, SWT.BORDER | SWT.FULL_SELECTION);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.setBounds(new Rectangle(7, 116, 522, 322));
        this.table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                editar();
            }
        });
        this.group = new Group(this.sShell, SWT.NONE);
        // A Group only 6 pixels high serves as a divider line between the table and the button
        // row.
        this.group.setBounds(7, 440, 522, 6);
        // The four buttons share one dispatching listener; Alterar reuses editar, so it has the
        // same selection check as a double-click.
        this.button = criarBotao("&Alterar", 7);
        this.button1 = criarBotao("E&xcluir", 85);
        this.button4 = criarBotao("&Listar", 374);
        this.button3 = criarBotao("&Sair", 452);
    }

    /**
     * Creates a 77x23 button on the bottom row at y = 451. The listener's final else branch closes
     * the dialog for any widget that is not button, button1 or button4, which is how Sair works
     * without its own branch.
     */
    private Button criarBotao(String titulo, int x) {
        Button botao = new Button(this.sShell, SWT.NONE);
        botao.setBounds(x, 451, 77, 23);
        botao.setText(titulo);
        botao.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (e.widget == button) {
                    editar();
                } else if (e.widget == button1) {
                    // The selection is checked first, so the confirmation prompt never appears
                    // when no row is selected.
                    if (table.getSelectionIndex() >= 0
                            && Confirmacao.getConfirmacao(sShell, "Deseja realmente excluir o registro selecionado?")) {
                        excluirRegistro();
                    }
                } else if (e.widget == button4) {
                    mostraDados();
                } else {
                    sShell.close();
                }
            }
        });
        return botao;
    }

    /**
     * Shared by the double-click and Alterar. Without a selected row it does nothing.
     */
    private void editar() {
        if (this.table.getSelectionIndex() >= 0) {
            alterarRegistro();
        }
    }
}
