/*
 * Stores and loads product groups in the grupo table, which holds only a code and a name.
 * Inclusion and alteration need a non-blank name. localizarGrupo returns a new Grupo read from the
 * row with the given code, or null.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Grupo {

     private Integer codigo;
     private String nome = "";

     /** Janela que se originou este objeto*/
     private Shell pai;

     public Grupo(Shell Pai) {
          this.pai = Pai;
     }

     /**
      * A blank name shows a warning on the parent window and stops the save.
      */
     private boolean validarAtributos() {
          if (nome.trim().length() > 0) {
               return true;
          }
          new MostrarMensagem(pai, "Informe o nome do Grupo!");
          return false;
     }

     public boolean incluirGrupo() {
          if (validarAtributos()) {
               // The name is trimmed and its quotes doubled. The new code is fetched at the moment
               // of the insert.
               return Gerente.executaSQL("insert into grupo (ncodigo, cnome) values (" + mostrarNovoCodigo() + ",'" + nome.trim().replace("'", "''") + "')");
          }
          return false;
     }

     public boolean alterarGrupo() {
          if (validarAtributos()) {
               // The update targets the current codigo, so it must be set, by loading or by
               // setCodigo, before calling this.
               return Gerente.executaSQL("update grupo set cnome = '" + nome.trim().replace("'", "''") + "' where ncodigo = " + codigo);
          }
          return false;
     }

     public String mostrarNovoCodigo() {
          return Gerente.mostrarProximoCodigo("grupo");
     }

     /**
      * Procura pelo grupo com o código informado
      * @return o Grupo localizado, ou null se não for localizado
      */
     public Grupo localizarGrupo(Integer codigoDoGrupo, boolean exibirMensagemNaoLocalizada) {
          try {
               // The row goes into a new object, so the caller's own fields are not changed.
               ResultSet rs = Gerente.selecionaSQL("select * from grupo where ncodigo = " + codigoDoGrupo);
               if (rs.next()) {
                    Grupo grupoLocalizado = new Grupo(pai);
                    grupoLocalizado.codigo = rs.getInt("ncodigo");
                    grupoLocalizado.nome = rs.getString("cnome");
                    rs.close();
                    return grupoLocalizado;
               }
               rs.close();
          } catch (Exception exe) {
               exe.printStackTrace();
          }
          // A query error also ends here. It is printed and treated like a missing group.
          if (exibirMensagemNaoLocalizada) {
               new MostrarMensagem(pai, "O Grupo não foi localizado!");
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
