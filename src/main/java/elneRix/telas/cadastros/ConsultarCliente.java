package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarCliente extends ConsultaCadastro {

    public ConsultarCliente(Shell pai) {
        super(pai, true);
        this.cLabel.setText(" Clientes");
        CadastrarFornecedor.filtros(this.combo, this.label2, 1, "Código", "Nome", "Cpf / Cnpj");
        CadastrarFornecedor.colunas(this.table, "Código:60", "Nome:220", "Cpf / Cnpj:120", "Fone:115");
        this.sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {
            TableItem item = this.table.getItem(this.table.getSelectionIndex());
            new CadastrarCliente(this.sShell, Integer.valueOf(item.getText(0)));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(1, 3)) {
            return;
        }
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        Gerente.executaSQL("delete from cliente where ncodigo = " + item.getText(0));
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
                filtro = "replace(replace(replace(ccnpj,'.',''),'/',''),'-','') like '%" + this.text.getText().replaceAll("\\D", "") + "%'";
        }
        CadastrarFornecedor.preencher(this.table, "select ncodigo,cfantasia,ccnpj,cfone from cliente where " + filtro
                + " order by cfantasia", "TTTT");
    }
}
