/*
 * Models one sale line and writes it to the item_venda table. incluirItemVenda validates quantity
 * and unit price, loads the product through Produto to get its list and minimum prices, turns the
 * gap between list and charged price into a discount or surcharge, applies the ConfigSistema rules
 * and inserts the row through Gerente. Failures are reported to the user in the parent Shell and
 * end in false. The static and instance query helpers return open ResultSets from
 * Gerente.selecionaSQL for the caller to read.
 */
package elneRix.modelo;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.math.BigDecimal;
import java.sql.ResultSet;

import limasoftware.uteis.Saida;

import org.eclipse.swt.widgets.Shell;

public class ItemDaVenda {

     private Integer produto;
     private Integer codigoVenda;
     private Float qtde;
     private Float unitario;
     private Float desconto;
     private Float acrescimo;
     private Float total;
     private Float precoCusto;
     /** Janela que se originou este objeto*/
     private Shell pai;

    /**
     * Sets everything the insert needs except desconto, acrescimo and total, which
     * incluirItemVenda derives.
     */
    public ItemDaVenda(Shell pai, Integer codigoDaVenda, Integer codigoProduto, Float  qtdeProduto, Float valorUnitario,Float precoCusto) {
        this.pai=pai;
        this.produto=codigoProduto;
        this.qtde=qtdeProduto;
        this.unitario=valorUnitario;
        this.codigoVenda=codigoDaVenda;
        this.precoCusto=precoCusto;
    }

     public ItemDaVenda(Shell Pai) {
          this.pai = Pai;
     }

     public ItemDaVenda(){

     }

     /**
      * Valida o atributo qtde da classe. Deve ser chamado antes de finalizar a operação de ir para o banco de dados
      * @return true se o usuario acabou de informar valores válidos, e false caso o contrário
      */
     private boolean validarQtde() {
          // Only null is rejected, so zero or negative quantities pass this check.
          try {
               if (qtde != null) {
                    return true;
               } else {
                    new MostrarMensagem(pai, "Verifique a quantidade informada!");
                    return false;
               }
          } catch (Exception exe) {
           exe.printStackTrace();
               new MostrarMensagem(pai, "Verifique a quantidade informada!");
               return false;
          }
     }

     /**
      * Valida o atributo unitário da classe. Deve ser chamado antes de finalizar a operação de ir para o banco de dados
      * @return true se o usuario acabou de informar valores válidos, e false caso o contrário
      */
     private boolean validarUnitario() {
          if (unitario == null) {
               new MostrarMensagem(pai, "Verifique o valor unitário informado!");
               return false;
          }
          return true;
     }

     public boolean validarAtributos() {
          if (!validarQtde()) {
               return false;
          }
          if (!validarUnitario()) {
               return false;
          }
          return true;
     }

     /**
      * The order matters: validation runs first, because the price arithmetic below unboxes qtde
      * and unitario. The product lookup must succeed before any prices are compared. Both
      * configuration checks must pass before total is computed and the row is inserted.
      */
     public boolean incluirItemVenda() {
          try {
               if (!validarAtributos()) {
                    return false;
               }
               // A null produto throws inside this try, so it ends in the catch below, which shows
               // the error and returns false.
               Produto novoItem = new Produto(pai).localizarProduto(produto.intValue());
               if (novoItem == null) {
                    return false;
               }
               // desconto is reset on every call, but acrescimo is only assigned when the price is
               // higher, so otherwise it keeps its earlier value, or null on a fresh item.
               desconto = 0.00f;
               if (unitario < novoItem.getPrecoVenda()) {
                    // Example: list price 10.00, unitario 8.00, qtde 3 gives desconto 3 * 2.00 =
                    // 6.00.
                    desconto = qtde * (novoItem.getPrecoVenda() - unitario);
               } else if (unitario > novoItem.getPrecoVenda()) {
                    // Example: list price 10.00, unitario 12.00, qtde 2 gives acrescimo 2 * 2.00 =
                    // 4.00.
                    acrescimo = qtde * (unitario - novoItem.getPrecoVenda());
               }
               if (desconto > 0.00F && !ConfigSistema.isPermitirDescontosVendaProdutos()) {
                    Saida.exibirMensagem(pai, "Não é permitido descontos no produto!");
                    return false;
               }
               // Building BigDecimal from the float's decimal text compares the displayed values.
               // For example, 4.99 against a minimum of 5.0 gives compareTo -1, so the item is
               // rejected when the setting forbids it.
               BigDecimal unit = new BigDecimal(String.valueOf(unitario));
               BigDecimal minimo = new BigDecimal(String.valueOf(novoItem.getPrecoMinimoVenda()));

               if (!ConfigSistema.isPermitirVendasAbaixoDoPrecoMinimo() && unit.compareTo(minimo) == -1) {
                    Saida.exibirMensagem(pai, "Este item está sendo vendido abaixo do preço mínimo!");
                    return false;
               }
               // Example: 3 * 8.00 gives 24.00. The discount is already inside this total, since
               // it uses the charged unit price.
               total = qtde * unitario;
               // The insert is positional, so these values must follow the table's column order:
               // new code, sale, product, quantity, unit price, discount, surcharge, total, cost.
               String sql = "insert into item_venda values (" + mostrarProximoCodigo() + "," + this.codigoVenda + "," + this.produto + "," + qtde + "," + unitario + "," + desconto + "," + acrescimo + "," + this.total + "," + this.precoCusto + ");";
               return Gerente.executaSQL(sql);

          } catch (Exception exe) {
               new MostrarMensagem(pai, "O erro ocorrido foi: " + exe.getMessage()+"   causa:"+exe.getCause());
               return false;
          }
     }

     public boolean excluirItemVenda(Integer codigoItem) {
          String sql = "delete from item_venda where ncodigo = " + codigoItem;
          return Gerente.executaSQL(sql);
     }

     public ResultSet mostrarUltimosItensCliente(Integer codigoCliente) {
          // The row count comes from ConfigSistema, and the newest sale dates come first, across
          // all of the customer's sales.
          String sql = "select first " + ConfigSistema.getUltimosItensCliente() + " v.ddata,p.cnome,iv.nqtde,iv.nunitario,iv.ntotal from venda v,item_venda iv,produto p where v.ncliente = " + codigoCliente + " and v.ncodigo = iv.nvenda and iv.nproduto = p.ncodigo order by v.ddata desc";
          return Gerente.selecionaSQL(sql);
     }

     public static ResultSet mostrarItensDaVenda(Integer codigoDaVenda) {
          // The item key is aliased codigoItem so it is not confused with the product's ncodigo,
          // and lines come back ordered by product name.
          String sql = "select p.subsTributaria, iv.ncodigo as codigoItem, nproduto,p.cunidade,p.ncodigo,p.cnome,iv.nqtde,p.npreco_venda,iv.nunitario,iv.ndesconto,iv.nacrescimo,iv.ntotal from venda,item_venda iv,produto p where nvenda = venda.ncodigo and nproduto = p.ncodigo and venda.ncodigo =  " + codigoDaVenda + " order by p.cnome";
          return Gerente.selecionaSQL(sql);
     }

    /**
     * Each call asks Gerente for a fresh key for item_venda, and incluirItemVenda calls it once
     * per insert.
     */
    public String mostrarProximoCodigo() {
          return Gerente.mostrarProximoCodigo("item_venda");
     }

     public static ResultSet somarQuantidadeDeItem(Integer codigoDaVenda) {
          // Returns one row with the column total. Under standard SQL the sum is NULL when the
          // sale has no items.
          String sql = "select sum(item_venda.nqtde) as total from item_venda where nvenda = " + codigoDaVenda;
          return Gerente.selecionaSQL(sql);
     }

     public Integer getProduto() {
          return this.produto;
     }

     public void setProduto(Integer produto) {
          this.produto = produto;
     }

     public Integer getCodigoVenda() {
          return this.codigoVenda;
     }

     public void setCodigoVenda(Integer codigoVenda) {
          this.codigoVenda = codigoVenda;
     }

     public Float getQtde() {
          return this.qtde;
     }

     public void setQtde(Float qtde) {
          this.qtde = qtde;
     }

     public Float getUnitario() {
          return this.unitario;
     }

     public void setUnitario(Float unitario) {
          this.unitario = unitario;
     }

     public Float getDesconto() {
          return this.desconto;
     }

     public void setDesconto(Float desconto) {
          this.desconto = desconto;
     }

     public Float getAcrescimo() {
          return this.acrescimo;
     }

     public void setAcrescimo(Float acrescimo) {
          this.acrescimo = acrescimo;
     }

     public Float getTotal() {
          return this.total;
     }

     public void setTotal(Float total) {
          this.total = total;
     }

    public Float getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(Float precoCusto) {
        this.precoCusto = precoCusto;
    }
}
