/*
 * Finds a serial port by its system name and opens it, returning null when no port matches or
 * opening fails.
 */
package elneRix.uteis;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.util.Enumeration;

public class PortaCOM {
	
	@SuppressWarnings("unchecked")
	public SerialPort getPortaCOM(String nome)
	{
		try
		{
			CommPortIdentifier portId;
			for( Enumeration portList = CommPortIdentifier.getPortIdentifiers(); portList.hasMoreElements(); )
	        {
				portId = (CommPortIdentifier) portList.nextElement();
	            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL && portId.getName().equals(nome)) 
	            {
	               // The first match is opened under the owner name "elneRix", waiting up to 2000
	               // ms if another owner holds it.
	               return (SerialPort) portId.open("elneRix", 2000);
	            }
	        }
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

}
