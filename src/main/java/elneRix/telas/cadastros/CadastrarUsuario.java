/*
 * Builds a fixed-layout dialog for users with code, name and password fields. A null code opens
 * insert mode, where a successful save clears the form and shows the next code. A given code loads
 * the user through the Usuario model, and a successful save updates and closes. A single listener
 * serves both buttons by checking which widget fired.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Usuario;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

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

/** Usuários do sistema; protegida pela senha de administração (sem módulo de permissão) */
public class CadastrarUsuario {

    private Shell sShell;
    private Text text, text1, text2;
    private Button button;
    private boolean inclusao;
    /**
     * One font shared by the labels and fields that criarCampo creates.
     */
    private Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);

    public CadastrarUsuario(Shell pai) {
        this(pai, null);
    }

    public CadastrarUsuario(Shell pai, Integer codigoDoUsuario) {
        this.sShell = new Shell(pai, SWT.DIALOG_TRIM);
        Uteis.liberarFontes(this.sShell);
        this.sShell.setText("Cadastros");
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        // Fixed 318x224 window centred on the screen; a 1024x768 screen puts it at (353, 272).
        this.sShell.setBounds((sS.width - 318) / 2, (sS.height - 224) / 2, 318, 224);
        CLabel cLabel = new CLabel(this.sShell, SWT.NONE);
        cLabel.setText(" Usu\u00e1rios");
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        cLabel.setBounds(0, 0, 312, 45);
        // Read-only code field whose text is parsed into the user code when saving.
        this.text = criarCampo("C\u00f3digo", 52, 63, SWT.NONE);
        this.text.setEnabled(false);
        this.text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        this.text1 = criarCampo("Nome", 77, 244, SWT.NONE);
        // PASSWORD style masks the typed characters.
        this.text2 = criarCampo("Senha", 102, 244, SWT.PASSWORD);
        new Group(this.sShell, SWT.NONE).setBounds(56, 149, 244, 9);
        this.button = new Button(this.sShell, SWT.NONE);
        this.button.setBounds(224, 164, 77, 23);
        this.button.setText("&Gravar");
        Button button1 = new Button(this.sShell, SWT.NONE);
        button1.setBounds(147, 164, 77, 23);
        button1.setText("&Sair");
        // Gravar is recognised by comparing e.widget with the button field; any other source, here
        // Sair, closes the window.
        SelectionAdapter ouvinte = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (e.widget == button) {
                    gravar();
                } else {
                    sShell.close();
                }
            }
        };
        this.button.addSelectionListener(ouvinte);
        button1.addSelectionListener(ouvinte);
        this.inclusao = codigoDoUsuario == null;
        if (this.inclusao) {
            limparCampos();
        } else {
            Usuario usuario = new Usuario(this.sShell).localizarUsuario(codigoDoUsuario, true);
            // When no user is found, the fields stay empty, including the code field that gravar
            // later parses.
            if (usuario != null) {
                this.text.setText(usuario.getCodigo().toString());
                this.text1.setText(usuario.getNome());
                // The stored password is placed in the masked field, so saving without retyping
                // keeps it.
                this.text2.setText(usuario.getSenha());
            }
        }
        this.text1.forceFocus();
        this.sShell.open();
    }

    /**
     * The label is right-aligned in 47 pixels from x 6, and the field starts at x 56 on the same
     * row. Every field is limited to 50 characters, has a cyan background and uses TratarTeclas.
     */
    private Text criarCampo(String rotulo, int y, int largura, int estilo) {
        Label label = new Label(this.sShell, SWT.RIGHT);
        label.setBounds(6, y + 4, 47, 16);
        label.setFont(this.fonte);
        label.setText(rotulo);
        Text campo = new Text(this.sShell, SWT.BORDER | estilo);
        campo.setBounds(56, y, largura, 24);
        campo.setTextLimit(50);
        campo.setFont(this.fonte);
        campo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        campo.addKeyListener(new TratarTeclas());
        return campo;
    }

    /**
     * A successful insert clears the form for the next user; a successful update closes it. On
     * failure the dialog stays unchanged.
     */
    private void gravar() {
        Usuario usuario = new Usuario(this.sShell);
        usuario.setCodigo(Integer.valueOf(this.text.getText()));
        usuario.setNome(this.text1.getText());
        usuario.setSenha(this.text2.getText());
        if (this.inclusao) {
            if (usuario.incluirUsuario()) {
                limparCampos();
            }
        } else if (usuario.alterarUsuario()) {
            this.sShell.close();
        }
    }

    /**
     * A new code is fetched on each clear, so the next insert shows the next number.
     */
    private void limparCampos() {
        this.text1.setText("");
        this.text2.setText("");
        this.text.setText(new Usuario(this.sShell).mostrarNovoCodigo());
        this.text1.forceFocus();
    }
}
