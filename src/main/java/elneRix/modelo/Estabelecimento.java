/*
 * Loads and saves the company's own data, which always lives in row ncodigo 1 of the
 * estabelecimento table. alterarEstabelecimento checks the name and the city, then updates that
 * row. localizarEstabelecimento reads it into a new object whose text fields are never null.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

/** Dados da própria empresa (registro 1 da tabela estabelecimento) */
public class Estabelecimento {

     private String fantasia;
     private String razaoSocial;
     private String cnpj;
     private String endereco;
     private String fone;
     private Integer cidade;

     /** Janela que se originou este objeto*/
     private Shell pai;

     public Estabelecimento(Shell Pai) {
          this.pai = Pai;
     }

     /**
      * Null becomes an empty string, and the rest is trimmed with its quotes doubled for the SQL
      * literal.
      */
     private static String tratarAspas(String valor) {
          return valor == null ? "" : valor.trim().replace("'", "''");
     }

     private static String nulo(String valor) {
          return valor == null ? "" : valor;
     }

     public boolean alterarEstabelecimento() {
          // The name and the city are required. The other fields may be blank and are saved as ''.
          if (tratarAspas(fantasia).length() == 0) {
               new MostrarMensagem(pai, "Informe o nome fantasia da empresa!");
               return false;
          }
          if (cidade == null) {
               new MostrarMensagem(pai, "Informe a cidade da empresa!");
               return false;
          }
          // The update uses a fixed ncodigo = 1, so it never creates the row. If the row is
          // missing, nothing changes.
          return Gerente.executaSQL("update estabelecimento set cfantasia='" + tratarAspas(fantasia) + "',crazaosocial='"
                    + tratarAspas(razaoSocial) + "',ccnpj='" + tratarAspas(cnpj) + "',cendereco='" + tratarAspas(endereco)
                    + "',cfone='" + tratarAspas(fone) + "',ncidade=" + cidade + " where ncodigo = 1");
     }

     /**
      * Carrega os dados da empresa
      * @return a empresa, ou null quando não localizada
      */
     public Estabelecimento localizarEstabelecimento() {
          try {
               ResultSet rs = Gerente.selecionaSQL("select * from estabelecimento where ncodigo = 1");
               // The result of next() is not looked at. When no row exists, reading a column
               // throws, and the catch returns null.
               rs.next();
               Estabelecimento e = new Estabelecimento(pai);
               e.fantasia = nulo(rs.getString("cfantasia"));
               e.razaoSocial = nulo(rs.getString("crazaosocial"));
               e.cnpj = nulo(rs.getString("ccnpj"));
               e.endereco = nulo(rs.getString("cendereco"));
               e.fone = nulo(rs.getString("cfone"));
               // A NULL city loads as 0, because getInt returns 0 for NULL.
               e.cidade = rs.getInt("ncidade");
               rs.close();
               return e;
          } catch (Exception exe) {
               exe.printStackTrace();
               return null;
          }
     }

     public String getFantasia() { return fantasia; }
     public void setFantasia(String fantasia) { this.fantasia = fantasia; }
     public String getRazaoSocial() { return razaoSocial; }
     public void setRazaoSocial(String razaoSocial) { this.razaoSocial = razaoSocial; }
     public String getCnpj() { return cnpj; }
     public void setCnpj(String cnpj) { this.cnpj = cnpj; }
     public String getEndereco() { return endereco; }
     public void setEndereco(String endereco) { this.endereco = endereco; }
     public String getFone() { return fone; }
     public void setFone(String fone) { this.fone = fone; }
     public Integer getCidade() { return cidade; }
     public void setCidade(Integer cidade) { this.cidade = cidade; }
}
