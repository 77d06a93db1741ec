/**
 * Integer fixed-point helper with 8 fraction bits (256 stands for 1.0), plus table-driven
 * trigonometry. The arithmetic methods read the held value and return a raw result without storing
 * it, so callers write it back with setValue, as angle does with its FIXED temporaries. An angle
 * is an integer where each table step is unit wide and 128 steps make a full turn of 92160.
 */
public class FIXED {
	
	private int value;
	/**
	 * Angle width of one table entry (720): the index is angle / unit, so 11520 maps to entry 16.
	 */
	private final int unit = 180 * 4;
	private int[] sinTable = {
		0, 13, 25, 38, 50, 62, 74, 86, 98, 109,
		121, 132, 142, 152, 162, 172, 181, 190, 198, 206,
		213, 220, 226, 231, 237, 241, 245, 248, 251, 253,
		255, 256, 256, 256, 255, 253, 251, 248, 245, 241,
		237, 231, 226, 220, 213, 206, 198, 190, 181, 172,
		162, 152, 142, 132, 121, 109, 98, 86, 74, 62,
		50, 38, 25, 13, 0, -12, -24, -37, -49, -61,
		-73, -85, -97, -108, -120, -131, -141, -151, -161, -171,
		-180, -189, -197, -205, -212, -219, -225, -230, -236, -240,
		-244, -247, -250, -252, -254, -255, -255, -255, -254, -252,
		-250, -247, -244, -240, -236, -230, -225, -219, -212, -205,
		-197, -189, -180, -171, -161, -151, -141, -131, -120, -108,
		-97, -85, -73, -61, -49, -37, -24, -12 
	};
	private int[] cosTable = {
		256, 256, 255, 253, 251, 248, 245, 241, 237, 231,
		226, 220, 213, 206, 198, 190, 181, 172, 162, 152,
		142, 132, 121, 109, 98, 86, 74, 62, 50, 38,
		25, 13, 0, -12, -24, -37, -49, -61, -73, -85,
		-97, -108, -120, -131, -141, -151, -161, -171, -180, -189,
		-197, -205, -212, -219, -225, -230, -236, -240, -244, -247,
		-250, -252, -254, -255, -255, -255, -254, -252, -250, -247,
		-244, -240, -236, -230, -225, -219, -212, -205, -197, -189,
		-180, -171, -161, -151, -141, -131, -120, -108, -97, -85,
		-73, -61, -49, -37, -24, -12, 0, 13, 25, 38,
		50, 62, 74, 86, 98, 109, 121, 132, 142, 152,
		162, 172, 181, 190, 198, 206, 213, 220, 226, 231,
		237, 241, 245, 248, 251, 253, 255, 256 
	};
	/**
	 * Tangents scaled by 256; entries 32 and 96 hold 0 in place of an unbounded value, so angle
	 * treats index 32 and the axes separately.
	 */
	private int[] tanTable = {
		0, 13, 25, 38, 51, 64, 78, 92, 106, 121,
		137, 153, 171, 190, 210, 232, 256, 282, 312, 345,
		383, 427, 479, 541, 618, 715, 844, 1022, 1287, 1726,
		2599, 5211, 0, -5211, -2599, -1726, -1287, -1022, -844, -715, 
		-618, -541, -479, -427, -383, -345, -312, -282, -256, -232, 
		-210, -190, -171, -153, -137, -121, -106, -92, -78, -64, 
		-51, -38, -25, -13, 0, 13, 25, 38, 51, 64,
		78, 92, 106, 121, 137, 153, 171, 190, 210, 232, 
		256, 282, 312, 345, 383, 427, 479, 541, 618, 715, 
		844, 1022, 1287, 1726, 2599, 5211, 0, -5211, -2599, -1726, 
		-1287, -1022, -844, -715, -618, -541, -479, -427, -383, -345, 
		-312, -282, -256, -232, -210, -190, -171, -153, -137, -121, 
		-106, -92, -78, -64, -51, -38, -25, -13 
	};
	

	public FIXED(int value) {
		this.value = value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}

	public final int toInt() {
		return this.value >> 8;
	}

	public final int add(int operand) {
		return this.value + operand;
	}

	public final int subtract(int operand) {
		return this.value - operand;
	}

	/**
	 * Both operands carry 8 fraction bits, so the product is shifted back by 8: 384 (1.5) times
	 * 512 (2.0) gives 768 (3.0).
	 */
	public final int mul(int operand) {
		return this.value * operand >> 8;
	}

	/**
	 * A zero divisor yields 0 instead of throwing; the dividend is pre-shifted so the quotient
	 * keeps 8 fraction bits: 768 / 512 gives 384.
	 */
	public final int div(int divisor) {
		if (divisor == 0) {
			return 0;
		}
		return (this.value << 8) / divisor;
	}

	/**
	 * Integer square root by Newton steps, stopping once the guess stops falling, which gives the
	 * floor of the root. For 10 the guesses run 10, 5, 3, 3, so 3 is returned; zero gives 0,
	 * negatives -1.
	 */
	public final int sqrt(int n) {
		if (n > 0) {
			int i;
			if (n > 1)
				i = n;
			else {
				i = 1;
			}

			int j;
			do {
				j = i;
				i = n / i + i >> 1;
			} while (i < j);
			return j;
		}
		if (n == 0) {
			return 0;
		} 

		return -1;
	}

	public final int sin(int angle) {
		return this.sinTable[(angle / unit)];
	}

	public final int cos(int angle) {
		return this.cosTable[(angle / unit)];
	}

	/**
	 * Finds the table angle nearest the direction of (x, y) by bracketing -y/x between adjacent
	 * tangent entries and taking the closer end. For x=256, y=-256 the ratio is 256, which lies in
	 * entries 15..16 (232..256); 256-232 exceeds half the gap, so entry 16, angle 11520, is
	 * returned.
	 */
	public final int angle(int x, int y) {
		// -y / x in 8-bit fixed point; a zero x makes div return 0, which the axis branch below
		// overrides.
		FIXED ratio = new FIXED(-y);
		FIXED angle = new FIXED(0);

		// 0 = still searching, 1 = found in the tangent table, 2 = on an axis
		int state = 0;

		ratio.setValue(ratio.div(x));

		for (int i = 0; i < 64; i++) {
			if (x == 0) {
				if (y < 0)
					angle.setValue(23040);
				else {
					angle.setValue(69120);
				}
				state = 2;
			} else if (y == 0) {
				if (x < 0)
					angle.setValue(46080);
				else {
					angle.setValue(0);
				}
				state = 2;
			}
			if (state == 0) {
				// A ratio unmatched by index 32 lies beyond the last finite entry (above 5211 or
				// below -5211), so it rounds to entry 31 (22320) or entry 33 (23760).
				if ((i == 32) && (ratio.getValue() >= 0)) {
					angle.setValue(22320);
					state = 1;
				} else if ((i == 33) && (ratio.getValue() < 0) && (ratio.getValue() <= this.tanTable[33])) {
					angle.setValue(23760);
					state = 1;
				} else if ((i < 32) && (ratio.getValue() >= this.tanTable[i]) && (ratio.getValue() <= this.tanTable[(i + 1)])) {
					if ((this.tanTable[(i + 1)] - this.tanTable[i]) / 2 < ratio.getValue() - this.tanTable[i]) {
						angle.setValue(unit * (i + 1));
						state = 1;
					} else if ((this.tanTable[(i + 1)] - this.tanTable[i]) / 2 >= ratio.getValue() - this.tanTable[i]) {
						angle.setValue(unit * i);
						state = 1;
					}
				} else if ((i >= 33) && (ratio.getValue() >= this.tanTable[i]) && (ratio.getValue() <= this.tanTable[(i + 1)])) {
					if ((this.tanTable[i] - this.tanTable[(i + 1)]) / 2 < this.tanTable[i] - ratio.getValue()) {
						angle.setValue(unit * i);
						state = 1;
					} else if ((this.tanTable[i] - this.tanTable[(i + 1)]) / 2 >= this.tanTable[i] - ratio.getValue()) {
						angle.setValue(unit * (i + 1));
						state = 1;
					}
				}
			}
			if (state != 0) {
				break;
			}
		}

		// -y/x is equal for (x, y) and (-x, -y), so the search resolves only half a turn; points
		// with y above zero get 46080, half of 92160, added.
		if ((state == 1) && (((x < 0) && (y >= 0)) || ((x > 0) && (y > 0)))) {
			angle.setValue(angle.add(46080));
		}

		if (angle.getValue() >= 92160) {
			angle.setValue(angle.subtract(92160));
		}

		return angle.getValue();
	}
}
