import java.awt.Color;
import java.awt.Graphics;

/*
	Represents a ball, in the game BrickHeads.
	Knows about speed, size and actual position.
*/
class Ball {
	/* The position of the ball. */
	int nPosX, nPosY;
	/* The speed of the ball. */
	float fDeltaX, fDeltaY;
	/* The color of the ball. */
	Color clrBall;
	/* Reference to the applet. */
	Bricks brkParent;
	static final int RADIUS = 25;
	/* Radius and diameter of the ball. */
	static final int DIAMETER = RADIUS * 2;

	/*
		Argument:	brick ; the parent-class.	x, y; the starting-position.
							deltaX, deltaY; the initial speed in direction x and y.
							color; the color.
	*/
	public Ball(Bricks brick, int x, int y, float deltaX, float deltaY,
		Color color) {
		/* Store the arguments. */
		brkParent = brick;
		nPosX = x;
		nPosY = y;
		fDeltaX = deltaX;
		fDeltaY = deltaY;
		clrBall = color;
	}

	/*
		Paints the ball.
		Argument: The graphics-context.
	*/
	public void paint(Graphics g) {
		g.drawImage(Bricks.leen, nPosX, nPosY, null);
	}

	/*
		Updates the position of the ball. If needed the ball rebounds on the
		walls or loses (if it reaches the ground).
	*/
	public void go() {
		/* Update position. */
		nPosX += fDeltaX;
		// The float speed is added into an int position, so the sum is truncated back to int on
		// every step.
		nPosY += fDeltaY;

		/* Did the ball hit the side-walls? */
		if (nPosX <= 0) {
			fDeltaX = -fDeltaX;
			nPosX = 0;
		}
		// The ball is drawn from its top-left corner, so the right limit is 543 - 50 = 493.
		if (nPosX >= Bricks.WIDTH - DIAMETER) {
			fDeltaX = -fDeltaX;
			nPosX = Bricks.WIDTH - DIAMETER;
		}
		if (nPosY <= 0) {
			fDeltaY = -fDeltaY;
			nPosY = 0;
		}
		/*
			Did the ball touch the ground?
			If yes the game is lost.
		*/
		if (nPosY >= 450) {
			brkParent.losingGame();
			fDeltaY = -fDeltaY;
			nPosY = 450;
		}
	}
}
