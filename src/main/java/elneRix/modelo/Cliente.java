/*
 * Keeps the customer record of the cliente table: it validates it, inserts it, updates it and
 * loads it by code. COLUNAS and valores() hold the same 21 columns in the same order. The insert
 * adds ncodigo in front of them, and the update pairs them by index, so a column added to one must
 * be added at the same position in the other. localizarCliente fills a new Cliente and also works
 * out the date of the last purchase from the venda table.
 */
package elneRix.modelo;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;

public class Cliente {

     private Integer codigo;
     private String fantasia;
     private String razaoSocial;
     private int natureza;
     private String cnpjCpf;
     private String ieRg;
     private String contato;
     private String celular;
     private Integer cidade;
     private String endereco;
     private String cep;
     private String bairro;
     private String fone;
     private String fax;
     private String obs;
     private String email;
     private Date dataNascimento;
     private Float limiteCredito;
     private int situacaoCliente;
     private Float rendaMensal;
     private Date dataUltimaCompra;
     private String referencia;
     private String foto;

     /** Janela que se originou este objeto*/
     private Shell pai;

     public Cliente(Shell Pai) {
          this.pai = Pai;
     }

     /** Duplica as aspas simples para que o valor possa ser usado dentro de um literal SQL */
     private static String tratarAspas(String valor) {
          return valor == null ? "" : valor.trim().replace("'", "''");
     }

     /**
      * Turns a null column into an empty string, so loaded text fields are never null except foto.
      */
     private static String nulo(String valor) {
          return valor == null ? "" : valor;
     }

     /**
      * Only the name and the city are required here. The document check is done separately by
      * validarCnpjCliente.
      */
     private boolean validarAtributos() {
          if (tratarAspas(fantasia).length() == 0) {
               new MostrarMensagem(pai, "Informe o nome do cliente!");
               return false;
          }
          if (cidade == null) {
               new MostrarMensagem(pai, "Informe a cidade do cliente!");
               return false;
          }
          return true;
     }

     /**
      * Valida o CPF (pessoa física) ou o CNPJ (pessoa jurídica) informado, quando o parâmetro VCC manda validar
      * @return "ok" ou a mensagem a ser exibida
      */
     public String validarCnpjCliente() {
          // No check is made when the VCC setting is not "T", whatever its case, or when the
          // document is blank. Both cases return "ok".
          if (!"T".equalsIgnoreCase(ConfigSistema.getDeveValidarCpf()) || nulo(cnpjCpf).trim().length() == 0) {
               return "ok";
          }
          try {
               // natureza 0 means an individual, checked as a CPF. Any other value is checked as a
               // CNPJ.
               if (natureza == 0 ? Uteis.validarCPF(nulo(cnpjCpf)) : Uteis.validarCnpj(nulo(cnpjCpf))) {
                    return "ok";
               }
          } catch (NumberFormatException exe) {
               // caracteres inválidos no documento
          }
          // A document that fails the check, or that made the validator throw
          // NumberFormatException, gets the message for its kind.
          return natureza == 0 ? "O CPF informado não é válido!" : "O CNPJ informado não é válido!";
     }

     /**
      * Verifica se o cliente pode comprar
      * @return false quando o cliente está bloqueado ou não existe
      */
     public boolean validarSituacaoCliente(Integer codigoCliente) {
          // Looks the customer up in the database rather than using this object's fields. A
          // missing customer returns false with no message.
          Cliente clienteLocalizado = localizarCliente(codigoCliente);
          if (clienteLocalizado == null) {
               return false;
          }
          // situacaoCliente 1 means blocked and shows a warning naming the customer. Any other
          // value lets the customer buy.
          if (clienteLocalizado.situacaoCliente == 1) {
               new MostrarMensagem(pai, "O cliente " + clienteLocalizado.fantasia + " está bloqueado!");
               return false;
          }
          return true;
     }

     /**
      * Column names used by both the insert and the update. Their order must match valores().
      */
     private static final String COLUNAS = "cfantasia,crazao,nfisica_juridica,ccnpj,cie,ccontato,ccelular,ncidade,cendereco,ccep,"
               + "cbairro,cfone,cfax,cobs,cemail,dnascimento,nlimite_credito,nsituacao,nrenda_mensal,creferencia,cfoto";

     /** Valores na ordem de COLUNAS */
     private String[] valores() {
          // Text is quoted with its quotes doubled, and a null text is stored as ''. A null Float
          // becomes the word null, which SQL reads as NULL. A null foto is stored as NULL rather
          // than ''.
          return new String[] {"'" + tratarAspas(fantasia) + "'", "'" + tratarAspas(razaoSocial) + "'", "" + natureza,
                    "'" + tratarAspas(cnpjCpf) + "'", "'" + tratarAspas(ieRg) + "'", "'" + tratarAspas(contato) + "'",
                    "'" + tratarAspas(celular) + "'", "" + cidade, "'" + tratarAspas(endereco) + "'", "'" + tratarAspas(cep) + "'",
                    "'" + tratarAspas(bairro) + "'", "'" + tratarAspas(fone) + "'", "'" + tratarAspas(fax) + "'",
                    "'" + tratarAspas(obs) + "'", "'" + tratarAspas(email) + "'", Uteis.formatarDataSQL(dataNascimento),
                    "" + limiteCredito, "" + situacaoCliente, "" + rendaMensal, "'" + tratarAspas(referencia) + "'",
                    foto == null ? "null" : "'" + tratarAspas(foto) + "'"};
     }

     public boolean incluirCliente() {
          if (validarAtributos()) {
               // The new code is taken at the moment of the insert and goes in the ncodigo column
               // ahead of COLUNAS.
               return Gerente.executaSQL("insert into cliente (ncodigo," + COLUNAS + ") values (" + mostrarNovoCodigo() + ","
                         + String.join(",", valores()) + ")");
          }
          return false;
     }

     public boolean alterarCliente() {
          if (validarAtributos()) {
               // Splitting COLUNAS gives the names in the same order as valores(), so index i
               // pairs each column with its value, as in cfantasia='...'.
               String[] colunas = COLUNAS.split(",");
               String[] valores = valores();
               String sql = "update cliente set ";
               for (int i = 0; i < colunas.length; i++) {
                    sql += (i > 0 ? "," : "") + colunas[i] + "=" + valores[i];
               }
               // The update targets the current codigo, so the object must have been loaded or
               // given a code first.
               return Gerente.executaSQL(sql + " where ncodigo = " + codigo);
          }
          return false;
     }

     public String mostrarNovoCodigo() {
          return Gerente.mostrarProximoCodigo("cliente");
     }

     /**
      * Procura pelo cliente com o código informado
      * @return o cliente, ou null quando não localizado
      */
     public Cliente localizarCliente(Integer codigoCliente) {
          try {
               // The subquery takes the latest sale date of this customer. It is NULL when there
               // are no sales, and dataUltimaCompra is then null.
               ResultSet rs = Gerente.selecionaSQL("select c.*,(select max(v.ddata) from venda v where v.ncliente = c.ncodigo) as dultima"
                         + " from cliente c where c.ncodigo = " + codigoCliente);
               if (!rs.next()) {
                    rs.close();
                    return null;
               }
               Cliente c = new Cliente(pai);
               c.codigo = rs.getInt("ncodigo");
               c.fantasia = nulo(rs.getString("cfantasia"));
               c.razaoSocial = nulo(rs.getString("crazao"));
               c.natureza = rs.getInt("nfisica_juridica");
               c.cnpjCpf = nulo(rs.getString("ccnpj"));
               c.ieRg = nulo(rs.getString("cie"));
               c.contato = nulo(rs.getString("ccontato"));
               c.celular = nulo(rs.getString("ccelular"));
               // getInt returns 0 for a NULL column, so a customer with no city loads with cidade
               // 0 and not null. The same holds for the numbers and Floats below.
               c.cidade = rs.getInt("ncidade");
               c.endereco = nulo(rs.getString("cendereco"));
               c.cep = nulo(rs.getString("ccep"));
               c.bairro = nulo(rs.getString("cbairro"));
               c.fone = nulo(rs.getString("cfone"));
               c.fax = nulo(rs.getString("cfax"));
               c.obs = nulo(rs.getString("cobs"));
               c.email = nulo(rs.getString("cemail"));
               c.dataNascimento = rs.getDate("dnascimento");
               c.limiteCredito = rs.getFloat("nlimite_credito");
               c.situacaoCliente = rs.getInt("nsituacao");
               c.rendaMensal = rs.getFloat("nrenda_mensal");
               c.dataUltimaCompra = rs.getDate("dultima");
               c.referencia = nulo(rs.getString("creferencia"));
               // foto keeps null when the column is NULL, matching how valores() writes it back.
               c.foto = rs.getString("cfoto");
               rs.close();
               return c;
          } catch (Exception exe) {
               // A query error is printed and treated like a missing customer.
               exe.printStackTrace();
               return null;
          }
     }

     public Integer getCodigo() { return codigo; }
     public void setCodigo(Integer codigo) { this.codigo = codigo; }
     public String getFantasia() { return fantasia; }
     public void setFantasia(String fantasia) { this.fantasia = fantasia; }
     public String getRazaoSocial() { return razaoSocial; }
     public void setRazaoSocial(String razaoSocial) { this.razaoSocial = razaoSocial; }
     public int getNatureza() { return natureza; }
     public void setNatureza(int natureza) { this.natureza = natureza; }
     public String getCnpjCpf() { return cnpjCpf; }
     public void setCnpjCpf(String cnpjCpf) { this.cnpjCpf = cnpjCpf; }
     public String getIeRg() { return ieRg; }
     public void setIeRg(String ieRg) { this.ieRg = ieRg; }
     public String getContato() { return contato; }
     public void setContato(String contato) { this.contato = contato; }
     public String getCelular() { return celular; }
     public void setCelular(String celular) { this.celular = celular; }
     public Integer getCidade() { return cidade; }
     public void setCidade(Integer cidade) { this.cidade = cidade; }
     public String getEndereco() { return endereco; }
     public void setEndereco(String endereco) { this.endereco = endereco; }
     public String getCep() { return cep; }
     public void setCep(String cep) { this.cep = cep; }
     public String getBairro() { return bairro; }
     public void setBairro(String bairro) { this.bairro = bairro; }
     public String getFone() { return fone; }
     public void setFone(String fone) { this.fone = fone; }
     public String getFax() { return fax; }
     public void setFax(String fax) { this.fax = fax; }
     public String getObs() { return obs; }
     public void setObs(String obs) { this.obs = obs; }
     public String getEmail() { return email; }
     public void setEmail(String email) { this.email = email; }
     public Date getDataNascimento() { return dataNascimento; }
     public void setDataNascimento(Date dataNascimento) { this.dataNascimento = dataNascimento; }
     public Float getLimiteCredito() { return limiteCredito; }
     public void setLimiteCredito(Float limiteCredito) { this.limiteCredito = limiteCredito; }
     public int getSituacaoCliente() { return situacaoCliente; }
     public void setSituacaoCliente(int situacaoCliente) { this.situacaoCliente = situacaoCliente; }
     public Float getRendaMensal() { return rendaMensal; }
     public void setRendaMensal(Float rendaMensal) { this.rendaMensal = rendaMensal; }
     /**
      * There is no setter, because the value is only worked out by localizarCliente and is never
      * saved.
      */
     public Date getDataUltimaCompra() { return dataUltimaCompra; }
     public String getReferencia() { return referencia; }
     public void setReferencia(String referencia) { this.referencia = referencia; }
     public String getFoto() { return foto; }
     public void setFoto(String foto) { this.foto = foto; }
}
