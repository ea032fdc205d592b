// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.conversao;

import java.math.BigDecimal;

public class ConverteNumeros {
	public static String changeNumberVal(String userNumber) {
		BigDecimal b = ConverteValores.usuario(userNumber);
		return ConverteValores.moeda(b == null ? BigDecimal.ZERO : b);
	}

	public static String changeNumberDbUser(String dbNumber) {
		if (dbNumber == null || dbNumber.equals("null")) return "0";
		BigDecimal b = ConverteValores.banco(dbNumber);
		return b == null ? dbNumber : b.toPlainString().replace('.', ',');
	}

	public static String changeNumberDbUser(float v) {
		BigDecimal b = ConverteValores.banco(Float.toString(v));
		return b == null ? String.valueOf(v) : b.stripTrailingZeros().toPlainString().replace('.', ',');
	}

	public static String changeNumberUserDb(String userNumber) {
		BigDecimal b = ConverteValores.usuario(userNumber);
		return b == null ? "" : b.toPlainString();
	}

	public static Float convFloatUserBean(String userNumber) {
		return ConverteValores.convFloatUserBean(userNumber);
	}
}
