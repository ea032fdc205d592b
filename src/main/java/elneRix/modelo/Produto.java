package elneRix.modelo;

import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

/**
 * Maps the produto table. The rs field is shared by every carregarProduto call on the same
 * instance.
 */
public class Produto {

     private Integer codigo;
     private String nome;
     private String unidade;
     private Float precoCusto;
     private Float precoVenda;
     private Float qtdeAtual;
     private Float qtdeMinima;
     private Integer Tipo;
     private Integer situacaoTributaria;
     private Float margemLucro;
     private String codigoBarra;
     private Integer grupoProduto;
     private Float precoMinimoVenda;
     private Integer subsTributaria;
    private Integer relatoriosSimNao;
    private Integer produtoAtivo;

     private Shell Pai;

     private ResultSet rs;

     public Produto(Shell pai) {
          this.Pai = pai;
     }

     /**
      * Without an explicit window, messages and loaded copies are attached to the main Shell from
      * Principal.
      */
     public Produto() {
          Pai = Principal.getSShell();
     }

     /** Duplica as aspas simples para que o valor possa ser usado dentro de um literal SQL */
     private static String tratarAspas(String valor) {
          return valor == null ? null : valor.replace("'", "''");
     }

     public String mostrarProximoCodigo() {
          return Gerente.mostrarProximoCodigo("produto");
     }

     /**
      * Inclui este produto no banco de dados
      * @return true se conseguiu incluir o produto, e false caso o contrário
      */
     public boolean incluirProduto() {
          try {
               // The values are positional in the table's column order. qtdeAtual is written
               // twice, and alterarProduto keeps nqtde_inicial unchanged afterwards. nome, unidade
               // and codigoBarra must be non-null or the call returns false. The barcode is stored
               // uppercased, but localizarProdutoCodigoBarras compares the value as given.
               return Gerente.executaSQL("insert into produto values (" + this.mostrarProximoCodigo() + ",'" + tratarAspas(this.nome.trim()) + "','" + tratarAspas(this.unidade.trim()) + "'," + this.precoCusto + "," + this.precoVenda + "," + this.qtdeAtual + "," + this.qtdeAtual + "," + Tipo + "," + situacaoTributaria + "," + this.margemLucro + "," + qtdeMinima + ",'" + tratarAspas(this.codigoBarra.toUpperCase()) + "',null," + grupoProduto + "," + this.precoMinimoVenda + ", " + this.subsTributaria + "," + this.relatoriosSimNao + "," + produtoAtivo + ");");
          } catch (Exception exe) {
           exe.printStackTrace();
               return false;
          }

     }

     /**
      * The ntipo values 1, 2 and 3 are split across mostrarServicos, mostrarMateriaPrima and
      * mostrarProdutosIndustrializados. Each list is ordered by name.
      */
     public static ResultSet mostrarServicos() {
          return Gerente.selecionaSQL("select * from produto where ntipo =1 order by cnome");
     }

     public static ResultSet mostrarMateriaPrima() {
          return Gerente.selecionaSQL("select * from produto where ntipo =2 order by cnome");
     }

     public static ResultSet mostrarProdutosIndustrializados() {
          return Gerente.selecionaSQL("select * from produto where ntipo =3 order by cnome");
     }

     /**
      * Altera os dados desse produto 
      * @return true se ele conseguiu alterar o produto, e false caso o contrário
      */
     public boolean alterarProduto() {
          try {
          // nqtde_inicial is assigned its own current value through the subquery, so editing never
          // changes it. codigo must be set, or no row matches.
          String sql = "update produto set cnome ='" + tratarAspas(this.nome.trim()) + "',cunidade = '" + tratarAspas(this.unidade.trim()) + "',npreco_custo = " + this.precoCusto + ",npreco_venda = " + this.precoVenda + ",nqtde_atual = " + this.qtdeAtual + ",nqtde_inicial = (select nqtde_inicial from produto where ncodigo=" + this.codigo + "),ntipo = " + Tipo + ",nsituacao_tributaria = " + situacaoTributaria + ",nmargem_lucro = " + margemLucro + ",nqtde_minima = " + qtdeMinima + ",ccodigo_barra= '" + tratarAspas(this.codigoBarra.toUpperCase()) + "',ngrupo = " + this.grupoProduto + ",npreco_minimo_venda = " + this.precoMinimoVenda + ", subsTributaria = " + this.subsTributaria + " , relatoriossimnao = " + this.relatoriosSimNao + " , produtoativo = "+this.produtoAtivo+" where ncodigo = " + this.codigo;
               return Gerente.executaSQL(sql);
          } catch (Exception exe) {
           exe.printStackTrace();
               return false;
          }
     }

     /**
      * Procura e retorna pelo produto através do código informado
      * @param codigoDoProduto - O código do produto a ser procurado
      * @return - O produto, quando localizado, ou null, quando não localizado
      */
     public Produto localizarProduto(int codigoDoProduto) {
          String consulta = "select subsTributaria, npreco_minimo_venda,p.ngrupo,p.ccodigo_barra,p.nqtde_minima,p.nmargem_lucro,p.ncodigo,p.cnome,p.cunidade,p.npreco_custo,p.npreco_venda,p.nqtde_atual, p.relatoriossimnao, p.produtoativo, p.ntipo, nsituacao_tributaria as situacao from produto p where p.ncodigo = " + codigoDoProduto;
          return carregarProduto(consulta);
     }

     /**
      * Procura e retorna pelo produto através do nome informado
      * @param nomeDoProduto - Nome do produto a ser procurado
      * @return - O produto, quando localizado, ou null, quando não localizado
      */
     public Produto localizarProduto(String nomeDoProduto) {
          String consulta = "select subsTributaria, npreco_minimo_venda,p.ngrupo,p.ccodigo_barra,p.nqtde_minima,p.nmargem_lucro,p.ncodigo,p.cnome,p.cunidade,p.npreco_custo,p.npreco_venda,p.nqtde_atual,p.relatoriossimnao, p.ntipo,nsituacao_tributaria as situacao, p.relatoriossimnao, p.produtoativo from produto p where p.cnome = '" + tratarAspas(nomeDoProduto) + "'";
          return carregarProduto(consulta);
     }

     /**
      * Procura pelo produto que possui o código de barras, ou o código, informado
      * @param codigoDeBarras - String que contem o código de barras
      * @return - O produto, ou null, quando não foi localizado
      */
     public Produto localizarProdutoCodigoBarras(String codigoDeBarras) {
          // só compara com o código do produto quando o valor informado é numérico
          String codigoNumerico = codigoDeBarras != null && codigoDeBarras.matches("\\d+") ? codigoDeBarras : "null";
          // Example: "123" matches barcode '123' or product 123. "7A" becomes "ncodigo = null",
          // which is never true, so only the barcode can match. If both forms hit different rows,
          // the first row returned is used.
          String sql = "select subsTributaria, npreco_minimo_venda,p.ngrupo,p.ccodigo_barra,p.nqtde_minima,p.nmargem_lucro,p.ncodigo,p.cnome,p.cunidade,p.npreco_custo,p.npreco_venda,p.nqtde_atual, p.ntipo, p.relatoriossimnao,nsituacao_tributaria as situacao,p.relatoriossimnao, p.produtoativo from produto p where p.ccodigo_barra = '" + tratarAspas(codigoDeBarras) + "' or p.ncodigo = " + codigoNumerico;
          return carregarProduto(sql);
     }

     /**
      * Retorna o produto, com base no sql (consulta) que é passado como parâmetro.
      * É o produto localizado, ou null, quando não localizado.
      */
     private Produto carregarProduto(String sql) {
          // next() is not checked, so a missing row raises on the first read and yields null. SQL
          // NULL in numeric columns comes back as 0 from getInt and getFloat, so a product without
          // a group gets grupoProduto 0. Every query passed in must select all columns read below,
          // including the alias situacao.
          try {
               rs = Gerente.selecionaSQL(sql);
               rs.next();
               Produto produtoLocalizado = new Produto(Pai);
               produtoLocalizado.setCodigo(rs.getInt("ncodigo"));
               produtoLocalizado.setNome(rs.getString("cnome"));
               produtoLocalizado.setUnidade(rs.getString("cunidade"));
               produtoLocalizado.setPrecoCusto(rs.getFloat("npreco_custo"));
               produtoLocalizado.setPrecoVenda(rs.getFloat("npreco_venda"));
               produtoLocalizado.setPrecoMinimoVenda(rs.getFloat("npreco_minimo_venda"));
               produtoLocalizado.setQtdeAtual(rs.getFloat("nqtde_atual"));
               produtoLocalizado.setTipo(rs.getInt("ntipo"));
               produtoLocalizado.setSituacaoTributaria(rs.getInt("situacao"));
               produtoLocalizado.setMargemLucro(rs.getFloat("nmargem_lucro"));
               produtoLocalizado.setGrupoProduto(rs.getInt("ngrupo"));
               produtoLocalizado.setCodigoBarra(rs.getString("ccodigo_barra"));
               produtoLocalizado.setQtdeMinima(rs.getFloat("nqtde_minima"));
               produtoLocalizado.setSubsTributaria(rs.getInt("subsTributaria"));
               produtoLocalizado.setRelatoriosSimNao(rs.getInt("relatoriossimnao"));
               produtoLocalizado.setProdutoAtivo(rs.getInt("produtoativo"));
               rs.close();
               return produtoLocalizado;
          } catch (Exception exe) {
           exe.printStackTrace();
               return null;
          } finally {
               // This is a second close. Failures are swallowed so the result of try or catch is
               // kept.
               try { rs.close(); } catch (Exception exe) { }
          }
     }

     public ResultSet localizarProdutosPorFornecedor(String codigoFornecedor) {
          try {
               // "desc" applies only to cnome, so rows go by date ascending, then name descending.
               // The caller owns the returned ResultSet and its statement; neither is closed here.
               PreparedStatement consultar = Gerente.getPreparedStatement("select p.ncodigo,p.cnome,c.ddata,i.npreco from compra c,item_da_compra i,produto p where c.ncodigo = i.ncompra and i.nproduto = p.ncodigo and c.nfornecedor = ? order by c.ddata,p.cnome desc");
               consultar.setString(1, codigoFornecedor);
               return consultar.executeQuery();
          } catch (Exception exe) {
           exe.printStackTrace();
               // Callers must handle null, which is returned on any failure.
               return null;
          }
     }

     /**
      * Retorna ok, caso tenha conseguido reajustar os dados.
      * É necessário informar o percentual que se deseja dar de reajuste, e o grupo que se irá dar esse acréscimo.
      * Vale lembrar que uma operação positiva neste caso, ou seja, o acréscimo, deverá ser passado como parâmetro
      * um float positivo.
      * @param nomeDoGrupo - nome ser considerado, na hora do reajuste
      * @param indice - índice a ser reajustado
      * @return - ok, sempre
      */
     public String reajustarAcrescimoGrupo(String nomeDoGrupo, float indice) {
          // new = price + price × indice / 100; indice 10 turns 50 into 55, and -10 turns it into
          // 45. Cost and sale move in the same statement. "ok" is returned whatever executaSQL
          // reports. An unknown group name makes the subquery NULL and updates no row.
          Gerente.executaSQL("update produto set npreco_custo = npreco_custo + ((npreco_custo * " + indice + ") / 100)," + "npreco_venda = npreco_venda + ((npreco_venda * " + indice + ") / 100) where ngrupo = (select ncodigo from grupo where cnome = '" + tratarAspas(nomeDoGrupo) + "')");
          return "ok";
     }

     /**
      * Reajusta todos os produtos que estão no banco de dados, através do parâmetro informado.
      * Vale recordar que, quando for uma operação de desconto que se deseja fazer, deverá ser passado um float negativo.
      * @param indice - índice a ser dado de acréscimo nos produtos
      * @return - ok, sempre
      */
     public String reajustarAcrescimoGeral(float indice) {
          // Applies the same formula to every row of produto, with no filter.
          Gerente.executaSQL("update produto set npreco_custo = npreco_custo + ((npreco_custo * " + indice + ") / 100)," + "npreco_venda = npreco_venda + ((npreco_venda * " + indice + ") / 100)");
          return "ok";
     }

     /**
      * Corrige o preço de custo e de venda de todos os produtos que fazem parte do grupo informado
      * Vale recordar que, quando for uma operação de acréscimo que se deseja fazer, deverá ser passado um float negativo.
      * @param nomeDoGrupo - O nome do grupo dos produtos
      * @param indice - O índice a ser aplicado no preço de custo e de venda
      * @return - Se obteve sucesso, retorna ok. Se não, retorna uma String vazia.
      */
     public String reajustarDescontoGrupo(String nomeDoGrupo, float indice) {
          // new = price − price × indice / 100; indice 10 turns 50 into 45, and a negative indice
          // raises prices. Returns "" when executaSQL reports failure.
          boolean resultado = Gerente.executaSQL("update produto set npreco_custo = npreco_custo - ((npreco_custo * " + indice + ") / 100)," + "npreco_venda = npreco_venda - ((npreco_venda * " + indice + ") / 100) where ngrupo = (select ncodigo from grupo where cnome = '" + tratarAspas(nomeDoGrupo) + "')");
          return resultado == true ? "ok" : "";
     }

     /**
      * Procura e altera o preço de custo e de venda, de todos os produtos pré-cadastrados no banco de dados.
      * Vale recordar que, quando for uma operação de acréscimo que se deseja fazer, deverá ser passado um float negativo.
      * @param indice - O índice a ser aplicado em cada produto
      * @return - ok, caso tenha obtido sucesso. Se não, uma String vazia.
      */
     public String reajustarDescontoGeral(float indice) {
          // Same subtraction over every product. Returns "ok" only when executaSQL succeeds.
          boolean resultado = Gerente.executaSQL("update produto set npreco_custo = npreco_custo - ((npreco_custo * " + indice + ") / 100)," + "npreco_venda = npreco_venda - ((npreco_venda * " + indice + ") / 100)");
          return resultado == true ? "ok" : "";
     }

     public Float calcularCusto(Integer idProduto) {
          // Cost of a composed product is the sum of component quantity × component cost. For
          // example, 2 × 3.00 + 0.5 × 10.00 = 11.00.
          String sql = "select sum(c.nqtde * p.npreco_custo) as custo from produto p,composicao c where c.nproduto_base = p.ncodigo and c.nproduto_final = ?";
          // The statement is closed by try-with-resources even when reading fails.
          try (PreparedStatement consultar = Gerente.getPreparedStatement(sql)) {
               consultar.setInt(1, idProduto);
               ResultSet rs = consultar.executeQuery();
               rs.next();
               // A product with no rows in composicao makes SUM return NULL, which getFloat reads
               // as 0.
               float result = rs.getFloat("custo");
               rs.close();
               return result;
          } catch (Exception exe) {
           exe.printStackTrace();
               // Errors also return 0, so a zero cost does not tell an error apart from a product
               // without components.
               return new Float("0");
          }
     }

     /**
      * @return Retorna o subsTributaria.
      */
     public Integer getSubsTributaria() {
          return subsTributaria;
     }

     /**
      * @param subsTributaria The subsTributaria to set.
      */
     public void setSubsTributaria(Integer subsTributaria) {
          this.subsTributaria = subsTributaria;
     }
    public void setRelatoriosSimNao(Integer relatoriosSimNao) {
        this.relatoriosSimNao = relatoriosSimNao;
    }

    public Integer getRelatoriosSimNao() {
        return relatoriosSimNao;
    }

     public Integer getCodigo() {
          return this.codigo;
     }

     public void setCodigo(Integer codigo) {
          this.codigo = codigo;
     }

     public String getNome() {
          return this.nome;
     }

     public void setNome(String nome) {
          this.nome = nome;
     }

     public String getUnidade() {
          return this.unidade;
     }

     public void setUnidade(String unidade) {
          this.unidade = unidade;
     }

     public Float getPrecoCusto() {
          return this.precoCusto;
     }

     public void setPrecoCusto(Float precoCusto) {
          this.precoCusto = precoCusto;
     }

     public Float getPrecoVenda() {
          return this.precoVenda;
     }

     public void setPrecoVenda(Float precoVenda) {
          this.precoVenda = precoVenda;
     }

     public Float getQtdeAtual() {
          return this.qtdeAtual;
     }

     public void setQtdeAtual(Float qtdeAtual) {
          this.qtdeAtual = qtdeAtual;
     }

     public Float getQtdeMinima() {
          return this.qtdeMinima;
     }

     public void setQtdeMinima(Float qtdeMinima) {
          this.qtdeMinima = qtdeMinima;
     }

     public Integer getTipo() {
          return this.Tipo;
     }

     public void setTipo(Integer tipo) {
          Tipo = tipo;
     }

     public Integer getSituacaoTributaria() {
          return this.situacaoTributaria;
     }

     public void setSituacaoTributaria(Integer situacaoTributaria) {
          this.situacaoTributaria = situacaoTributaria;
     }

     public Float getMargemLucro() {
          return this.margemLucro;
     }

     public void setMargemLucro(Float margemLucro) {
          this.margemLucro = margemLucro;
     }

     public String getCodigoBarra() {
          return this.codigoBarra;
     }

     public void setCodigoBarra(String codigoBarra) {
          this.codigoBarra = codigoBarra;
     }

     public Integer getGrupoProduto() {
          return this.grupoProduto;
     }

     public void setGrupoProduto(Integer grupoProduto) {
          this.grupoProduto = grupoProduto;
     }

     public Float getPrecoMinimoVenda() {
          return this.precoMinimoVenda;
     }

     public void setPrecoMinimoVenda(Float precoMinimoVenda) {
          this.precoMinimoVenda = precoMinimoVenda;
     }

    public Integer getProdutoAtivo() {
        return produtoAtivo;
    }

    public void setProdutoAtivo(Integer produtoAtivo) {
        this.produtoAtivo = produtoAtivo;
    }

}
