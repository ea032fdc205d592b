/*
 * Shows a dialog for entering a new payment method or changing a stored one. It has a code field
 * the user cannot edit and a name field limited to 50 characters. The one-argument constructor
 * opens it for inclusion and fills the code from FormaPagamento.mostrarNovoCodigo(). The
 * two-argument constructor opens it for a change and loads the stored record by its code. Both
 * constructors build the widgets in createSShell() first, because every later step writes into
 * them, and open the shell last. The inclusao flag then decides what Gravar does: include and
 * reset for the next entry, or check the change permission, update and close.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.FormaPagamento;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CadastrarFormaPagamento {

    private Shell sShell = null;
    private Label label = null;
    private Text text = null;
    private Text text1 = null;
    private Button button = null;
    private Button button1 = null;
    /**
     * True for a new record and false when editing. It is chosen by the constructor that ran and
     * read by the Gravar handler.
     */
    private boolean inclusao;
    private Shell pai;
    private Label label2 = null;
    private CLabel cLabel = null;
    private Group group = null;

    public CadastrarFormaPagamento(Shell Pai) {
        this.pai = Pai;
        createSShell();
        this.inclusao = true;
        // Shows the code the next record will get before the user saves. Gravar later parses this
        // same text back into the code.
        this.text.setText((new FormaPagamento(this.sShell)).mostrarNovoCodigo());
        this.sShell.open();
    }

    public CadastrarFormaPagamento(Shell Pai, String codigoDaFormaPagamento) {
        this.pai = Pai;
        createSShell();
        this.inclusao = false;
        // The code arrives as text. A non-numeric string makes Integer.parseInt throw out of the
        // constructor before the shell opens.
        mostrarDados(Integer.parseInt(codigoDaFormaPagamento));
        this.sShell.open();
    }

    private void createSShell() {
        this.sShell = new Shell(this.pai, SWT.DIALOG_TRIM);
        Uteis.liberarFontes(this.sShell);
        this.sShell.setText("Cadastros");
        this.sShell.setSize(new Point(385, 183));
        // Centers the shell on the screen. For a 1366-pixel-wide screen and this 385-pixel shell,
        // x = (1366 - 385) / 2 = 490 by integer division.
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = this.sShell.getBounds();
        this.sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height
                - retangulo.height) / 2, retangulo.width, retangulo.height);
        this.label = new Label(this.sShell, SWT.RIGHT);
        this.label.setBounds(new Rectangle(12, 91, 41, 16));
        this.label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        this.label.setText("Nome");
        this.text = new Text(this.sShell, SWT.BORDER);
        this.text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // Disabled so the code comes only from mostrarNovoCodigo() or the loaded record, not from
        // typing.
        this.text.setEnabled(false);
        this.text.setLocation(new Point(56, 60));
        this.text.setSize(new Point(63, 24));
        this.text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        this.text.setEditable(true);
        this.text1 = new Text(this.sShell, SWT.BORDER);
        this.text1.setSize(new Point(311, 24));
        this.text1.setTextLimit(50);
        this.text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        this.text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        this.text1.setLocation(new Point(56, 85));
        this.text1.addKeyListener(new TratarTeclas());
        this.button = new Button(this.sShell, SWT.NONE);
        this.button.setLocation(new Point(290, 123));
        this.button.setText("&Gravar");
        this.button.setSize(new Point(77, 23));
        this.button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Builds a fresh model object from both fields on each click, so nothing carries
                // over between saves.
                FormaPagamento novaFormaPagamento = new FormaPagamento(sShell);
                novaFormaPagamento.setCodigo(
                        Integer.parseInt(text.getText()));
                novaFormaPagamento.setNome(text1.getText());
                if (inclusao) {
                    // After a successful include the dialog stays open and is reset for another
                    // entry. On failure the typed name is kept so it can be corrected.
                    if (novaFormaPagamento.incluirFormaPagamento()) {
                        limparCampos();
                    }
                } else {
                    // Only changes are checked for permission in this handler. Without the alterar
                    // right it returns and nothing is saved.
                    if (!Permissao.possuiPermissao(Permissao.cadastroDeFormasPagamento, Permissao.alterar)) {
                        return;
                    }
                    if (novaFormaPagamento.alterarFormaPagamento()) {
                        sShell.close();
                    }
                }
            }
        });

        this.button1 = new Button(this.sShell, SWT.NONE);
        this.button1.setLocation(new Point(212, 123));
        this.button1.setText("&Sair");
        this.button1.setSize(new Point(77, 23));
        this.button1.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sShell.close();
            }
        });
        this.label2 = new Label(this.sShell, SWT.RIGHT);
        this.label2.setBounds(new Rectangle(6, 64, 47, 16));
        this.label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        this.label2.setText("C\u00f3digo");
        this.cLabel = new CLabel(this.sShell, SWT.NONE);
        this.cLabel.setText(" Forma de pagto.");
        this.cLabel.setLocation(new Point(0, 0));
        this.cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        this.cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        this.cLabel.setSize(new Point(379, 50));
        createGroup();
        this.text1.forceFocus();
    }

// #########################################################
// ###################  PRIVATES ###########################	
// #########################################################

    private void limparCampos() {
        try {
            this.text1.setText("");
            // Asks again for the next code, because the code shown was just taken by the saved
            // record.
            this.text.setText((new FormaPagamento(this.sShell)).mostrarNovoCodigo());
            this.text1.forceFocus();
        } catch (Exception exe) {
            // A failure while resetting is only printed, and the fields stay as far as the reset
            // got.
            exe.printStackTrace();
        }
    }

    private void mostrarDados(int codigoDaFormaPagamento) {
        // Loads the stored record and copies its code and name into the two fields. The numeric
        // code is turned back into text for the disabled field.
        FormaPagamento FormaPagamentoLocalizada =
                new FormaPagamento(this.sShell).localizarFormaPagamento(codigoDaFormaPagamento, false);
        this.text.setText(FormaPagamentoLocalizada.getCodigo().toString());
        this.text1.setText(FormaPagamentoLocalizada.getNome());
    }

    private void createGroup() {
        this.group = new Group(this.sShell, SWT.NONE);
        this.group.setLayout(new GridLayout());
        // A group 9 pixels tall and as wide as the name field. It sits between the fields and the
        // buttons and acts as a divider.
        this.group.setLocation(new Point(56, 109));
        this.group.setSize(new Point(311, 9));
    }
}
