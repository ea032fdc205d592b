/*
 * Keeps each installation's licensing state in a single-row controle_acesso table (ncodigo = 1) in
 * a local Firebird database and reconciles it with a PostgreSQL server, keyed by the digits of the
 * establishment's CNPJ. verificarExistenciaControleAcessoLocal must run first, because every other
 * local query reads row 1 without checking that it exists. Callers bump the access counter, ask
 * isPrecisaSincronizar, and call sincronizarServidor to push the count and software version to the
 * server's history and copy any server-side block into the local flag. Unblocking happens only
 * locally, through isCodigoLiberacaoValido, desbloquearCliente and
 * armazenarCodigoLiberacaoCliente.
 */
package elneRix.uteis;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import limasoftware.uteis.Util;

/**
 * Holds no fields, so every method works only through the connections passed in, and instances
 * carry no state between calls.
 */
public class ControleAcesso {

    /**
     * Reads the local values first and the server's block and history flags next, then writes the
     * server history, and only after that touches the local row. Both connections auto-commit, so
     * a failure midway leaves the earlier steps already committed.
     */
    public void sincronizarServidor(Connection cnnLocal, Connection cnnServidor) throws Exception {
        String cnpjCliente = getCnpjCliente(cnnLocal);
        String versaoSoftware = getVersaoSoftwareCliente(cnnLocal);
        Integer quantidadeAcesso = getQuantidadeAcessosTotalizadosCliente(cnnLocal);
        // A CNPJ listed in bloqueiocliente is captured here but applied locally only after the
        // history write succeeds.
        Boolean clienteBloqueadoServidor = isBloqueadoServidor(cnnServidor, cnpjCliente);
        Boolean existeHistorioServidor = possuiHistoricoAcessoServidor(cnnServidor, cnpjCliente);
        if (existeHistorioServidor) {
            atualizarHistoricoAcessoServidor(cnnServidor, cnpjCliente, quantidadeAcesso, versaoSoftware);
        } else {
            // The initial control date is read only for the first insert, so later syncs never
            // change the server's datainicial.
            criarHistoricoAcessoServidor(
                    cnnServidor,
                    cnpjCliente,
                    quantidadeAcesso,
                    versaoSoftware,
                    getDataInicialControleCliente(cnnLocal));
        }
        // This only ever sets the flag; a client that the server no longer lists stays blocked
        // locally until desbloquearCliente runs.
        if (clienteBloqueadoServidor) {
            bloquearCliente(cnnLocal);
        }
        atualizarDataUltimaSincronizacao(cnnLocal);
    }

    /**
     * The expected code is Uteis.getCodigoMD5 over the CNPJ digits followed by today's date, so it
     * changes each day.
     */
    public boolean isCodigoLiberacaoValido(Connection cnnLocal, String codigoDesbloqueio) throws Exception {
        String ultimoCodigoCliente = getUltimoCodigoUsadoPeloCliente(cnnLocal);
        String cnpjCliente = getCnpjCliente(cnnLocal);
        // Eight characters, day then month then four-digit year, with no separators, taken from
        // the JVM clock and default time zone.
        String complemento = new SimpleDateFormat("ddMMyyyy").format(new Date());
        String sequenciaMD5Cliente = new StringBuilder().append(cnpjCliente).append(complemento).toString();
        String codigoMd5Cliente = Uteis.getCodigoMD5(sequenciaMD5Cliente.getBytes());
        // A code already stored as the last release code is rejected even when it matches today's
        // hash, so the same code cannot unblock twice on one day.
        if ((!codigoMd5Cliente.equals(ultimoCodigoCliente)) && (codigoMd5Cliente.equals(codigoDesbloqueio))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates row 1 when it is missing and leaves an existing row untouched, so repeated calls are
     * harmless.
     */
    public void verificarExistenciaControleAcessoLocal(Connection cnnLocal) throws Exception {
        String sql = "select count(*) as quantidade from controle_acesso where ncodigo = 1";
        PreparedStatement ps = cnnLocal.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        rs.next();
        Integer resultado = rs.getInt("quantidade");
        rs.close();
        ps.close();
        if (resultado == 0) {
            // A new installation starts blocked ('T'), with zero accesses, an empty last code, and
            // a null sync date that makes isPrecisaSincronizar return true.
            ps = cnnLocal.prepareStatement("insert into controle_acesso "
                    + "(ncodigo, cbloqueado, ddata_inicial, nacessos, cultimo_codigo_liberacao, ddata_ultima_sincronizacao) values "
                    + "(1,'T',(select current_date from rdb$database),0,'',null)");
            ps.execute();
            ps.close();
        }
    }

    public boolean isBloqueadoLocal(Connection cnnLocal) throws Exception {
        String sql = "select cbloqueado from controle_acesso where ncodigo = 1";
        PreparedStatement ps = cnnLocal.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        rs.next();
        // Only the exact value 'T' counts as blocked; 'F' or any other string reads as unblocked.
        Boolean resultado = rs.getString("cbloqueado").equals("T");
        rs.close();
        ps.close();
        return resultado;
    }

    /**
     * Reads the configuracao row named 'VSI'; the returned text is sent to the server as
     * versaosoftware.
     */
    private String getVersaoSoftwareCliente(Connection cnnLocal) throws Exception {
        String sql = "select configuracao.cvalor from configuracao where cnome = 'VSI'";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        ResultSet rsLocal = psLocal.executeQuery();
        rsLocal.next();
        String resultado = rsLocal.getString("cvalor");
        rsLocal.close();
        psLocal.close();
        return resultado;
    }

    private String getUltimoCodigoUsadoPeloCliente(Connection cnnLocal) throws Exception {
        String sql = "select controle_acesso.cultimo_codigo_liberacao from controle_acesso where controle_acesso.ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        ResultSet rsLocal = psLocal.executeQuery();
        rsLocal.next();
        String resultado = rsLocal.getString("cultimo_codigo_liberacao");
        rsLocal.close();
        psLocal.close();
        return resultado;
    }

    public String getCnpjCliente(Connection cnnLocal) throws Exception {
        String sql = "select estabelecimento.ccnpj from estabelecimento where ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        ResultSet rsLocal = psLocal.executeQuery();
        rsLocal.next();
        // The stored CNPJ is passed through Util.extractNumbersFromText, and that result is the
        // key for both server tables and part of the release-code hash.
        String resultado = Util.extractNumbersFromText(rsLocal.getString("ccnpj"));
        rsLocal.close();
        psLocal.close();
        return resultado;
    }

    private Integer getQuantidadeAcessosTotalizadosCliente(Connection cnnLocal) throws Exception {
        String sql = "select controle_acesso.nacessos from controle_acesso where controle_acesso.ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        ResultSet rsLocal = psLocal.executeQuery();
        rsLocal.next();
        Integer resultado = rsLocal.getInt("nacessos");
        rsLocal.close();
        psLocal.close();
        return resultado;
    }

    /**
     * This date must be non-null, because criarHistoricoAcessoServidor calls getTime on it;
     * verificarExistenciaControleAcessoLocal fills it with the database's current date.
     */
    private Date getDataInicialControleCliente(Connection cnnLocal) throws Exception {
        String sql = "select controle_acesso.ddata_inicial from controle_acesso where controle_acesso.ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        ResultSet rsLocal = psLocal.executeQuery();
        rsLocal.next();
        Date resultado = rsLocal.getDate("ddata_inicial");
        rsLocal.close();
        psLocal.close();
        return resultado;
    }

    private void bloquearCliente(Connection cnnLocal) throws Exception {
        String sql = "update controle_acesso set cbloqueado = 'T' where ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        psLocal.execute();
        psLocal.close();
    }

    /**
     * Clears the block and also stamps the sync date, so isPrecisaSincronizar returns false for
     * the rest of that day.
     */
    public void desbloquearCliente(Connection cnnLocal) throws Exception {
        String sql = "update controle_acesso set cbloqueado = 'F', ddata_ultima_sincronizacao = ? where ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        // This date comes from the JVM clock, whereas the other sync-date writes and the
        // comparison use the Firebird server's current_date.
        psLocal.setDate(1, new java.sql.Date(System.currentTimeMillis()));
        psLocal.execute();
        psLocal.close();
    }

    public void atualizarDataUltimaSincronizacao(Connection cnnLocal) throws Exception {
        // rdb$database is Firebird's one-row system table, used here so the subquery yields
        // exactly one current_date.
        String sql = "update controle_acesso set ddata_ultima_sincronizacao = (select current_date from rdb$database) where ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        psLocal.execute();
        psLocal.close();
    }

    public boolean isPrecisaSincronizar(Connection cnnLocal) throws Exception {
        String sql = ""
                + "select ddata_ultima_sincronizacao, (select current_date from rdb$database) as dataservidor from controle_acesso where ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        ResultSet rsLocal = psLocal.executeQuery();
        rsLocal.next();
        // Compares the stored sync date with the database's date; a null stored date never equals
        // it, so a fresh row always needs syncing.
        Boolean resultado = !rsLocal.getDate("dataservidor").equals(rsLocal.getDate("ddata_ultima_sincronizacao"));
        rsLocal.close();
        psLocal.close();
        return resultado;
    }

    public void somaQuantidadeAcessosCliente(Connection cnnLocal) throws Exception {
        // Increments in SQL, so the new total does not depend on a value read earlier in Java.
        String sql = "update controle_acesso set nacessos = nacessos + 1  where ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        psLocal.execute();
        psLocal.close();
    }

    /**
     * Saving the accepted code makes isCodigoLiberacaoValido refuse that same code afterwards.
     */
    public void armazenarCodigoLiberacaoCliente(Connection cnnLocal, String codigo) throws Exception {
        String sql = "update controle_acesso set cultimo_codigo_liberacao = ? where ncodigo = 1";
        PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
        psLocal.setString(1, codigo);
        psLocal.execute();
        psLocal.close();
    }

    public Boolean isBloqueadoServidor(Connection cnnServidor, String cnpjCliente) throws Exception {
        String sql = "select count(*) from bloqueiocliente where bloqueiocliente.cnpj = ?";
        PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
        psServidor.setString(1, cnpjCliente);
        ResultSet rsServidor = psServidor.executeQuery();
        rsServidor.next();
        // PostgreSQL names an unaliased count(*) column "count"; any row at all for the CNPJ means
        // blocked.
        Boolean clienteBloqueadoServidor = (rsServidor.getInt("count") != 0);
        rsServidor.close();
        psServidor.close();
        return clienteBloqueadoServidor;
    }

    /**
     * Decides between update and insert; without it every sync would add another history row for
     * the CNPJ.
     */
    private Boolean possuiHistoricoAcessoServidor(Connection cnnServidor, String cnpjCliente) throws Exception {
        String sql = "select count(*) from historicoacessocliente where cnpj = ?";
        PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
        psServidor.setString(1, cnpjCliente);
        ResultSet rsServidor = psServidor.executeQuery();
        rsServidor.next();
        Boolean existeHistorioServidor = (rsServidor.getInt("count") != 0);
        rsServidor.close();
        psServidor.close();
        return existeHistorioServidor;
    }

    private void criarHistoricoAcessoServidor(Connection cnnServidor, String cnpjCliente, Integer quantidadeAcesso,
            String versaoSoftware, Date dataInicial) throws Exception {
        String sql = "insert into historicoacessocliente "
                + "(cnpj, datainicial, dataultimaatualizacao, acessos, versaosoftware) values "
                + "(?,?,(select current_date),?,?)";
        PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
        psServidor.setString(1, cnpjCliente);
        // Converts the java.util.Date into java.sql.Date, which is the type setDate expects.
        psServidor.setDate(2, new java.sql.Date(dataInicial.getTime()));
        psServidor.setInt(3, quantidadeAcesso);
        psServidor.setString(4, versaoSoftware);
        psServidor.execute();
        psServidor.close();
    }

    /**
     * Overwrites the totals instead of adding to them, because the local nacessos already holds
     * the running count.
     */
    private void atualizarHistoricoAcessoServidor(Connection cnnServidor, String cnpjCliente, Integer quantidadeAcesso,
            String versaoSoftware) throws Exception {
        String sql = "update historicoacessocliente "
                + "set dataultimaatualizacao = (select current_date), acessos = ?, versaosoftware = ? "
                + "where cnpj = ?";
        PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
        psServidor.setInt(1, quantidadeAcesso);
        psServidor.setString(2, versaoSoftware);
        psServidor.setString(3, cnpjCliente);
        psServidor.execute();
        psServidor.close();
    }

    /**
     * Auto-commit is on, so each update in this class commits as soon as it executes.
     */
    public Connection getConexaoLocal() throws Exception {
        Class.forName("org.firebirdsql.jdbc.FBDriver");
        Connection cnn = DriverManager.getConnection(
                "jdbc:firebirdsql:" + ConfigSistema.getCaminhoDB(),
                "SYSDBA",
                "masterkey");
        cnn.setAutoCommit(true);
        return cnn;
    }

    public Connection getConexaoServidor() throws Exception {
        Class.forName("org.postgresql.Driver");
        Properties servidor = new Properties();
        // The file is resolved against the working directory; each property falls back to the
        // default shown when it is missing from the file.
        servidor.load(new FileInputStream(System.getProperty("user.dir") + "/configuracao/config.properties"));
        Connection cnn = DriverManager.getConnection(
                servidor.getProperty("ServidorAcesso", "jdbc:postgresql://203.0.113.10:5432/sgl"),
                servidor.getProperty("UsuarioServidorAcesso", "usuario_autenticacao"),
                servidor.getProperty("SenhaServidorAcesso", "SENHA_SERVIDOR"));
        cnn.setAutoCommit(true);
        return cnn;
    }
}
