/*
 * Modal picker of a code from one of several tables. The tipo string selects the table, the name
 * column and the title. The shell shows a code or name filter and a two-column list, and Enter in
 * the field reruns the search. A double click, Enter in the list or Selecionar stores the chosen
 * code and closes the window; getCodigoSelecionado then reads it, and it stays null when the
 * window is closed with Sair.
 */
package elneRix.telas.comum;

import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** Pesquisa bloqueante: devolve o código escolhido (ou null) em getCodigoSelecionado() */
public class Consulta {

    private Shell sShell = null;
    private Combo combo = null;
    private Text text = null;
    private Table table = null;
    private String tabela;
    /**
     * Name column that is searched and shown; the client and supplier types switch it to
     * cfantasia.
     */
    private String campo = "cnome";
    /**
     * Stays null until selecionar runs.
     */
    private Integer codigoSelecionado = null;

    public Consulta(Shell pai, String tipo) {
        String titulo;
        if (tipo.equals("CLIENTES")) {
            tabela = "cliente";
            campo = "cfantasia";
            titulo = " Clientes";
        } else if (tipo.equals("FORNECEDORES")) {
            tabela = "fornecedor";
            campo = "cfantasia";
            titulo = " Fornecedores";
        } else if (tipo.equals("GRUPOS")) {
            tabela = "grupo";
            titulo = " Grupos";
        } else if (tipo.equals("PRODUTOS")) {
            tabela = "produto";
            titulo = " Produtos";
        } else if (tipo.equals("VENDEDORES")) {
            tabela = "vendedor";
            titulo = " Vendedores";
        } else {
            tabela = "cidade";
            titulo = " Cidades";
        }
        // Widgets must exist before the first mostraDados. With the default Nome filter and empty
        // text, that first call lists every row whose name is not null.
        createSShell(pai, titulo);
        mostraDados();
        Interface.centralizarShell(sShell);
        sShell.open();
        text.setFocus();
        Interface.manterJanelaModal(sShell);
    }

    private void createSShell(Shell pai, String titulo) {
        Font fonte = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
        // APPLICATION_MODAL blocks input to the application's other windows while this one is
        // open.
        sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        Uteis.liberarFontes(sShell);
        sShell.setText("Consulta");
        sShell.setSize(500, 430);
        CLabel cLabel = new CLabel(sShell, SWT.NONE);
        cLabel.setText(titulo);
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        cLabel.setBounds(0, 0, 500, 45);
        combo = new Combo(sShell, SWT.READ_ONLY);
        combo.setBounds(7, 55, 100, 24);
        combo.add("Código");
        combo.add("Nome");
        combo.select(1);
        text = new Text(sShell, SWT.BORDER);
        text.setBounds(112, 55, 373, 24);
        text.setFont(fonte);
        text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    mostraDados();
                } else if (e.keyCode == SWT.ARROW_DOWN && table.getItemCount() > 0) {
                    table.setSelection(0);
                    table.setFocus();
                }
            }
        });
        table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setBounds(7, 92, 478, 273);
        TableColumn coluna = new TableColumn(table, SWT.CENTER);
        coluna.setWidth(70);
        coluna.setText("Código");
        coluna = new TableColumn(table, SWT.NONE);
        coluna.setWidth(380);
        coluna.setText("Nome");
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                selecionar();
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    selecionar();
                }
            }
        });
        Button button = new Button(sShell, SWT.NONE);
        button.setBounds(330, 372, 77, 23);
        button.setText("&Selecionar");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selecionar();
            }
        });
        Button button1 = new Button(sShell, SWT.NONE);
        button1.setBounds(408, 372, 77, 23);
        button1.setText("&Sair");
        button1.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sShell.close();
            }
        });
    }

    private void mostraDados() {
        try {
            table.removeAll();
            String sql = "select ncodigo, " + campo + " from " + tabela;
            if (combo.getSelectionIndex() == 0) {
                // Code mode parses the text as int; empty or non-numeric text throws, the
                // exception is printed, and the list stays empty because it was already cleared.
                sql += " where ncodigo = " + Integer.parseInt(text.getText().trim());
            } else {
                // Name mode is a case-insensitive contains search with quotes doubled: typing d'av
                // adds like upper('%d''av%') and orders by the name column.
                sql += " where upper(" + campo + ") like upper('%" + text.getText().replace("'", "''") + "%') order by " + campo;
            }
            ResultSet rs = Gerente.selecionaSQL(sql);
            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NONE);
                itm.setText(0, rs.getString(1));
                // Null names show as empty text.
                itm.setText(1, rs.getString(2) == null ? "" : rs.getString(2));
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    private void selecionar() {
        // Without a selected row nothing happens and the window stays open.
        if (table.getSelectionIndex() >= 0) {
            // Column 0 holds the ncodigo text, turned back into an Integer.
            codigoSelecionado = Integer.valueOf(table.getItem(table.getSelectionIndex()).getText(0));
            sShell.close();
        }
    }

    /**
     * Null if the window was closed without a selection.
     */
    public Integer getCodigoSelecionado() {
        return codigoSelecionado;
    }
}
