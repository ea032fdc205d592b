// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.conversao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ConverteValores {
	// "1234.56" (banco) -> BigDecimal, null se não for número
	static BigDecimal banco(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	// "1.234,56" (usuário) -> BigDecimal, null se não for número
	static BigDecimal usuario(String s) {
		if (s == null) return null;
		s = s.replace("R$", "").trim();
		if (s.contains(",") || s.matches("-?\\d{1,3}(\\.\\d{3})+")) s = s.replace(".", "").replace(',', '.');
		return banco(s);
	}

	static String moeda(BigDecimal b) {
		DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		f.setRoundingMode(RoundingMode.HALF_UP);
		return f.format(b);
	}

	public static String changeValDbUser(String db) {
		if (db == null || db.trim().isEmpty() || db.equals("null")) return "0,00";
		BigDecimal b = banco(db);
		if (b == null) b = usuario(db);
		return b == null ? db : moeda(b);
	}

	public static String changeValDbUser(float v) {
		return changeValDbUser(Float.toString(v));
	}

	public static String changeValDbUser(double v) {
		return changeValDbUser(Double.toString(v));
	}

	public static Float convFloatUserBean(String user) {
		BigDecimal b = usuario(user);
		return b == null ? null : b.floatValue();
	}

	public static String changeValUserDb(String user) {
		BigDecimal b = usuario(user);
		return b == null ? "" : b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String convFloatBeanUser(Float v) {
		return v == null ? "0,00" : changeValDbUser(v.floatValue());
	}

	public static String changeValNumber(String userVal) {
		BigDecimal b = usuario(userVal);
		return b == null ? userVal : b.toPlainString().replace('.', ',');
	}
}
