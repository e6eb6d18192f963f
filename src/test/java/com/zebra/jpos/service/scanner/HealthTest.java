/*
 * Runs checkHealth at internal, external and interactive level on an enabled scanner and checks
 * CheckHealthText; the interactive test finds the Swing dialog, feeds it a scan and presses its
 * Yes button.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jpos.JposConst;
import jpos.JposException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * checkHealth at each level.
 */
class HealthTest extends ServiceTest
{

	@BeforeEach
	void ready() throws Exception
	{
		app.ready("Scanner");
	}

	@Test
	void internalAndExternal() throws Exception
	{
		app.scanner.checkHealth(JposConst.JPOS_CH_INTERNAL);
		assertEquals("Internal HCheck: Successful", app.scanner.getCheckHealthText());
		app.scanner.checkHealth(JposConst.JPOS_CH_EXTERNAL);
		assertEquals("External HCheck: Successful", app.scanner.getCheckHealthText());
	}

	@Test
	void unknownLevelIsIllegal()
	{
		JposException e = assertThrows(JposException.class, () -> app.scanner.checkHealth(99));
		assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
	}

	/** The button of that text, or the texts of the text fields after it in the list. */
	private static AbstractButton find(Container container, String button, StringBuilder texts)
	{
		// Walks the component tree depth first, appending field texts in visiting order until the
		// first button with that text is found, so the caller gets only the fields that come
		// before it.
		for (Component component : container.getComponents())
		{
			if (component instanceof AbstractButton && button.equals(((AbstractButton) component).getText()))
				return (AbstractButton) component;
			if (component instanceof JTextField)
				texts.append(((JTextField) component).getText()).append('|');
			if (component instanceof Container)
			{
				AbstractButton found = find((Container) component, button, texts);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void interactiveShowsTheNextScanAndAsks() throws Exception
	{
		// The check runs on its own thread because it is still in progress while the dialog is
		// open, and the test must drive the dialog meanwhile; a failure is put in the event queue.
		Thread check = new Thread(() -> {
			try
			{
				app.scanner.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
			}
			catch (JposException e)
			{
				app.events.add("error " + e.getErrorCode());
			}
		});
		check.start();
		Window dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window.isShowing())
					dialog = window;
		}
		// The scan is sent only once a window shows, and the Yes button is then awaited, since it
		// is expected to become enabled after the scan arrives.
		Harness.input("scan 1 3 HEALTH");
		AbstractButton yes = find(dialog, "Yes", new StringBuilder());
		for (int i = 0; i < 100 && !yes.isEnabled(); i++)
			Thread.sleep(100);
		StringBuilder texts = new StringBuilder();
		find(dialog, "Yes", texts);
		assertTrue(yes.isEnabled());
		assertEquals("HEALTH|110 (Code128)|", texts.toString());
		// Clicked on the Swing event thread; join then gives the check up to five seconds to
		// return.
		SwingUtilities.invokeAndWait(yes::doClick);
		check.join(5000);
		assertEquals("Interactive HCheck: Successful", app.scanner.getCheckHealthText());
	}
}
