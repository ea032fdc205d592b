/*
 * Form that edits the company's own data, with no inclusion mode. It reuses CadastrarFornecedor's
 * helpers for the window, labelled fields, the city code and name pair and the buttons, and loads
 * the stored record before opening. Saving goes through Estabelecimento only when the user holds
 * the alter permission, and the window closes on success.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Estabelecimento;
import elneRix.uteis.Permissao;

import limasoftware.mascara.MascaraCnpj;
import limasoftware.mascara.MascaraTelefone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Altera os dados da empresa (registro 1) */
public class CadastrarEstabelecimento {

    private Shell sShell = null;
    private Text text = null;
    private Text text1 = null;
    private Text text2 = null;
    private Text text3 = null;
    private Text text4 = null;
    private Text text5 = null;
    private Text text6 = null;

    public CadastrarEstabelecimento(Shell pai) {
        this.sShell = CadastrarFornecedor.criarJanela(pai, " Estabelecimento", 560, 265);
        this.text = CadastrarFornecedor.campo(this.sShell, "Fantasia", 105, 55, 430, 50);
        this.text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        this.text1 = CadastrarFornecedor.campo(this.sShell, "Razão social", 105, 80, 430, 50);
        this.text2 = CadastrarFornecedor.campo(this.sShell, "Cnpj", 105, 105, 150, 20);
        this.text2.addFocusListener(MascaraCnpj.getFormatarCnpj());
        this.text3 = CadastrarFornecedor.campo(this.sShell, "Fone", 345, 105, 190, 50);
        this.text3.addFocusListener(MascaraTelefone.getFormatarTelefone());
        this.text4 = CadastrarFornecedor.campo(this.sShell, "Endereço", 105, 130, 430, 40);
        this.text5 = CadastrarFornecedor.campo(this.sShell, "Cidade", 105, 155, 56, 5);
        // The city name field is disabled and only displays the name for the code typed in text5.
        this.text6 = new Text(this.sShell, SWT.BORDER);
        this.text6.setBounds(165, 155, 370, 24);
        this.text6.setEnabled(false);
        // Ties the city code field to the name field beside it.
        CadastrarFornecedor.ligarCidade(this.sShell, this.text5, this.text6);
        CadastrarFornecedor.botoes(this.sShell, 190, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                gravar();
            }
        });
        // Loaded before open, so the window appears already filled.
        mostrarDados();
        this.sShell.open();
        this.text.forceFocus();
    }

    private void gravar() {
        // Checked before any field is read, so without permission nothing is built or saved.
        if (!Permissao.possuiPermissao(Permissao.cadastroDaEmpresa, Permissao.alterar)) {
            return;
        }
        Estabelecimento empresa = new Estabelecimento(this.sShell);
        empresa.setFantasia(this.text.getText());
        empresa.setRazaoSocial(this.text1.getText());
        empresa.setCnpj(this.text2.getText());
        empresa.setFone(this.text3.getText());
        empresa.setEndereco(this.text4.getText());
        // A blank city saves null. Non-blank text must be an integer, or valueOf throws.
        empresa.setCidade(this.text5.getText().length() > 0 ? Integer.valueOf(this.text5.getText()) : null);
        if (empresa.alterarEstabelecimento()) {
            // A failed save leaves the window open.
            this.sShell.close();
        }
    }

    private void mostrarDados() {
        Estabelecimento empresa = new Estabelecimento(this.sShell).localizarEstabelecimento();
        // A missing record leaves every field empty.
        if (empresa != null) {
            this.text.setText(empresa.getFantasia());
            this.text1.setText(empresa.getRazaoSocial());
            this.text2.setText(empresa.getCnpj());
            this.text3.setText(empresa.getFone());
            this.text4.setText(empresa.getEndereco());
            this.text5.setText(empresa.getCidade().toString());
            // Fills the city name from the loaded code.
            CadastrarFornecedor.mostrarCidade(this.sShell, this.text5, this.text6);
        }
    }
}
