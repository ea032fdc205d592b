/*
 * Stores and loads payment terms in the condicao_pagamento table: a description, a number of
 * installments, the days between installments and the entrada flag. Inclusion and alteration
 * validate the fields, then build SQL from them. localizarCondicaoPagamento reads one row into a
 * new object that shares the parent window.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class CondicaoDePagamento {

     private Integer codigo;
     private String descricao = "";
     /** número de parcelas da venda a prazo */
     private Integer parcelas = 1;
     /** dias entre o vencimento de uma parcela e o da seguinte */
     private Integer intervalo = 30;
     /** 1 se a primeira parcela vence no dia da venda (entrada), 0 se vence após o intervalo */
     private Integer entrada = 0;

     /** Janela que se originou este objeto*/
     private Shell pai;

     public CondicaoDePagamento(Shell Pai) {
          this.pai = Pai;
     }

     private boolean validarAtributos() {
          if (descricao.trim().length() == 0) {
               new MostrarMensagem(pai, "Informe a descrição da Condição de Pagamento!");
               return false;
          }
          // At least one installment and a non-negative interval are required. An interval of 0
          // passes. entrada is not checked, so any integer is saved.
          if (parcelas == null || parcelas < 1 || intervalo == null || intervalo < 0) {
               new MostrarMensagem(pai, "Verifique as parcelas e o intervalo informados!");
               return false;
          }
          return true;
     }

     public boolean incluirCondicaoPagamento() {
          if (validarAtributos()) {
               // Only the description is quoted, with its quotes doubled. The numbers go in as
               // they are, and the new code is fetched at this moment.
               return Gerente.executaSQL("insert into condicao_pagamento (ncodigo, cdescricao, nparcelas, nintervalo, nentrada) values (" + mostrarNovoCodigo() + ",'"
                         + descricao.trim().replace("'", "''") + "'," + parcelas + "," + intervalo + "," + entrada + ")");
          }
          return false;
     }

     public boolean alterarCondicaoPagamento() {
          if (validarAtributos()) {
               // The update targets the current codigo. All four columns are rewritten.
               return Gerente.executaSQL("update condicao_pagamento set cdescricao = '" + descricao.trim().replace("'", "''") + "', nparcelas = "
                         + parcelas + ", nintervalo = " + intervalo + ", nentrada = " + entrada + " where ncodigo = " + codigo);
          }
          return false;
     }

     public String mostrarNovoCodigo() {
          return Gerente.mostrarProximoCodigo("condicao_pagamento");
     }

     /**
      * Procura pela condição de pagamento com o código informado
      * @return a condição localizada, ou null se não for localizada
      */
     public CondicaoDePagamento localizarCondicaoPagamento(Integer codigoDaCondicao, boolean exibirMensagemNaoLocalizada) {
          try {
               // The result goes into a new object, so the caller's fields stay unchanged.
               ResultSet rs = Gerente.selecionaSQL("select * from condicao_pagamento where ncodigo = " + codigoDaCondicao);
               if (rs.next()) {
                    CondicaoDePagamento condicaoLocalizada = new CondicaoDePagamento(pai);
                    condicaoLocalizada.codigo = rs.getInt("ncodigo");
                    condicaoLocalizada.descricao = rs.getString("cdescricao");
                    // getInt returns 0 for NULL. A row with a NULL nparcelas loads as 0
                    // installments, and validarAtributos would then refuse to save it.
                    condicaoLocalizada.parcelas = rs.getInt("nparcelas");
                    condicaoLocalizada.intervalo = rs.getInt("nintervalo");
                    condicaoLocalizada.entrada = rs.getInt("nentrada");
                    rs.close();
                    return condicaoLocalizada;
               }
               rs.close();
          } catch (Exception exe) {
               exe.printStackTrace();
          }
          // A query error also ends here. It is printed and treated as not found.
          if (exibirMensagemNaoLocalizada) {
               new MostrarMensagem(pai, "A Condição de Pagamento não foi localizada!");
          }
          return null;
     }

     public Integer getCodigo() {
          return codigo;
     }

     public void setCodigo(Integer codigo) {
          this.codigo = codigo;
     }

     public String getDescricao() {
          return descricao;
     }

     public void setDescricao(String descricao) {
          this.descricao = descricao;
     }

     public Integer getParcelas() {
          return parcelas;
     }

     public void setParcelas(Integer parcelas) {
          this.parcelas = parcelas;
     }

     public Integer getIntervalo() {
          return intervalo;
     }

     public void setIntervalo(Integer intervalo) {
          this.intervalo = intervalo;
     }

     public Integer getEntrada() {
          return entrada;
     }

     public void setEntrada(Integer entrada) {
          this.entrada = entrada;
     }
}
