/*
 * Runs the brick game's high-score flow and the news ticker in a child JVM on a display by calling
 * this class's main with a mode word, then checks the exit code and the printed output. In scores
 * mode main points Bricks at the code base, starts a daemon thread that fills in and closes the
 * game's dialogs while two HandleScore calls run, and prints every high-score list it sees. In
 * ticker mode main starts the applet host with the remaining arguments and clicks once inside the
 * first frame.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.net.URL;
import org.junit.Test;
import testutil.Programs;
import testutil.WebApp;

/** The brick game's high scores and the ticker, each run on a display in its own JVM (main below). */
public class GamesTest
{
	@Test
	public void highScoresAreReadFromTheCodeBaseAndANewOneIsPostedToTheWebApp() throws Exception
	{
		// The nanoTime suffix makes the message unique per run, so the assertions find this run's
		// entry even if scores.txt already holds older ones.
		String codeBase = WebApp.base() + "eboks/extra/brickheads/", run = "run " + System.nanoTime();
		Programs.Run r = Programs.runOnDisplay(Programs.tempDir("bricks"), null, "GamesTest", "scores", codeBase, run);
		assertEquals(r.out, 0, r.exit);
		// (?s) lets .* span lines; list 2 is the second list the player thread printed and must
		// hold Tester with score Integer.MAX_VALUE and this run's message, joined by '|' as print
		// writes them.
		assertTrue(r.out, r.out.matches("(?s).*list 2: [0-9]+ Tester\\|2147483647\\|" + run + "\n.*"));
		// The web app's file keeps the same three fields but separates them with backquotes.
		assertTrue(WebApp.request("eboks/extra/brickheads/scores.txt", null, null).body.contains("Tester`2147483647`" + run + "\n"));
	}

	@Test
	public void tickerScrollsItsMessagesAndOpensTheLinkClickedOn() throws Exception
	{
		Programs.Run r = Programs.runOnDisplay(Programs.tempDir("ticker"), null, "GamesTest", "ticker",
			"-codebase", "http://127.0.0.1:1/", "-size", "300x30", "ticker",
			"MESSAGE1=News", "LINK1=news.html", "TARGET=_blank", "DELAY1=2000", "MESSAGE2=More");
		assertEquals(r.out, 0, r.exit);
		// The expected line joins the -codebase value with LINK1 and names TARGET, so the click
		// must have reached the link of the first message.
		assertTrue(r.out, r.out.contains("showDocument: http://127.0.0.1:1/news.html _blank"));
		assertFalse(r.out, r.out.contains("Exception"));
	}

	/**
	 * scores CODEBASE MESSAGE: a new high score (the player's answers given in the dialog), then the list
	 * again as read from the code base; each list printed. ticker HOSTARGS: the ticker in the applet host, clicked once.
	 */
	public static void main(String[] args) throws Exception
	{
		if (args[0].equals("ticker"))
		{
			stubs.applethost.AppletHost.main(java.util.Arrays.copyOfRange(args, 1, args.length));
			Thread.sleep(500);
			// Takes the first frame's first component and clicks 10 pixels right of and below its
			// top-left corner on screen.
			java.awt.Point at = Frame.getFrames()[0].getComponent(0).getLocationOnScreen();
			Robot robot = new Robot();
			robot.mouseMove(at.x + 10, at.y + 10);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			Thread.sleep(500);
			// Exits explicitly because AWT threads would otherwise keep the JVM alive; the test
			// expects exit code 0.
			System.exit(0);
		}
		Bricks.codeBase = new URL(args[1]);
		Thread player = new Thread(() -> {
			while (true)
			{
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof AddHighScoreDialog)
					{
						((AddHighScoreDialog) w).t1.setText("Tester");
						((AddHighScoreDialog) w).t2.setText(args[2]);
						w.dispose();
					}
					else if (w.isShowing() && w instanceof ShowHighScoresDialog)
					{
						print((ShowHighScoresDialog) w);
						w.dispose();
					}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		player.setDaemon(true);
		player.start();
		// The first call scores Integer.MAX_VALUE, the score the test expects to find in list 2;
		// the second passes -1.
		new HandleScore(20, Integer.MAX_VALUE);
		new HandleScore(20, -1);
		System.exit(0);
	}

	/**
	 * Counts the lists printed so far, numbering them 1, 2 and so on; only the player thread
	 * changes it.
	 */
	private static int lists;

	private static void print(ShowHighScoresDialog dialog)
	{
		lists++;
		try
		{
			// fu is private, so reflection reads the dialog's FileUse; each row prints columns 0
			// to 2 as name|score|message.
			Field f = ShowHighScoresDialog.class.getDeclaredField("fu");
			f.setAccessible(true);
			FileUse list = (FileUse) f.get(dialog);
			for (int i = 0; i < list.size(); i++)
				System.out.println("list " + lists + ": " + (i + 1) + " " + list.getLine(i, 0) + "|" + list.getLine(i, 1) + "|" + list.getLine(i, 2));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
