import java.awt.Color;
import java.awt.Graphics;

/**
 * Only the top of the paddle and its two side edges count as hits. A top hit changes only the
 * ball's horizontal speed, and a side hit sends the ball outward.
 */
class Paddle {
	Ball bllBall;

	int nPosX, nPosY;
	Color clrPaddle = new Color(0, 255, 0);
	boolean bMoveLeft = false;
	boolean bMoveRight = false;
	boolean bFirstTime = true;

	static final int WIDTH = 120;
	static final int HEIGHT = 24;
	static final int INCREMENT = 10;

	static final float X_MULT_SIDE = 1.2F;
	static final float Y_MULT_SIDE = 0.8F;
	static final float X_MULT_INC = 1.1F;
	static final float X_MULT_DEC = 0.9F;

	public Paddle(Ball bllBall) {
		this.bllBall = bllBall;
		nPosX = 211;
		nPosY = 452;
	}

	public void paint(Graphics g) {
		g.drawImage(Bricks.winfried, nPosX, nPosY, null);

		bFirstTime = false;
	}

	public void go() {
		if (bMoveLeft) {
			nPosX = nPosX - INCREMENT;

			if (nPosX < 0) {
				nPosX = 0;
			}
		}

		if (bMoveRight) {
			nPosX = nPosX + INCREMENT;

			// The paddle's x position is clamped to the range 0 to 423.
			if (nPosX > 423) {
				nPosX = 423;
			}
		}
	}

	public void detectBall() {
		/*
		 * Notes:
		 *
		 * case 0 -- ball hits a side of the bat and is sent outwards
		 * case 1 -- ball moves in the same direction as the bat: slowed down
		 * case 2 -- ball moves against the direction of the bat: sped up
		 */

		if ((bllBall.nPosY + 50) >= nPosY) {
			// The ball's centre is nPosX + 25. From the start x of 211, a top hit needs the ball's
			// centre between 211 and 331.
			if (((bllBall.nPosX + (50 / 2)) >= nPosX) && (bllBall.nPosX + (50 / 2)) <= (nPosX + WIDTH)) {
				Bricks.paddlehitau.play();

				bFirstTime = true;

				// The ball is forced upward rather than having its direction flipped, so a second
				// overlapping frame cannot send it back down.
				bllBall.fDeltaY = -Math.abs(bllBall.fDeltaY);

				if (bMoveLeft) {
					if (bllBall.fDeltaX > 0.0F) {
						/** case 1 * */
						bllBall.fDeltaX = bllBall.fDeltaX * X_MULT_DEC;
					} else {
						/** case 2 * */
						bllBall.fDeltaX = bllBall.fDeltaX * X_MULT_INC;
					}
				} else {
					// A paddle that is not moving is treated as moving right.
					if (bllBall.fDeltaX > 0.0F) {
						/** case 2 * */
						bllBall.fDeltaX = bllBall.fDeltaX * X_MULT_INC;
					} else {
						/** case 1 * */
						bllBall.fDeltaX = bllBall.fDeltaX * X_MULT_DEC;
					}
				}
			}

			if (((bllBall.nPosX + 50) >= nPosX) && ((bllBall.nPosX + (50 / 2)) <= nPosX)) {
				/** case 0, ball hits left side of bat * */
				Bricks.paddlehitau.play();

				bllBall.fDeltaY = -Math.abs(bllBall.fDeltaY) * Y_MULT_SIDE;
				bllBall.fDeltaX = -Math.abs(bllBall.fDeltaX) * X_MULT_SIDE;

				// Slow side bounces get a fixed speed. For example, fDeltaY 3 becomes -2.4, which
				// is above -3, so both speeds are set to 5.
				if (bllBall.fDeltaY > -3.0F) {
					bllBall.fDeltaY = -5.0F;
					bllBall.fDeltaX = -5.0F;
				}

				bFirstTime = true;
			}

			if ((bllBall.nPosX <= (nPosX + WIDTH)) && ((bllBall.nPosX + (50 / 2)) >= (nPosX + WIDTH))) {
				/**
				 * case 0, ball hits right side of bat (ball wants to go
				 * right) *
				 */
				Bricks.paddlehitau.play();

				bllBall.fDeltaY = -Math.abs(bllBall.fDeltaY) * Y_MULT_SIDE;
				bllBall.fDeltaX = Math.abs(bllBall.fDeltaX) * X_MULT_SIDE;

				if (bllBall.fDeltaY > -3.0F) {
					bllBall.fDeltaY = -5.0F;
					bllBall.fDeltaX = 5.0F;
				}

				bFirstTime = true;
			}
		}
	}
}
