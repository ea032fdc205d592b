/*
 * Turns a money amount into Portuguese words, in reais and centavos. The constructor splits the
 * amount once into whole reais and cents. toString spells the reais with inteiro and the cents
 * with centena, then joins the two with "e". inteiro cuts the number into three-digit groups from
 * the lowest up, spells each group with centena and adds the scale word for its position.
 */
package elneRix.impressos;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Valor por extenso, em reais: 1200.3 = "um mil e duzentos reais e trinta centavos" */
public class Extenso {

	private static final String[] UNIDADES = {"", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove", "dez", "onze", "doze", "treze",
			"quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
	private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa"};
	private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos", "seiscentos", "setecentos", "oitocentos",
			"novecentos"};
	private static final String[][] GRUPOS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"}, {"bilhão", "bilhões"}};

	private long reais;
	private int centavos;

	public Extenso(double valor) {
		// Going through Double.toString keeps the decimal as it prints, so 1200.3 becomes exactly
		// 1200.30 and not a binary approximation. abs drops the sign, so negative amounts read
		// like positive ones.
		BigDecimal v = new BigDecimal(Double.toString(Math.abs(valor))).setScale(2, RoundingMode.HALF_UP);
		reais = v.longValue();
		// The fractional part moved two places to the right gives the cents: 0.30 becomes 30.
		centavos = v.remainder(BigDecimal.ONE).movePointRight(2).intValue();
	}

	/** 0 a 999 */
	private static String centena(int n) {
		// Only exactly 100 is "cem". 101 to 199 take "cento" from CENTENAS, so 150 gives "cento e
		// cinquenta".
		if (n == 100) {
			return "cem";
		}
		String texto = CENTENAS[n / 100];
		int resto = n % 100;
		if (resto > 0) {
			String dezena = resto < 20 ? UNIDADES[resto] : DEZENAS[resto / 10] + (resto % 10 > 0 ? " e " + UNIDADES[resto % 10] : "");
			texto = texto.length() > 0 ? texto + " e " + dezena : dezena;
		}
		return texto;
	}

	private static String inteiro(long n) {
		String texto = "";
		long abaixo = 0, potencia = 1;
		for (int g = 0; n > 0; g++, n /= 1000, potencia *= 1000) {
			int parte = (int) (n % 1000);
			if (parte > 0) {
				// A group worth 1 takes the singular scale word, as in "um mil" or "um milhão".
				// Higher values take the plural.
				String grupo = centena(parte) + (g > 0 ? " " + GRUPOS[g][parte > 1 ? 1 : 0] : "");
				// "e" antes do que vem depois quando é menor que cem ou uma centena redonda
				texto = texto.length() == 0 ? grupo : grupo + (abaixo < 100 || abaixo < 1000 && abaixo % 100 == 0 ? " e " : " ") + texto;
				// abaixo holds the value already spelled below the next group. For 1200 it is 200
				// when the thousands are reached, a round hundred, so the result is "um mil e
				// duzentos".
				abaixo += parte * potencia;
			}
		}
		return texto;
	}

	public String toString() {
		String texto = "";
		if (reais > 0 || centavos == 0) {
			// Round millions take "de": 2000000 gives "dois milhões de reais". Zero reais with
			// zero cents gives "zero reais". Zero reais with some cents leaves this part empty, so
			// only the cents are written.
			texto = (reais == 0 ? "zero" : inteiro(reais)) + (reais >= 1000000 && reais % 1000000 == 0 ? " de" : "") + (reais == 1 ? " real" : " reais");
		}
		if (centavos > 0) {
			texto += (texto.length() > 0 ? " e " : "") + centena(centavos) + (centavos == 1 ? " centavo" : " centavos");
		}
		return texto;
	}
}
