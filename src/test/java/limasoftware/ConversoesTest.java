/*
 * Checks the round trips between database, screen and Java values done by the limasoftware
 * conversion classes, and the masks that SWT focus listeners apply to a Text. The first test feeds
 * a converter's output back into its inverse wherever it can, so a change of format on either side
 * shows up. The second test fires focus events by hand on a Text in a shell that is never opened.
 */
package limasoftware;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ConversoesTest {
	@Test
	void idasEVoltasDeValoresNumerosEDatas() {
		// R1/R2: o total volta como Float arredondado; os três escritores do campo concordam
		assertEquals("1.234,57", ConverteValores.changeValDbUser(1234.567f));
		// 1234,567 is rounded to two places on the way out and reads back as 1234.57f.
		assertEquals(1234.57f, ConverteValores.convFloatUserBean(ConverteValores.changeValDbUser(1234.567f)));
		assertEquals("0,00", ConverteValores.changeValDbUser(0.0));
		assertEquals("1.234,50", ConverteValores.convFloatBeanUser(1234.5f));
		assertEquals("1.234,50", ConverteNumeros.changeNumberVal("1234,5"));
		assertEquals(1234.56f, Float.parseFloat(ConverteValores.changeValUserDb("1.234,56")));
		// R3: percentual, negativo, expoente, soma nula
		assertEquals("9.09", ConverteValores.changeValUserDb(ConverteValores.changeValDbUser("9.0909090900")));
		assertEquals("-10.00", ConverteValores.changeValUserDb(ConverteValores.changeValDbUser("-10.0000000000")));
		// Exponent notation is expanded before the value is formatted.
		assertEquals("12.345.600,00", ConverteValores.changeValDbUser("1.23456E7"));
		assertEquals("0,00", ConverteValores.changeValDbUser((String) null));
		// R4/R5: edição, quantidades sem arredondar, inválido
		assertEquals("1234,56", ConverteValores.changeValNumber("1.234,56"));
		// Quantities are not rounded, so 0.125 survives with all three decimals.
		assertEquals(0.125f, ConverteValores.convFloatUserBean(ConverteNumeros.changeNumberDbUser(0.125f)));
		assertNull(ConverteValores.convFloatUserBean("abc"));
		assertEquals("", ConverteNumeros.changeNumberUserDb(""));
		assertEquals("1,000", ConverteNumeros.changeNumberDbUser("1.000"));
		// R7: datas
		assertEquals("31/01/2024", ConverteDatas.changeDateDbUser(ConverteDatas.changeDateUserDb("31/01/2024")));
		// Day and month may have one digit, while an impossible date gives an empty string instead
		// of rolling over.
		assertEquals("2024-02-01", ConverteDatas.changeDateUserDb("1/2/2024"));
		assertEquals("", ConverteDatas.changeDateUserDb("31/02/2024"));
		// The time part of a timestamp is dropped.
		assertEquals("31/01/2024", ConverteDatas.changeDateDbUser("2024-01-31 10:20:30.0"));
		assertEquals("", ConverteDatas.changeDateDbUser("null"));
		Date agora = new Date();
		assertEquals(ConverteDatas.convDateBeanUser(agora), ConverteDatas.changeDateDbUser(ConverteDatas.convDateBeanDataBase(agora)));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(agora), ConverteDatas.getCurrentDbDate());
		// java.sql.Date's toString gives the ISO form.
		assertEquals("2024-01-31", ConverteDatas.convertDateUserBean("31/01/2024").toString());
	}

	private static String sair(Text t, String texto) {
		// A synthetic FocusOut runs the mask without the shell ever taking focus, and the masked
		// text is returned.
		t.setText(texto);
		t.notifyListeners(SWT.FocusOut, new Event());
		return t.getText();
	}

	@Test
	void mascaras() {
		Display d = Display.getDefault();
		Shell s = new Shell(d);
		Text t = new Text(s, SWT.BORDER);
		t.addFocusListener(MascaraValores.getFormatarValores());
		assertEquals("1.234,50", sair(t, "1234,5"));
		// FocusIn puts the value back into its edit form, without thousands separators.
		t.notifyListeners(SWT.FocusIn, new Event());
		assertEquals("1234,50", t.getText());
		assertEquals("0,00", sair(t, ""));
		// Removing the listener through the getter works only if it returns the same instance each
		// time; otherwise the old mask would stay attached.
		t.removeFocusListener(MascaraValores.getFormatarValores());
		t.addFocusListener(MascaraCpf.getFormatarCpf());
		// With both masks attached, 11 digits come out as a CPF and 14 as a CNPJ.
		t.addFocusListener(MascaraCnpj.getFormatarCnpj());
		assertEquals("123.456.789-09", sair(t, "12345678909"));
		assertEquals("12.345.678/0001-99", sair(t, "12345678000199"));
		t.removeFocusListener(MascaraCpf.getFormatarCpf());
		t.removeFocusListener(MascaraCnpj.getFormatarCnpj());
		t.addFocusListener(MascaraTelefone.getFormatarTelefone());
		assertEquals("(11) 98765-4321", sair(t, "11987654321"));
		t.removeFocusListener(MascaraTelefone.getFormatarTelefone());
		t.addFocusListener(MascaraDatas.getFormatarDatas());
		// Six digits expand to a full date with a four-digit year.
		assertEquals("31/01/2024", sair(t, "310124"));
		// An impossible date is left as typed.
		assertEquals("99/99/9999", sair(t, "99/99/9999"));
		s.dispose();
	}
}
