// Stand-in replacement of LimaSoftware's library, written from the project's callers.
package limasoftware.uteis;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Interface {
	public static void centralizarShell(Shell s) {
		Rectangle r = s.getDisplay().getPrimaryMonitor().getBounds();
		Point p = s.getSize();
		s.setLocation(r.x + (r.width - p.x) / 2, r.y + (r.height - p.y) / 2);
	}

	// laço de eventos até a janela ser fechada (não descarta o Display)
	public static void manterJanelaModal(Shell s) {
		Display d = Display.getCurrent();
		while (!s.isDisposed()) {
			try {
				if (!d.readAndDispatch()) d.sleep();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
