// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.teclas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;

public class Enter {
	// Enter passa o foco ao próximo campo (se o campo ainda tiver o foco)
	private static final KeyListener ENTER = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if ((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && e.display.getFocusControl() == e.widget) {
				e.doit = false;
				((Control) e.widget).traverse(SWT.TRAVERSE_TAB_NEXT);
			}
		}
	};

	public static KeyListener getTratarEnter() {
		return ENTER;
	}
}
