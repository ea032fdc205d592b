/*
 * Keeps one lazily opened Firebird connection in a static field and runs every update and query
 * through it. executaSQL reuses a single static statement and turns SQL errors into a message box.
 * selecionaSQL returns a scrollable, read-only result whose statement closes with it.
 * mostrarProximoCodigo derives the next numeric key of a table.
 */
package elneRix.uteis;

import elneRix.telas.comum.Principal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.swt.widgets.MessageBox;
import org.firebirdsql.gds.ISCConstants;

public abstract class Gerente {

	/**
	 * Holds the last update statement; executaSQL closes it before creating the next one.
	 */
	private static Statement stm; 
	private static Connection cnn; 
	private static ResultSet rs; 
	
	public static boolean executaSQL(String sql){
		try{
			if (stm != null) stm.close(); // a instrução anterior já terminou
			stm = getConnection().createStatement();
			stm.executeUpdate(sql);
			return true;
		}catch (SQLException sqle){
			MessageBox msg = new MessageBox(Principal.getSShell());
			msg.setText("Ocorreu um erro...");
			// Firebird error codes for foreign key and unique key violations get readable
			// messages; any other code shows the driver's text.
			switch(sqle.getErrorCode()){
				case ISCConstants.isc_foreign_key:{
					msg.setMessage("Este registro está sendo usado por outros registros e por isso não pode ser excluído!");
					break;
				}case ISCConstants.isc_unique_key_violation:{
					msg.setMessage("Esse registro já existe. Por favor verifique!");
					break;
				}default:{
					msg.setMessage("Ocorreu um erro desconhecido: "+sqle.getMessage());
				}
			}
			msg.open();
			// A false return lets a caller such as excluirRegistro roll back its transaction.
			return false;
		}catch (Exception exe){
			exe.printStackTrace();
			return false;
		}
	}
	
	public static PreparedStatement getPreparedStatement(String statement){
		try{
			return getConnection().prepareStatement(statement); 
		}catch (Exception exe){
			exe.printStackTrace();
			// Returns null on failure, so callers must check before use.
			return null;
		}
	}
	
	public static ResultSet selecionaSQL(String sql){
		try{
			// HOLD_CURSORS_OVER_COMMIT keeps an open result readable after a commit on the shared
			// connection.
			Statement consulta = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			consulta.closeOnCompletion(); // fechar o ResultSet fecha também a instrução
			rs = consulta.executeQuery(sql);
			return rs;
		}catch (SQLException sqle){
			sqle.printStackTrace();
			return null;
		}
	}
	
	public static Connection getConnection() {		
		try {
			// If opening fails, null is returned and cnn stays null, so the next call tries again.
			if (cnn == null) {
				System.setProperty("org.firebirdsql.jdbc.defaultConnectionEncoding", "WIN1252"); // banco em WIN1252; vale para todas as conexoes
				Class.forName("org.firebirdsql.jdbc.FBDriver");
				cnn = DriverManager.getConnection(
					"jdbc:firebirdsql:" + ConfigSistema.getCaminhoDB(), 
					ConfigSistema.getUsuarioDB(), 
					ConfigSistema.getSenhaDB());
				// Callers that need a transaction turn auto-commit off and must turn it back on.
				cnn.setAutoCommit(true);				
				return cnn;
			}else{
				return cnn;
			}
		}catch(Exception exe) {			
			exe.printStackTrace();
			return null;
		}
	}
	
	public static String mostrarProximoCodigo(String nomeDaTabela) {
		return mostrarProximoCodigo(nomeDaTabela, "ncodigo");
	}		
	
	public static String mostrarProximoCodigo(String nomeDaTabela, String nomeCampo) {
		try {
			// With a maximum code of 41 this yields "42"; an empty table gives a null maximum, so
			// null + 1 is null and "1" is returned; any error returns "".
			ResultSet rs = selecionaSQL("select max("+nomeCampo+") + 1 as codigo from "+nomeDaTabela);
			rs.next();
			String result = rs.getString("codigo");
			rs.close();
			if (result != null) {				
				return result;
			} else {				
				return "1";
			}			
		}catch(Exception exe) {
			exe.printStackTrace();
			return "";
		}	
	}	

}
