/*
 * Shared search for clients and suppliers, parameterized by table name and permission module so
 * that subclasses only decide which edit screen opens. mostraDados builds a where clause from the
 * filter combo and lists code, trade name, CPF/CNPJ and phone, ordered by trade name.
 * excluirRegistro checks the module's delete permission, deletes by code and reloads the list.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/** Pesquisa de clientes e de fornecedores: mesmas colunas e filtros, em tabelas e módulos diferentes */
abstract class ConsultarPessoa extends ConsultaCadastro {

    /**
     * Table name concatenated into the select and delete statements, for example cliente or
     * fornecedor.
     */
    private final String tabela;
    /**
     * Permission module checked before deleting.
     */
    private final int modulo;

    ConsultarPessoa(Shell pai, String titulo, String tabela, int modulo) {
        super(pai, true);
        this.tabela = tabela;
        this.modulo = modulo;
        this.cLabel.setText(titulo);
        CadastrarFornecedor.filtros(this.combo, this.label2, 1, "Código", "Nome", "Cpf / Cnpj");
        CadastrarFornecedor.colunas(this.table, "Código:60", "Nome:220", "Cpf / Cnpj:120", "Fone:115");
        this.sShell.open();
    }

    /** Abre o cadastro do registro para alteração */
    protected abstract void alterar(Integer codigo);

    @Override
    public void alterarRegistro() {
        try {
            TableItem item = this.table.getItem(this.table.getSelectionIndex());
            // Column 0 holds ncodigo; if that text is not numeric, the exception is printed and no
            // screen opens.
            alterar(Integer.valueOf(item.getText(0)));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(this.modulo, Permissao.excluir)) {
            return;
        }
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        Gerente.executaSQL("delete from " + this.tabela + " where ncodigo = " + item.getText(0));
        mostraDados();
    }

    @Override
    public void mostraDados() {
        String filtro;
        switch (this.combo.getSelectionIndex()) {
            case 0:
                filtro = CadastrarFornecedor.igual("ncodigo", this.text.getText());
                break;
            case 1:
                filtro = CadastrarFornecedor.contem("cfantasia", this.text.getText());
                break;
            default:
                // CPF/CNPJ search ignores punctuation on both sides: typing 12.345/0001-9 keeps
                // 1234500019, which is compared against ccnpj with dots, slashes and hyphens
                // removed. Text without digits becomes like '%%'.
                filtro = "replace(replace(replace(ccnpj,'.',''),'/',''),'-','') like '%" + this.text.getText().replaceAll("\\D", "") + "%'";
        }
        CadastrarFornecedor.preencher(this.table, "select ncodigo,cfantasia,ccnpj,cfone from " + this.tabela + " where " + filtro
                + " order by cfantasia", "TTTT");
    }
}
