import java.awt.Color;
import java.awt.Graphics;

/*
	Represents a brick, for the game BrickHeads.
	Knows about size, position and actual look.
 */
class Brick {
	/* Reference to the applet. */
	Bricks brkParent;
	/* The actual position of the brick. */
	int nPosX,nPosY;
	/*
		Is this brick visible?
		i.e. does it exist or has it been shot?
	*/
	boolean brickExists;
	/* Reference to the ball. */
	Ball bllBall;
	/* How many points are 'stored' in this brick. */
	int nScore;
	/* The image that has to be painted on the screen. */
	int nhead;
	/* Helpers for the sinking-procedure. */
	int count=0;
	/**
	 * Math.round of a value in [0,1) gives 0 or 1, so sign is -1 or +1 at random.
	 */
	int sign=-1+2*(int)Math.round(Math.random());
	int walk=(int)(50*Math.random());
	/* Size (width and height) of a brick. */
	static final int WIDTH = 40;
	static final int HEIGHT = 60;

	/*
		Arguments: bricks; reference to the parent-class.
						x, y; the position.
						color; the color of the brick.
						ball; reference to the ball.
						score; the number of points in the brick.
						headnr; reference to the images.
	*/
	public Brick(Bricks bricks, int x, int y, Color color, Ball ball, int score,int headnr) {
		/* Store the arguments. */
		brkParent = bricks;
		// The brick starts walk steps above and beside its slot, and go() walks it back. E.g. y=40
		// and a random 20 give walk=130 and a start y of -90.
		walk+=y+HEIGHT+10;
		nPosX = x - sign*walk;
		nPosY = y - walk;
		brickExists = true;
		bllBall = ball;
		nScore = score;
		nhead=headnr;
	}

	/*
		Here the brick is painted.
		Note that this method uses an image (portrait) of a person.
		Argument: The graphics context.
	*/
	public void paint(Graphics g) {
		/*
			If the brick is still 'alive' the picture is
			drawn otherwise the name of the person is written.
			This only happens if a brick is shot by the
			ball (not when painted for the first time.
		*/
		if (brickExists) {
			g.drawImage(Bricks.heads[nhead],nPosX,nPosY,null);
		}
		else {
			g.setColor(Color.yellow);
			g.drawString(Bricks.realNames[nhead],nPosX,nPosY);
		}
	}

	/*
		Move the brick around the screen (ballet like).
	*/
	public void go(){
		if (brickExists) {
			// count rises to walk while the brick stands; once hit, it counts back down and the
			// brick is removed when count reaches 0.
			if (count<walk){
				nPosX+=sign;
				nPosY++;
				count++;
			}
		}
		else {
			nPosX+=sign;
			nPosY--;
			count--;
			if (count==0)
				brkParent.removeBrick(this);
		}
	}

	/*
		Did the ball hit the brick?
		If yes, the brick is destroyed, the score is updated
		and the ball changes direction.
		Returns:	true if the ball hit the brick.
	*/
	public boolean detectBall() {
		/*
			Variable bounced is needed
			to detect whether to bounced on the brick or not.
		*/
		boolean bounced = false;
		if (brickExists) {
			/*
				Is the vertical position of the ball (within) the height of
				the current brick?
			*/
			if ((bllBall.nPosY <= nPosY + HEIGHT) && (bllBall.nPosY >= nPosY)) {
				/* The horizontal side of the ball. */
				if ((bllBall.nPosX + 50 > nPosX) && (bllBall.nPosX + 50 < nPosX + WIDTH) ||
					(bllBall.nPosX < nPosX + WIDTH) && (bllBall.nPosX > nPosX)) {
					brickExists = false;
					Graphics g = brkParent.getGraphics();
					paint(g);
					g.dispose();
					brkParent.nScore+=nScore;
					bounced = true;
					// abs rather than negation, so a second hit cannot turn the ball back into the
					// brick.
					bllBall.fDeltaY=Math.abs(bllBall.fDeltaY);
				}
			}
			else {
				// Second case: the ball's bottom edge is inside the brick's height, so the ball is
				// sent up.
				if ((bllBall.nPosY + 50 < nPosY) || (bllBall.nPosY + 50 > nPosY + HEIGHT))
					bounced = false;
				else if ((bllBall.nPosX + 50 > nPosX) && (bllBall.nPosX + 50 < nPosX + WIDTH) ||
					 (bllBall.nPosX < nPosX + WIDTH) && (bllBall.nPosX > nPosX)) {
					brickExists = false;
					Graphics g = brkParent.getGraphics();
					paint(g);
					g.dispose();
					brkParent.nScore+=nScore;
					bounced = true;
					bllBall.fDeltaY=-Math.abs(bllBall.fDeltaY);
				}
			}
			return bounced;
		}
		else
			return false;
	}
}
