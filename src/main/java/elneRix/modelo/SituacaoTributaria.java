/*
 * Stores and loads tax situations in the situacao_tributaria table, each being a code and a name.
 * Inclusion and alteration first require a non-blank name, then build SQL with quotes doubled.
 * localizarSituacaoTributaria reads one row into a new object that shares the parent window, or
 * returns null.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class SituacaoTributaria {

     private Integer codigo;
     private String nome = "";

     /** Janela que se originou este objeto*/
     private Shell pai;

     public SituacaoTributaria(Shell Pai) {
          this.pai = Pai;
     }

     /**
      * A blank name shows a warning on the parent window and returns false, and no SQL is run.
      */
     private boolean validarAtributos() {
          if (nome.trim().length() > 0) {
               return true;
          }
          new MostrarMensagem(pai, "Informe o nome da Situação Tributária!");
          return false;
     }

     public boolean incluirSituacaoTributaria() {
          if (validarAtributos()) {
               // The name is trimmed and its quotes doubled. The code comes from Gerente at the
               // moment of the insert.
               return Gerente.executaSQL("insert into situacao_tributaria (ncodigo, cnome) values (" + mostrarNovoCodigo() + ",'" + nome.trim().replace("'", "''") + "')");
          }
          return false;
     }

     public boolean alterarSituacaoTributaria() {
          if (validarAtributos()) {
               // The update targets the current codigo. It must be set first, by loading or by
               // setCodigo, or the SQL holds "null" and matches no row.
               return Gerente.executaSQL("update situacao_tributaria set cnome = '" + nome.trim().replace("'", "''") + "' where ncodigo = " + codigo);
          }
          return false;
     }

     public String mostrarNovoCodigo() {
          return Gerente.mostrarProximoCodigo("situacao_tributaria");
     }

     /**
      * Procura pela situação tributária com o código informado
      * @return a SituacaoTributaria localizada, ou null se não for localizada
      */
     public SituacaoTributaria localizarSituacaoTributaria(Integer codigoDaSituacao, boolean exibirMensagemNaoLocalizada) {
          try {
               // The row goes into a new object, so the caller's own fields stay as they were.
               ResultSet rs = Gerente.selecionaSQL("select * from situacao_tributaria where ncodigo = " + codigoDaSituacao);
               if (rs.next()) {
                    SituacaoTributaria situacaoLocalizada = new SituacaoTributaria(pai);
                    situacaoLocalizada.codigo = rs.getInt("ncodigo");
                    situacaoLocalizada.nome = rs.getString("cnome");
                    rs.close();
                    return situacaoLocalizada;
               }
               rs.close();
          } catch (Exception exe) {
               exe.printStackTrace();
          }
          // A query error also ends here. It is printed and returns null like a missing row, with
          // the message only when asked for.
          if (exibirMensagemNaoLocalizada) {
               new MostrarMensagem(pai, "A Situação Tributária não foi localizada!");
          }
          return null;
     }

     public Integer getCodigo() {
          return codigo;
     }

     public void setCodigo(Integer codigo) {
          this.codigo = codigo;
     }

     public String getNome() {
          return nome;
     }

     public void setNome(String nome) {
          this.nome = nome;
     }
}
