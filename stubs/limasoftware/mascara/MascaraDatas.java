// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.mascara;

import limasoftware.conversao.ConverteDatas;

import org.eclipse.swt.events.FocusListener;

public class MascaraDatas {
	private static final FocusListener MASCARA = new Mascara() {
		// ddMMyyyy, ddMMyy ou d/M/yyyy -> dd/MM/yyyy; inválida fica como está
		String formatar(String s) {
			String d = s.trim();
			if (d.matches("\\d{6}")) d = d.substring(0, 4) + (d.substring(4).compareTo("50") < 0 ? "20" : "19") + d.substring(4);
			if (d.matches("\\d{8}")) d = padrao(d, "##/##/####");
			String db = ConverteDatas.changeDateUserDb(d);
			return db.isEmpty() ? s : ConverteDatas.changeDateDbUser(db);
		}
	};

	public static FocusListener getFormatarDatas() {
		return MASCARA;
	}
}
