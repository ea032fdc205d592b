// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.conversao;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConverteDatas {
	private static final Pattern BANCO = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2}).*");
	private static final DateTimeFormatter USUARIO = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

	// yyyy-MM-dd (ou yyyy/MM/dd, ou timestamp) -> dd/MM/yyyy
	public static String changeDateDbUser(String db) {
		if (db == null || db.equals("null")) return "";
		Matcher m = BANCO.matcher(db.trim());
		if (!m.matches()) return db;
		return String.format("%02d/%02d/%s", Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), m.group(1));
	}

	// dd/MM/yyyy -> yyyy-MM-dd, "" se inválida
	public static String changeDateUserDb(String user) {
		try {
			return LocalDate.parse(user.trim(), USUARIO).toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String convDateBeanDataBase(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	public static String convDateBeanUser(Date d) {
		return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(d);
	}

	public static java.sql.Date convertDateUserBean(String user) {
		String db = changeDateUserDb(user);
		return db.isEmpty() ? null : java.sql.Date.valueOf(db);
	}

	public static String getCurrentDbDate() {
		return LocalDate.now().toString();
	}
}
