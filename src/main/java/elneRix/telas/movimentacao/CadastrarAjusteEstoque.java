/*
 * Records a manual stock entry or exit for one product, either as a new adjustment or by editing a
 * stored one. The constructor builds the form and clears it, and in edit mode it loads the row.
 * gravar validates the input, checks the resulting stock, and then inserts or updates.
 * produtoAnterior and efeitoAnterior are filled only by mostrarDados; they let gravar subtract the
 * old adjustment's effect, which the product's current stock already includes. After an insert the
 * form clears for the next entry, and after an update the window closes.
 */
package elneRix.telas.movimentacao;

import elneRix.telas.movimentacao.Componentes.CampoConsulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Ajuste de entrada ou saída no estoque de um produto (o estoque muda pelo gatilho do banco) */
public class CadastrarAjusteEstoque {

    private Shell sShell;
    /**
     * Code of the adjustment being edited, or null for a new one. It decides between insert and
     * update in gravar, and whether the alter permission is checked.
     */
    private Integer codigo;
    private Text txtCodigo;
    private Text txtData;
    private CampoConsulta produto;
    private Text txtEstoque;
    private Combo cmbTipo;
    private Text txtQtde;
    private Text txtMotivo;
    /** produto e efeito (+ entrada, - saída) do ajuste alterado, já contado no estoque */
    private Integer produtoAnterior;
    /**
     * Signed quantity of the loaded adjustment: positive for an entry, negative for an exit. It
     * stays 0 in insert mode.
     */
    private float efeitoAnterior;

    public CadastrarAjusteEstoque(Shell pai) {
        this(pai, null);
    }

    public CadastrarAjusteEstoque(Shell pai, Integer codigoDoAjuste) {
        this.codigo = codigoDoAjuste;
        this.sShell = Componentes.criarShell(pai, "Ajuste de estoque", " Ajuste de estoque", 430, 330);
        this.txtCodigo = Componentes.campo(this.sShell, "Código", 80, 52, 60);
        this.txtCodigo.setEnabled(false);
        this.txtData = Componentes.campo(this.sShell, "Data", 225, 52, 90);
        this.txtData.addFocusListener(MascaraDatas.getFormatarDatas());
        // The query ends in ncodigo = so the typed product code can be appended. Column 1 of its
        // result is the current stock, with null read as 0.
        this.produto = new CampoConsulta(this.sShell, "Produto", 77, 270, "PRODUTOS",
                "select cnome,coalesce(nqtde_atual,0) from produto where ncodigo = ");
        // The callback reads txtEstoque when it runs, but that field is only assigned further
        // down, so the callback must not fire during construction before then.
        this.produto.setAoLocalizar(new Runnable() {
            public void run() {
                txtEstoque.setText(ConverteNumeros.changeNumberDbUser(produto.valor(1)));
            }
        });
        this.txtEstoque = Componentes.campo(this.sShell, "Estoque", 80, 102, 90);
        this.txtEstoque.setEnabled(false);
        Componentes.rotulo(this.sShell, "Tipo", 180, 102, 40);
        this.cmbTipo = new Combo(this.sShell, SWT.READ_ONLY);
        this.cmbTipo.setBounds(225, 102, 110, 24);
        this.cmbTipo.setFont(Componentes.FONTE);
        // Item order matters: index 0 is an entry and index 1 an exit, and that index is what gets
        // stored in ntipo and read back.
        this.cmbTipo.add("Entrada");
        this.cmbTipo.add("Saída");
        this.cmbTipo.addKeyListener(Componentes.OUVINTE);
        this.txtQtde = Componentes.campo(this.sShell, "Qtde", 80, 127, 90);
        this.txtMotivo = Componentes.campo(this.sShell, "Motivo", 80, 152, 335);
        this.txtMotivo.setTextLimit(100);
        Componentes.botaoGravar(this.sShell).addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                gravar();
            }
        });
        limparCampos();
        if (codigoDoAjuste != null) {
            mostrarDados();
        }
        this.sShell.open();
        this.produto.text.forceFocus();
    }

    private void limparCampos() {
        // Inserts send this displayed number as ncodigo. In edit mode, mostrarDados then
        // overwrites it with the stored code.
        this.txtCodigo.setText(Gerente.mostrarProximoCodigo("ajuste_estoque"));
        this.txtData.setText(Uteis.getDataFormatadaServidor());
        this.produto.setCodigo(null);
        this.txtEstoque.setText("");
        this.cmbTipo.select(0);
        this.txtQtde.setText("");
        this.txtMotivo.setText("");
    }

    private void mostrarDados() {
        try {
            ResultSet rs = Gerente.selecionaSQL("select * from ajuste_estoque where ncodigo = " + this.codigo);
            rs.next();
            this.txtCodigo.setText(rs.getString("ncodigo"));
            this.txtData.setText(ConverteDatas.changeDateDbUser(rs.getString("ddata")));
            this.cmbTipo.select(rs.getInt("ntipo"));
            this.txtQtde.setText(ConverteNumeros.changeNumberDbUser(rs.getFloat("nqtde")));
            this.txtMotivo.setText(rs.getString("cmotivo") == null ? "" : rs.getString("cmotivo"));
            this.produtoAnterior = rs.getInt("nproduto");
            // Rebuilds the signed effect from ntipo: a stored exit of 3 gives -3, and an entry of
            // 3 gives +3.
            this.efeitoAnterior = rs.getInt("ntipo") == 1 ? -rs.getFloat("nqtde") : rs.getFloat("nqtde");
            rs.close();
            // Setting the product reloads its lookup, and gravar reads the current stock from the
            // lookup's column 1.
            this.produto.setCodigo(this.produtoAnterior);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    private void gravar() {
        // Only editing checks the alter permission here; a new adjustment goes straight to
        // validation.
        if (this.codigo != null && !Permissao.possuiPermissao(Permissao.ajusteDeEstoque, Permissao.alterar)) {
            return;
        }
        String data = Componentes.data(this.txtData);
        Float qtde = ConverteValores.convFloatUserBean(this.txtQtde.getText());
        if (data == null) {
            return;
        } else if (this.produto.getCodigo() == null) {
            Uteis.exibirMensagem(this.produto.text, "Informe o produto!");
            return;
        } else if (qtde == null || qtde <= 0) {
            Uteis.exibirMensagem(this.txtQtde, "Verifique a quantidade informada!");
            return;
        } else if (this.txtMotivo.getText().trim().length() == 0) {
            Uteis.exibirMensagem(this.txtMotivo, "Informe o motivo do ajuste!");
            return;
        }
        int tipo = this.cmbTipo.getSelectionIndex();
        // Projected stock is the current stock, plus or minus the new quantity, minus the old
        // effect when the product is unchanged. Example: a stock of 10 that already counts an
        // entry of 5, edited into an exit of 3, gives 10 - 3 - 5 = 2. In insert mode, or when the
        // product changed, produtoAnterior does not match and nothing is subtracted.
        float estoque = Float.parseFloat(this.produto.valor(1)) + (tipo == 1 ? -qtde : qtde)
                - (this.produto.getCodigo().equals(this.produtoAnterior) ? this.efeitoAnterior : 0);
        // A negative result is accepted only when the negative-adjustment setting is T, compared
        // ignoring case.
        if (estoque < 0 && !"T".equalsIgnoreCase(ConfigSistema.getPermitirAjusteDeEstoqueNegativo())) {
            Uteis.exibirMensagem(this.txtQtde, "O estoque do produto não pode ficar negativo!");
            return;
        }
        String motivo = Componentes.texto(this.txtMotivo.getText());
        if (this.codigo == null) {
            if (Gerente.executaSQL("insert into ajuste_estoque (ncodigo,nproduto,ddata,nqtde,ntipo,cmotivo) values ("
                    + this.txtCodigo.getText() + "," + this.produto.getCodigo() + ",'" + data + "'," + qtde + "," + tipo + "," + motivo + ")")) {
                // Clearing after an insert also fetches the next code for the following
                // adjustment.
                limparCampos();
                this.produto.text.forceFocus();
            }
        } else if (Gerente.executaSQL("update ajuste_estoque set nproduto = " + this.produto.getCodigo() + ",ddata = '" + data
                + "',nqtde = " + qtde + ",ntipo = " + tipo + ",cmotivo = " + motivo + " where ncodigo = " + this.codigo)) {
            this.sShell.close();
        }
    }
}
