/*
 * Holds the program's settings in static fields, which any class reads through static getters and
 * may change through static setters. carregarConfiguracoes fills them in two stages. First it
 * reads configuracao/config.properties under the working directory for the database location,
 * credentials, printer and serial ports, and device options. Then it runs one query per setting
 * against the configuracao table through Gerente.selecionaSQL, moving a progress bar one step
 * after each query. Until that load runs, each field keeps its declared default, or false, 0 or
 * null. A load through any instance overwrites the shared values for the whole program.
 */
package elneRix.uteis;

import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * The only per-instance state is rs, used while loading; every setting lives in a static field, so
 * the class works as one global store no matter how many instances exist.
 */
public class ConfigSistema {
	private static boolean usarCodigoDeBarras;
	private static boolean permitirDescontosVendaProdutos ;
	private static boolean imprimirComprovanteRecebimento ;
	private static boolean acumularSaldoDoCaixa ;
	private static boolean ajustarPrecoVendaProdutoPelaCompra;
	private static boolean ajustarPrecoCustoProdutoPelaCompra;
	private static boolean permitirVendasAbaixoDoPrecoMinimo;
	private static boolean habilitarDataAberturaVenda;
	private static boolean acionarGuilhotinaEpson;
	/**
	 * Never read by carregarConfiguracoes, so it stays SWT.F5 unless setTeclaDeConsulta is called;
	 * toolTipTextConsulta is a separate string and does not follow a change made here.
	 */
	private static int teclaDeConsulta = SWT.F5;
	private static int codigoDoCaixa ;
	private static int diasDeCarencia ;
	private static int qtdeColunaComprovanteVenda ;
	private static int qtdeLinhasFinalComprovanteVenda ;
	/**
	 * Not touched by carregarConfiguracoes, so this default of 5 holds until setPrazoValidade is
	 * called.
	 */
	private static int prazoValidade = 5;
	/**
	 * The default of 5 applies only before the load; the PRT row replaces it.
	 */
	private static int prazoRetirada = 5;
	private static int quantidadeDeCaixas ;
	private static int formaDeCalcularJuros;
	/**
	 * Starts at 2 and is replaced by the NVC row during the load.
	 */
	private static int quantidadeViasComprovanteVendas = 2;
	private static float percentualDeJuros ;
	/**
	 * The default of 5.00 is replaced by the VOR row, read as a double.
	 */
	private static double valorDoOrcamento = 5.00;
	/**
	 * Kept as the raw text of the LMC row, not as a number, so callers parse it themselves.
	 */
	private static String limiteCredito ;
	private static String opcaoImpressoVenda;
	/**
	 * Starts as an empty string, but the load assigns getProperty's result, which is null if the
	 * key is absent from the file.
	 */
	private static String PortaImpressoraMatricial = "";
	/**
	 * Stored as text even though it holds a count; the UIC row replaces the default "5".
	 */
	private static String ultimosItensCliente = "5";
	private static String PortaImpressoraMatricialNotaFiscal = "";
	private static String toolTipTextConsulta = "Pressione a tecla F5 para consultar...";
	private static String rodape = "ExemploSoft - Desenvolvimento de programas - Fone(00) 0000-0000";
	/**
	 * Empty until the load builds it from the BancoDeDados property.
	 */
	private static String caminhoDB = "";
	private static String usuarioDB;
	private static String senhaDB;
	/**
	 * Computed once at class initialization from the working directory of that moment, with a
	 * trailing slash so callers can append a report file name directly.
	 */
	private static String reportPath = System.getProperty("user.dir")+"/elneRix/telas/relatorios/" ;
	/**
	 * Not loaded from the file or the table; only setMensagemECF changes it.
	 */
	private static String mensagemECF = "Volte Sempre!";
	private static String observacaoOrcamento;
	private static String prazoDoOrcamento ;
	private static String codigoDaCondicaoDePrazo;
	private static String tipoComprovanteOrcamento; 
	private static String primeiraInstrucaoBoleto;
	private static String segundaInstrucaoBoleto;
	private static String terceiraInstrucaoBoleto ;
	/**
	 * These three are read with getString, not getBoolean, so they hold the column text as it is
	 * and callers must compare strings instead of testing a flag.
	 */
	private static String deveValidarCpf;
	private static String permitirVendasAbaixoDoEstoque;
	/**
	 * Not assigned by the loader; stays null until setAceite is called.
	 */
	private static String aceite;
	private static String permitirAjusteDeEstoqueNegativo;
	private static String mensagemVendasAbaixoQuantidadeMinimaEstoque;
	/**
	 * Boxed so that null can mean no client has been set; it is not part of the load.
	 */
	private static Integer codigoCliente = null;
	/**
	 * Filled from the property inserirProdutoJaAdicionado, whose key name differs from this
	 * field's.
	 */
	private static String inserirProdutoAdicionado = "";
	private static String localFotos;
	private static String  portaCOM;
	private static String tipoImpressaoComprovanteVenda;
	private static String tipoSaidaComprovante;
	private static String tipoBalanca; 
	private static String gmt;
	    
	/**
	 * Holds the current query's result while loading; each step reassigns it, so only the last
	 * result set is the one closed at the end.
	 */
	private ResultSet rs;
	
	/**
	 * Loads the properties file, then reads 31 configuracao rows in a fixed order, advancing pb
	 * after each one. Any exception stops the load: a missing file, a key whose number does not
	 * parse, or an SQL error. Fields assigned before the failure keep their new values, and the
	 * rest keep their old ones.
	 */
	public void carregarConfiguracoes(ProgressBar pb, Shell pai, int max) throws Exception{
    	
    	Properties propriedades = new Properties();
        // The try-with-resources block closes the file even when load throws, and every property
        // is read from the in-memory Properties afterwards.
        try (FileInputStream arquivo = new FileInputStream(System.getProperty("user.dir")+"/configuracao/config.properties")) {
        	propriedades.load(arquivo);
        }
                    
        // The BancoDeDados key must be present, because equals is called on its value. "padrao"
        // selects the bundled database: with a working directory of /opt/app the path becomes
        // "localhost:/opt/app/dados/banco.fdb". Any other value is used as given.
        if (propriedades.getProperty("BancoDeDados").equals("padrao"))
        	caminhoDB = "localhost:"+System.getProperty("user.dir")+"/dados/banco.fdb";
        else
        	caminhoDB = (propriedades.getProperty("BancoDeDados"));        
        // Only this method assigns the user and password; no setter exists for them.
        usuarioDB = propriedades.getProperty("UsuarioBancoDeDados");
        senhaDB = propriedades.getProperty("SenhaBancoDeDados");
                    
        PortaImpressoraMatricial = (propriedades.getProperty("PortaImpressoraMatricial"));
        PortaImpressoraMatricialNotaFiscal = (propriedades.getProperty("PortaImpressoraMatricialNotaFiscal"));
        // Integer.parseInt throws NumberFormatException when the key is missing or not an integer,
        // for example "01a", and that stops the whole load before any table query runs.
        codigoDoCaixa = Integer.parseInt(propriedades.getProperty("codigoDoCaixa"));
        codigoDaCondicaoDePrazo = (propriedades.getProperty("codigoDaCondicaoDePrazo"));
        quantidadeDeCaixas = Integer.parseInt(propriedades.getProperty("quantidadeDeCaixas"));
        tipoImpressaoComprovanteVenda= propriedades.getProperty("tipoImpressaoComprovanteVenda");
        portaCOM = propriedades.getProperty("portaCOM");
        tipoSaidaComprovante = propriedades.getProperty("tipoSaidaComprovante");
        inserirProdutoAdicionado = propriedades.getProperty("inserirProdutoJaAdicionado");
        tipoBalanca = propriedades.getProperty("tipoBalanca");
        gmt = propriedades.getProperty("gmt");
        
        // There are 32 setSelection calls below, so the bar ends at 32; a max of 32 makes it
        // finish exactly full.
        pb.setMaximum(max);
        // Starts at 1 and is post-incremented, so the first step shows 1 and the last shows 32.
        int i = 1;
        
        //capturando usarCodigoDeBarras                    
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'COB'");
        // The boolean from next() is not checked, so each cnome must have a row. With no row,
        // reading the column throws SQLException; with duplicate rows, only the first is used.
        rs.next();
        // The driver converts the cvalor text to a boolean, so the stored values must be ones it
        // accepts.
        usarCodigoDeBarras = rs.getBoolean("cvalor");
        pb.setSelection(i++);
                    
        //capturando limiteCredito
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LMC'");
        rs.next();
        limiteCredito = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        // Reads the LMC row a second time into the same field, which advances the bar one more
        // step and counts toward the total of 32.
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LMC'");
        rs.next();
        limiteCredito = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando porcentagem de juros                    
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PJD'");
        rs.next();
        // Read as a float; how the percentage is applied depends on formaDeCalcularJuros and on
        // the code that uses it.
        percentualDeJuros = rs.getFloat("cvalor");
        pb.setSelection(i++);
         
        //capturando numero em dias de carencia                    
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'DCC'");
        rs.next();
        diasDeCarencia = rs.getInt("cvalor");
        pb.setSelection(i++);
                    
        //capturando ultimosItensCliente
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'UIC'");
        rs.next();
        ultimosItensCliente = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando qtde de colunas do ComprovanteVenda
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'CCV'");
        rs.next();
        // These two integers come from the CCV and LCV rows and set the sale receipt's column
        // width and trailing blank lines.
        qtdeColunaComprovanteVenda = rs.getInt("cvalor");
        pb.setSelection(i++);
                    
        //capturando qtde de linhas finais do ComprovanteVenda
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LCV'");
        rs.next();
        qtdeLinhasFinalComprovanteVenda = rs.getInt("cvalor");
        pb.setSelection(i++);
                    
        //capturando OpcaoImpressoVenda
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'OIV'");
        rs.next();
        opcaoImpressoVenda = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando se pode dar descontos em vendas de produtos  
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VAP'");
        rs.next();
        permitirDescontosVendaProdutos = rs.getBoolean("cvalor");
        pb.setSelection(i++);
                    
        //capturando observacaoOrcamento
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'OOR'");
        rs.next();
        observacaoOrcamento = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando prazoRetirada
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PRT'");
        rs.next();
        // Overwrites the default of 5 given at the declaration.
        prazoRetirada = rs.getInt("cvalor");
        pb.setSelection(i++);
                    
        //capturando valorDoOrcamento
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VOR'");
        rs.next();
        // Overwrites the default of 5.00.
        valorDoOrcamento = rs.getDouble("cvalor");
        pb.setSelection(i++);
                    
        //capturando prazoDoOrcamento
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'POR'");
        rs.next();
        // Kept as text, unlike prazoRetirada, which is read as an int.
        prazoDoOrcamento = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando imprimirComprovanteRecebimento
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PCR'");
        rs.next();
        imprimirComprovanteRecebimento = rs.getBoolean("cvalor");
        pb.setSelection(i++);
                    
        //capturando acumularSaldoDoCaixa
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ASC'");
        rs.next();
        acumularSaldoDoCaixa = rs.getBoolean("cvalor");
        pb.setSelection(i++);
                    
        //capturando tipoComprovanteOrcamento
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'TIO'");
        rs.next();
        tipoComprovanteOrcamento = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando formaDeCalcularJuros
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'TCJ'");
        rs.next();
        // Read as an integer code; the meaning of each value lies with its callers.
        formaDeCalcularJuros = rs.getInt("cvalor");
        pb.setSelection(i++);
                    
        //capturando se deve ajustar preço venda do Produto pela Compra
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'APP'");
        rs.next();
        ajustarPrecoVendaProdutoPelaCompra = rs.getBoolean("cvalor");
        pb.setSelection(i++);
                    
        //capturando primeiraInstrucaoBoleto
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ISB1'");
        rs.next();
        primeiraInstrucaoBoleto = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando segundaInstrucaoBoleto
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ISB2'");
        rs.next();
        segundaInstrucaoBoleto = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando terceiraInstrucaoBoleto
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ISB3'");
        rs.next();
        terceiraInstrucaoBoleto = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando deveValidarCpf
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VCC'");
        rs.next();
        // Read as text like the two other string flags declared together with it.
        deveValidarCpf = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando permitirVendasAbaixoDoEstoque
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VAE'");
        rs.next();
        permitirVendasAbaixoDoEstoque = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando permitirVendasAbaixoDoPrecoMinimo
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VAM'");
        rs.next();
        permitirVendasAbaixoDoPrecoMinimo = rs.getBoolean("cvalor");
        pb.setSelection(i++);
                    
        //capturando permitirAjusteDeEstoqueNegativo
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PAN'");
        rs.next();
        permitirAjusteDeEstoqueNegativo = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        //capturando mensagemVendasAbaixoQuantidadeMinimaEstoque
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'AVM'");
        rs.next();
        mensagemVendasAbaixoQuantidadeMinimaEstoque = rs.getString("cvalor");
        pb.setSelection(i++);
                    
        
        //pegando se habilita a data de abertura da venda
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'DAV'");
        rs.next();
        habilitarDataAberturaVenda = rs.getBoolean("cvalor");
        pb.setSelection(i++);
        
        //deve ajustar preço de custo do Produto pela Compra
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'APC'");
        rs.next();
        ajustarPrecoCustoProdutoPelaCompra = rs.getBoolean("cvalor");
        pb.setSelection(i++);
        
        //pegando local da foto no sistema
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LFC'");
        rs.next();
        // Goes through the setter, which has the same effect as assigning the field directly.
        setLocalFotos(rs.getString("cvalor"));
        pb.setSelection(i++);
        
        //pegando quantidade de vias de comprovante das vendas no sistema
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'NVC'");
        rs.next();
        // Replaces the declared default of 2 copies.
        setQuantidadeViasComprovanteVendas(rs.getInt("cvalor"));
        pb.setSelection(i++);
                
                
        //pegando se vai acionar guilhotina na Epson
        rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'AGE'");
        rs.next();
        setAcionarGuilhotinaEpson(rs.getBoolean("cvalor"));
        pb.setSelection(i++);
        
        // Closes only the last result set, from the AGE query; earlier ones were dropped when rs
        // was reassigned.
        rs.close();
    }

    /**
     * Taken from the gmt property, so it is null when the key is absent or before the load.
     */
    public static String getGmt() {
		return gmt;
	}

	public static void setGmt(String gmt) {
		ConfigSistema.gmt = gmt;
	}

	public static boolean isUsarCodigoDeBarras() {
        return usarCodigoDeBarras;
    }

    public static void setUsarCodigoDeBarras(boolean usarCodigoDeBarras) {
        ConfigSistema.usarCodigoDeBarras = usarCodigoDeBarras;
    }

    public static boolean isPermitirDescontosVendaProdutos() {
        return permitirDescontosVendaProdutos;
    }

    public static void setPermitirDescontosVendaProdutos(boolean permitirDescontosVendaProdutos) {
        ConfigSistema.permitirDescontosVendaProdutos = permitirDescontosVendaProdutos;
    }

    public static boolean isImprimirComprovanteRecebimento() {
        return imprimirComprovanteRecebimento;
    }

    public static void setImprimirComprovanteRecebimento(boolean imprimirComprovanteRecebimento) {
        ConfigSistema.imprimirComprovanteRecebimento = imprimirComprovanteRecebimento;
    }

    public static boolean isAcumularSaldoDoCaixa() {
        return acumularSaldoDoCaixa;
    }

    public static void setAcumularSaldoDoCaixa(boolean acumularSaldoDoCaixa) {
        ConfigSistema.acumularSaldoDoCaixa = acumularSaldoDoCaixa;
    }

    public static boolean isAjustarPrecoVendaProdutoPelaCompra() {
        return ajustarPrecoVendaProdutoPelaCompra;
    }

    public static void setAjustarPrecoVendaProdutoPelaCompra(boolean ajustarPrecoVendaProdutoPelaCompra) {
        ConfigSistema.ajustarPrecoVendaProdutoPelaCompra = ajustarPrecoVendaProdutoPelaCompra;
    }

    public static boolean isAjustarPrecoCustoProdutoPelaCompra() {
		return ajustarPrecoCustoProdutoPelaCompra;
	}

	public static void setAjustarPrecoCustoProdutoPelaCompra(boolean ajustarPrecoCustoProdutoPelaCompra) {
		ConfigSistema.ajustarPrecoCustoProdutoPelaCompra = ajustarPrecoCustoProdutoPelaCompra;
	}

	public static boolean isPermitirVendasAbaixoDoPrecoMinimo() {
        return permitirVendasAbaixoDoPrecoMinimo;
    }

    public static void setPermitirVendasAbaixoDoPrecoMinimo(boolean permitirVendasAbaixoDoPrecoMinimo) {
        ConfigSistema.permitirVendasAbaixoDoPrecoMinimo = permitirVendasAbaixoDoPrecoMinimo;
    }

    public static boolean isHabilitarDataAberturaVenda() {
		return habilitarDataAberturaVenda;
	}

	public static void setHabilitarDataAberturaVenda(boolean habilitarDataAberturaVenda) {
		ConfigSistema.habilitarDataAberturaVenda = habilitarDataAberturaVenda;
	}

	/**
	 * Returns SWT.F5 unless changed, because the loader never sets it.
	 */
	public static int getTeclaDeConsulta() {
        return teclaDeConsulta;
    }

    public static void setTeclaDeConsulta(int teclaDeConsulta) {
        ConfigSistema.teclaDeConsulta = teclaDeConsulta;
    }

    /**
     * Parsed from the codigoDoCaixa property; it is 0 before the load.
     */
    public static int getCodigoDoCaixa() {
        return codigoDoCaixa;
    }

    public static void setCodigoDoCaixa(int codigoDoCaixa) {
        ConfigSistema.codigoDoCaixa = codigoDoCaixa;
    }

    public static int getDiasDeCarencia() {
        return diasDeCarencia;
    }

    public static void setDiasDeCarencia(int diasDeCarencia) {
        ConfigSistema.diasDeCarencia = diasDeCarencia;
    }

    public static int getQtdeColunaComprovanteVenda() {
        return qtdeColunaComprovanteVenda;
    }

    public static void setQtdeColunaComprovanteVenda(int qtdeColunaComprovanteVenda) {
        ConfigSistema.qtdeColunaComprovanteVenda = qtdeColunaComprovanteVenda;
    }

    public static int getQtdeLinhasFinalComprovanteVenda() {
        return qtdeLinhasFinalComprovanteVenda;
    }

    public static void setQtdeLinhasFinalComprovanteVenda(int qtdeLinhasFinalComprovanteVenda) {
        ConfigSistema.qtdeLinhasFinalComprovanteVenda = qtdeLinhasFinalComprovanteVenda;
    }

    public static int getPrazoValidade() {
        return prazoValidade;
    }

    public static void setPrazoValidade(int prazoValidade) {
        ConfigSistema.prazoValidade = prazoValidade;
    }

    public static int getPrazoRetirada() {
        return prazoRetirada;
    }

    public static void setPrazoRetirada(int prazoRetirada) {
        ConfigSistema.prazoRetirada = prazoRetirada;
    }

    public static int getQuantidadeDeCaixas() {
        return quantidadeDeCaixas;
    }

    public static void setQuantidadeDeCaixas(int quantidadeDeCaixas) {
        ConfigSistema.quantidadeDeCaixas = quantidadeDeCaixas;
    }

    public static int getFormaDeCalcularJuros() {
        return formaDeCalcularJuros;
    }

    public static void setFormaDeCalcularJuros(int formaDeCalcularJuros) {
        ConfigSistema.formaDeCalcularJuros = formaDeCalcularJuros;
    }

    /**
     * Zero before the load, from the PJD row after it.
     */
    public static float getPercentualDeJuros() {
        return percentualDeJuros;
    }

    public static void setPercentualDeJuros(float percentualDeJuros) {
        ConfigSistema.percentualDeJuros = percentualDeJuros;
    }

    public static double getValorDoOrcamento() {
        return valorDoOrcamento;
    }

    public static void setValorDoOrcamento(double valorDoOrcamento) {
        ConfigSistema.valorDoOrcamento = valorDoOrcamento;
    }

    /**
     * Returns the text of the LMC row; callers must convert it to a number themselves.
     */
    public static String getLimiteCredito() {
        return limiteCredito;
    }

    public static void setLimiteCredito(String limiteCredito) {
        ConfigSistema.limiteCredito = limiteCredito;
    }

    public static String getOpcaoImpressoVenda() {
        return opcaoImpressoVenda;
    }

    public static void setOpcaoImpressoVenda(String opcaoImpressoVenda) {
        ConfigSistema.opcaoImpressoVenda = opcaoImpressoVenda;
    }

    public static String getPortaImpressoraMatricial() {
        return PortaImpressoraMatricial;
    }

    /**
     * The parameter name differs from the capitalized field only in case, so a plain assignment
     * reaches the static field without a class prefix.
     */
    public static void setPortaImpressoraMatricial(String portaImpressoraMatricial) {
        PortaImpressoraMatricial = portaImpressoraMatricial;
    }

    public static String getUltimosItensCliente() {
        return ultimosItensCliente;
    }

    public static void setUltimosItensCliente(String ultimosItensCliente) {
        ConfigSistema.ultimosItensCliente = ultimosItensCliente;
    }

    public static String getPortaImpressoraMatricialNotaFiscal() {
        return PortaImpressoraMatricialNotaFiscal;
    }

    public static void setPortaImpressoraMatricialNotaFiscal(String portaImpressoraMatricialNotaFiscal) {
        PortaImpressoraMatricialNotaFiscal = portaImpressoraMatricialNotaFiscal;
    }

    public static String getToolTipTextConsulta() {
        return toolTipTextConsulta;
    }

    public static void setToolTipTextConsulta(String toolTipTextConsulta) {
        ConfigSistema.toolTipTextConsulta = toolTipTextConsulta;
    }

    public static String getRodape() {
        return rodape;
    }

    public static void setRodape(String rodape) {
        ConfigSistema.rodape = rodape;
    }

    /**
     * An empty string before the load; afterwards either the built localhost path or the
     * configured value as given.
     */
    public static String getCaminhoDB() {
        return caminhoDB;
    }

    /**
     * Read-only outside the loader, as is getSenhaDB below.
     */
    public static String getUsuarioDB() {
        return usuarioDB;
    }

    public static String getSenhaDB() {
        return senhaDB;
    }

    public static void setCaminhoDB(String caminhoDB) {
        ConfigSistema.caminhoDB = caminhoDB;
    }

    /**
     * Reflects the working directory at class load unless setReportPath replaced it.
     */
    public static String getReportPath() {
        return reportPath;
    }

    public static void setReportPath(String reportPath) {
        ConfigSistema.reportPath = reportPath;
    }

    public static String getMensagemECF() {
        return mensagemECF;
    }

    public static void setMensagemECF(String mensagemECF) {
        ConfigSistema.mensagemECF = mensagemECF;
    }

    public static String getObservacaoOrcamento() {
        return observacaoOrcamento;
    }

    public static void setObservacaoOrcamento(String observacaoOrcamento) {
        ConfigSistema.observacaoOrcamento = observacaoOrcamento;
    }

    public static String getPrazoDoOrcamento() {
        return prazoDoOrcamento;
    }

    public static void setPrazoDoOrcamento(String prazoDoOrcamento) {
        ConfigSistema.prazoDoOrcamento = prazoDoOrcamento;
    }

    public static String getCodigoDaCondicaoDePrazo() {
        return codigoDaCondicaoDePrazo;
    }

    public static void setCodigoDaCondicaoDePrazo(String codigoDaCondicaoDePrazo) {
        ConfigSistema.codigoDaCondicaoDePrazo = codigoDaCondicaoDePrazo;
    }

    public static String getTipoComprovanteOrcamento() {
        return tipoComprovanteOrcamento;
    }

    public static void setTipoComprovanteOrcamento(String tipoComprovanteOrcamento) {
        ConfigSistema.tipoComprovanteOrcamento = tipoComprovanteOrcamento;
    }

    public static String getPrimeiraInstrucaoBoleto() {
        return primeiraInstrucaoBoleto;
    }

    public static void setPrimeiraInstrucaoBoleto(String primeiraInstrucaoBoleto) {
        ConfigSistema.primeiraInstrucaoBoleto = primeiraInstrucaoBoleto;
    }

    public static String getSegundaInstrucaoBoleto() {
        return segundaInstrucaoBoleto;
    }

    public static void setSegundaInstrucaoBoleto(String segundaInstrucaoBoleto) {
        ConfigSistema.segundaInstrucaoBoleto = segundaInstrucaoBoleto;
    }

    public static String getTerceiraInstrucaoBoleto() {
        return terceiraInstrucaoBoleto;
    }

    public static void setTerceiraInstrucaoBoleto(String terceiraInstrucaoBoleto) {
        ConfigSistema.terceiraInstrucaoBoleto = terceiraInstrucaoBoleto;
    }

    /**
     * Returns the VCC text as stored, not a boolean.
     */
    public static String getDeveValidarCpf() {
        return deveValidarCpf;
    }

    public static void setDeveValidarCpf(String deveValidarCpf) {
        ConfigSistema.deveValidarCpf = deveValidarCpf;
    }

    public static String getPermitirVendasAbaixoDoEstoque() {
        return permitirVendasAbaixoDoEstoque;
    }

    public static void setPermitirVendasAbaixoDoEstoque(String permitirVendasAbaixoDoEstoque) {
        ConfigSistema.permitirVendasAbaixoDoEstoque = permitirVendasAbaixoDoEstoque;
    }

    public static String getAceite() {
        return aceite;
    }

    public static void setAceite(String aceite) {
        ConfigSistema.aceite = aceite;
    }

    public static String getPermitirAjusteDeEstoqueNegativo() {
        return permitirAjusteDeEstoqueNegativo;
    }

    public static void setPermitirAjusteDeEstoqueNegativo(String permitirAjusteDeEstoqueNegativo) {
        ConfigSistema.permitirAjusteDeEstoqueNegativo = permitirAjusteDeEstoqueNegativo;
    }

    public static String getMensagemVendasAbaixoQuantidadeMinimaEstoque() {
        return mensagemVendasAbaixoQuantidadeMinimaEstoque;
    }

    public static void setMensagemVendasAbaixoQuantidadeMinimaEstoque(String mensagemVendasAbaixoQuantidadeMinimaEstoque) {
        ConfigSistema.mensagemVendasAbaixoQuantidadeMinimaEstoque = mensagemVendasAbaixoQuantidadeMinimaEstoque;
    }

    /**
     * May return null; unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public static Integer getCodigoCliente() {
        return codigoCliente;
    }

    public static void setCodigoCliente(Integer codigoCliente) {
        ConfigSistema.codigoCliente = codigoCliente;
    }

	public static String getInserirProdutoAdicionado() {
		return inserirProdutoAdicionado;
	}

	public static void setInserirProdutoAdicionado(String inserirProdutoAdicionado) {
		ConfigSistema.inserirProdutoAdicionado = inserirProdutoAdicionado;
	}

	public static void setLocalFotos(String localFotos) {
		ConfigSistema.localFotos = localFotos;
	}

	public static String getLocalFotos() {
		return localFotos;
	}

	/**
	 * Returns 2 before the load and the NVC row's value after it.
	 */
	public static int getQuantidadeViasComprovanteVendas() {
		return quantidadeViasComprovanteVendas;
	}

	public static void setQuantidadeViasComprovanteVendas(int quantidadeViasComprovanteVendas) {
		ConfigSistema.quantidadeViasComprovanteVendas = quantidadeViasComprovanteVendas;
	}

	public static String getPortaCOM() {
		return portaCOM;
	}

	public static void setPortaCOM(String portaCOM) {
		ConfigSistema.portaCOM = portaCOM;
	}

	public static String getTipoImpressaoComprovanteVenda() {
		return tipoImpressaoComprovanteVenda;
	}

	public static void setTipoImpressaoComprovanteVenda(String tipoImpressaoComprovanteVenda) {
		ConfigSistema.tipoImpressaoComprovanteVenda = tipoImpressaoComprovanteVenda;
	}

	public static String getTipoSaidaComprovante() {
		return tipoSaidaComprovante;
	}

	public static void setTipoSaidaComprovante(String tipoSaidaComprovante) {
		ConfigSistema.tipoSaidaComprovante = tipoSaidaComprovante;
	}

	public static String getTipoBalanca() {
		return tipoBalanca;
	}

	public static void setTipoBalanca(String tipoBalanca) {
		ConfigSistema.tipoBalanca = tipoBalanca;
	}

	/**
	 * False before the load; the AGE row sets it.
	 */
	public static boolean isAcionarGuilhotinaEpson() {
		return acionarGuilhotinaEpson;
	}

	public static void setAcionarGuilhotinaEpson(boolean acionarGuilhotinaEpson) {
		ConfigSistema.acionarGuilhotinaEpson = acionarGuilhotinaEpson;
	}
}
