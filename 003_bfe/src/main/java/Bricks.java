import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Vector;

/*
	This applet implements the game BrickHeads,
	an adaptation of the well-known game BreakOut.
  It also uses the HandleScore class and the corresponding
  dialogs to get a high score list.

	A paddle operates along the bottom of the screen.  When
	a game starts, a ball is served from the bottom of the
	screen.  The object of the game is to "knock" all of the
	images of persons out of a wall built across the screen
	by hitting the ball against the moving paddle.  When all
	images are knocked out a new level is started at a higher
	speed than the previous level.

	Keyboard commands: 'K', move the paddle to the left.
                     'L', move the paddle to the right.
                     'S', start the game.
                     'Q', stop the game.
                     'H', gets the high-score list.
*/

public class Bricks extends Applet implements Runnable {

	/* width and height of applet area */
	static final int WIDTH = 543;
	static final int HEIGHT = 500;
	/* Dimensions of the brick-matrix. */
	static final int BRICKSPERROW = 8;
	static final int ROWS = 3;
	/* Variable to store the score-values. */
	int nScore=0;
	/* Variable to store the number of bricks left. */
	int nBricks;
	/*
		sleep time for thread
		(lower value => faster game)
	*/
	private static int sleep = 20;
	private static HandleScore hs = null;

	/* indicates gameplay state */
	static final int GAME_STOPPED = 0;
	static final int GAME_RUNNING = 1;
	static final int GAME_WON = 2;
	static final int GAME_LOST = 3;
	static final int GAME_LOSING = 4;
	int nGameStatus = GAME_STOPPED;

	/* variables used for this project */
	/* ..for the game */
	Ball bllBall;
	Paddle pdlPad;
	Brick brkOne;
	static AudioClip gameoverau;
	static AudioClip paddlehitau;
	static AudioClip blockhitau;
	static Image bgimage;
	static Image leen;
	static Image winfried;
  static Image[] heads;
	static Image offscrbuffer;
	static boolean score = false;
  /* Arrays containing the image names (as on disc) and the display names of the persons. */
  static String[] headNames = {
    "head01","head02","head03","head04","head05","head06","head07","head08","head09",
	"head10","head11","head12","head13","head14","head15","head16","head17","head18",
	"head19",
    "head20","head21","head22","head23","head24"
  	};
  /**
   * Indexed by the brick's head number, like heads; 24 entries, one per brick of the 8 x 3 wall.
   */
  static String[] realNames= {
    "Player 1",
	"Player 2",
	"Player 3",
    "Player 4",
    "Player 5",
    "Player 6",
    "Player 7",
    "Player 8",
    "Player 9",
    "Player 10",
    "Player 11",
    "Player 12",
    "Player 13",
    "Player 14",
    "Player 15",
    "Player 16",
    "Player 17",
    "Player 18",
    "Player 19",
    "Player 20",
    "Player 21",
    "Player 22",
    "Player 23",
    "Player 24"};
	static URL codeBase;

	/* for score */
	Font fntScore;
	String sScore;
	Font fntMessage;
	Font fntWelcome;
	Font fntInstr;
	/* applet thread */
	Thread thrTime;

	Vector vctBricks;

	/*
	*	@name  stop
	*/
	public void stop() {
		// Suspends the game thread while the applet is stopped; start() resumes it.
		thrTime.suspend();
	}

	/*
	*	@name  detectStuff
	*/
	public void detectStuff() {
		pdlPad.detectBall();
		// Loops to nBricks, so nBricks must equal the number of bricks in vctBricks.
		for (int n = 0; n < nBricks; n++) {
			brkOne = (Brick)vctBricks.elementAt(n);
			if (brkOne.detectBall())
				blockhitau.play();
		}
	}

	/*
		Remove the given brick from the Vector.
	*/
	public synchronized void removeBrick(Brick brick) {
		// Called from Brick.go once a hit brick has finished sinking.
		vctBricks.removeElement(brick);
		nBricks--;
		/* All bricks are sunken so start a new level. */
		if (nBricks==0)
			newlevel();
	}

	/* double buffering, anti-flash */
	public synchronized void paint(Graphics screen) {
		/* create the offscreen buffer and associated Graphics */
		if (offscrbuffer == null) {
			// Created once at the full applet size and kept, since it is static.
			offscrbuffer = createImage(WIDTH,HEIGHT);
		}
		Graphics offscreen = offscrbuffer.getGraphics();

		/* clear the area */
		offscreen.clearRect(0,0,WIDTH,HEIGHT);

		if (nGameStatus==GAME_RUNNING) {
			/* paint background */
			offscreen.setColor(Color.blue);
			offscreen.fillRect(0,0,WIDTH,HEIGHT);
			offscreen.setFont(fntScore);
			offscreen.drawImage(bgimage,0,0,null);
			offscreen.setColor(Color.white);
			sScore = new StringBuffer("Score:  ").append(new Integer(nScore).toString())
				.toString();
			offscreen.drawString(sScore, 10, 310);

			/* Paint the bricks. */
			for (int i = 0; i < nBricks; i++) {
				brkOne = (Brick)vctBricks.elementAt(i);
				brkOne.paint(offscreen);
			}
			/* Paint the ball and paddle. */
			detectStuff();
			bllBall.paint(offscreen);
			pdlPad.paint(offscreen);
		}
		else if (nGameStatus==GAME_WON) {
			/* won game */
			offscreen.setColor(Color.red);
			offscreen.setFont(fntMessage);
			offscreen.drawString("You Win!",175,250);
		}
		else if (nGameStatus==GAME_LOST) {
			/* lost game */
			offscreen.setColor(Color.red);
			offscreen.setFont(fntWelcome);
			offscreen.drawString("Game over",30,100);

			offscreen.setColor(Color.cyan);
			offscreen.setFont(fntInstr);
			offscreen.drawString("Press 'S' to start.",130,250);
			offscreen.drawString("Use 'K' and 'L' to move paddle.",30,300);
			offscreen.drawString("Press 'Q' to stop.",135,350);
			offscreen.drawString("Press 'H' to view high-scores.",40,400);
		}
		else if (nGameStatus==GAME_STOPPED) {
			offscreen.setColor(Color.red);
			offscreen.setFont(fntWelcome);
			offscreen.drawString("Welcome to brick heads",30,100);

			offscreen.setColor(Color.cyan);
			offscreen.setFont(fntInstr);
			offscreen.drawString("Press 'S' to start.",130,250);
			offscreen.drawString("Use 'K' and 'L' to move paddle.",30,300);
			offscreen.drawString("Press 'Q' to stop.",135,350);
			offscreen.drawString("Press 'H' to view high-scores.",40,400);
		}

		/* writes the image buffer */
		screen.drawImage(offscrbuffer,0,0,null);
		offscreen.dispose();
	}

	/**
	 * HandleScore shows modal dialogs from its constructor, so this call blocks until they close.
	 * A score of -1 only shows the list.
	 */
	private void handleScore(int score) {
		hs = new HandleScore(20, score);
	}

	/*
	*	@name  go
	*/
	public void go() {
		// The game thread can tick before any game starts, while these are still null.
		if (vctBricks != null) {
			/* Move brick. */
			for (int i = 0; i < vctBricks.size(); i++) {
				brkOne=(Brick)vctBricks.elementAt(i);
				brkOne.go();
			}
		}
		/* Move ball and paddle. */
		if (bllBall != null && nGameStatus != GAME_STOPPED)
			bllBall.go();
		if (pdlPad != null)
			pdlPad.go();
	}

	/* update */
	public void update(Graphics g) {
		paint(g);
	}

	/*
		Speed the ball up for every next level.
		Also refill the matrix with new bricks.
	*/
	public synchronized void newlevel() {
		int i, j;
		nBricks = BRICKSPERROW * ROWS;
		vctBricks = new Vector();
		// Column j sits at x = 70j + 10 and row i at y = 64i + 40, giving rows at 40, 104 and 168.
		// Rows are worth 10, 15 and 20 points; head number i*8 + j runs from 0 to 23.
		final int w = 70;
		final int h = 64;
		for (i = 0; i < ROWS; i++) {
			for (j = 0; j < BRICKSPERROW; j++)
				vctBricks.addElement(new Brick(this, j*w+10, h*i+40, Color.yellow, bllBall, (i+2)*5,i*BRICKSPERROW+j));
		}
		// Two ms less pause per level: 18 on the first level, 0 on the tenth. Below zero
		// Thread.sleep throws and the empty catch skips the pause.
		sleep = sleep - 2;
	}

	/* key up (paddle) */
	public boolean keyUp(Event event, int key) {
		switch(key) {
			case 'K':
			case 'k':
				if (pdlPad != null)
					pdlPad.bMoveLeft = false;
				break;
			case 'L':
			case 'l':
				if (pdlPad != null)
					pdlPad.bMoveRight = false;
				break;
			default:
				break;
		}
		return true;
	}

	/* applet thread */
	public void start() {
		thrTime.resume();
	}

	/* start game */
	public void newgame() {
		nGameStatus = GAME_RUNNING;
		/* reset values */
		sleep = 20;
		nScore = 0;
		// Served from near the bottom centre, moving up and to the right.
		bllBall = new Ball(this, 271, 400, 4, -8, Color.red);
		pdlPad = new Paddle(bllBall);
		newlevel();
	}

	/* lost game */
	public void losingGame() {
		// Ball.go calls this on every floor touch; the guard makes the score handling run once per
		// game.
		if (nGameStatus != GAME_LOST) {
			nGameStatus = GAME_LOST;
			repaint();
			handleScore(nScore);
		}
	}

	/* applet thread, game 'loop', move stuff, etc. */
	public void run() {
		/* when the applet runs */
		while(true) {
			try{
				/* Sleep between iterations for speed */
				Thread.sleep(sleep);
			}catch(Exception e){};
			go();
			repaint();
		}
	}

	/* initializes applet (retrieving images and also repaints colour) */
	public void init() {
		setBackground(Color.black);
		resize(WIDTH, HEIGHT);
		/* for the score-area */
		fntScore=new Font("Courier",Font.BOLD,12);
		fntMessage=new Font("Courier",Font.BOLD,40);
		fntWelcome=new Font("Times",Font.BOLD,42);
		fntInstr=new Font("Times",Font.BOLD,32);

		/* Get the code base of the applet */
		codeBase = getCodeBase();

		/* get all of sound clips */
		gameoverau = getAudioClip(getCodeBase(), "gameover.au");
		paddlehitau = getAudioClip(getCodeBase(), "pakze.au");
		blockhitau = getAudioClip(getCodeBase(), "au.au");

		/* Make sure that all images are correctly retrieved. */
		MediaTracker mt = new MediaTracker(this);
    // Tracker ids are 1, 3, 4 and 5 to 28; each id is waited for before the next image is fetched.
    heads=new Image[24];
		/* wait for all of the images */
		try {
			bgimage=fetchImageAndWait(mt, getCodeBase(), "bg.jpg",1);
			leen=fetchImageAndWait(mt, getCodeBase(), "ball.gif",3);
			winfried=fetchImageAndWait(mt, getCodeBase(), "extra.gif",4);
      for (int i=0;i<24;i++) {
        heads[i]=fetchImageAndWait(mt, getCodeBase(),headNames[i] + ".gif",i+5);
      }
		} catch (Exception e) {}
		thrTime = new Thread(this);
		thrTime.start();
		// Started and at once suspended; start() resumes it when the applet runs.
		thrTime.suspend();
	}

	/* fetches an image and waits until it is loaded */
	public Image fetchImageAndWait(MediaTracker tracker, URL imageURL,
		String imageName, int trackerClass) throws InterruptedException {
		Image image = getImage(imageURL, imageName);
		tracker.addImage( image, trackerClass );
		// Blocks until this image has loaded or failed.
		tracker.waitForID( trackerClass );
		return image;
	}

	/* key down (game stuff) */
	public boolean keyDown(Event event, int key) {
		switch(key) {
			case 'H':
			case 'h':
				// get the high-score list
				if (nGameStatus != GAME_RUNNING) {
					handleScore(-1);
				}
				break;
			case 'K':
			case 'k':
				if (pdlPad != null)
					pdlPad.bMoveLeft = true;
				break;
			case 'L':
			case 'l':
				if (pdlPad != null)
					pdlPad.bMoveRight = true;
				break;
			case 'Q':
			case 'q':
				/* quit the game */
				if (nGameStatus != GAME_STOPPED)
					nGameStatus = GAME_STOPPED;
				break;
			case 'S':
			case 's':
				/* start the game */
				if (nGameStatus != GAME_RUNNING) {
					newgame();
				}
				break;
			  default:
				break;
		}
		return true;
	}
}
