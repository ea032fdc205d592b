package elneRix.uteis;

import limasoftware.teclas.Enter;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

//Enter passa para o próximo campo
public class TratarTeclas extends KeyAdapter {
	public void keyPressed(KeyEvent e) {
		Enter.getTratarEnter().keyPressed(e);
	}
}
