/*
 * Stores and loads cities in the cidade table. Inclusion and alteration first check that a name is
 * given, then build SQL with quotes doubled. localizarCidade reads one row by code into a new
 * Cidade that shares the same parent window.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Cidade {

     private Integer codigo;
     private String nome = "";
     private String uf = "";

     /** Janela que se originou este objeto*/
     private Shell pai;

     public Cidade(Shell Pai) {
          this.pai = Pai;
     }

     /**
      * Only the name is required. An empty uf passes, and a warning is shown to the user on the
      * parent window when the name is blank.
      */
     private boolean validarAtributos() {
          if (nome.trim().length() > 0) {
               return true;
          }
          new MostrarMensagem(pai, "Informe o nome da Cidade!");
          return false;
     }

     /**
      * Trims the value and doubles its single quotes, so a name like D'Oeste is stored as typed.
      */
     private String textoSQL(String valor) {
          return valor.trim().replace("'", "''");
     }

     public boolean incluirCidade() {
          if (validarAtributos()) {
               // The new code is fetched from Gerente at the moment of the insert. The uf is
               // stored in upper case.
               return Gerente.executaSQL("insert into cidade (ncodigo, cnome, cuf) values (" + mostrarNovoCodigo() + ",'" + textoSQL(nome) + "','" + textoSQL(uf).toUpperCase() + "')");
          }
          return false;
     }

     public boolean alterarCidade() {
          if (validarAtributos()) {
               // The update targets the current codigo. If it was never set, the SQL gets "null"
               // and matches no row.
               return Gerente.executaSQL("update cidade set cnome = '" + textoSQL(nome) + "', cuf = '" + textoSQL(uf).toUpperCase() + "' where ncodigo = " + codigo);
          }
          return false;
     }

     public String mostrarNovoCodigo() {
          return Gerente.mostrarProximoCodigo("cidade");
     }

     /**
      * Procura pela cidade com o código informado
      * @return a Cidade localizada, ou null se não for localizada
      */
     public Cidade localizarCidade(Integer codigoDaCidade, boolean exibirMensagemNaoLocalizada) {
          try {
               // The result goes into a new object, so the object this is called on keeps its own
               // fields.
               ResultSet rs = Gerente.selecionaSQL("select * from cidade where ncodigo = " + codigoDaCidade);
               if (rs.next()) {
                    Cidade cidadeLocalizada = new Cidade(pai);
                    cidadeLocalizada.codigo = rs.getInt("ncodigo");
                    cidadeLocalizada.nome = rs.getString("cnome");
                    // A NULL uf becomes an empty string, so callers can trim it or compare it
                    // without a null check.
                    cidadeLocalizada.uf = rs.getString("cuf") == null ? "" : rs.getString("cuf").trim();
                    rs.close();
                    return cidadeLocalizada;
               }
               rs.close();
          } catch (Exception exe) {
               exe.printStackTrace();
          }
          // A query error also ends here. It is printed and, like a missing row, leads to null.
          if (exibirMensagemNaoLocalizada) {
               new MostrarMensagem(pai, "A Cidade não foi localizada!");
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

     public String getUf() {
          return uf;
     }

     public void setUf(String uf) {
          this.uf = uf;
     }
}
