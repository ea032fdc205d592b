/*
 * Holds one flag, abrirNovaVenda, shared program-wide through static accessors.
 */
package elneRix.uteis;

public class Global {
	private static boolean abrirNovaVenda;

	public static boolean isAbrirNovaVenda() {
		return abrirNovaVenda;
	}

	public static void setAbrirNovaVenda(boolean abrirNovaVenda) {
		Global.abrirNovaVenda = abrirNovaVenda;
	}
}
