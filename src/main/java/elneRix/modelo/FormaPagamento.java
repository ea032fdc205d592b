package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

/**
 * A payment method stored in Forma_Pagamento, with the key in ncodigo and the name in cnome.
 * Validation and lookup messages open over the Shell given to the constructor.
 */
public class FormaPagamento {

     private Integer codigo;
     private String nome;

     /** Janela que se originou este objeto*/
     private Shell pai;

     public FormaPagamento(Shell Pai) {
          this.pai = Pai;
     }

     private boolean validarNome() {
          // nome must be set before this runs. An empty string fails validation and shows a
          // message. Untrimmed blanks count as length here, even though the insert and update
          // store the trimmed name.
          if (nome.length() > 0) {
               return true;
          } else {
               new MostrarMensagem(pai, "Informe o nome da Forma de Pagamento!");
               return false;
          }
     }

     /**
      * Valida os atributos da classe. Deve ser chamado antes de finalizar a operação de ir para o banco de dados
      * @return true se o usuario acabou de informar valores válidos, e false caso o contrário
      */
     private boolean validarAtributos() {
          if (!validarNome()) {
               return false;
          }
          return true;
     }

     /** Duplica as aspas simples para que o valor possa ser usado dentro de um literal SQL */
     private static String tratarAspas(String valor) {
          return valor == null ? null : valor.replace("'", "''");
     }

     public boolean incluirFormaPagamento() {
          if (validarAtributos()) {
               // The insert lists no columns, so the values must follow the table's column order:
               // code, then name. Quotes are doubled, so a'b is stored as a'b through the literal
               // 'a''b'.
               String sql = "insert into Forma_Pagamento values (" + mostrarNovoCodigo() + ",'" + tratarAspas(this.nome.trim()) + "');";
               return Gerente.executaSQL(sql);
          }
          return false;
     }

     public boolean alterarFormaPagamento() {
          if (validarAtributos()) {
               // codigo must already be set, for example from localizarFormaPagamento. With a null
               // codigo the clause reads "ncodigo =null", which matches no row under SQL
               // comparison rules.
               String sql = "update Forma_Pagamento set cnome= '" + tratarAspas(nome.trim()) + "' where ncodigo =" + codigo;
               return Gerente.executaSQL(sql);
          }
          return false;
     }

     /**
      * Retorna o proximo código da Forma Pagamento
      * 
      * @return String - O proximo ID    
      */
     public String mostrarNovoCodigo() {
          return Gerente.mostrarProximoCodigo("forma_pagamento");
     }

     /**
      * Procura por uma forma de pagamento com o ID informado    
      *
      * @param codigoDaFormaPagamento -   O ID a ser localizado
      * @param exibirMensagemNaoLocalizada - Se é para exibir mensagem de forma pagamento nao foi localizado
      * @return A Forma de pagamento que foi localizada, ou null, se não for localizado
      */
     public FormaPagamento localizarFormaPagamento(int codigoDaFormaPagamento, boolean exibirMensagemNaoLocalizada) {
          ResultSet rs = null;
          try {
               rs = Gerente.selecionaSQL("select * from Forma_Pagamento where ncodigo = " + codigoDaFormaPagamento);
               // The result of next() is not checked. When no row matches, reading the columns
               // throws, and the catch turns that into the message and a null return.
               rs.next();
               FormaPagamento FormaPagamentoLocalizada = new FormaPagamento(pai);
               FormaPagamentoLocalizada.codigo = rs.getInt("ncodigo");
               FormaPagamentoLocalizada.nome = rs.getString("cnome");
               rs.close();
               return FormaPagamentoLocalizada;
          } catch (Exception exe) {
               if (exibirMensagemNaoLocalizada) {
                    new MostrarMensagem(pai, "A Forma de pagamento não foi localizada ou não foi informada!");
               }
                exe.printStackTrace();
               return null;
          } finally {
               // This is a second close after the one in the try. Any exception here is swallowed,
               // including when rs is still null because the select failed, so the value from try
               // or catch is what the caller gets.
               try { rs.close(); } catch (Exception exe) { }
          }
     }

     /**
      * Localiza uma forma de pagamento através do nome informado
      * @param nomeDaFormaPagamento - O nome da forma de pagamento
      * @param exibirMensagemNaoLocalizada - Se exibe mensagem de que a formapagamento não foi localizada
      * @return FormaPagamento - A forma de pagamento que foi localizada através do nome informado
      */
     public FormaPagamento localizarFormaPagamento(String nomeDaFormaPagamento, boolean exibirMensagemNaoLocalizada) {
          ResultSet rs = null;
          try {
               // The name must match exactly after quotes are doubled. If several rows share the
               // name, the first row the database returns is used.
               rs = Gerente.selecionaSQL("select * from Forma_Pagamento where cnome = '" + tratarAspas(nomeDaFormaPagamento) + "'");
               rs.next();
               FormaPagamento FormaPagamentoLocalizada = new FormaPagamento(pai);
               FormaPagamentoLocalizada.codigo = rs.getInt("ncodigo");
               FormaPagamentoLocalizada.nome = rs.getString("cnome");
               rs.close();
               return FormaPagamentoLocalizada;
          } catch (Exception exe) {
               if (exibirMensagemNaoLocalizada) {
                    new MostrarMensagem(pai, "A Forma de pagamento não foi localizada ou não foi informada!");
               }
               return null;
          } finally {
               try { rs.close(); } catch (Exception exe) { }
          }
     }

     /**
      * @return Retorna o codigo.
      */
     public Integer getCodigo() {
          return this.codigo;
     }

     /**
      * @param codigo The codigo to set.
      */
     public void setCodigo(Integer codigo) {
          this.codigo = codigo;
     }

     /**
      * @return Retorna o nome.
      */
     public String getNome() {
          return this.nome;
     }

     /**
      * @param nome The nome to set.
      */
     public void setNome(String nome) {
          this.nome = nome;
     }
}
