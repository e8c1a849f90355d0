/*
 * Starts the game through its main, finds the showing frame and its game area, then drives them
 * with synthetic mouse clicks, typed keys and menu clicks on the event thread. Game state is read
 * back from private fields of the area by reflection, and slow effects are awaited by polling. All
 * tests share the one frame and area, so their name order matters: the start screen is checked
 * before a double click starts the game that later tests keep playing.
 */
package net.galteza.flwords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import net.galteza.blg.W5;

/** Drives the game as started by its main, the way a player does; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoDeskFLGameTest {

	private static JFrame frame;
	private static DemoDeskFLArea area;

	@BeforeClass
	public static void startGame() throws Exception {
		DemoDeskFLGame.main(new String[0]);
		// The frame is polled for because main may show it after returning; the first showing
		// frame is taken and cast to JFrame.
		frame = (JFrame) waitFor(() -> Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().orElse(null));
		area = find(frame, DemoDeskFLArea.class, a -> true);
	}

	@Test
	public void test1StartShowsWindowMenusAndStartScreen() throws Exception {
		assertEquals("Falling Words Game, wordgame.example/eng.html", frame.getTitle());
		// Polled rather than asserted once, so a size applied after the frame first shows still
		// passes; a wrong size fails only after ten seconds.
		waitFor(() -> frame.getSize().equals(new Dimension(680, 525)));
		assertEquals(Arrays.asList("Change Speed", "Exit"), itemNames("File"));
		assertEquals(Arrays.asList("Guide", "License", "Visit us"), itemNames("Help"));
		assertTrue("start screen", area.endof);
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
	}

	@Test
	public void test2DoubleClickStartsNewGame() throws Exception {
		// The click count, not the number of dispatched events, is what separates a single from a
		// double click here.
		click(1);
		assertTrue("a single click starts nothing", area.endof);
		click(2);
		assertFalse(area.endof);
		assertEquals(0, get("skor"));
		// MWORD is polled until it is no longer null, since the first word may be chosen after the
		// click returns.
		String word = (String) waitFor(() -> get("MWORD"));
		assertTrue(word, Arrays.stream(W5.getStrs()).anyMatch(pair -> pair[0].equals(word)));
	}

	@Test
	public void test3WordFallsAndRestartsFromTheTop() throws Exception {
		int start = (int) get("PY");
		waitFor(() -> (int) get("PY") > start);
		// A one-element array lets the lambda keep the last seen height between polls.
		int[] last = { (int) get("PY") };
		waitFor(() -> {
			int now = (int) get("PY");
			// A height lower than the last one, such as 310 then 12, means the word went back to
			// the top.
			boolean wrapped = now < last[0];
			last[0] = now;
			return wrapped;
		});
		assertTrue("new word starts from the top: " + last[0], last[0] <= 30);
		assertEquals(0, get("ctrl"));
	}

	@Test
	public void test4TypingScores() throws Exception {
		// Typing starts only while the word is in this band, so the assertions below can count on
		// the word staying the same.
		waitFor(() -> (int) get("PY") >= 30 && (int) get("PY") <= 150);
		String word = (String) get("MWORD");
		int score = (int) get("skor");
		type(word.charAt(0));
		// Each matching character adds 5 and advances ctrl; for "apple" from 20 the score ends at
		// 45 and ctrl returns to 0.
		assertEquals(score + 5, get("skor"));
		assertEquals(1, get("ctrl"));
		for (char c : word.substring(1).toCharArray()) type(c);
		assertEquals(score + 5 * word.length(), get("skor"));
		assertEquals(0, get("ctrl"));
		assertTrue("the next word starts from the top", (int) get("PY") <= 30);
		// Removing the file first means its bytes afterwards come only from the wrong key below.
		Files.deleteIfExists(Paths.get("sound.raw"));
		type('#');
		assertEquals(score + 5 * word.length() - 5, get("skor"));
		assertEquals(0, get("ctrl"));
		assertArrayEquals("the whole error sound reaches the sound line",
				Files.readAllBytes(Paths.get("xdata/error.au")), Files.readAllBytes(Paths.get("sound.raw")));
	}

	@Test
	public void test5ChangeSpeedClampsAndIgnoresNonNumbers() throws Exception {
		// Entries are clamped to 64..256, while text that is not a number and Cancel leave the
		// speed as it was.
		changeSpeed("999");
		assertEquals(256, get("speed"));
		changeSpeed("10");
		assertEquals(64, get("speed"));
		changeSpeed("100");
		assertEquals(100, get("speed"));
		changeSpeed("fast");
		assertEquals(100, get("speed"));
		changeSpeed(null);
		assertEquals(100, get("speed"));
	}

	@Test
	public void test6GuideAndLicense() throws Exception {
		choose("Help", "Guide");
		JOptionPane pane = dialog();
		assertTrue(pane.getMessage().toString().contains("game you will see a falling word."));
		press(pane, "OK");
		choose("Help", "License");
		pane = dialog();
		assertTrue(pane.getMessage().toString().startsWith("Copyright@ Alex Sample\n"));
		press(pane, "OK");
	}

	@Test
	public void test7VisitUsOpensTheSite() throws Exception {
		Path visited = Paths.get("visited.txt");
		Files.deleteIfExists(visited);
		choose("Help", "Visit us");
		assertEquals(Arrays.asList("http://www.wordgame.example/eng.html"),
				waitFor(() -> Files.exists(visited) && Files.size(visited) > 0 ? Files.readAllLines(visited) : null));
	}

	private static void click(int count) throws Exception {
		SwingUtilities.invokeAndWait(() -> area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 300, 200, count, false, MouseEvent.BUTTON1)));
	}

	private static void type(char c) throws Exception {
		SwingUtilities.invokeAndWait(() -> area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED,
				System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
	}

	private static void changeSpeed(String answer) throws Exception {
		choose("File", "Change Speed");
		JOptionPane pane = dialog();
		// On Cancel no text is entered.
		if (answer != null) SwingUtilities.invokeAndWait(() -> find(pane, JTextField.class, f -> true).setText(answer));
		press(pane, answer == null ? "Cancel" : "OK");
	}

	/** Presses a button of an open dialog and waits until the dialog's caller has gone on. */
	private static void press(JOptionPane pane, String button) throws Exception {
		SwingUtilities.invokeAndWait(find(pane, AbstractButton.class, b -> button.equals(b.getText()))::doClick);
		waitFor(() -> !pane.isShowing());
		// The empty task runs only after events already queued, so the code that opened the dialog
		// has moved on when this returns.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static JOptionPane dialog() throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) return find((JDialog) w, JOptionPane.class, p -> true);
			return null;
		});
	}

	private static List<String> itemNames(String menu) {
		return items(menu).stream().map(JMenuItem::getText).collect(Collectors.toList());
	}

	/** Clicks a menu item as the user does; the action runs later on the event thread. */
	private static void choose(String menu, String name) {
		// invokeLater is needed because items open modal dialogs, which would block invokeAndWait
		// until closed; a missing name throws from get.
		SwingUtilities.invokeLater(items(menu).stream().filter(i -> i.getText().equals(name)).findFirst().get()::doClick);
	}

	private static List<JMenuItem> items(String menu) {
		JMenuBar mb = find(frame, JMenuBar.class, b -> true);
		List<JMenuItem> items = new ArrayList<>();
		// Items of every menu with the given text are gathered; popup items are reached through
		// getMenuComponents, not the general find.
		for (int i = 0; i < mb.getMenuCount(); i++)
			if (mb.getMenu(i).getText().equals(menu))
				for (Component c : mb.getMenu(i).getMenuComponents())
					if (c instanceof JMenuItem) items.add((JMenuItem) c);
		return items;
	}

	private static <T> T find(Container in, Class<T> type, Predicate<T> which) {
		for (Component c : in.getComponents()) {
			// The search is depth first and returns null when nothing matches.
			if (type.isInstance(c) && which.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, which);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static Object get(String name) throws Exception {
		// Only fields declared on DemoDeskFLArea itself are found, not inherited ones.
		Field f = DemoDeskFLArea.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(area);
	}

	/** Polls until the probe gives something other than null or false, for at most ten seconds. */
	private static <T> T waitFor(Callable<T> probe) throws Exception {
		// 200 polls of 50 ms give the ten-second limit.
		for (int i = 0; i < 200; i++) {
			T value = probe.call();
			// A Boolean false counts like null, so yes-or-no probes keep polling until true.
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
