/*
 * Period dialog for reports. It opens a modal shell with two date fields that both start at
 * today's date in user format, then hands the shell to Interface.manterJanelaModal before the
 * constructor ends. Confirmar converts both fields to the database format and stores them only
 * when both convert and are non-empty; the dialog then closes. Cancelar, or closing the window,
 * leaves both results as "", which is what callers read through the getters.
 */
package elneRix.telas.comum;

import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import limasoftware.conversao.ConverteDatas;
import limasoftware.mascara.MascaraDatas;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Pede o período de um relatório; as datas voltam como 'yyyy-MM-dd', ou "" se cancelado */
public class SelecionarDatas {

    private Shell sShell = null;
    private Text text = null;
    private Text text1 = null;
    /**
     * Stays "" until confirmar succeeds. Both fields are set together, so either both hold dates
     * or both are empty.
     */
    private String dataInicial = "";
    private String dataFinal = "";

    public SelecionarDatas(Shell pai) {
        Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
        sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        Uteis.liberarFontes(sShell);
        sShell.setText("Período");
        sShell.setSize(270, 180);
        CLabel cLabel = new CLabel(sShell, SWT.NONE);
        cLabel.setText(" Período");
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        cLabel.setBounds(0, 0, 270, 45);
        // Gets today's date in database format and turns it into the user format for display.
        String hoje = ConverteDatas.changeDateDbUser(ConverteDatas.getCurrentDbDate());
        text = criarCampo("Data inicial", 55, hoje, fonte);
        text1 = criarCampo("Data final", 82, hoje, fonte);
        Button button = new Button(sShell, SWT.NONE);
        button.setBounds(176, 120, 77, 23);
        button.setText("&Confirmar");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                confirmar();
            }
        });
        Button button1 = new Button(sShell, SWT.NONE);
        button1.setBounds(98, 120, 77, 23);
        button1.setText("&Cancelar");
        button1.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sShell.close();
            }
        });
        Interface.centralizarShell(sShell);
        sShell.open();
        // Selects the preset initial date so that typing replaces it.
        text.selectAll();
        text.setFocus();
        Interface.manterJanelaModal(sShell);
    }

    /**
     * Builds one label and field row. The label sits at y+4 so its 16-pixel text lines up with the
     * 24-pixel field. The limit of 10 fits dd/mm/aaaa. The field gets the MascaraDatas focus
     * listener and the TratarTeclas key listener.
     */
    private Text criarCampo(String rotulo, int y, String valor, Font fonte) {
        Label label = new Label(sShell, SWT.RIGHT);
        label.setBounds(5, y + 4, 90, 16);
        label.setFont(fonte);
        label.setText(rotulo);
        Text campo = new Text(sShell, SWT.BORDER);
        campo.setBounds(100, y, 100, 24);
        campo.setFont(fonte);
        campo.setTextLimit(10);
        campo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        campo.setText(valor);
        campo.addFocusListener(MascaraDatas.getFormatarDatas());
        campo.addKeyListener(new TratarTeclas());
        return campo;
    }

    /**
     * An empty string from changeDateUserDb counts as an invalid date. Focus then goes to the
     * initial field if that one failed, otherwise to the final field, and the dialog stays open.
     */
    private void confirmar() {
        String inicial = ConverteDatas.changeDateUserDb(text.getText());
        String fim = ConverteDatas.changeDateUserDb(text1.getText());
        if (inicial.length() == 0 || fim.length() == 0) {
            new MostrarMensagem(sShell, "Data inválida! Informe as datas no formato dd/mm/aaaa.");
            (inicial.length() == 0 ? text : text1).setFocus();
            return;
        }
        // The only place the results are written, immediately before the shell closes.
        dataInicial = inicial;
        dataFinal = fim;
        sShell.close();
    }

    public String getDataInicial() {
        return dataInicial;
    }

    public String getDataFinal() {
        return dataFinal;
    }
}
